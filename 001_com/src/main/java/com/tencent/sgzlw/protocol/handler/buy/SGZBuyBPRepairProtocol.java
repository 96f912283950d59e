/*
 * Builds a purchase request with id 6 plus the user's payment fields and lets the base handler
 * convert it. It routes the node to "4351", the command the id-5 and id-3 purchase handlers also
 * use, so only the id tells these requests apart.
 */
package com.tencent.sgzlw.protocol.handler.buy;

import com.tencent.sgzlw.GlobalConsts;
import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.protocol.ProtocolConvertNode;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZBuyBPRepairProtocol extends SGZBaseProtocolHandler {	
	private static final String TAG = "SGZBuyBPRepairProtocol";

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		
		// id = 6 战队金钱购买
		reqDict.put("id", 6);
		// Other login types send no pay_token key at all. The map is changed in place, so the
		// caller's own map keeps these keys.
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
