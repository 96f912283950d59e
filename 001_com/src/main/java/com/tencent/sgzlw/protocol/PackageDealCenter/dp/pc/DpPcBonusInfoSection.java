/*
 * Converts bonus info by passing the list to Utils.dictionaryForKeysInArray with the single key
 * stamp and returning that whole map, whereas DpPcLoginBonusStampSection returns only its stamp
 * entry. getInstance gives one shared instance.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp.pc;

import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DpPcBonusInfoSection extends BaseSection {
	private static DpPcBonusInfoSection instance = null;
    public static synchronized BaseSection getInstance() {
        if (instance == null) {
        	instance = new DpPcBonusInfoSection();
        }
        return instance;
    }
	@Override
	public Object convertSection(Object source) {
		// source must be a List, otherwise the cast throws ClassCastException.
		Map<String,List> result = Utils.dictionaryForKeysInArray(new ArrayList<String>(Arrays.asList("stamp")), (List)source);		
		return result;
	}
}
