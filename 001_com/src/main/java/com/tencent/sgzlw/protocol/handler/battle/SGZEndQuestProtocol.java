/*
 * Builds a new user_info map for the end-quest response. The DpPcSection conversion of the whole
 * response goes under pc. location, current_time and error_ecode are copied from the response to
 * the top of user_info and removed from pc. Three #sgz entries move from the response to user_info
 * and default to an empty map, so the result always contains them. Requests pass through
 * unchanged, and helper_id is listed as a string key.
 */
package com.tencent.sgzlw.protocol.handler.battle;

import com.tencent.sgzlw.protocol.PackageDealCenter.dp.DpPcSection;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SGZEndQuestProtocol extends SGZBaseProtocolHandler {
    private static final String TAG = "SGZEndQuestProtocol";

    @Override
    public List<String> getStringKeys() {
        ArrayList<String> keys = new ArrayList<String>();
        keys.add("helper_id");

        return keys;
    }

    @Override
    public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
        Map<String, Object> convertedDic = super.convertRequestDict(reqDict);
        return convertedDic;
    }

    @Override
    public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
        @SuppressWarnings("unchecked")
        Map<String, Object> pc = (Map<String, Object>) DpPcSection.getInstance().convertSection(
                resDict);
        Map<String, Object> user_info = new HashMap<String, Object>();
        user_info.put("pc", pc);
        // Each of these values is read from resDict but removed from pc, so it ends up only at the
        // top of user_info. error_ecode matches the key that preConvertResponseDict writes.
        Object location = resDict.get("location");
        if (location != null) {
            user_info.put("location", location);
            pc.remove("location");
        }
        Object currentTime = resDict.get("current_time");
        if (currentTime != null) {
            user_info.put("current_time", currentTime);
            pc.remove("current_time");
        }

        Object ecode = resDict.get("error_ecode");
        if (ecode != null) {
            user_info.put("error_ecode", ecode);
            pc.remove("error_ecode");
        }

        // A missing entry becomes an empty HashMap. For example, a response without
        // #sgz_full_star_reward yields {} under that key.
        Object fullStarReward = resDict.get("#sgz_full_star_reward");
        if (fullStarReward != null) {
            user_info.put("#sgz_full_star_reward", fullStarReward);
            resDict.remove("#sgz_full_star_reward");
        }
        else {
            user_info.put("#sgz_full_star_reward", new HashMap());
        }

        Object sh_sgz_friend_list = resDict.get("#sgz_friend_list");
        if (sh_sgz_friend_list != null) {
            user_info.put("#sgz_friend_list", sh_sgz_friend_list);
            resDict.remove("#sgz_friend_list");
        }
        else {
            user_info.put("#sgz_friend_list", new HashMap());
        }

        Object sh_sgz_friend_reward = resDict.get("#sgz_friend_reward");
        if (sh_sgz_friend_reward != null) {
            user_info.put("#sgz_friend_reward", sh_sgz_friend_reward);
            resDict.remove("#sgz_friend_reward");
        }
        else {
            user_info.put("#sgz_friend_reward", new HashMap());
        }

        // user_info is a new map. resDict loses only the #sgz entries that were present.
        return user_info;
    }

}
