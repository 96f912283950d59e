/*
 * Recommendation handler that returns the reply map unchanged, bypassing the base response
 * conversion.
 */
package com.tencent.sgzlw.protocol.handler.friend;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class GetRecommendProtocolHandler extends SGZBaseProtocolHandler	{
	public GetRecommendProtocolHandler() {
	}
	@Override
	public Map<String, Object> convertResponseDict(final Map<String, Object> resDict) 	{

		return resDict;
	}
}
