/*
 * Adds payment credentials to a request for all presents, then applies the base conversion. It
 * also declares present_id_list[] as a string key for the base handler. Responses use the base
 * conversion alone.
 */
package com.tencent.sgzlw.protocol.handler.present;

import com.tencent.sgzlw.GlobalConsts;
import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SGZGetAllPresentProtocol extends SGZBaseProtocolHandler {
	private static final String TAG = "SGZGetAllPresentProtocol";

	@Override
	public List<String> getStringKeys() {
		ArrayList<String> keys = new ArrayList<String>();
		// The key keeps its [] suffix exactly as the request uses it.
		keys.add("present_id_list[]");
		return keys;
	}
	
	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		// Same credential rule as the other payment calls: pay_token only for a QQ login, while pf
		// and pfkey are always written.
		if( UserInfo.getInstance().getLoginType() == GlobalConsts.LoginType.LoginTypeQQ){
			reqDict.put("pay_token", UserInfo.getInstance().getPayToken());
		}
		reqDict.put("pf", UserInfo.getInstance().getPayPf());
		reqDict.put("pfkey", UserInfo.getInstance().getPfKey());
		// The base conversion sees the request with the payment keys already added.
		Map<String, Object> convertedDic = super.convertRequestDict(reqDict);
		return convertedDic;
	}

	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		Map<String, Object> convertedDic = super.convertResponseDict(resDict);
		return convertedDic;
	}
}
