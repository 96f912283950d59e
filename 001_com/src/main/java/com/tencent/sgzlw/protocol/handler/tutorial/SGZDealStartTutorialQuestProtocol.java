/*
 * Adjusts the start-tutorial-quest response at two stages. First, the raw text is renamed with
 * literal string replacement. Then the parsed map is converted through DpSection, and the request
 * passes through unchanged.
 */
package com.tencent.sgzlw.protocol.handler.tutorial;

import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealStartTutorialQuestProtocol extends SGZBaseProtocolHandler {
	private static final String TAG = "SGZDealStartTutorialQuestProtocol";

	@Override
	public String convertResponseString(String resStr) {
		//处理组件返回的kv数据中的id
		String returnStr = resStr;
		// Plain text replacement touches every exact quoted "id" at any depth, whether key or
		// string value. For example, {"id":5} becomes {"ID":5}, while "quest_id" is untouched
		// because the match includes the quotes.
		returnStr = returnStr.replace("\"id\"", "\"ID\"");
		returnStr = returnStr.replace("\"clear_exp\"", "\"clear_EXP\"");
		return returnStr;
	}

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		return reqDict;
	}

	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		Map<String, Object> returnDic = null;
		// The full response map goes through DpSection, with no nested node picked out first.
		returnDic = (Map<String, Object>)DpSection.getInstance().convertSection(resDict);
		return returnDic;
	}
}
