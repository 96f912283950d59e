/*
 * Rewrites a decoded schedule map in place, turning each battle map in its all_battles list into a
 * three-element list of start marker, begin time and end time. convertSection changes and returns
 * the same map it receives, so callers holding that map see the new list. getInstance builds one
 * shared instance on first call, under a class lock.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.ArrayList;
import java.util.Map;

public class DpUnionMogiScheduleSection extends BaseSection {
	private static DpUnionMogiScheduleSection instance = null;
    public static synchronized BaseSection getInstance() {
        if (instance == null) {
        	instance = new DpUnionMogiScheduleSection();
        }
        return instance;
    }
	@Override
	public Object convertSection(Object source) {
		// The source must be a Map; any other type throws ClassCastException.
		Map<String,Object> returnDic = (Map<String,Object>)source;
		ArrayList<Object> allBattlesArr = new ArrayList<Object>();
		ArrayList<Object> allBattles = (ArrayList<Object>)(returnDic.get("all_battles"));
		if (allBattles != null) {
			for (int i = 0; i < allBattles.size(); i++) {
				Map<String,Object> aBattle = (Map<String,Object>)allBattles.get(i);
				ArrayList<Object> aSingleArr = new ArrayList<Object>();
				// The first slot prefers pre_battle, then match_begin, then 0; e.g. {match_begin:
				// 5, battle_begin_time: 10, battle_end_time: 20} becomes [5, 10, 20].
				Object firstValue = aBattle.get("pre_battle");
				if (firstValue != null){
					aSingleArr.add(aBattle.get("pre_battle"));
				}else if (aBattle.get("match_begin") != null){
					aSingleArr.add(aBattle.get("match_begin"));
				}else {
					aSingleArr.add(0);
				}
				// Missing times are stored as null, so each inner list keeps exactly three slots.
				aSingleArr.add(aBattle.get("battle_begin_time"));
				aSingleArr.add(aBattle.get("battle_end_time"));
				allBattlesArr.add(aSingleArr);
			}
		}
		// With no all_battles key the map still receives an empty list under it.
		returnDic.put("all_battles", allBattlesArr);
		return returnDic;
	}
}
