/*
 * Requests one guild's details: the caller's id is renamed to guild_id, tutorial sessions add flag
 * 1, and the response is returned after DpSection.convertSection.
 */
package com.tencent.sgzlw.protocol.handler.guild;

import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealGuildShowProtocol extends SGZBaseProtocolHandler {

	/**
	 * Moves id to guild_id; if id is absent, guild_id receives the null that get returns.
	 */
	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		
		//id	-> guild_id
		reqDict.put("guild_id", reqDict.get("id"));
		reqDict.remove("id");
		
		//チュートリアルの場合に、flag	-> 1
		TDDataPool dataPool = TDDataPool.sharedInstance();
		if (dataPool.isTutorial()) {
			reqDict.put("flag", 1);
		}
		
		return reqDict;
	}
	
	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		//dp.section.guild_joinデータ更新
		DpSection dpSection = DpSection.getInstance();		
		return (Map<String,Object>)dpSection.convertSection(resDict);
		
	}
}
