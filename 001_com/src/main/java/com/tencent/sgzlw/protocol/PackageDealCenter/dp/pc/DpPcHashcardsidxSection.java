/*
 * Builds a map from card id strings to int card counts out of a list of {id, card_num} entries.
 * getInstance returns the single shared instance.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp.pc;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DpPcHashcardsidxSection extends BaseSection {
	private static DpPcHashcardsidxSection instance = null;
	public static synchronized BaseSection getInstance() {
		if (instance == null) {
			instance = new DpPcHashcardsidxSection();
		}
		return instance;
	}
	@Override
	public Object convertSection(Object source) {
		List<Object> hash_cards_idx = (List<Object>)(source);
		Map<String,Object> out_hash_cards_idx = new HashMap<String,Object>();
		for (int i=0;i<hash_cards_idx.size();i++) {
			Map<String,Object> midHashCardsIdx = (Map<String,Object>)hash_cards_idx.get(i);
			String m_key = midHashCardsIdx.get("id").toString();
			// card_num goes through its string form, so 3 and "3" both become int 3, and
			// non-numeric text throws NumberFormatException. Repeated ids keep the last count;
			// e.g. [{id: 5, card_num: 1}, {id: 5, card_num: 4}] gives {"5": 4}.
			int m_value = Integer.parseInt(midHashCardsIdx.get("card_num").toString());
			out_hash_cards_idx.put(m_key, m_value);
		}
		return out_hash_cards_idx;
	}
}
