/*
 * Normalizes item data into one map keyed by item id string. It accepts a map holding item_list,
 * whose entries are stored as is, or a bare list of {id, num} entries, which are rebuilt under the
 * same key names the first shape uses. Any other source, null included, is returned unchanged.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp.pc;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DpPcItem_infoSection extends BaseSection {
	private static DpPcItem_infoSection instance = null;

	public static synchronized BaseSection getInstance() {
		if (instance == null) {
			instance = new DpPcItem_infoSection();
		}
		return instance;
	}

	@Override
	public Object convertSection(Object source) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// o starts as the new map and is replaced by source only in the fallback branch.
		Object o = map;
		
		if (source instanceof Map) {
			// item_list must be present; if absent, items.size() throws NullPointerException.
			ArrayList<Object> items = (ArrayList<Object>) ((Map<String, Object>) source).get("item_list");

			for (int i = 0; i < items.size(); i++) {
				Map<String, Object> value = (Map<String, Object>) items.get(i);
				String key = value.get("item_id").toString();

				map.put(key, value);
			}
		} else if (source instanceof ArrayList) {
			ArrayList<Object> items = (ArrayList<Object>) source;
			
			for (int i = 0; i < items.size(); i++) {
				Map<String, Object> entry = (Map<String, Object>) items.get(i);
				String key = entry.get("id").toString();
				// e.g. {id: 9, num: 2} is stored under "9" as {item_id: 9, number: 2}.
				Map<String, Object> value = new HashMap<String, Object>();
				value.put("item_id", entry.get("id"));
				value.put("number", entry.get("num"));

				map.put(key, value);
			}
		} else {
			o = source;
		}
		
		return o;
	}
}
