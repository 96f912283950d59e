/*
 * Reshapes a guild settings request: name and message become strings, tutorial sessions get a
 * tutorial flag and lose app-api, and then the guild fields are moved under a nested guild map.
 */
package com.tencent.sgzlw.protocol.handler.guild;

import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SGZDealGuildChangeSettingProtocol extends SGZBaseProtocolHandler {

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		
		TDDataPool dataPool = TDDataPool.sharedInstance();
		
		//応急処理
		//ー2個のパラメータをstringに変換する
		//ーチュートリアルの場合、"app-api"を取り出す
		boolean isTutorial = dataPool.isTutorial();
		
		//1.name、messageをstringに変換する
		Object name = reqDict.get("name");
		// A missing or null name is left untouched rather than converted.
		if (null != name)
		{
			String nameStr = name.toString();
			reqDict.put("name", nameStr);
		}
		
		Object message = reqDict.get("message");
		if (null != message)
		{
			String messageStr = message.toString();
			reqDict.put("message", messageStr);
		}
		
		//2.チュートリアルの時、チュートリアルを入れる、
		//   "app-api"を取出す
		if (isTutorial) {
			// tutorial is not in guildKeys, so it stays at the top level beside guild.
			reqDict.put("tutorial", 1);
			if (null != reqDict.get("app-api")) {
				reqDict.remove("app-api");
			}
		}
		
		//reqDictはフラット化なのでguildに集約する
		List<String> guildKeys = Arrays.asList("wish_level","wish_mood","wish_newbie","active_time_main","active_time_sub", "message", "name", "_dmy_", "recruit_type", "wish_experience");
		// Runs after the string conversion, so guild.name and guild.message hold the converted
		// strings; for example, name 123 ends up as guild.name "123".
		Map<String, Object> guildDict = Utils.valuesForKeysInDictionary(guildKeys, reqDict);
		reqDict.put("guild", guildDict);
		Utils.removeObjectsForKeysInDictionary(guildKeys, reqDict);
		return reqDict;
	}

}
