/*
 * Declares public static final int codes for dialog and popup message cases, with no methods and
 * no state. Every field is a compile-time constant, so Java inlines each value into the classes
 * that read it, and changing a value means recompiling all of them. Values below 100 cover every
 * number from 1 through 85 exactly once. The five-digit values form a separate group, and most of
 * them equal 10000 plus an ErrorCodeDefine value with a matching name.
 */
package com.valvirio.sangokushi_rumble.applicationdata;

//----------------------------------------------------------------
// ダイアログ表示メッセージ
//----------------------------------------------------------------
public class DialogMessageDefine
{
	// 以下、ポップアップ表示に使用
	// Buy AP Recover
	public static final int MSG_BUY_AP_RECOVER_CONFIRM    = 2;
	
	/**
	 * Confirm and finish codes for one action usually take adjacent values with CONFIRM first, as
	 * with 3 and 4 here. The sheet-change pair (77 confirm, 76 finish) and the medal-exchange pair
	 * (70 confirm, 69 finish) reverse that order.
	 */
	public static final int MSG_LEAVE_GUILD_CONFIRM       = 3;
	public static final int MSG_LEAVE_GUILD_FINISH        = 4;
	
	// 危険カード選択時の表示に使用
	public static final int MSG_CONTAIN_RARE             = 6;
	/**
	 * With MSG_CONTAIN_RARE_AND_EVO (5) declared below, the three card-selection cases take 5, 6
	 * and 7, and the combined case has the lowest value.
	 */
	public static final int MSG_CONTAIN_EVO              = 7;
	
	// 進化形取り込み時に使用
	public static final int MSG_CONTAIN_RARE_AND_EVO           = 5;   // レア度も所持レベルも高いカードが含まれる場合
	
	// Exchange Item
	public static final int MSG_EXCHANGE_CONFIRM    = 9;
	/**
	 * Value 11, between this pair and 12, belongs to MSG_UNION_BATTLE_LIMIT_CONFIRM, declared
	 * further down.
	 */
	public static final int MSG_EXCHANGE_FINISH     = 10;
	
	public static final int MSG_INPUT_INVITE_CODE_FINISH    = 12;
	
	public static final int MSG_UNION_REWARD              = 13;
	
	public static final int MSG_USE_AP_ITEM_FINISH        = 14;
	public static final int MSG_USE_BP_ITEM_FINISH        = 15;
	
	/**
	 * Value 16 just below this pair is taken by MSG_FUNCTION_IS_TURNED_OFF.
	 */
	public static final int MSG_BUY_CARD_LIMIT_CONFIRM    = 17;
	public static final int MSG_BUY_CARD_LIMIT_FINISH     = 18;
	
	public static final int MSG_SET_FAVORITE_FINISH       = 19;
	public static final int MSG_REMOVE_FAVORITE_FINISH    = 20;

	
	/**
	 * MSG_ADD_FRIEND_CONFIRM and MSG_ADD_FRIEND_FINISH (22, 23) are declared later, so the friend
	 * codes fill 22 through 26 without a gap.
	 */
	public static final int MSG_BATTLE_ADD_FRIEND_FINISH    = 24;
	
	public static final int MSG_REMOVE_FRIEND_CONFIRM       = 25;
	public static final int MSG_REMOVE_FRIEND_FINISH        = 26;
	
	/**
	 * Role i of the three role pairs takes 27 + 2i for CONFIRM and 28 + 2i for FINISH. For
	 * example, role 2 gives 27 + 4 = 31 and 32.
	 */
	public static final int MSG_CHANGE_GUILD_ROLE0_CONFIRM     = 27;
	public static final int MSG_CHANGE_GUILD_ROLE0_FINISH      = 28;
	
	public static final int MSG_CHANGE_GUILD_ROLE1_CONFIRM     = 29;
	public static final int MSG_CHANGE_GUILD_ROLE1_FINISH      = 30;
	
	public static final int MSG_CHANGE_GUILD_ROLE2_CONFIRM     = 31;
	public static final int MSG_CHANGE_GUILD_ROLE2_FINISH      = 32;
	
	public static final int MSG_REMOVE_GUILD_MEMBER_CONFIRM    = 33;
	public static final int MSG_REMOVE_GUILD_MEMBER_FINISH     = 34;
	
	/**
	 * This pair (38, 39) is declared before the 35–37 block that precedes it numerically.
	 */
	public static final int MSG_REMOVE_GUILD_REQUEST_CONFIRM   = 38;
	public static final int MSG_REMOVE_GUILD_REQUEST_FINISH    = 39;

