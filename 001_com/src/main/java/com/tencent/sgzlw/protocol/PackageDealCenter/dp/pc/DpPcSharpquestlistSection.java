/*
 * Turns a quest list into a map keyed by quest_id strings. Each value is a new map that copies
 * eight display fields and adds ID as the parsed integer quest id, so fields not named here are
 * dropped. getInstance returns one shared instance.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp.pc;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DpPcSharpquestlistSection extends BaseSection {
	private static DpPcSharpquestlistSection instance = null;
    public static synchronized BaseSection getInstance() {
        if (instance == null) {
        	instance = new DpPcSharpquestlistSection();
        }
        return instance;
    }
    
	@Override
	public Object convertSection(Object source) {
		ArrayList<Object> quest_listArray = (ArrayList<Object>)source;
		Map<String,Object> out_quest_list = new HashMap<String,Object>();
		for (int i=0;i<quest_listArray.size();i++) {
			Map<String,Object> midQuest = (Map<String,Object>)quest_listArray.get(i);
			Map<String,Object> outMidQuest = new HashMap<String,Object>();
			// quest_id passes through its string form, so "42" and 42 both give ID 42 under key
			// "42"; a missing quest_id throws NullPointerException, and non-numeric text throws
			// NumberFormatException.
			outMidQuest.put("ID", Integer.parseInt(midQuest.get("quest_id").toString()));
			// Copied fields that are absent in the source are stored as null values.
			outMidQuest.put("request_ap", midQuest.get("request_ap"));
			outMidQuest.put("play_cnt", midQuest.get("play_cnt"));
			outMidQuest.put("win_cnt", midQuest.get("win_cnt"));
			outMidQuest.put("enemy_num", midQuest.get("enemy_num"));
			outMidQuest.put("stage_name", midQuest.get("stage_name"));
			outMidQuest.put("scenario_id", midQuest.get("scenario_id"));
			outMidQuest.put("star", midQuest.get("star"));
			// A repeated quest id keeps only the last quest.
			out_quest_list.put(midQuest.get("quest_id").toString(), outMidQuest);
		}
		
		return out_quest_list;
	}
}
