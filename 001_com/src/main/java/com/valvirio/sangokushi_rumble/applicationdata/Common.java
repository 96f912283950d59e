/*
 * Holds game-wide limits, defaults and numeric codes as static final fields. The class has no
 * methods, and nothing in it changes at run time. Every field is a primitive or String initialised
 * with a constant expression, so javac copies each value into any class that reads it, and a
 * changed value reaches such a class only when that class is recompiled too. Within each block of
 * codes the values are distinct, but blocks reuse the same small numbers. So code that compares a
 * bare int has to know which block it came from.
 */
package com.valvirio.sangokushi_rumble.applicationdata;

public class Common {

	/**
	 * Both flags are compile-time true, so javac drops the false branch of any if that tests them.
	 */
	public static final boolean READ_HTML_FILE_ASSETS = true;
	public static final boolean READ_JSON_FILE_ASSETS = true;

	public static final int LEVEL_MAX = 500;

	/**
	 * Holds 62 characters: 26 lowercase, 26 uppercase and 10 digits, so valid indexes run from 0
	 * to 61.
	 */
	public static final String LOGIN_KEY_STRINGS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	public static final int LOGIN_KEY_LENGTH = 16;

	public static final int AP_INC_TIME = 180;

	public static final int AP_MAX_LIMIT = 999;

	public static final int BP_INC_TIME = 60;

	public static final int BP_MAX_LIMIT = 100;

 	/**
 	 * Each default sits at or below its limit: card count 50 of 300, deck cost 70 of 182, and deck
 	 * count 1 of 5.
 	 */
 	public static final int  CARD_NUM_MAX_DEFAULT = 50;
 	public  static final int CARD_NUM_MAX_LIMIT = 300;
 	
	public static final int DECK_COST_MAX_DEFAULT = 70;

	public static final int DECK_COST_MAX_LIMIT = 182;

	public static final int FLAG_ID_MAX = 1000;

	public static final int DECK_NUM_MAX_DEFAULT = 1;

	public static final int DECK_NUM_LIMIT = 5;

	public static final int DECK_CARD_NUM_MAX = 5;

	/**
	 * 999999999 fits in an int, whose maximum is 2147483647. Two maxed values summed give
	 * 1999999998 and still fit, but three give 2999999997 and overflow.
	 */
	public static final int COIN_MAX = 999999999;

	public static final int TICKET_MAX = 9999;

	public static final int MEDAL_MAX = 9999999;

	public static final int QUEST_ID_MAX = 1000;

	/**
	 * The order of declaration is not the order of value: FRIEND is 1, GUILD is 2 and NORA is 3.
	 */
	public static final int SOCIAL_STATUS_NORA = 3;
	public static final int SOCIAL_STATUS_FRIEND = 1;
	public static final int SOCIAL_STATUS_GUILD = 2;

	/**
	 * Battle types take each value from 1 to 5 once, with TUTORIAL at 3 even though it is declared
	 * first.
	 */
	public static final int BATTLE_TYPE_TUTORIAL = 3;

	public static final int BATTLE_TYPE_QUEST = 1;

	public static final int BATTLE_TYPE_UNION = 2;

	public static final int BATTLE_TYPE_RAIDBOSS = 4;

	public static final int BATTLE_TYPE_UNIONBOSS = 5;

	/**
	 * Item type codes are distinct but not contiguous: they use 1 to 8, 11, 13 and 21, plus 9999
	 * for the gacha table, and leave 9, 10 and 12 unused.
	 */
	public static final int ITEM_TYPE_TICKET = 11;

	public static final int ITEM_TYPE_AP = 3;
	public static final int ITEM_TYPE_BP = 4;

	public static final int ITEM_TYPE_EXP = 5;

	public static final int ITEM_TYPE_FRIENDSHIP = 6;

	public static final int ITEM_TYPE_SKILL_CHARGE = 8;

	public static final int ITEM_TYPE_CARD = 21;

	public static final int ITEM_TYPE_MEDAL = 13;

	public static final int ITEM_TYPE_GACHA_TABLE = 9999;

	public static final int ITEM_TYPE_COIN = 1;

	public static final int ITEM_TYPE_SHOP = 2;

	public static final int ITEM_TYPE_REAL_MONEY = 7;

	public static final int ITEM_ID_MAX = 400;

