/*
 * Fetches a single present. It declares present_id as a string key, adds payment credentials to
 * the request before the base conversion, and leaves the response to the base handler.
 */
package com.tencent.sgzlw.protocol.handler.present;

import com.tencent.sgzlw.GlobalConsts;
import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SGZGetPresentProtocol extends SGZBaseProtocolHandler {
	private static final String TAG = "SGZGetPresentProtocol";

	@Override
	public List<String> getStringKeys() {
		ArrayList<String> keys = new ArrayList<String>();
		// Only the single present_id key is listed here, not the list form used by the get-all
		// call.
		keys.add("present_id");
		return keys;
	}
	
	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		// pay_token is sent only for a QQ login. pf and pfkey are always set from UserInfo.
		if( UserInfo.getInstance().getLoginType() == GlobalConsts.LoginType.LoginTypeQQ){
			reqDict.put("pay_token", UserInfo.getInstance().getPayToken());
		}
		reqDict.put("pf", UserInfo.getInstance().getPayPf());
		reqDict.put("pfkey", UserInfo.getInstance().getPfKey());
		Map<String, Object> convertedDic = super.convertRequestDict(reqDict);
		return convertedDic;
	}

	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		Map<String, Object> convertedDic = super.convertResponseDict(resDict);
		return convertedDic;
	}
}
