package com.tencent.sgzlw.protocol.handler.gacha;

import com.tencent.sgzlw.protocol.PackageDealCenter.dp.DpPcSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class GachaChangeSheetProtocolHandler extends SGZBaseProtocolHandler	{
	public GachaChangeSheetProtocolHandler() {
	}

	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) 	{
		// Replaces "pc" in place with its DpPcSection conversion; the base response conversion is
		// not applied.
		Object resultPc = DpPcSection.getInstance().convertSection(resDict.get("pc"));
		resDict.put("pc", resultPc);
		return resDict;
	}
}
