/*
 * Searches guilds by name and mood: the request gets a string name and a wish_mood defaulting to
 * zero, and the converted response is given an empty #guild_list when none came back.
 */
package com.tencent.sgzlw.protocol.handler.guild;

import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SGZDealGuildSearchProtocol extends SGZBaseProtocolHandler {

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		//ー検索キーワードをstringに変換する
		Utils.changeValueToStringForKeyInDictionary("name", reqDict);//オブジェクトをNSStringに変換する
		
		//ー検索の気分がない場合はデフォルトでゼロを入れる
		//wish_mood
		Object wishMood = reqDict.get("wish_mood");
		// A missing or null mood becomes 0, so a request without wish_mood is sent with wish_mood
		// 0.
		if (null == wishMood) {
			wishMood = 0;
		}
		reqDict.put("wish_mood", wishMood);
		
		return reqDict;
	}
	
	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		//dp.section.guild_listデータ更新
		DpSection dpSection = DpSection.getInstance();
		// The returned map is resultDict. The #guild_list check below reads and writes resultDict.
		Map<String, Object> resultDict = (Map<String, Object>)dpSection.convertSection(resDict);
		
		//ー[#guild_list]が無い場合は空対応とする
		List<Object> guildList = (List<Object>)resultDict.get("#guild_list");
		// An empty list is also swapped for a fresh ArrayList, so the stored list is mutable even
		// if the response list was not.
		if (null == guildList || guildList.size() == 0) {
			resultDict.put("#guild_list", new ArrayList<>());
		}
		return resultDict;
	}
}
