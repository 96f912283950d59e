/*
 * Prepares a member removal request by converting the target id to a string and adding the current
 * guild id taken from dp.guild.id in the shared data pool.
 */
package com.tencent.sgzlw.protocol.handler.guild;

import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealGuildRemoveMemberProtocol extends SGZBaseProtocolHandler {

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		
		Utils.changeValueToStringForKeyInDictionary("id", reqDict);//オブジェクトをNSStringに変換する
		
		//自動的に取得する
		TDDataPool dataPool = TDDataPool.sharedInstance();
		reqDict.put("guild_id", Utils.getObjectWithKeyPath(dataPool.getAll(), "dp.guild.id").toString());
		
		return reqDict;
	}
}