	/**
	 * Each rarity has the same number in this row and in the MIX_NEED_COIN row below: 100, 110,
	 * 130, 150, 170 and 200, from NOMAL to LEGEND.
	 */
	public static final int MIX_BONUS_EXP_NOMAL = 100;
	public static final int MIX_BONUS_EXP_HIGHNOMAL = 110;
	public static final int MIX_BONUS_EXP_RARE = 130;
	public static final int MIX_BONUS_EXP_HIGHRARE = 150;
	public static final int MIX_BONUS_EXP_SUPERRARE = 170;
	public static final int MIX_BONUS_EXP_LEGEND = 200;

	public static final int MIX_NEED_COIN_NOMAL = 100;
	public static final int MIX_NEED_COIN_HIGHNOMAL = 110;
	public static final int MIX_NEED_COIN_RARE = 130;
	public static final int MIX_NEED_COIN_HIGHRARE = 150;
	public static final int MIX_NEED_COIN_SUPERRARE = 170;
	public static final int MIX_NEED_COIN_LEGEND = 200;

	public static final int MIX_NEED_COIN_TUNINGPARAM = 333;

	public static final int MIX_NEED_COIN_DISCOUNT = 5;

	public static final int BASE_AP = 35;

	public static final int BASE_BP = 30;

	public static final int TUTORIAL_STATUS_NOT_YET = 0;

	public static final int TUTORIAL_STATUS_FINISHED = 1;

	public static final int MIXCARD_TYPE_NORMAL      = 1;
	public static final int MIXCARD_TYPE_EVOLUTION   = 2;

	/**
	 * The evolution cap of 1 pairs with MIXCARD_TYPE_EVOLUTION, and the normal cap of 5 pairs with
	 * MIXCARD_TYPE_NORMAL.
	 */
	public static final int MIXCARD_EVOLUTION_MAX      = 1;
	public static final int MIXCARD_NORMAL_MAX      = 5;

	/**
	 * Each skill level-up type equals its suffix, so TYPE_3 is 3.
	 */
	public static final int MIXCARD_SKILL_LVUP_TYPE_1 = 1;
	public static final int MIXCARD_SKILL_LVUP_TYPE_2 = 2;
	public static final int MIXCARD_SKILL_LVUP_TYPE_3 = 3;
	public static final int MIXCARD_SKILL_LVUP_TYPE_4 = 4;

	/**
	 * Card types start at 0 while mix types start at 1, so CARD_TYPE_NORMAL (0) and
	 * MIXCARD_TYPE_NORMAL (1) are different numbers.
	 */
	public static final int CARD_TYPE_NORMAL    = 0;
	public static final int CARD_TYPE_EXP    = 1;
	public static final int CARD_TYPE_SKILL    = 2;
	public static final int CARD_TYPE_EVOLUTION= 3;


	/**
	 * Attributes run from 1 to 6, with NONE placed last at 6 rather than at 0.
	 */
	public static final int UNIT_ATTRIBUTE_SOLDIER         = 1;
	public static final int UNIT_ATTRIBUTE_ARCHER          = 2;
	public static final int UNIT_ATTRIBUTE_CAVALRY         = 3;
	public static final int UNIT_ATTRIBUTE_MAGE            = 4;
	public static final int UNIT_ATTRIBUTE_SPECIAL         = 5;
	public static final int UNIT_ATTRIBUTE_NONE         = 6;

	public static final int SCENARIO_CAMPAIGN_TYPE_DROP = 1;
	public static final int SCENARIO_CAMPAIGN_TYPE_EXP = 2;
	public static final int  SCENARIO_CAMPAIGN_TYPE_COIN = 3;


	/**
	 * Written in hex as the single bits 0x1 and 0x2, so the two values share no bit.
	 */
	public static final int SCENARIO_TYPE_NORMAL  =0x1;
	public static final int SCENARIO_TYPE_EXTRA   =0x2;


	public static final int PRESENT_STORAGE_NUM_LIMIT       = 99;
	public static final int  PRESENT_STORAGE_TIME           = 1209600;

	public static final int PRESENT_LOG_NUM_LIMIT           = 200;


	/**
	 * HELPER_SELECT_MIN_HOUR (1) is no greater than HELPER_SELECT_MAX_HOUR (8), and
	 * HELPER_SELECT_BASE_HOUR (12) lies above that maximum.
	 */
	public static final int HELPER_MAXCOUNT       = 25;
	public static final int HELPER_MAXCOUNT_FRIEND= 18;
	public static final int HELPER_MAXCOUNT_GUILD = 14;
	public static final int HELPER_MAXCOUNT_VIEW  = 20;
	public static final int HELPER_MAXCOUNT_SELECT= 100;
	public static final int UNION_HELPER_MAXCOUNT= 20;
	public static final int HELPER_TIMELIMIT  = 57600;
	public static final int HELPER_LEVEL_GAP  = 20;
	public static final int HELPER_REMAKE_USED_COUNT= 20;

