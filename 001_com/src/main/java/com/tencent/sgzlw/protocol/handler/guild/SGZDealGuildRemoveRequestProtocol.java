/*
 * Rejects one join request: the request renames pc_id to id and adds the pooled guild id, and the
 * response is converted by DpSection with an empty list substituted when #guild_request_list is
 * missing.
 */
package com.tencent.sgzlw.protocol.handler.guild;

import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SGZDealGuildRemoveRequestProtocol extends SGZBaseProtocolHandler {

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		
		// Must run before the rename so the value copied to id is already a string.
		Utils.changeValueToStringForKeyInDictionary("pc_id", reqDict);//オブジェクトをNSStringに変換する
		
		//キー変換
		reqDict.put("id", reqDict.get("pc_id"));
		// Removing pc_id after copying leaves only id in the request; an absent pc_id gives id
		// whatever get returned for it.
		reqDict.remove("pc_id");
		
		//自動的に取得する
		TDDataPool dataPool = TDDataPool.sharedInstance();
		reqDict.put("guild_id", Utils.getObjectWithKeyPath(dataPool.getAll(), "dp.guild.id").toString());
		
		return reqDict;
	}
	
	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		//dp.section.guild_requestデータ更新
		DpSection dpSection = DpSection.getInstance();
		Map<String, Object> resultDict = (Map<String, Object>)dpSection.convertSection(resDict);
		
		List<Object> requestList = (List<Object>)resultDict.get("#guild_request_list");
		// An empty list from the response is kept; only a missing or null entry is replaced.
		if (null == requestList) {
			//request_listがない場合は空のarrayに置き換え
			resultDict.put("#guild_request_list", new ArrayList<>());
		}
		return resultDict;
	}

}
