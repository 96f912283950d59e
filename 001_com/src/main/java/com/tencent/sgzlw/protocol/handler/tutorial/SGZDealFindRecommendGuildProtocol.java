/*
 * Leaves the recommended-guild request as given and converts the entire response through
 * DpSection.
 */
package com.tencent.sgzlw.protocol.handler.tutorial;

import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZDealFindRecommendGuildProtocol extends SGZBaseProtocolHandler {
	private static final String TAG = "SGZDealFindRecommendGuildProtocol";

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		return reqDict;
	}

	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		DpSection dpSection = DpSection.getInstance();
		// The whole response map is converted, so nested nodes go through DpSection too.
		return (Map<String, Object>) dpSection.convertSection(resDict);
	}
}
