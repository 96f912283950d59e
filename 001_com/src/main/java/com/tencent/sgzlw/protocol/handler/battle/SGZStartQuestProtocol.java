/*
 * Start-quest handler. The request id becomes a string, helper_id is listed as a string key, and
 * the raw response string has reward_item renamed to items. The response map then gets the base
 * DpSection conversion.
 */
package com.tencent.sgzlw.protocol.handler.battle;

import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SGZStartQuestProtocol extends SGZBaseProtocolHandler {
    private static final String TAG = "SGZStartQuestProtocol";

    @Override
    public List<String> getStringKeys() {
        ArrayList<String> keys = new ArrayList<String>();
        keys.add("helper_id");

        return keys;
    }

    @Override
    public String convertResponseString(String resStr) {
        String returnStr = resStr;
        // Every occurrence is replaced as plain text, including inside longer names or values. For
        // example, "reward_item_list" becomes "items_list".
        returnStr = returnStr.replace("reward_item", "items");
        return returnStr;
    }

    @Override
    public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
        Utils.changeValueToStringForKeyInDictionary("id", reqDict);
        Map<String, Object> convertedDic = super.convertRequestDict(reqDict);

        return convertedDic;
    }

    @Override
    public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
        Map<String, Object> convertedDic = super.convertResponseDict(resDict);

        return convertedDic;

    }
}
