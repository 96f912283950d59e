/*
 * Declares a ranking package with current and prev entries plus an int current_time, registered in
 * the inherited sectionDic. getInstance returns one lazily built shared instance.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

public class DpUnionRankSection extends BaseSection {
	private static DpUnionRankSection instance = null;
	public static synchronized BaseSection getInstance() {
		if (instance == null) {
			instance = new DpUnionRankSection();
		}
		return instance;
	}
	
	public DpUnionRankSection()
	{
		handlerPackagePrifix = "com.tencent.sgzlw.protocol.PackageDealCenter.dp.";
		
		// current and prev are tagged with the rank item section's class name rather than a
		// primitive type name.
		this.sectionDic.put("current", "DpUnionRankItemSection");
		this.sectionDic.put("prev", "DpUnionRankItemSection");
		this.sectionDic.put("current_time", "int");
	}
}
