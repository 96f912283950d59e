/*
 * Fills the request id with the open ID held by the UserInfo singleton, replacing any id the
 * caller passed.
 */
package com.tencent.sgzlw.protocol.handler.guild;

import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealGuildIndexProtocol extends SGZBaseProtocolHandler {

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		reqDict.put("id", UserInfo.getInstance().getOpenID());
		return reqDict;
	}
}