	public static final int HELPER_SELECT_BASE_SEC = 3600;
	public static final int HELPER_SELECT_BASE_HOUR = 12;
	public static final int HELPER_SELECT_MIN_HOUR = 1;
	public static final int HELPER_SELECT_MAX_HOUR = 8;

	/**
	 * The unlock levels rise from 8 to 10 to 13, and all of them lie far below LEVEL_MAX (500).
	 */
	public static final int  TASK_AVAILABLE_LEVEL= 8;
	public static final int  UNION_AVAILABLE_LEVEL= 10;
	public static final int  PVP_AVAILABLE_LEVEL= 13;


	/**
	 * Result codes run from 1 to 4 and type codes from 1 to 3 over the same numbers, so a value
	 * alone does not tell which group it belongs to.
	 */
	public static final int PRESENT_MESSAGE_NONE                    = 1;
	public static final int PRESENT_MESSAGE_ALL_SUCCESS             = 2;
	public static final int PRESENT_MESSAGE_SOME_SUCCESS            = 3;
	public static final int PRESENT_MESSAGE_FAILURE                 = 4;
	public static final int PRESENT_MESSAGE_TYPE_CAUSE             = 1;
	public static final int PRESENT_MESSAGE_TYPE_ITEM_COUNTING     = 2;
	public static final int PRESENT_MESSAGE_TYPE_ILLEGAL           = 3;

	/**
	 * Unlike the codes above, this group starts at 0, for NONE.
	 */
	public static final int PRESENT_MESSAGE_ILLEGAL_CAUSE_NONE = 0;
	public static final int PRESENT_MESSAGE_ILLEGAL_CAUSE_PERIOD = 1;
	public static final int PRESENT_MESSAGE_ILLEGAL_CAUSE_LIMIT = 2;

	/**
	 * The PRESENT_CAUSE_ codes are grouped by topic, not by value, and together they take each
	 * value from 1 to 43 exactly once. A new cause therefore needs 44 or higher to stay unique.
	 */
	public static final int PRESENT_CAUSE_COMPENSATE                = 1;
	public static final int PRESENT_CAUSE_COMPENSATE_ALL            = 10;
	public static final int PRESENT_CAUSE_UNION_BATTLE_WIN          = 2;
	public static final int PRESENT_CAUSE_UNION_BATTLE_LOSE         = 3;
	public static final int PRESENT_CAUSE_UNION_BATTLE_RANKING      = 4;
	public static final int PRESENT_CAUSE_PERSONAL_RANKING          = 5;

	public static final int PRESENT_CAUSE_RAID_LUCKY                = 42;
	public static final int PRESENT_CAUSE_RAID_SLAY                 = 41;
	public static final int PRESENT_CAUSE_RAID_GUILD_RANK     		= 31;
	public static final int PRESENT_CAUSE_RAID_GUILD_JUST_RANK      = 33;
	public static final int PRESENT_CAUSE_RAID_PERSONAL_RANK        = 32;
	public static final int PRESENT_CAUSE_RAID_PERSONAL_JUST_RANK   = 34;
	public static final int PRESENT_CAUSE_RAID_COOP            		= 37;
	public static final int PRESENT_CAUSE_RAID_MVP            		= 38;
	public static final int PRESENT_CAUSE_RAID_SCORE_REWARD         = 43;

	public static final int PRESENT_CAUSE_GACHA_BONUS               = 11;
	public static final int PRESENT_CAUSE_INVITE                    = 6;
	public static final int PRESENT_CAUSE_STAMP_CARD                = 7;
	public static final int PRESENT_CAUSE_EVENT_STAMP               = 8;
	public static final int PRESENT_CAUSE_EVENT                     = 19;
	public static final int PRESENT_CAUSE_EVENT_PERSONAL_RANK   	= 28;
	public static final int PRESENT_CAUSE_EVENT_GUILD_RANK    		= 27;
	public static final int PRESENT_CAUSE_EVENT_PERSONAL_JUST_RANK  = 30;
	public static final int PRESENT_CAUSE_EVENT_GUILD_JUST_RANK     = 29;
	public static final int PRESENT_CAUSE_EVENT_SCORE_REWARD     	= 35;
	public static final int PRESENT_CAUSE_RAID_OCCER     			= 36;
	public static final int PRESENT_CAUSE_MEDAL                     = 21;
	public static final int PRESENT_CAUSE_USE_HELPER                = 17;
	public static final int PRESENT_CAUSE_UNION_BATTLE_WIN_COUNT    = 9;
	public static final int PRESENT_CAUSE_LEVEL_UP                  = 14;
	public static final int PRESENT_CAUSE_SERIAL_CODE               = 12;
	public static final int PRESENT_CAUSE_UNION_BBS_WRITE           = 18;
	public static final int PRESENT_CAUSE_SPECIAL_SHOP           	= 20;
	public static final int PRESENT_CAUSE_SHEET_GACHA     			= 26;
	public static final int PRESENT_CAUSE_SHEET_GACHA_KEEP 			= 40;
	public static final int PRESENT_CAUSE_SPECIAL_SHOP_PRESENT   	= 39;
	public static final int PRESENT_CAUSE_TUTORIAL                  = 15;
	public static final int PRESENT_CAUSE_TUTORIAL_UNION            = 16;

