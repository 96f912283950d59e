/*
 * Handles a guild bulletin board post: the request gains the current guild id from the shared data
 * pool, and the response is passed through DpSection.convertSection and returned.
 */
package com.tencent.sgzlw.protocol.handler.guild;

import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SGZDealGuildAddBbsProtocol extends SGZBaseProtocolHandler {

	/**
	 * Returns a new one-element list holding message on each call.
	 */
	@Override
	public List<String> getStringKeys() {
		ArrayList<String> result = new ArrayList<String>();
		result.add("message");
		return result;
	}
	
	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		//自動的に取得する
		TDDataPool dataPool = TDDataPool.sharedInstance();
		// Needs a guild id at dp.guild.id in the pool; if the lookup gives null, toString throws a
		// NullPointerException.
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
