/*
 * Rewrites each gacha entry in place, renaming id to ID and reducing gra_id to its first element,
 * then keys the list by ID through Utils.mapWithStringKeyRepresentationForList. A non-list source
 * is logged and yields null.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp.pc;

import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.List;
import java.util.Map;

import jp.co.bellatix.utils.VGLog;

public class DpPcHashtagGacha_listSection extends BaseSection {
	private static DpPcHashtagGacha_listSection instance = null;
    public static synchronized BaseSection getInstance() {
        if (instance == null) {
        	instance = new DpPcHashtagGacha_listSection();
        }
        return instance;
    }
	@Override
	public Object convertSection(Object source) {
		Map<String,Object> newGachaListOut = null;
		if (!(source instanceof List<?>)) {
			VGLog.e(Utils.PROTOCOL_LOG_TAG, getClass().getName() + " source type error, not a List");
		} else {
			List<Object> newGachaList = (List)source;
			for (Object object : newGachaList) {
				Map<String,Object> gachaEntry = (Map<String,Object>)object;
				// remove followed by put moves the value to the new key; an entry without id gets
				// ID mapped to null.
				Object id = gachaEntry.remove("id");
				gachaEntry.put("ID", id);
				
				// gra_id must be a non-empty List; e.g. [12, 13] becomes 12. The cast does not
				// copy, so these edits change the caller's own entry maps.
				gachaEntry.put("gra_id", ((List)gachaEntry.get("gra_id")).get(0));
			}
			newGachaListOut = Utils.mapWithStringKeyRepresentationForList(newGachaList, "ID");
		}
		
		return newGachaListOut;
	}

}
