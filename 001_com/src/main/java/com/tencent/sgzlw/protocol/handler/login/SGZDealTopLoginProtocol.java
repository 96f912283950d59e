/*
 * Adds payment credentials from UserInfo to the top-login request and runs the whole response
 * through DpSection. Unlike the plain login handler, it keeps the response's top level intact.
 */
package com.tencent.sgzlw.protocol.handler.login;

import com.tencent.sgzlw.GlobalConsts;
import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealTopLoginProtocol extends SGZBaseProtocolHandler {
	private static final String TAG = "SGZDealTopLoginProtocol";

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		// pay_token is sent only for a QQ login. Other login types omit the key entirely.
		if (UserInfo.getInstance().getLoginType() == GlobalConsts.LoginType.LoginTypeQQ){
			reqDict.put("pay_token", UserInfo.getInstance().getPayToken());
		}
		// pay_pf and pfkey are always set, even when UserInfo returns null for them.
		reqDict.put("pay_pf", UserInfo.getInstance().getPayPf());
		reqDict.put("pfkey", UserInfo.getInstance().getPfKey());
		return reqDict;
	}

	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		DpSection dpSection = DpSection.getInstance();
		// The full response, not a nested node, is converted.
		return (Map<String, Object>) dpSection.convertSection(resDict);
	}
}
