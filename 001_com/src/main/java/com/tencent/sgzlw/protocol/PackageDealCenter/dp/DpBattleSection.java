/*
 * Rewrites a battle payload map in place so its nested keys match the names read elsewhere:
 * lowercase id becomes ID on each card, unit, wave entry and the scenario, clear_exp becomes
 * clear_EXP, and the tuning_parameter list becomes a map keyed by index. Before any renaming, it
 * records the helper ID taken from the player's entries in the shared SGZGlobalProtocol singleton.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;
import com.tencent.sgzlw.protocol.handler.SGZGlobalProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DpBattleSection extends BaseSection {


    private static DpBattleSection instance;

    /**
     * Lazily creates one shared instance, and is synchronized so concurrent first calls still get
     * a single object.
     */
    public static synchronized BaseSection getInstance() {
        if (instance == null)
        {
            instance = new DpBattleSection();
        }


        return instance;
    }

    public DpBattleSection() {

    }


    @Override
    public Object convertSection(Object source) {

        Map<String,Object> battle = (Map<String,Object>)source;
        ArrayList<Object> my = (ArrayList<Object>)battle.get("my");

        if(my != null) {
            SGZGlobalProtocol sgzGlobal = SGZGlobalProtocol.getInstance();
            // This runs before the loop below renames the card and unit keys, so getHelperID sees
            // the entries exactly as received.
            sgzGlobal.startQuestHelperID = SGZGlobalProtocol.getHelperID(my);
            for (int i = 0; i < my.size(); i++) {
                // Each entry must hold both a card map and a unit map; if either is missing, the
                // get that follows throws NullPointerException.
                Map<String, Object> myItem = (Map<String, Object>) my.get(i);
                Map<String, Object> card = (Map<String, Object>) myItem.get("card");
                Object cardID = card.get("id");
                if(cardID != null) {
                    // The put followed by the remove moves the value, so an entry {id: 12} ends as
                    // {ID: 12}; entries without id are left alone.
                    card.put("ID", cardID);
                    card.remove("id");
                }

                Map<String, Object> unit = (Map<String, Object>) myItem.get("unit");
                Object unitID = unit.get("id");
                if(unitID != null) {
                    unit.put("ID", unitID);
                    unit.remove("id");
                }
            }
        }

        ArrayList<Object> wave = (ArrayList<Object>)battle.get("wave");
        if(wave != null) {
            for (int j = 0; j < wave.size(); j++) {
                Map<String, Object> waveItem = (Map<String, Object>) wave.get(j);
                Object waveID = waveItem.get("id");
                if(waveID != null) {
                    waveItem.put("ID", waveID);
                    waveItem.remove("id");
                }

            }
        }

        ArrayList<Object> tuning_parameter = (ArrayList<Object>)battle.get("tuning_parameter");
        if(tuning_parameter != null) {
            Map<String, Object> outTuning_parameter = new HashMap<>();
            for (int i = 0; i < tuning_parameter.size(); i++) {
                Map<String, Object> tuningItem = (Map<String, Object>) tuning_parameter.get(i);
                // Keys are list positions written as strings, so [a, b] becomes {"0": a, "1": b};
                // this map then replaces the list under the same key.
                String key = String.valueOf(i);
                outTuning_parameter.put(key, tuningItem);
            }
            battle.put("tuning_parameter", outTuning_parameter);
        }

        Map<String,Object> scenario = (Map<String,Object>)battle.get("scenario");
        if(scenario != null ) {
            Object scenarioID = scenario.get("id");
            if (scenarioID != null) {
                scenario.put("ID", scenarioID);
                scenario.remove("id");
            }
        }

        Map<String,Object> scenarioClear = (Map<String,Object>)battle.get("scenario");
        if(scenarioClear != null ) {
            Object clear_EXP = scenarioClear.get("clear_exp");
            if (clear_EXP != null) {
                scenarioClear.put("clear_EXP", clear_EXP);
                scenarioClear.remove("clear_exp");
            }
        }

        if(battle.get("tutorial_stage") != null){
            battle.put("tutorial_stage",battle.get("tutorial_stage"));
        }
        return battle;
    }


}
