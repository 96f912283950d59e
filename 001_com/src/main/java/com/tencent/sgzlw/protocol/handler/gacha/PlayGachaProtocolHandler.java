/*
 * Gacha play handler. On requests it adds payment fields from the UserInfo singleton and then runs
 * the base conversion. On replies it converts only "pc" through DpPcSection, without the base
 * conversion.
 */
package com.tencent.sgzlw.protocol.handler.gacha;

import com.tencent.sgzlw.GlobalConsts;
import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.protocol.PackageDealCenter.dp.DpPcSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class PlayGachaProtocolHandler extends SGZBaseProtocolHandler {
	public PlayGachaProtocolHandler() {
	}
	
	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		
		
		// pay_token is added only for QQ logins, while pf and pfkey are added for every login
		// type. All of them go in before the base conversion, so it sees them.
		if (UserInfo.getInstance().getLoginType() == GlobalConsts.LoginType.LoginTypeQQ) {
			reqDict.put("pay_token", UserInfo.getInstance().getPayToken());
		}
		reqDict.put("pf", UserInfo.getInstance().getPayPf());
		reqDict.put("pfkey", UserInfo.getInstance().getPfKey());
		Map<String, Object> convertedDic = super.convertRequestDict(reqDict);
		return convertedDic;
	}
	
	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		Object resultPc = DpPcSection.getInstance().convertSection(resDict.get("pc"));
		resDict.put("pc", resultPc);
		return resDict;
	}
}