	public static final int PRESENT_CAUSE_APPSTORE_REVIEW           = 13;
	public static final int PRESENT_CAUSE_MOGI_BATTLE_WIN_COUNT    	= 22;
	public static final int PRESENT_CAUSE_MOGI_BATTLE_WIN_SUM    	= 23;
	public static final int PRESENT_CAUSE_MOGI_BATTLE_WIN    		= 24;
	public static final int PRESENT_CAUSE_MOGI_BATTLE_LOSE    		= 25;

	/**
	 * Shop item types number AP 1 and BP 2, while ITEM_TYPE_AP is 3 and ITEM_TYPE_BP is 4, so the
	 * two sets of codes do not line up.
	 */
	public static final int  SHOP_ITEM_TYPE_BP = 2;
	public static final int  SHOP_ITEM_TYPE_AP = 1;
	public static final int  SHOP_ITEM_TYPE_BATTLECONTINUE = 3;

	/**
	 * The exchange limit codes are consecutive, from 101 to 105.
	 */
	public static final int ITEM_EXCHANGE_AP_LIMIT            = 101;
	public static final int ITEM_EXCHANGE_BP_LIMIT            = 102;
	public static final int ITEM_EXCHANGE_CARD_NUM_LIMIT      = 103;
	public static final int ITEM_EXCHANGE_DECK_CARD_NUM_LIMIT = 104;
	public static final int ITEM_EXCHANGE_TICKET              = 105;

	public static final int UNION_BATTLE_BP = 10;

	public static final int UNION_TUTORIAL_LEVEL = 15;

	public static final int DECK_LIMIT_UP_POINT = 100;
	public static final int GACHA_CARD_LIMIT_UP_NUM = 5;
	public static final int GACHA_CARD_LIMIT_UP_POINT = 100;

	/**
	 * SCENARIO_NEW_EXP_BEGIN is less than SCENARIO_NEW_EXP_END.
	 */
	public static final int SCENARIO_NEW_EXP_BEGIN = 1375282800;
	public static final int SCENARIO_NEW_EXP_END = 1596207600;
	public static final int SCENARIO_NEW_EXP_LEVEL = 10;
	public static final int SCENARIO_NEW_EXP_MAG = 4;

	/**
	 * Gacha types run from 1 to 11 with no gaps, while LINK (98) and SOLD_OUT (99) are set apart
	 * at the top.
	 */
	public static final int GACHA_TYPE_FIRST = 1;
	public static final int GACHA_TYPE_RARE_1 = 2;
	public static final int GACHA_TYPE_RARE_11 = 3;
	public static final int GACHA_TYPE_LIMIT = 4;
	public static final int GACHA_TYPE_FRIENDSHIP = 5;
	public static final int GACHA_TYPE_RESET = 6;
	public static final int GACHA_TYPE_FRIENDSHIP_FREE = 7;
	public static final int GACHA_TYPE_FIRST_11 = 8;
	public static final int GACHA_TYPE_FIRST_LIMIT = 9;
	public static final int GACHA_TYPE_LIMIT_11 = 10;
	public static final int GACHA_TYPE_FIRST_LIMIT_11 = 11;
	public static final int GACHA_TYPE_SOLD_OUT = 99;
	public static final int GACHA_TYPE_LINK = 98;
	public static final int GACHA_RESET_OPEN_TIME  = 7776000;
	public static final int GACHA_REPORT_RARITY = 5;
	public static final int GACHA_PRICE_FRIENDSHIP = 100;

