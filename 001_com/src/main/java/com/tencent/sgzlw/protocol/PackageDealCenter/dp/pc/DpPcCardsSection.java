/*
 * Leaves card data as decoded: convertSection returns the very object it receives without checking
 * it. getInstance builds one shared instance on first use.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp.pc;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

public class DpPcCardsSection extends BaseSection {
	private static DpPcCardsSection instance = null;
    public static synchronized BaseSection getInstance() {
        if (instance == null) {
        	instance = new DpPcCardsSection();
        }
        return instance;
    }
	@Override
	public Object convertSection(Object source) {
		return source;
	}
}
