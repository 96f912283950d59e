/*
 * Builds a guild leave request by adding the current guild id, read from dp.guild.id in the data
 * pool and stringified.
 */
package com.tencent.sgzlw.protocol.handler.guild;

import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealGuildLeaveProtocol extends SGZBaseProtocolHandler {

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		//自動的に取得する
		TDDataPool dataPool = TDDataPool.sharedInstance();
		// Overwrites any guild_id the caller supplied; a null lookup result makes toString throw.
		reqDict.put("guild_id", Utils.getObjectWithKeyPath(dataPool.getAll(), "dp.guild.id").toString());
		return reqDict;
	}
}
