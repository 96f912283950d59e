/*
 * Exchange handler that, before the base response conversion runs, folds the reply's separate
 * result block into its exchange block. Requests go straight to the base conversion.
 */
package com.tencent.sgzlw.protocol.handler.exchange;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZExchangeProtocol extends SGZBaseProtocolHandler {
	private final static String TAG = "SGZExchangeProtocol";
	
	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		Map<String, Object> convertedDic = super.convertRequestDict(reqDict);
		return convertedDic;
	}
	
	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		
		// Both "result" and "exchange" must be present as maps, or the casts and puts throw.
		// "result" is removed first, so the base conversion sees its four fields only inside
		// "exchange". A field missing from "result" is copied as null.
		Map<String, Object> reasult = (Map<String, Object>)resDict.get("result");
		resDict.remove("result");
		
		Map<String, Object> exchange = (Map<String, Object>)resDict.get("exchange");
		exchange.put("result_cost", reasult.get("result_cost"));
		exchange.put("value_before", reasult.get("value_before"));
		exchange.put("value_after", reasult.get("value_after"));
		exchange.put("result_name", reasult.get("result_name"));
		
		Map<String, Object> convertedDic = super.convertResponseDict(resDict);
		return convertedDic;
	}
}
