/*
 * Prepares a friends payload by giving each friend_list entry an id copied from player_user_id,
 * then hands the section to the inherited BaseSection conversion. The lookup fields for that
 * conversion are filled in by getInstance, not by the constructor.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DpFriendsSction extends BaseSection {
    private static DpFriendsSction instance;

    /**
     * The prefix, the filter keys and the sectionDic types are set only when this method creates
     * the instance, so an object built directly with new starts without them.
     */
    public static synchronized BaseSection getInstance() {
        if (instance == null)
        {
            instance = new DpFriendsSction();
            instance.handlerPackagePrifix = "com.tencent.sgzlw.protocol.PackageDealCenter.dp.";
            instance.fileterKeys.add("friend_ids");
            instance.fileterKeys.add("friend_list");
            instance.fileterKeys.add("recommend_list");
            instance.fileterKeys.add("recommend_id_list");

            instance.sectionDic.put("id","String");
            instance.sectionDic.put("friend_ids","Array");
            instance.sectionDic.put("#friend_ids","Array");
            instance.sectionDic.put("friend_num","int");
            instance.sectionDic.put("friend_list","Array");
            instance.sectionDic.put("#friend_list","Array");
            instance.sectionDic.put("recommend_list","Array");
            instance.sectionDic.put("recommend_id_list","Array");
            instance.sectionDic.put("friend_num_max","int");
            instance.sectionDic.put("recommend_time","int");
        }
        return instance;
    }

    public DpFriendsSction() {
    }

    @Override
    public Object convertSection(Object source) {

        Map<String,Object> section = (Map<String,Object>)source;
        // When friend_list is absent, the section reaches the base conversion without changes.
        List<Object> friendList = (List<Object>)section.get("friend_list");
        if(friendList != null){
            List<Object> convertedFriendList = new ArrayList<>();
            for (Object friend : friendList) {
                Object convertedFriend = convertFriendSection(friend);
                convertedFriendList.add(convertedFriend);
            }
            // A new list replaces the old one, but each element is the same map that
            // convertFriendSection edited in place.
            section.put("friend_list",convertedFriendList);
        }

        return super.convertSection(section);
    }

    public Object convertFriendSection(Object source){

        Map<String,Object> section = (Map<String,Object>)source;
        // When player_user_id is present it must be a String, or the cast fails; the original key
        // stays alongside the new id.
        String friendId = section.get("player_user_id")!=null?(String)section.get("player_user_id"):null;
        if(friendId != null){
            section.put("id",friendId);
        }
        return section;
    }
}
