/*
 * Passes card data through untouched: convertSection returns exactly the object it was given.
 * getInstance creates one shared instance on first use.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp.pc;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

public class DpPcSharpcardsSection extends BaseSection {
	private static DpPcSharpcardsSection instance = null;
    public static synchronized BaseSection getInstance() {
        if (instance == null) {
        	instance = new DpPcSharpcardsSection();
        }
        return instance;
    }
	@Override
	public Object convertSection(Object source) {
		return source;
	}
}
