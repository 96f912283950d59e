/*
 * Builds a map from card id strings to int counts out of an ArrayList of {id, card_num} entries.
 * getInstance returns one shared instance.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp.pc;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DpPcSharphashcardsidxSection extends BaseSection {
	private static DpPcSharphashcardsidxSection instance = null;
	public static synchronized BaseSection getInstance() {
		if (instance == null) {
			instance = new DpPcSharphashcardsidxSection();
		}
		return instance;
	}
	@Override
	public Object convertSection(Object source) {
		ArrayList<Object> hash_cards_idx = (ArrayList<Object>)(source);
		Map<String,Object> out_hash_cards_idx = new HashMap<String,Object>();
		for (int i=0;i<hash_cards_idx.size();i++) {
			Map<String,Object> midHashCardsIdx = (Map<String,Object>)hash_cards_idx.get(i);
			String m_key = midHashCardsIdx.get("id").toString();
			// card_num is parsed from its string form, so 2 and "2" both give 2; a missing field
			// throws NullPointerException. A repeated id keeps the last count, e.g. ids 8, 8 with
			// counts 1, 6 give {"8": 6}.
			int m_value = Integer.parseInt(midHashCardsIdx.get("card_num").toString());
			out_hash_cards_idx.put(m_key, m_value);
		}
		return out_hash_cards_idx;
	}
}
