/*
 * Tags a purchase request with id 5 and the current user's payment fields from the UserInfo
 * singleton, then passes the map to the base handler for conversion. It also moves the node to
 * command "4351"; responses go through the base conversion unchanged.
 */
package com.tencent.sgzlw.protocol.handler.buy;

import com.tencent.sgzlw.GlobalConsts;
import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.protocol.ProtocolConvertNode;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZBuyApRepairProtocol extends SGZBaseProtocolHandler {
	
	private static final String TAG = "SGZBuyApRepairProtocol";

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		
		// id = 5 体力购买
		reqDict.put("id", 5);
		// Only QQ logins get a pay_token key. The pf and pfkey lines below run for every login
		// type, and all these keys land in the caller's map before the base conversion reads it.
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
		Map<String, Object> convertedDic = super.convertResponseDict(resDict);
		return convertedDic;
	}

	@Override
	public void changeProtocolNodeifNeeded(ProtocolConvertNode node) {
		node.changeCMDByNewCmd("4351");
	}
}
