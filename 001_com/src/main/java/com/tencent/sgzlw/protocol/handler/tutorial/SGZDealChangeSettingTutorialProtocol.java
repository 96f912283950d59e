/*
 * Splits a flat settings request into top-level fields and a nested guild map. The response is
 * converted whole through DpSection. The request result is a new map, and the caller's map is left
 * unchanged.
 */
package com.tencent.sgzlw.protocol.handler.tutorial;

import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SGZDealChangeSettingTutorialProtocol extends SGZBaseProtocolHandler {
	private static final String TAG = "SGZDealChangeSettingTutorialProtocol";

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		// 列表中的非空字段放入guild子节点，其余字段保留在顶层
		Map<String, Object> returnMap = new HashMap<String, Object>();
		Map<String, Object> guildMap = new HashMap<String, Object>();
		// Despite the variable's name, keys in this list are the ones moved into guild, not the
		// ones skipped.
		List<String> ignoreList = Arrays.asList("wish_newbie", "recruit_type", "wish_level", "active_time_sub",
				"name", "_dmy_", "wish_experience", "wish_mood", "active_time_main");
		
		final Set<String> keySet = reqDict.keySet();
		// Keys are copied into an array so the loop walks a fixed snapshot of the key set.
		String[] keys = keySet.toArray( new String[keySet.size()]);
		for( String guildKey : keys){
			// A listed key goes into guild only when its value is non-null. For example,
			// {name:"A", wish_level:null, foo:1} yields {foo:1, wish_level:null,
			// guild:{name:"A"}}.
			if (ignoreList.contains(guildKey) && reqDict.get(guildKey) != null) {
				guildMap.put(guildKey, reqDict.get(guildKey));
			} else if (guildKey != null && !guildKey.toString().equals("")){
				returnMap.put(guildKey, reqDict.get(guildKey));
			}
		}
		// guild is written last, so a request key literally named guild is replaced. guild is
		// present even when it is empty.
		returnMap.put("guild", guildMap);

		return returnMap;
	}

	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		DpSection dpSection = DpSection.getInstance();
		return (Map<String, Object>) dpSection.convertSection(resDict);
	}
	
}
