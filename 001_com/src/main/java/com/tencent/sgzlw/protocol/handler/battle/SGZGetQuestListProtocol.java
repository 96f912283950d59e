/*
 * Moves the four quest-list fields of the response into a new pc map before the base DpSection
 * conversion. Requests pass through unchanged.
 */
package com.tencent.sgzlw.protocol.handler.battle;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.HashMap;
import java.util.Map;

public class SGZGetQuestListProtocol extends SGZBaseProtocolHandler {
    private static final String TAG = "SGZGetQuestListProtocol";

    @Override
    public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
        Map<String, Object> convertedDic = super.convertRequestDict(reqDict);

        return convertedDic;
    }

    @Override
    public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
        // An absent field is still put into pc with a null value. For example, a response without
        // chapter_id yields pc with chapter_id null.
        Map<String, Object> pc = new HashMap<String, Object>();
        pc.put("sh_scenario_list", resDict.get("sh_scenario_list"));
        pc.put("sh_chapter_list", resDict.get("sh_chapter_list"));
        pc.put("chapter_id", resDict.get("chapter_id"));
        pc.put("sh_quest_list", resDict.get("sh_quest_list"));
        // This overwrites any pc already in the response, and the originals are then removed so
        // the fields appear only inside pc.
        resDict.put("pc", pc);

        resDict.remove("sh_scenario_list");
        resDict.remove("sh_chapter_list");
        resDict.remove("chapter_id");
        resDict.remove("sh_quest_list");

        Map<String, Object> convertedDic = super.convertResponseDict(resDict);

        return convertedDic;
    }
}
