/*
 * Runs a guild search with the request parameters forwarded unchanged, then returns the response
 * as reshaped by DpSection.convertSection.
 */
package com.tencent.sgzlw.protocol.handler.guild;

import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealGuildSearchGuildProtocol extends SGZBaseProtocolHandler {

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {	
		
		//ここ何もやらない
		return reqDict;
	}
	
	
	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		//dp.section.guild_joindataデータ更新
		DpSection dpSection = DpSection.getInstance();
		// The cast expects convertSection to yield a map; any other type fails with
		// ClassCastException here.
		Map<String, Object> resultDict = (Map<String, Object>)dpSection.convertSection(resDict);
		
		return resultDict;
	}
}
