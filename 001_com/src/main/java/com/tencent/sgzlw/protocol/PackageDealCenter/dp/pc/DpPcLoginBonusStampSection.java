/*
 * Extracts the stamp data from login bonus input: the List source goes to
 * Utils.dictionaryForKeysInArray with the key stamp, and only that map's stamp entry is returned.
 * getInstance gives one shared instance.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp.pc;

import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DpPcLoginBonusStampSection extends BaseSection {
	private static DpPcLoginBonusStampSection instance = null;

	public static synchronized BaseSection getInstance() {
		if (instance == null) {
			instance = new DpPcLoginBonusStampSection();
		}
		return instance;
	}

	@Override
	public Object convertSection(Object source) {
		Map<String, List> result = Utils.dictionaryForKeysInArray(
				new ArrayList<String>(Arrays.asList("stamp")), (List) source);

		// If the map holds no stamp entry, null is returned.
		return result.get("stamp");
	}
}
