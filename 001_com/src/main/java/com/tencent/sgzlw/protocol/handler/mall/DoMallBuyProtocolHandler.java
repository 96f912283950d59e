/*
 * Fills in payment fields for a mall purchase request and then applies the base conversion.
 * Responses go through the base handler untouched by this class.
 */
package com.tencent.sgzlw.protocol.handler.mall;

import com.tencent.sgzlw.GlobalConsts;
import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class DoMallBuyProtocolHandler extends SGZBaseProtocolHandler {
	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		Map<String, Object> convertedDic = super.convertResponseDict(resDict);
		return convertedDic;
	}
	
	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		// pay_token is added only for a QQ login.
		if( UserInfo.getInstance().getLoginType() == GlobalConsts.LoginType.LoginTypeQQ){
			reqDict.put("pay_token", UserInfo.getInstance().getPayToken());
		}
		// The platform goes under the key pf here, whereas the top-login request uses pay_pf.
		reqDict.put("pf", UserInfo.getInstance().getPayPf());
		reqDict.put("pfkey", UserInfo.getInstance().getPfKey());
		// The base conversion runs after the payment keys are set, so it sees them too.
		Map<String, Object> convertedDic = super.convertRequestDict(reqDict);
		return convertedDic;
	}
}
