/*
 * Sets the request id to the player id stored at dp.pc.id in the shared data pool, converted to a
 * string.
 */
package com.tencent.sgzlw.protocol.handler.guild;

import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealGuildJoinRecommendedProtocol extends SGZBaseProtocolHandler {

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		//自動的に取得する
		TDDataPool dataPool = TDDataPool.sharedInstance();
		// A null lookup result makes toString throw a NullPointerException.
		reqDict.put("id", Utils.getObjectWithKeyPath(dataPool.getAll(), "dp.pc.id").toString());
		return reqDict;
	}
}
