/*
 * Ending a tutorial quest needs no reshaping: the request and response maps are returned as they
 * are, without even the base conversion.
 */
package com.tencent.sgzlw.protocol.handler.tutorial;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealEndTutorialQuestProtocol extends SGZBaseProtocolHandler {
	private static final String TAG = "SGZDealEndTutorialQuestProtocol";

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		return reqDict;
	}

	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		return resDict;
	}
}
