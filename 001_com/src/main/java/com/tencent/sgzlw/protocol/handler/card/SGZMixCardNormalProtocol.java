/*
 * Each override only calls the matching base conversion and returns its map. Request content,
 * response content and node command all come from SGZBaseProtocolHandler alone.
 */
package com.tencent.sgzlw.protocol.handler.card;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZMixCardNormalProtocol extends SGZBaseProtocolHandler {

	private static final String TAG = "SGZMixCardNormalProtocol";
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
