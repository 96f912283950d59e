/*
 * Clears all join requests for the current guild: the request carries the pooled guild id, and the
 * converted response reports an empty request list.
 */
package com.tencent.sgzlw.protocol.handler.guild;

import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.ArrayList;
import java.util.Map;

public class SGZDealGuildRemoveAllRequestProtocol extends SGZBaseProtocolHandler {

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		//自動的に取得する
		TDDataPool dataPool = TDDataPool.sharedInstance();
		reqDict.put("guild_id", Utils.getObjectWithKeyPath(dataPool.getAll(), "dp.guild.id").toString());
		
		return reqDict;
	}
	
	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		//dp.section.guild_requestデータ更新
		Map<String, Object> result = (Map<String, Object>) DpSection.getInstance().convertSection(resDict);
		
		// Replaces whatever the converted response held, so the returned map's list is empty even
		// if the response carried entries.
		result.put("#guild_request_list", new ArrayList<>());
		
		return result;
	}
}