	public static final int MSG_JOIN_GUILD_FINISH            = 35;
	public static final int MSG_REQUEST_GUILD_FINISH         = 36;
	public static final int MSG_ADD_GUILD_MEMBER_FINISH      = 37;
	
	/**
	 * 78 stands apart from its neighbours 42 and 43.
	 */
	public static final int MSG_ABOUT_BUKUN              = 78;
	public static final int MSG_CONTACT_US              = 42;
	public static final int MSG_LETS_REVIEW				= 43;
	
	public static final int MSG_PUCHASE_FINISH              = 47;
	public static final int MSG_ADD_FRIEND_CONFIRM = 22;
	public static final int MSG_ADD_FRIEND_FINISH = 23;
	/**
	 * AP, BP and LIMIT take consecutive values 54, 55 and 56 in that order.
	 */
	public static final int MSG_GOTO_EXCHANGE_AP = 54;
	public static final int MSG_GOTO_EXCHANGE_BP = 55;
	public static final int MSG_GOTO_EXCHANGE_LIMIT = 56;
	public static final int MSG_NO_BP_GOTO_QUEST = 57;
	public static final int MSG_FACEBOOK_INVITE = 58;	// フェイスブックの招待
	public static final int MSG_FACEBOOK_INVITE_FINISH = 59;	// フェイスブックの招待
	
	public static final int MSG_COST_OVER           = 1; // コスト超過
	public static final int MSG_SELL_CARD_FINISH 	= 8; // カード売却により獲得したゴールドの受け取り
	public static final int MSG_GACHA_OMAKE_FINISH	= 82; // おまけ獲得による受け取り

	// ガチャ購入回数リミット
	public static final int MSG_STEP_UP_GACHA_LIMIT_CONFIRM		= 72;
	
	public static final int MSG_SP_SHOP_BUY_FINISH				= 71;

	public static final int MSG_FUNCTION_IS_TURNED_OFF = 16; // 当該機能がオフであることを表すメッセージ
	public static final int MSG_CARD_LEVEL_LIMIT = 21; // カードのレベルが上限に張りついているときに表示
	/**
	 * 10020 is 10000 plus ErrorCodeDefine.ERR_NOT_ENOUGH_AP (20). The same offset links 10011 to
	 * ERR_NO_BP (11) and 10101 to ERR_INVALID_SERIALCODE (101).
	 */
	public static final int MSG_NOT_ENOUGH_AP = 10020; // APが足りない時表示
	public static final int MSG_NO_BP = 10011; // BPが足りない時表示
	public static final int MSG_INVALID_SERIALCODE = 10101; // シリアルコードが有効でない
	public static final int MSG_CARD_LEVEL_MAX = 66; // カードのレベルが限界に到達したら表示する
	public static final int MSG_CARD_SKILL_MAX = 67; // カードのスキルが限界に到達したら表示する
	public static final int MSG_CARD_LEVEL_AND_SKILL_MAX = 68; // カードのレベルもスキルも限界に到達したら表示
	/**
	 * 10033 is 10000 plus ERR_UNION_BATTLE_CLOSED (33), and 10080 below is 10000 plus
	 * ERR_MEMORY_TAMPERING_BATTLE (80).
	 */
	public static final int MSG_UNION_BATTLE_CLOSED = 10033; // Server/クエストのヘルパー取得時に連合クローズの場合は表示する
	public static final int MSG_MEMORY_TAMPERING_BATTLE = 10080; // メモリ改変チェック
	
	public static final int MSG_SCENARIO_CLEAR = 52; // シナリオクリアでアンケートを表示する
	public static final int MSG_TRANSFER_REGISTER_FINISH = 51; // 引き継ぎが画面登録完了
	public static final int MSG_TRANSFER_REGISTER_ERASE = 60; // 引き継ぎが消去されて無い状態で戻るボタンが通知
	
	public static final int MSG_GUILDBATTLE_LOSE_POPUP = 64; // 連合戦負け時のポップアップ
	public static final int MSG_QUESTBATTLE_LOSE_POPUP = 63; // クエスト戦負け時のポップアップ
	
	public static final int MSG_WEEK_SP_QUEST_OPEN = 62; // 週替わりスペシャルクエストオープンのお知らせ

	public static final int MSG_GET_ALL_PRESENT_FINISH = 40; // プレゼント一括受け取り完了
	public static final int MSG_GET_SOME_PRESENT_FINISH = 41; // プレゼント受け取り完了
	
	public static final int MSG_FIRST_UNION_BBS_WRITE_FINISH = 53; // BBSでの一言呟きが完了した時表示

