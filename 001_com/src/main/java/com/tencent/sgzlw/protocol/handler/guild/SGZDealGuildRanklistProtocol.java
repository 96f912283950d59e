/*
 * Supplies the guild id for a guild rank list request only when the caller left it out.
 */
package com.tencent.sgzlw.protocol.handler.guild;

import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealGuildRanklistProtocol extends SGZBaseProtocolHandler {

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		
		//応急処理：guild_idの存在チェック、ない場合は自動的に取得する
		TDDataPool dataPool = TDDataPool.sharedInstance();
		Object guildId = reqDict.get("guild_id");
		// A caller-given guild_id, such as one for another guild, is kept as is; only a missing or
		// null value falls back to dp.guild.id.
		if (null == guildId) {
			reqDict.put("guild_id", Utils.getObjectWithKeyPath(dataPool.getAll(), "dp.guild.id").toString());
		}
		return reqDict;
	}
}
