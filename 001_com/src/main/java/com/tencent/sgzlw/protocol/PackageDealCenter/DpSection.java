/*
 * Converts top-level section maps through BaseSection using a fixed table of keys. A lazily
 * created singleton fills sectionDic, which maps each known key to a handler class name or a plain
 * type. Its convertSection renames "friends" and then hands the map to BaseSection for renaming
 * and per-key handler dispatch. CommonProtocolSection uses both this conversion and this
 * sectionDic.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter;

import java.util.HashMap;
import java.util.Map;

public class DpSection extends BaseSection {
    private static DpSection instance;

    /**
     * Lazily creates the shared instance; synchronization stops two threads from each creating
     * one. The constructor is public, so other code can still create separate instances.
     */
    public static synchronized DpSection getInstance() {
        if (instance == null) {
            instance = new DpSection();
        }
        return instance;
    }

    public DpSection() {
        super();
        // Handler type names are appended to this prefix, so "pc" resolves to the class
        // DpPcSection in the dp subpackage, which is instantiated by reflection.
        this.handlerPackagePrifix = "com.tencent.sgzlw.protocol.PackageDealCenter.dp.";

        // Entries naming a class get that class's conversion. Entries typed "int", "String",
        // "Array" or "Map<String,Object>" are in BaseSection's ignore list, so their values are
        // only renamed.
        sectionDic.put("pc", "DpPcSection");
        sectionDic.put("campaigns", "DpCampaignsSection");
        sectionDic.put("friend", "DpFriendsSction");
        // Lookups happen after a trailing "_rec" is stripped, so "friend_rec" and "sh_friend_rec"
        // are both looked up as "friend".
        sectionDic.put("friend_rec", "DpFriendsSction");
        sectionDic.put("guild", "DpGuildSection");
        sectionDic.put("guild_request_list", "DpGuildrequestlistSection");
        sectionDic.put("guild_request_flag", "int");
        sectionDic.put("helper", "DpHelperSection");
        sectionDic.put("present", "DpPresentSection");
        sectionDic.put("product", "int");
        sectionDic.put("exchange", "DpExchangeSection");
        sectionDic.put("exchange_medal", "DpExchangemedalSection");
        sectionDic.put("time_offset", "int");
        sectionDic.put("tutorial", "DpTutorialSection");
        sectionDic.put("location", "String");
        sectionDic.put("key2", "String");
        sectionDic.put("current_time", "int");
        sectionDic.put("open_id", "String");
        sectionDic.put("battle", "DpBattleSection");
        sectionDic.put("is_new_user", "int");
        sectionDic.put("error_ecode", "int");
        sectionDic.put("union_tag", "Map<String,Object>");
        sectionDic.put("is_repair", "int");
        sectionDic.put("before_ap", "int");
        sectionDic.put("after_ap", "int");
        sectionDic.put("before_real_money_point", "int");
        sectionDic.put("after_real_money_point", "int");
        sectionDic.put("other", "Map<String,Object>");
        sectionDic.put("guild_list", "Array");
        sectionDic.put("zukan", "Map<String,Object>");
        sectionDic.put("present_log_list", "Array");
        sectionDic.put("mall", "DpMallSection");
        sectionDic.put("union_is_mogi", "int");
        sectionDic.put("union_next_is_mogi", "int");
        sectionDic.put("first_write", "int");
        sectionDic.put("union_mogi_schedule", "DpUnionMogiScheduleSection");
        sectionDic.put("union_schedule_use_current", "int");
        sectionDic.put("union_next_mogi_schedule", "DpUnionMogiScheduleSection");
        sectionDic.put("union", "DpUnionSection");
        sectionDic.put("union_battle", "Map<String,Object>");
        sectionDic.put("union_schedule", "Map<String,Object>");
        sectionDic.put("guild_bbs", "Map<String,Object>");
        sectionDic.put("union_rank", "DpUnionRankSection");
        sectionDic.put("player_rank_num", "Map<String,Object>");
        sectionDic.put("guild_rank_info", "Map<String,Object>");
        sectionDic.put("union_battle_enemy", "Map<String,Object>");
        sectionDic.put("union_last_battle", "DpUnionlastbattleSection");
        sectionDic.put("guild_bbs_unread", "int");
        sectionDic.put("friend_max_num", "int");
        sectionDic.put("firend_num", "int");
        sectionDic.put("friend_list", "Array");
        sectionDic.put("compensate", "int");
        sectionDic.put("location_type", "int");
        sectionDic.put("head", "String");
        sectionDic.put("dev_type", "int");
        sectionDic.put("relation_type", "int");

    }

    @Override
    public Object convertSection(Object section) {
        Object result;
        // Only HashMap instances are converted; any other value, including null or another Map
        // type, yields a new empty HashMap.
        if(section instanceof HashMap) {
            Map<String, Object> sectionMap = (Map)section;

            // Moves a "friends" value to "friend" so that it reaches the "friend" handler. An
            // existing "friend" value is overwritten, and a missing or null "friends" value leaves
            // the map as it is.
            Object friend_list = sectionMap.get("friends");
            if ( friend_list != null ) {
                sectionMap.put("friend", friend_list);
                sectionMap.remove("friends");
            }

            // The map is converted in place and the same instance is returned.
            result = super.convertSection(sectionMap);
        }
        else {
            result = new HashMap<String, Object>();
        }
        return result;
    }
}
