/*
 * Turns a list of deck entries into a fixed grid of ten lineups with five slots each. The grid is
 * zero-filled first and then overwritten from each entry's value list in order. getInstance
 * returns one shared instance.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp.pc;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.ArrayList;
import java.util.Map;

public class DpPcDeckSection extends BaseSection {
	private static DpPcDeckSection instance = null;
	public static synchronized BaseSection getInstance() {
		if (instance == null) {
			instance = new DpPcDeckSection();
		}
		return instance;
	}
	@Override
	public Object convertSection(Object source) {
		ArrayList<Object> deck = (ArrayList<Object>)(source);
		ArrayList<Object> outDeck = new ArrayList<Object>(10);
		//先初始化10个阵容,每个阵容5个位置都填0
		for (int i=0;i<10;i++) {
			ArrayList<Object> midDeck = new ArrayList<Object>(5);
			for (int j=0;j<5;j++) {
				midDeck.add(0);
			}
			outDeck.add(midDeck);
		}
		
		// Entry k fills lineup k and value[l] fills slot l; e.g. one entry with value [7, 8] gives
		// [7, 8, 0, 0, 0] followed by nine zero rows. An eleventh entry or a sixth value throws
		// IndexOutOfBoundsException.
		for (int k=0;k<deck.size();k++) {
			ArrayList<Object> midDeck = (ArrayList<Object>) ((Map<String,Object>)deck.get(k)).get("value");
			for (int l=0;l<midDeck.size();l++) {
				ArrayList<Object> outOneLay = (ArrayList<Object>)outDeck.get(k);
				outOneLay.set(l, midDeck.get(l));
			}
		}
		return outDeck;
	}
}
