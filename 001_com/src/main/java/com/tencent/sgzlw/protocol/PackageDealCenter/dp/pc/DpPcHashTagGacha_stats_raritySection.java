/*
 * Converts rarity statistics by passing a List source to
 * Utils.mapWithStringKeyRepresentationForList with the keys id and value. Any other source is
 * logged as an error and yields null. getInstance returns one shared instance.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp.pc;

import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.List;
import java.util.Map;

import jp.co.bellatix.utils.VGLog;

public class DpPcHashTagGacha_stats_raritySection extends BaseSection {
	private static DpPcHashTagGacha_stats_raritySection instance = null;
    public static synchronized BaseSection getInstance() {
        if (instance == null) {
        	instance = new DpPcHashTagGacha_stats_raritySection();
        }
        return instance;
    }
	@Override
	public Object convertSection(Object source) {
		Map<String,Object> allRarityStats = null;
		// null is not a List, so it also takes the logging branch and returns null.
		if (source instanceof List) {
			allRarityStats = Utils.mapWithStringKeyRepresentationForList((List)source, "id", "value");
		} else {
			VGLog.e(Utils.PROTOCOL_LOG_TAG, getClass().getName() + " source type error, should be List");
		}
		
		return allRarityStats;
	}
}
