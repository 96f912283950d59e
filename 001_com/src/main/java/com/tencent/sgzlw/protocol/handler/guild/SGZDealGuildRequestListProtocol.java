/*
 * Loads pending join requests for a guild, defaulting guild_id to the pooled one, and clears the
 * request list in the converted response when guild_request_flag is zero.
 */
package com.tencent.sgzlw.protocol.handler.guild;

import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.ArrayList;
import java.util.Map;

public class SGZDealGuildRequestListProtocol extends SGZBaseProtocolHandler {

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		
		Object guildId = reqDict.get("guild_id");
		// Only a missing or null guild_id is filled in; a caller-given id for another guild is
		// sent as is.
		if (null == guildId)
		{
			//自動的に取得する
			TDDataPool dataPool = TDDataPool.sharedInstance();
			reqDict.put("guild_id", Utils.getObjectWithKeyPath(dataPool.getAll(), "dp.guild.id").toString());
		}
		
		return reqDict;
	}
	
	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		//dp.section.guild_requestデータ更新
		DpSection dpSection = DpSection.getInstance();
		Map<String, Object> resultDict = (Map<String, Object>)dpSection.convertSection(resDict);
		
		Object guild_request_flag = resultDict.get("guild_request_flag");
		// The flag is read through toString, so 0 and "0" both match; a non-integer text such as
		// "0.0" makes parseInt throw NumberFormatException, and a flag of 1 leaves the list as
		// converted.
		if ((null != guild_request_flag) && Integer.parseInt(guild_request_flag.toString()) == 0)
		{
			//応急処理：guild_request_flagが0として、guild_request_listを空対応
			resultDict.put("#guild_request_list", new ArrayList<>());
		}
		
		return resultDict;
	}
}
