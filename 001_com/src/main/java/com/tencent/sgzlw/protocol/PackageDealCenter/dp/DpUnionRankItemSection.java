/*
 * Declares the field table of one rank entry: the constructor puts two Array fields and five int
 * fields into the inherited sectionDic. getInstance lazily creates a single shared instance and is
 * synchronized so racing first calls build only one.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

public class DpUnionRankItemSection extends BaseSection {
	private static DpUnionRankItemSection instance = null;
	public static synchronized BaseSection getInstance() {
		if (instance == null) {
			instance = new DpUnionRankItemSection();
		}
		return instance;
	}
	
	/**
	 * Each put pairs a field name with a type tag string.
	 */
	public DpUnionRankItemSection()
	{
		handlerPackagePrifix = "com.tencent.sgzlw.protocol.PackageDealCenter.dp";
		
		this.sectionDic.put("self_union", "Array");
		this.sectionDic.put("top_union", "Array");
		this.sectionDic.put("union_level", "int");
		this.sectionDic.put("union_index1", "int");
		this.sectionDic.put("union_index2", "int");
		this.sectionDic.put("union_update_time", "int");
		this.sectionDic.put("union_update_stage", "int");
	}
}
