/*
 * Turns a scenario list into a map keyed by scenario_id strings. Each value is a fresh map with
 * nine fields always copied and two progress counts copied only when present. getInstance returns
 * one shared instance, created lazily under a class lock.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp.pc;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DpPcSharpscenariolistSection extends BaseSection {
	private static DpPcSharpscenariolistSection instance = null;
    public static synchronized BaseSection getInstance() {
        if (instance == null) {
        	instance = new DpPcSharpscenariolistSection();
        }
        return instance;
    }
    
	@Override
	public Object convertSection(Object source) {
		// The source must be an ArrayList of maps, otherwise the cast throws ClassCastException.
		ArrayList<Object> scenario_listArray = (ArrayList<Object>)source;
		Map<String,Object> out_scenario_list = new HashMap<String,Object>();
		for (int i=0;i<scenario_listArray.size();i++) {
			Map<String,Object> midQuest = (Map<String,Object>)scenario_listArray.get(i);
			Map<String,Object> outMidscenario = new HashMap<String,Object>();
			// The key is read first, so an entry without scenario_id throws NullPointerException
			// before anything is built.
			String scenario_listID = midQuest.get("scenario_id").toString();
			// The always-copied fields keep whatever the source holds, null when absent.
			outMidscenario.put("scenario_type", midQuest.get("scenario_type"));
			outMidscenario.put("scenario_id", midQuest.get("scenario_id"));
			outMidscenario.put("scenario_name", midQuest.get("scenario_name"));
			outMidscenario.put("camp_id", midQuest.get("camp_id"));
			outMidscenario.put("camp_type", midQuest.get("camp_type"));
			outMidscenario.put("camp_time_left", midQuest.get("camp_time_left"));
			outMidscenario.put("new_fg", midQuest.get("new_fg"));
			outMidscenario.put("clear_fg", midQuest.get("clear_fg"));
			outMidscenario.put("star", midQuest.get("star"));
			// The two counts are added only when non-null, so the key is left out rather than
			// mapped to null; e.g. {scenario_id: 7, quest_list_num: 3} gives key "7" with
			// quest_list_num 3 and no quest_list_finish_num key.
			if (midQuest.get("quest_list_num") != null){
				outMidscenario.put("quest_list_num", midQuest.get("quest_list_num"));
			}
			if (midQuest.get("quest_list_finish_num") != null){
				outMidscenario.put("quest_list_finish_num", midQuest.get("quest_list_finish_num"));
			}
			// A repeated scenario id replaces the earlier entry, so the last one wins.
			out_scenario_list.put(scenario_listID, outMidscenario);
		}
		
		return out_scenario_list;
	}
}
