/*
 * Fetches the guild bulletin board: the request is stamped with the current guild id from the data
 * pool, and the response goes through DpSection.convertSection, whose result is returned
 * unchanged.
 */
package com.tencent.sgzlw.protocol.handler.guild;

import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealGuildGetBbsProtocol extends SGZBaseProtocolHandler {

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		//自動的に取得する
		TDDataPool dataPool = TDDataPool.sharedInstance();
		// Any caller-supplied guild_id is replaced, so the board requested is the pooled guild's.
		reqDict.put("guild_id", Utils.getObjectWithKeyPath(dataPool.getAll(), "dp.guild.id").toString());
		
		return reqDict;
	}
	
	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		//dp.section.guild_bbsデータ更新
		DpSection dpSection = DpSection.getInstance();
		Map<String, Object> resultDict = (Map<String, Object>)dpSection.convertSection(resDict);
		
		return resultDict;
	}
}
