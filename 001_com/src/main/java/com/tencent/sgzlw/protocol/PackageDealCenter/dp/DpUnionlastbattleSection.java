/*
 * Passes the last-battle section through unchanged: convertSection returns its argument as is,
 * null included. getInstance supplies one lazily built shared instance.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

public class DpUnionlastbattleSection extends BaseSection {
	private static DpUnionlastbattleSection instance = null;
    public static synchronized BaseSection getInstance() {
        if (instance == null) {
        	instance = new DpUnionlastbattleSection();
        }
        return instance;
    }
	@Override
	public Object convertSection(Object source) {
		return source;
	}
}
