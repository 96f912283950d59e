/*
 * Declares present_id_list[] as a string key for the base handler. Both map conversions are left
 * entirely to the base handler. Unlike the get-all variant, it adds no payment credentials.
 */
package com.tencent.sgzlw.protocol.handler.present;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SGZGetPresentListProtocol extends SGZBaseProtocolHandler {
	private static final String TAG = "SGZGetPresentListProtocol";

	@Override
	public List<String> getStringKeys() {
		ArrayList<String> keys = new ArrayList<String>();
		// The [] suffix is part of the key name as sent.
		keys.add("present_id_list[]");
		return keys;
	}
	
	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		// The base handler is the only thing that shapes this request.
		Map<String, Object> convertedDic = super.convertRequestDict(reqDict);
		return convertedDic;
	}

	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		Map<String, Object> convertedDic = super.convertResponseDict(resDict);
		return convertedDic;
	}
}
