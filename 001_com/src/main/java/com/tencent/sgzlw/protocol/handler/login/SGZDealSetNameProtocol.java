/*
 * Handles the set-name call. It declares name and key1 as string keys for the base handler and
 * passes both the request and response maps through unchanged.
 */
package com.tencent.sgzlw.protocol.handler.login;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SGZDealSetNameProtocol extends SGZBaseProtocolHandler {
	private static final String TAG = "SGZDealSetNameProtocol";

	@Override
	public List<String> getStringKeys() {
		// A fresh list is built on each call, so callers may change it without affecting later
		// calls.
		ArrayList<String> keys = new ArrayList<String>();
		keys.add("name");
		keys.add("key1");
		return keys;
	}
	
	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		return reqDict;
	}

	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		return resDict;
	}
	
}
