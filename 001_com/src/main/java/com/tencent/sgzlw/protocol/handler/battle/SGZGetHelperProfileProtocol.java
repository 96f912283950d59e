/*
 * Helper-profile handler that uses the base conversions unchanged and reports helper_user_id and
 * friend_user_id as string keys.
 */
package com.tencent.sgzlw.protocol.handler.battle;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SGZGetHelperProfileProtocol extends SGZBaseProtocolHandler {
    private static final String TAG = "SGZGetHelperProfileProtocol";

    @Override
    public List<String> getStringKeys() {
        ArrayList<String> keys = new ArrayList<String>();
        keys.add("helper_user_id");
        keys.add("friend_user_id");

        return keys;
    }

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
