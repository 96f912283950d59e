/*
 * Handles creating player data. The request is unchanged. When the response has a user_info map, a
 * few top-level fields are folded into it and only that converted map is returned; otherwise the
 * raw response comes back.
 */
package com.tencent.sgzlw.protocol.handler.tutorial;

import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealCreatePCDataProtocol extends SGZBaseProtocolHandler {
	private static final String TAG = "SGZDealCreatePCDataProtocol";

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		return reqDict;
	}

	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		DpSection dp = DpSection.getInstance();
		Map<String, Object> user_info = (Map<String, Object>) resDict.get("user_info");
		// This null check lets a response without user_info pass through instead of failing.
		if (user_info != null) {
			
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

			// Keys outside user_info, other than the three copied ones, do not reach the caller.
			resDict = (Map<String, Object>) dp.convertSection(user_info);
			return resDict;	
		}
		
		// This branch returns the response without any DpSection conversion.
		return resDict;
	}
}
