/*
 * Normalises the tutorial-progress request id to a string and rebuilds the response as a new map.
 * That map holds pc plus any location, current_time and error_ecode found at the top level.
 */
package com.tencent.sgzlw.protocol.handler.tutorial;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.HashMap;
import java.util.Map;

public class SGZDealTutorialProgressProtocol extends SGZBaseProtocolHandler {
	private static final String TAG = "SGZDealTutorialProgressProtocol";

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		// id must be present. Whatever type it has becomes its string form; for example, 3 becomes
		// "3".
		reqDict.put("id", reqDict.get("id").toString());
		return reqDict;
	}

	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		Map<String, Object> pc = (Map<String, Object>) resDict.get("pc");
		// A fresh map is built, so any response key not copied below is dropped.
		Map<String, Object> user_info = new HashMap<String, Object>();

		Object location = resDict.get("location");
		if (location != null) {
			user_info.put("location", location);
		}
		Object currentTime = resDict.get("current_time");
		if (currentTime != null) {
			user_info.put("current_time", currentTime);
		}
		Object ecode = resDict.get("error_ecode");
		if (ecode != null) {
			user_info.put("error_ecode", ecode);
		}
		
		// pc is put even when absent from the response, giving a pc key with a null value.
		user_info.put("pc", pc);
		return user_info;
	}
}