	public static final int MSG_UNION_BATTLE_LIMIT_CONFIRM				= 11;
	public static final int MSG_UNIONBATTLE_GIVEUP_CONFIRM				= 46;
	public static final int MSG_QUESTBATTLE_GIVEUP_CONFIRM				= 45;
	
	public static final int MSG_INVALID_INVITE_CODE				= 44;
	
	public static final int MSG_TUTORIAL_GUILD_JOINED    = 48;
	public static final int MSG_TUTORIAL_GUILD_CREATED    = 49;
	public static final int MSG_TUTORIAL_GUILD_NAME_ERROR    = 50;	// チュートリアルでのギルド名エラー
	
	public static final int MSG_EXPORT_SERIAL				= 73;	// シリアルコード引き継ぎ受け取り
	public static final int MSG_EXPORT_SERIAL_LIMIT			= 74;	// シリアルコード引き継ぎ受け取りリミット
	public static final int MSG_INPUT_SERIAL_LIMIT			= 75;	// シリアル入力リミット

	public static final int MSG_MEDAL_EXCHANGE_FINISH       = 69;	// メダル交換商品交換完了
	public static final int MSG_MEDAL_EXCHANGE_CONFIRM		= 70;	// メダル交換商品交換確認
	
	/**
	 * These pair with ERR_SHORTAGE_POINT_REPAIR_AP and ERR_SHORTAGE_POINT_REPAIR_BP (61, 62) by
	 * the 10000 offset.
	 */
	public static final int MSG_SHORTAGE_POINT_REPAIR_AP	= 10061;	// APが足りなくて交換できない
	public static final int MSG_SHORTAGE_POINT_REPAIR_BP	= 10062;	// BPが足りなくて交換できない
	
	/**
	 * No ErrorCodeDefine constant equals 35, so 10035 has no partner. 10016 pairs with
	 * ERR_GACHA_REAL_MONEY_POINT (16).
	 */
	public static final int MSG_NOT_ENOUGH_REAL_MONEY_POINT	= 10035;	// 課金のバクコインが足りなくて交換できない
	public static final int MSG_GACHA_REAL_MONEY_POINT		= 10016; // 課金のバクコインが足りない時表示
	
	public static final int MSG_S_QUEST_RELEASE_CONDITION	= 61;	// クエストの解放条件を満たしていない
	
	/**
	 * 10136 is 10000 plus ERR_BAD_RAID_BATTLE_COUNT (136).
	 */
	public static final int MSG_NOT_ENOUGH_REST_BATTLE_COUNT = 10136;	// 残りのバトルカウントが足りない時表示
	
	
	/**
	 * Despite lacking the MSG_ prefix, this value (65) is drawn from the same numbering as the
	 * other small codes.
	 */
	public static final int SERIAL_INPUT_FINISH	= 65;	// シリアル入力完了ボタンの通知
	
	// スペシャルショップ
	public static final int MSG_SPECIAL_SHOP_BUY_COUNT = 10108;// アイテム購入リミット
	
	// スペシャルショップタイムオーバー
	public static final int MSG_SPECIAL_SHOP_SET_TIME = 10129;// アイテムを設定しているショップ時間が過ぎた
	
	/**
	 * 10112, like 10108 and 10129 above, is 10000 plus the ErrorCodeDefine code of the same name.
	 */
	public static final int MSG_STEP_UP_GACHA_LIMIT_TIME_OVER = 10112; // ステップアップガチャの購入回数リミットかつ店が変わってる時のエラーのメッセージ
	
	public static final int MSG_RAIDBOSSBATTLE_LOSE_POPUP              = 83;	// レイドバトル負け時のポップアップ
	public static final int MSG_RAIDBOSSBATTLE_GIVEUP_CONFIRM           = 84;	// レイドバトルの撤退のポップアップ
	
	public static final int MSG_RAID_RETIRE             = 85;	// レイドバトルの撤退時のポップアップ
	
	/**
	 * 19003 is 10000 plus ErrorCodeDefine.ERR_APP_VERSION (9003).
	 */
	public static final int MSG_APP_VERSION = 19003; // ユーザのアプリバージョンは不正。
	
	/**
	 * 76 through 81 are spread over this closing block in no numeric order.
	 */
	public static final int MSG_ZUKAN_RANK_UP = 81;	// 図鑑のランクアップ時 ポップアップ
	public static final int MSG_DECK_LIMIT_BUY_CONFIRM = 79;	// デックの購入時ポップアップ
	public static final int MSG_DECK_LIMIT_BUY_FINISH = 80;	// デックの購入時ポップアップ
	public static final int MSG_CHANGE_SHEET_CONFIRM = 77;	// シート交換確認
	public static final int MSG_CHANGE_SHEET_FINISH	= 76;	// シート交換完了
}
