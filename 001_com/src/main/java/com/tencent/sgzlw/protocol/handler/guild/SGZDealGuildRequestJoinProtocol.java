/*
 * Sends a guild join request with its parameters passed through untouched, and returns the
 * response after DpSection.convertSection has processed it.
 */
package com.tencent.sgzlw.protocol.handler.guild;

import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealGuildRequestJoinProtocol extends SGZBaseProtocolHandler {

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {	
		
		// Returns the same map it was given, with no keys added or changed.
		return reqDict;
	}
	
	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		//dp.section.dpデータ更新
		DpSection dpSection = DpSection.getInstance();
		Map<String, Object> resultDict = (Map<String, Object>)dpSection.convertSection(resDict);
		
		return resultDict;
	}
}
