/*
 * Rewrites only the mall node of the mall-list response through DpMallSection. All other top-level
 * keys are returned as received.
 */
package com.tencent.sgzlw.protocol.handler.mall;

import com.tencent.sgzlw.protocol.PackageDealCenter.dp.DpMallSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class GetMallListProtocolHandler extends SGZBaseProtocolHandler {
	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		// 用DpMallSection转换mall节点后替换原值
		Map<String,Object> mall = (Map<String, Object>) resDict.get("mall");
		// The result replaces the original mall value under the same key, in the same map object
		// that was passed in.
		Map<String,Object> outMall = (Map<String, Object>) DpMallSection.getInstance().convertSection(mall);
		resDict.remove("mall");
		resDict.put("mall",outMall);
		return resDict;
	}
}
