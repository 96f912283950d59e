/*
 * Handles a guild request submission: pc_id is stringified and renamed to id, the pooled guild id
 * is added, and the response's #guild.request value is copied to #guild_request_list.
 */
package com.tencent.sgzlw.protocol.handler.guild;

import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealGuildSubmitRequestProtocol extends SGZBaseProtocolHandler {

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		
		// Converted first so that the value moved to id is a string.
		Utils.changeValueToStringForKeyInDictionary("pc_id", reqDict);//オブジェクトをNSStringに変換する
		
		//キー変換
		reqDict.put("id", reqDict.get("pc_id"));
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
		
		Object requestList = Utils.getObjectWithKeyPath(resultDict, "#guild.request");
		// Overwrites any #guild_request_list that convertSection produced with the value at the
		// #guild.request path of the converted map.
		resultDict.put("#guild_request_list", requestList);
		
		return resultDict;
	}
}
