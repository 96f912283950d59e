/*
 * Adds nothing of its own for this call. Both conversions defer to the base handler, so changes to
 * SGZBaseProtocolHandler alone decide how these maps are shaped.
 */
package com.tencent.sgzlw.protocol.handler.login;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealTopIndexProtocol extends SGZBaseProtocolHandler {
	private static final String TAG = "SGZDealTopIndexProtocol";

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		Map<String, Object> convertedDic = super.convertRequestDict(reqDict);
		return convertedDic;
	}

	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		Map<String, Object> convertedDic = super.convertResponseDict(resDict);
		return convertedDic;
	}
}
