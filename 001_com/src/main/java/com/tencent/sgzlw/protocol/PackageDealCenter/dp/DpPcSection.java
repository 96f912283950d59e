/*
 * Describes the player section. The constructor fills sectionDic with a type label for every known
 * key and sets a package prefix, and convertSection renames item_info to item before delegating to
 * BaseSection. Labels are plain String, int, Array or Map<String,Object>, or the simple name of
 * another section class for keys whose value has its own structure. Input that is not a HashMap is
 * replaced by an empty map instead of being converted.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.HashMap;
import java.util.Map;

public class DpPcSection extends BaseSection {

    private static DpPcSection instance;

    /**
     * Synchronized lazy creation keeps one shared instance; unlike the friends section, all table
     * setup lives in the constructor, so every instance carries it.
     */
    public static synchronized BaseSection getInstance() {
        if (instance == null)
        {
            instance = new DpPcSection();
        }
        return instance;

    }

    public DpPcSection() {
        // Set in the constructor, so the prefix and the key table are both in place before
        // convertSection can run; it differs from the dp. prefix that the friends section sets.
        handlerPackagePrifix = "com.tencent.sgzlw.protocol.PackageDealCenter.dp.pc.";
        // Each put records one key and its type label; a later put with the same key would
        // overwrite the earlier label.
        sectionDic.put("id","String");
        sectionDic.put("name","String");
        sectionDic.put("coin","int");
        sectionDic.put("exp","int");
        sectionDic.put("level","int");
        sectionDic.put("friend_num","int");
        sectionDic.put("ap_time","int");
        sectionDic.put("bp","int");
        sectionDic.put("ap_max_add_free","int");
        sectionDic.put("ap_max_add_cost","int");
        sectionDic.put("ap_max_add_level","int");
        sectionDic.put("bp_max_add_free","int");
        sectionDic.put("bp_max_add_cost","int");
        sectionDic.put("bp_recover_time","int");
        sectionDic.put("battle_result_id","int");
        sectionDic.put("last_quest_id","int");
        sectionDic.put("normal_play_quest_id","int");
        sectionDic.put("normal_clear_quest_id","int");
        sectionDic.put("shop_point","int");
        sectionDic.put("real_money_point_free","int");
        sectionDic.put("real_money_point_cost","int");
        // leader_card_info_json and the other _json keys are labelled String, while
        // leader_card_info at the end of the table is labelled Map<String,Object>, so the text
        // form and the structured form are separate keys.
        sectionDic.put("leader_card_info_json","String");
        sectionDic.put("card_num_max_add_free","int");
        sectionDic.put("card_num_max_add_cost","int");
        sectionDic.put("current_deck","int");
        sectionDic.put("deck_cost_max_add_free","int");
        sectionDic.put("deck_cost_max_add_cost","int");
        sectionDic.put("friend_num_max_add_free","int");
        sectionDic.put("friend_num_max_add_cost","int");
        sectionDic.put("create_time","int");
        sectionDic.put("last_login_time","int");
        sectionDic.put("last_rare_gacha_time","int");
        sectionDic.put("last_free_gacha_time","int");
        sectionDic.put("login_bonus_time","int");
        sectionDic.put("last_bonus_time","int");
        sectionDic.put("bonus_count","int");
        sectionDic.put("bonus_version","int");
        sectionDic.put("event_bonus_count","int");
        sectionDic.put("event_bonus_version","int");
        sectionDic.put("last_event_reward_id","int");
        sectionDic.put("invite_id","int");
        // Guild and union identifiers are labelled String, while the counters and times around
        // them are labelled int.
        sectionDic.put("guild_id","String");
        sectionDic.put("guild_leave_num","int");
        sectionDic.put("guild_move_schedule","int");
        sectionDic.put("union_available_time","int");
        sectionDic.put("union_id","String");
        sectionDic.put("union_point","int");
        sectionDic.put("union_battle_count","int");
        sectionDic.put("current_union_point","int");
        sectionDic.put("season_union_point","int");
        sectionDic.put("daily_union_win","int");
        sectionDic.put("last_union_battle_time","int");
        sectionDic.put("union_helper_threshold","int");
        sectionDic.put("union_view_time","int");
        sectionDic.put("union_bbs_write","int");
        sectionDic.put("friendship_point","int");
        sectionDic.put("stock_friendship_point","int");
        sectionDic.put("stock_friendship_persons","int");
        sectionDic.put("visiters_num","int");
        sectionDic.put("review_disp_level","int");
        sectionDic.put("is_reviewed","int");
        sectionDic.put("is_npc","int");
        sectionDic.put("total_purchased_price","int");
        sectionDic.put("last_purchased_time","int");
        sectionDic.put("everyday_event_reward_id","int");
        sectionDic.put("bp_time","int");
        sectionDic.put("guild_bbs_read_count","int");
        sectionDic.put("mogi_win_count","int");
        sectionDic.put("deck_num_add_free","int");
        sectionDic.put("deck_num_add_cost","int");
        sectionDic.put("news_view_time","int");
        sectionDic.put("zukan_rank","int");
        sectionDic.put("zukan_flag_count","int");
        sectionDic.put("zukan_deck_cost","int");
        sectionDic.put("card_num","int");
        // From here the table mixes scalars with section class names: cards, hash_cards_idx, deck
        // and flag each name their own DpPc section class instead of a plain type label.
        sectionDic.put("cards","DpPcCardsSection");
        sectionDic.put("hash_cards_idx","DpPcHashcardsidxSection");
        sectionDic.put("deck_cost_max","int");
        sectionDic.put("deck","DpPcDeckSection");
        sectionDic.put("deck_num_max","int");
        sectionDic.put("flag","DpPcFlagSection");
        sectionDic.put("event_reward_id","int");
        sectionDic.put("card_num_max","int");
        sectionDic.put("friend_num_max","int");
        sectionDic.put("ap","int");
        sectionDic.put("ap_max","int");
        sectionDic.put("bp_max","int");
        sectionDic.put("real_money_point","int");
        sectionDic.put("is_updated_news","int");
        sectionDic.put("chapter_id","int");
        // scenario_list and quest_list name classes containing Sharp, while gacha_list and
        // gacha_stats_rarity name classes spelled with Hashtag and HashTag respectively, each
        // written exactly as given.
        sectionDic.put("scenario_list","DpPcSharpscenariolistSection");
        sectionDic.put("quest_list","DpPcSharpquestlistSection");
        sectionDic.put("chapter_list","DpPcChapterlistSection");
        sectionDic.put("is_tutorial","int");
        // item_info and item both carry the DpPcItem_infoSection label, so the key has a type
        // under either name; convertSection moves item_info to item before delegating.
        sectionDic.put("item_info","DpPcItem_infoSection");
        sectionDic.put("last_update_time","int");
        sectionDic.put("loginbonus_event_bonus","int");
        sectionDic.put("get_friendship_persons","int");
        sectionDic.put("get_friendship_point","int");
        // Keys labelled Map<String,Object>, such as battle_result and gacha_info, hold nested maps
        // without a dedicated section class.
        sectionDic.put("battle_result","Map<String,Object>");
        sectionDic.put("union_helper","Map<String,Object>");
        sectionDic.put("gacha_info","Map<String,Object>");
        sectionDic.put("ranbu_deck","Map<String,Object>");
        sectionDic.put("prev_guild_id","String");
        sectionDic.put("battle_id","String");
        sectionDic.put("next_battle_pcid","String");
        sectionDic.put("gacha_list","DpPcHashtagGacha_listSection");
        sectionDic.put("my_invite_code","String");
        sectionDic.put("device_token","String");
        sectionDic.put("prev_union_id","String");
        sectionDic.put("item","DpPcItem_infoSection");
        sectionDic.put("loginbonus_stamp","DpPcLoginBonusStampSection");
        sectionDic.put("loginbonus_bonus","Map<String,Object>");
        sectionDic.put("union_win_streak","int");
        sectionDic.put("helper_info","Map<String,Object>");
        // quest_star, gacha_report and gacha_catalog_list are the keys in this table labelled
        // Array.
        sectionDic.put("quest_star", "Array");
        sectionDic.put("sell_card_coin", "int");
        sectionDic.put("mix_result", "Map<String,Object>");
        sectionDic.put("next_battle", "Map<String,Object>");
        sectionDic.put("next_battle_beat", "int");
        sectionDic.put("guild_bbs_unread", "int");
        sectionDic.put("gacha_report", "Array");
        sectionDic.put("sheet_gacha_result", "Map<String,Object>");
        sectionDic.put("gacha_result", "Map<String,Object>");
        sectionDic.put("gacha_presents", "Map<String,Object>");
        sectionDic.put("gacha_stats_rarity","DpPcHashTagGacha_stats_raritySection");
        sectionDic.put("gacha_catalog_list", "Array");
        sectionDic.put("bonus_result_json", "String");
        sectionDic.put("item_json", "String");
        sectionDic.put("flag_json", "String");
        sectionDic.put("quest_info_json", "String");
        sectionDic.put("battle_result_json", "String");
        sectionDic.put("card_json", "String");
        sectionDic.put("deck_json", "String");
        sectionDic.put("bonus_info_json", "String");
        sectionDic.put("union_helper_json", "String");
        sectionDic.put("union_win_id_json", "String");
        sectionDic.put("gacha_info_json", "String");
        sectionDic.put("next_battle_json", "String");
        sectionDic.put("rank", "String");
        sectionDic.put("sell_card_add_coin", "int");
        sectionDic.put("guild_rank", "int");
        sectionDic.put("before_card_num_max", "int");
        // bonus_info is the last key given its own section class; the final entry,
        // leader_card_info, is labelled as a plain map.
        sectionDic.put("bonus_info", "DpPcBonusInfoSection");
        sectionDic.put("leader_card_info", "Map<String,Object>");
    }

    @Override
    public Object convertSection(Object source){
        Object o;
        // Only a HashMap or a subclass such as LinkedHashMap is converted; any other object,
        // including null or another Map type, yields a fresh empty HashMap.
        if(source instanceof HashMap){
            Map<String,Object> section = (Map<String,Object>)source;
            Object itemInfo = section.get("item_info");
            if(itemInfo != null){
                // Moving the value and then removing the old key turns {item_info: x} into {item:
                // x}; if item already existed, it is overwritten.
                section.put("item",itemInfo);
                section.remove("item_info");
            }
            // The inherited conversion receives the same map, edited in place.
            o = super.convertSection(section);
        }else{
           o = new HashMap<String,Object>();
        }
        return o;
    }

}