	/**
	 * The points rise in steps of 10: OTHER 10, FRIEND 20 and GUILD 30.
	 */
	public static final int FRIENDSHIP_POINT_OTHER = 10;
	public static final int FRIENDSHIP_POINT_FRIEND = 20;
	public static final int FRIENDSHIP_POINT_GUILD = 30;

	/**
	 * The caps are all nines; MAX_SHOP_POINT, at 99999, is one digit shorter than the other two.
	 */
	public static final int MAX_FRIENDSHIP_POINT = 999999;

	public static final int MAX_SHOP_POINT = 99999;

	public static final int MAX_REAL_MONEY_POINT = 999999;

	public static final int FRIEND_NUM_MAX_DEFAULT = 20;

	public static final int BATTLE_RESULT_LOSE = 0;
	public static final int BATTLE_RESULT_WIN = 1;


	public static final int NEXT_ACTION_MOVE = 1;
	public static final int NEXT_ACTION_STAY = 2;

	/**
	 * Locations take each value from 0 to 5 once.
	 */
	public static final int BATTLE_END_LOCATION_TYPE_GACHA = 0;
	public static final int BATTLE_END_LOCATION_TYPE_MIXCARD = 1;
	public static final int BATTLE_END_LOCATION_TYPE_QUESTTOP = 2;
	public static final int BATTLE_END_LOCATION_TYPE_UNIONTOP = 3;
	public static final int BATTLE_END_LOCATION_TYPE_TOP = 4;
	public static final int BATTLE_END_LOCATION_TYPE_RAIDBOSSFIRSTATTACK = 5;

	/**
	 * Raid states run from 0 to 3, with NORMAL at 0.
	 */
	public static final int RAID_STATUS_NORMAL = 0;
	public static final int RAID_STATUS_SLAYED = 1;
	public static final int RAID_STATUS_RETIRE = 2;
	public static final int RAID_STATUS_TIME_OUT = 3;

	public static final int RAID_LOG_BATTLE_MAX = 100;
	public static final int RAID_LOG_SLAY_MAX = 20;
	public static final int RAID_COMBO_TIME = 300;
	/**
	 * BEGIN (7200) is below END (18000), and END equals LOGINBONUS_UPDATE_TIME.
	 */
	public static final int RAID_CLOSE_TIME_BEGIN = 7200;
	public static final int RAID_CLOSE_TIME_END = 18000;
	public static final int RAID_LOSE_STREAK_MAX = 2;
	public static final int RAID_LOSE_STREAK_DOWN_LEVEL = 5;
	public static final int RAID_OCCURS_LEVEL = 15;
	public static final int RAID_OCCURS_AP_DIVISION = 3;
	public static final int RAID_OCCURS_MAX = 10;
	public static final int RAID_OCCURS_RATE = 10;
	public static final int RAID_REWARD_COOP_BATTLE_COUNT = 3;
	public static final int RAID_REWARD_COOP_DAMAGE_RATE = 5;

	/**
	 * The combo range runs from 10 to 30.
	 */
	public static final int RAIDBOSS_COMBO_MIN = 10;
	public static final int RAIDBOSS_COMBO_MAX = 30;
	public static final int RAIDBOSS_COMBO_RATE = 1;

	/**
	 * Each numbered slot equals its suffix plus one, so GUILD_ACTIVE_TIME_3 is 4; DEFAULT takes 0
	 * and ALWAYS takes 1.
	 */
	public static final int GUILD_ACTIVE_TIME_DEFAULT = 0;
	public static final int GUILD_ACTIVE_TIME_ALWAYS = 1;
	public static final int GUILD_ACTIVE_TIME_1 = 2;
	public static final int GUILD_ACTIVE_TIME_2 = 3;
	public static final int GUILD_ACTIVE_TIME_3 = 4;
	public static final int GUILD_ACTIVE_TIME_4 = 5;
	public static final int GUILD_ACTIVE_TIME_5 = 6;

	public static final int GUILD_RANK_LIST_TYPE_RANK = 1;
	public static final int GUILD_RANK_LIST_TYPE_UNION_POINT = 2;

	public static final int UNION_BBS_WRITE_ITEM_SET_ID = 3;

	public static final int LOGINBONUS_UPDATE_TIME = 18000;

	/**
	 * Raid types start at 0 while login bonus stamp types start at 1.
	 */
	public static final int RAID_TYPE_EVENT = 0;
	public static final int RAID_TYPE_TENKA = 1;

	public static final int LOGINBONUS_STAMP_TYPE_NORMAL = 1;
	public static final int LOGINBONUS_STAMP_TYPE_EVENT = 2;

}
