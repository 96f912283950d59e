/*
 * Prepares the login request and reshapes its response. The request gains relation_type from the
 * current login type. On the way back, a few top-level fields are folded into the user_info map,
 * and only that map, passed through DpSection, is returned.
 */
package com.tencent.sgzlw.protocol.handler.login;

import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealLoginProtocol extends SGZBaseProtocolHandler {
	private static final String TAG = "SGZDealLoginProtocol";

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		// relation_type is 1 for a QQ login and 0 for any other login type.
		if( UserInfo.getInstance().isQQLogin() ) {
			reqDict.put("relation_type", 1);
		} else {
			reqDict.put("relation_type", 0);
		}
		return reqDict;
	}

	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		DpSection dp = DpSection.getInstance();
		// The response must carry a user_info map. It is written into directly, so the copies
		// below change the response's own nested map.
		Map<String, Object> user_info = (Map<String, Object>) resDict.get("user_info");
		
		// Each of these three fields is copied only when present. A missing one leaves user_info
		// without that key rather than holding null.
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
		
		// Any top-level key other than the three copied ones is dropped from the result.
		return (Map<String, Object>) dp.convertSection(user_info);
	}
	
}
