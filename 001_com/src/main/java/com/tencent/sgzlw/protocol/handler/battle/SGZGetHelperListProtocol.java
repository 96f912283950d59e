/*
 * Adds a combined strength value, taken from the leader card in the shared data pool, to
 * helper-list requests and then passes them through the base conversion. Responses get the default
 * DpSection conversion.
 */
package com.tencent.sgzlw.protocol.handler.battle;

import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZGetHelperListProtocol extends SGZBaseProtocolHandler {
    private static final String TAG = "SGZGetHelperListProtocol";

    @Override
    public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
        Utils.printMap("SGZGetQuestListProtocol", reqDict);

        @SuppressWarnings("unchecked")
        Map<String, Object> dp = (Map<String, Object>) TDDataPool.sharedInstance().data();
        // If the pool data, its pc map or leader_card_info is missing, null is returned and the
        // base conversion is skipped.
        if (dp != null) {
            @SuppressWarnings("unchecked")
            Map<String, Object> pc = (Map<String, Object>) dp.get("pc");
            if (pc != null) {
                @SuppressWarnings("unchecked")
                Map<String, Object> leader_card_info = (Map<String, Object>) pc.get("leader_card_info");
                if (leader_card_info != null) {
                    // The atk value sent is the sum of the card's atk and def, each read through
                    // its string form. For example, atk 1200 and def 800 put 2000 under atk.
                    int atk = Utils.castObjectToInt(leader_card_info.get("atk").toString());
                    int def = Utils.castObjectToInt(leader_card_info.get("def").toString());
                    reqDict.put("atk", atk + def);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }

        Map<String, Object> convertedDic = super.convertRequestDict(reqDict);

        return convertedDic;
    }

    @Override
    public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
        Map<String, Object> convertedDic = super.convertResponseDict(resDict);

        return convertedDic;
    }
}
