/*
 * Next-quest-list handler that adds nothing of its own. Requests are unchanged and responses get
 * the base DpSection conversion.
 */
package com.tencent.sgzlw.protocol.handler.battle;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class SGZNextQuestListProtocol extends SGZBaseProtocolHandler {
    private static final String TAG = "SGZNextQuestListProtocol";

    @Override
    public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
        Map<String, Object> convertedDic = super.convertRequestDict(reqDict);

        return convertedDic;
    }

    @Override
    public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
        Map<String, Object> convertedDic = super.convertResponseDict(resDict);

        return convertedDic;
    }
}
