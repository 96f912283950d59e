/*
 * Adds no handling of its own. Request and response conversions both defer to the base handler, so
 * its behaviour follows any change there.
 */
package com.tencent.sgzlw.protocol.handler.present;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZGetPresentProtocolLog extends SGZBaseProtocolHandler {
	private static final String TAG = "SGZGetPresentProtocolLog";

	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		// Present-log requests are shaped only by the base handler.
		Map<String, Object> convertedDic = super.convertRequestDict(reqDict);
		return convertedDic;
	}

	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		Map<String, Object> convertedDic = super.convertResponseDict(resDict);
		return convertedDic;
	}
}
