/*
 * Sends a purchase request with id 3 and payment fields to command "4351". On the reply, it
 * renames the nested exchange map's "data" entry to "exchange_list" before the base handler
 * converts the response.
 */
package com.tencent.sgzlw.protocol.handler.buy;

import com.tencent.sgzlw.GlobalConsts;
import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.protocol.ProtocolConvertNode;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZBuyCardLimitProtocol extends SGZBaseProtocolHandler {
	
	private static final String TAG = "SGZBuyCardLimitProtocol";

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		// id = 3 问卡库上限提升购买
		reqDict.put("id", 3);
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
		// The reply must hold a map under this exact key. If that key is absent, exchange is null
		// and the put below throws NullPointerException.
		Map<String, Object> exchange = (Map<String, Object>)resDict.get("exchage");
		exchange.put("exchange_list", exchange.get("data"));
		// Copying first and then removing leaves the value under exchange_list alone. If there is
		// no data entry, exchange_list ends up mapped to null.
		exchange.remove("data");
		Map<String, Object> convertedDic = super.convertResponseDict(resDict);
		
		return convertedDic;
	}

	@Override
	public void changeProtocolNodeifNeeded(ProtocolConvertNode node) {
		node.changeCMDByNewCmd("4351");
	}

}
