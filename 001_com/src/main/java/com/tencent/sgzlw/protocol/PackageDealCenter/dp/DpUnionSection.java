/*
 * Declares the typed fields of a union record, covering identity, membership, schedule, activity
 * counters and next-win bonus, by putting name-to-type-tag pairs into the inherited sectionDic
 * during construction. getInstance lazily creates one shared instance under a class lock.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

public class DpUnionSection extends BaseSection {
	private static DpUnionSection instance = null;
	public static synchronized BaseSection getInstance() {
		if (instance == null) {
			instance = new DpUnionSection();
		}
		return instance;
	}
	
	public DpUnionSection()
	{
		handlerPackagePrifix = "com.tencent.sgzlw.protocol.PackageDealCenter.dp.pc";
		
		// Only three tag strings appear here: String, int and Map<String,Object>.
		this.sectionDic.put("id", "String");
		this.sectionDic.put("member_num", "int");
		this.sectionDic.put("next_win_bonus_item_id", "int");
		this.sectionDic.put("next_win_bonus_item_type", "int");
		this.sectionDic.put("schedule", "Map<String,Object>");
		this.sectionDic.put("leader_id", "String");
		this.sectionDic.put("members", "Map<String,Object>");
		this.sectionDic.put("level", "int");

		// sectionDic is keyed by field name, so putting an existing key again would replace its
		// tag; every key below differs from those above.
		this.sectionDic.put("active_time_main", "int");
		this.sectionDic.put("schedule_id", "int");
		this.sectionDic.put("name", "String");
		this.sectionDic.put("next_win_binus_item_type", "int");
		this.sectionDic.put("active_time_sub", "int");
		this.sectionDic.put("action_counter", "int");
		this.sectionDic.put("next_win_bonus_item_num", "int");
		this.sectionDic.put("helpers", "Map<String,Object>");
	}
}
