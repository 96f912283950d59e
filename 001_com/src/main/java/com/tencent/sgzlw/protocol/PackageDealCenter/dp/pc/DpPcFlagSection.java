/*
 * Expands sparse flag items into a dense list of counts indexed by flag id, holding zero for every
 * id not sent. getInstance returns one shared instance.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp.pc;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.ArrayList;
import java.util.Map;

public class DpPcFlagSection extends BaseSection {
	private static DpPcFlagSection instance = null;
	public static synchronized BaseSection getInstance() {
		if (instance == null) {
			instance = new DpPcFlagSection();
		}
		return instance;
	}
	
	@Override
	public Object convertSection(Object source) {
		Map<String,Object> midSource = (Map<String,Object>)source;
		ArrayList<Object> outFlag = new ArrayList<Object>(1001);
		ArrayList<Object> flag_item = (ArrayList<Object>) midSource.get("item");
		// The bound is inclusive, so 1001 zeros make ids 0 through 1000 addressable.
		for (int i=0;i<=1000;i++) {
			outFlag.add(0);
		}
		// Without an item list the result is all zeros.
		if (flag_item != null) {
			for (int j=0;j<flag_item.size();j++) {
				Map<String,Object> midFlag = (Map<String,Object>)flag_item.get(j);
				// id and num are parsed from their string forms, so numbers and numeric strings
				// both work; e.g. {id: 3, num: 2} sets position 3 to 2. An id outside 0..1000
				// throws IndexOutOfBoundsException, and a repeated id keeps the last num.
				int key = Integer.parseInt(midFlag.get("id").toString());
				int value = Integer.parseInt(midFlag.get("num").toString());
				outFlag.set(key, value);
			}
		}
		return outFlag;
	}
}
