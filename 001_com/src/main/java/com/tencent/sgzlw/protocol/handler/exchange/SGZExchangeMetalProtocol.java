/*
 * Metal-exchange handler. Both overrides delegate straight to the base handler's request and
 * response conversions and return what those give back, so it adds no behaviour of its own.
 */
package com.tencent.sgzlw.protocol.handler.exchange;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZExchangeMetalProtocol extends SGZBaseProtocolHandler {
	private final static String TAG = "SGZExchangeMetalProtocol";
	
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
