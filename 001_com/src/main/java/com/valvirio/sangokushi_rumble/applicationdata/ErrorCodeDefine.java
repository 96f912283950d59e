/*
 * Declares public static final int result codes as one flat group of constants, with no methods
 * and no state. ERR_NONE (0) is the only zero value, and every other constant names a distinct
 * failure case. Values 0 through 138 are all used except 35, 36 and 37, with a separate block at
 * 9000–9003, two codes at 9998 and 9999, and two ERROR_CODE_ values at 329 and 342. No two
 * constants share a value. Because these are compile-time constants, Java inlines them into
 * referencing classes, so changing a value requires recompiling those classes too.
 */
package com.valvirio.sangokushi_rumble.applicationdata;

public class ErrorCodeDefine {

	/**
	 * The file groups codes by feature rather than by value, so 46 here sits far from 45 and 47.
	 * To find a free number, check the whole file, not nearby lines.
	 */
	static public final int ERR_OVER_CARD_NUM_MAX = 46;		// 最大カード所持数

	/**
	 * 26 through 31 are split across this block and the mixcard lines below, in no numeric order.
	 */
	static public final int ERR_FLAG_ID_MAX = 26;		// フラグ定義数異常
	static public final int ERR_DEL_CARD_INDEX_IN_DECK = 30;		// 削除対象のカードがデッキに入っている
	static public final int ERR_DECK_COST_OVER = 31;		// コスト超
	static public final int ERR_UNION_HELPER_UNAVAILABLE = 32; // 連合クローズでヘルパーが取得できない

	static public final int ERR_UNION_BATTLE_CLOSED = 33;		// 連合クローズのバトルへの攻撃
	static public final int ERR_NG_WORD = 34;		// NGワード
	/**
	 * Deck and mixcard overlap checks take 27, 28 and 29. The other mixcard codes sit at 22–24 and
	 * 48–50.
	 */
	static public final int ERR_DECK_CARD_INDEX_OVERLAP = 27;		// デッキのカード指定が重複している
	static public final int ERR_MIXCARD_CARD_INDEX_IN_DECK = 29;		// 作成時の素材カードがデッキに入っている
	static public final int ERR_MIXCARD_CARD_INDEX_OVERLAP = 28;		// 素材カードの指定が重複している
	static public final int ERR_MIXCARD_EVOLUTION_ID = 23;		// 進化IDが不正
	static public final int ERR_MIXCARD_NO_EVOLUTION = 24;		// 作成不可エラー
	static public final int ERR_NOT_ENOUGH_COIN = 25;

	/**
	 * These two sit at the top of the range, above the 9000–9003 block.
	 */
	public static final int ERR_NO_DEFINE = 9999;		// 未定義エラーのエラーコード
	public static final int ERR_UNDEFINED = 9998; // クライアントが設定した未定義のエラー

	/**
	 * Only this constant is zero. A result equal to ERR_NONE is therefore the single non-failure
	 * outcome in this set.
	 */
	public static final int ERR_NONE = 0; // 正常
	public static final int ERR_PCREC_NOT_FOUND = 1; // ＰＣ情報レコードが不正
	public static final int ERR_CARDDATA_NOT_FOUND = 2; // マスタデータ不正
	public static final int ERR_ERRORMESSAGEDATA_NOT_FOUND = 3; // エラーメッセージマスタが不正
	public static final int ERR_ILLEGAL_CARD_INDEX = 4; // カード指定が不正
	public static final int ERR_FRIENDREC_NOT_FOUND = 5; // フレンドレコードが不正

	public static final int ERR_MIXCARD_NUM = 22; // カードを複数指定

	/**
	 * The present and compensate codes run unbroken from 66 through 74.
	 */
	public static final int ERR_ILLEGAL_PRESENT_TYPE = 66; // 想定されていないプレゼントタイプ
	
	public static final int ERR_PRESENT_IS_NOTHING = 67; // プレゼントが空
	
	public static final int ERR_PRESENTLOGREC_NOT_FOUND = 68;		// プレゼントログレコードが不正
	
	public static final int ERR_PRESENTMESSAGEDATA_NOT_FOUND = 69;		// プレゼントメッセージマスタが不正

	public static final int ERR_PRESENTREC_NOT_FOUND = 70;		// プレゼントレコードが不正

	public static final int ERR_SHOPDATA_NOT_FOUND = 71;		// ショップデータが存在しない

	public static final int ERR_ILLEGAL_COMPENSATE_TIME = 72;		// 不正な配布回数
	
	public static final int ERR_COMPENSATE_DONE = 73;		// すでに配布済み
	
	public static final int ERR_COMPENSATE_OVER_NUM = 74;		// 最大配布回数に達している
	
	/**
	 * Friend codes cover 5 through 9. The values 6, 8 and 9 are declared much further down.
	 */
	public static final int ERR_OVER_FRIEND_NUM_MAX = 7;		// フレンド上限

	public static final int ERR_HELPERREC_NOT_FOUND = 10;		// ヘルパー ID が不正

	public static final int ERR_GACHA_FRIENDSHIP_FREE = 39;	// フレンドシップカードの無料ガチャで
	
	/**
	 * DialogMessageDefine.MSG_NO_BP is 10011, which is 10000 plus this value.
	 */
	public static final int ERR_NO_BP = 11; // BPが足りない
	
	public static final int ERR_JSON_ENCODE_FAILED = 12; // JSONのエンコードに失敗した時のエラー

	public static final int ERR_GACHA_TIME_LIMIT = 13; // 通常ガチャの無料回数制限
	
	/**
	 * The gacha block fills 13 through 18, but 18 is declared before 14.
	 */
	public static final int ERR_GACHA_FRIENDSHIP_POINT = 18; // フレンドシップカードの無料ガチャで、フレンドポイントが足りない
	public static final int ERR_GACHA_OVER_NUM = 14; // ガチャの1日の回数上限に達してしまう
	
	public static final int ERR_GACHA_ENABLE_OFF = 15; // ガチャの機能がOFF
	
	public static final int ERR_GACHA_REAL_MONEY_POINT = 16; // ガチャを引くための課金ポイントが足りない
	
	public static final int ERR_GACHA_TICKET = 17; // ガチャチケットが不足しているのにその種類のガチャを引こうとしている
	
	/**
	 * Point and potion codes take 61–65, then 77 and 78. The two shortage codes at 61 and 62
	 * reappear in DialogMessageDefine as 10061 and 10062.
	 */
	public static final int ERR_REPAIR_AP_ALREADY_MAX = 63; // APポーションが消費できるポイントが最大なので回復出来ない
	public static final int ERR_REPAIR_BP_ALREADY_MAX = 64; // BPポーションが消費できるポイントが最大なので回復出来ない
	public static final int ERR_OVER_REAL_MONEY_POINT_MAX = 77; // 課金通貨が最大を超えてしまうので追加出来ない
	public static final int ERR_OVER_TICKET_NUM_MAX = 78; // チケットが最大を超えてしまうので追加出来ない
	public static final int ERR_SHORTAGE_POINT_REPAIR_AP = 61; // APポーションの消費によって不足しているポイントがある
	public static final int ERR_SHORTAGE_POINT_REPAIR_BP = 62; // BPポーションの消費によって不足しているポイントがある
	public static final int ERR_SHORTAGE_POINT_CONTINUE = 65; // コンティニューに必要なポイントが不足している
	public static final int ERR_ILLEGAL_INVITE_BONUS_CONDITION = 60;	// 招待ボーナス条件が不正
	public static final int ERR_INVITEBONUSDATA_NOT_FOUND = 59; // 招待ボーナスが不正
	/**
	 * Together with the lines just below, this block fills 51 through 60 without gaps.
	 */
	public static final int ERR_OVER_CARD_NUM_MAX_LIMIT = 58; // 最大カード所持数超えによる獲得不可
	public static final int ERR_EXCHANGEDATA_NOT_FOUND = 52;		// 商品がない
	public static final int ERR_EXCHANGEREC_NOT_FOUND = 53;		// 商品情報がない
	public static final int ERR_COMPENSATEREC_NOT_FOUND = 51;		// 補填の情報がない
	public static final int ERR_CANNOT_EXCHANGE_PERIOD = 54;		// 交換期間外
	public static final int ERR_CANNOT_EXCHANGE_TIMES = 55;		// 交換回数の上限
	public static final int ERR_CANNOT_EXCHANGE_COST = 56;		// コストが足りず交換できない
	public static final int ERR_OVER_DECK_COST_MAX_LIMIT = 57; // デッキ最大コスト超えによる獲得不可

	public static final int ERR_ADD_FRIENDID_IS_ME = 6;	// 自らは登録できない
	public static final int ERR_ADD_FRIENDID_HAS_BEEN_SET = 8;	// 登録済みのユーザーは登録できない
	public static final int ERR_DELETE_FRIENDID_WAS_NOT_SET = 9;	// 解除するユーザーが登録されていない

	public static final int ERR_BAD_QUEST_HELPER_ID = 21;		// クエストのヘルパーIDが不正
	/**
	 * Pairs with DialogMessageDefine.MSG_NOT_ENOUGH_AP (10020) by the 10000 offset.
	 */
	public static final int ERR_NOT_ENOUGH_AP = 20;		// APが足りない


	/**
	 * 95 sits among the late 90s used by transfer and purchase codes.
	 */
	public static final int ERR_GUILD_FREE_MESSAGE_TEXT = 95;		// ギルメンの脱退・追放時、2回目以降の100文字以上の伝言
	
	/**
	 * The three sheet-change failures take consecutive values 117, 118 and 119.
	 */
	public static final int ERR_GACHA_SHEET_CHANGE_NONE = 117;		// ガチャが補完に失敗 該当なし
	public static final int ERR_GACHA_SHEET_CHANGE_TIME = 118;		// ガチャが補完に失敗 日時
	public static final int ERR_GACHA_SHEET_CHANGE_NEW = 119;		// ガチャが補完に失敗 既に取得済み

	public static final int ERR_BAD_BATTLE_RESULT_ID = 19;		// バトル結果のids異常
	/**
	 * 9002 belongs to the 9000–9003 block, which also holds session, maintenance and app-version
	 * codes.
	 */
	public static final int ERR_DATA_VERSION = 9002;		// クライアントのデータバージョンは不正。

	
	public static final int ERR_RECEIPT_COMMIT = 92;		// レシートのコミットに失敗
	
	/**
	 * 48, 49 and 50 extend the mixcard group away from its lower values 22–24 and 28–29.
	 */
	public static final int ERR_MIXCARD_NG_NORMAL = 48;		// 通常合成できない
	public static final int ERR_MIXCARD_NG_EVOLUTION = 49;		// 進化合成できない
	public static final int ERR_MIXCARD_EVOLUTION_RARITY = 50;		// レア度が足りなくて進化出来ない
	
	public static final int ERR_DECK_CARD_NUM = 82;		// 指定されたデッキ枠に設置出来るカード数を超えている
	
	public static final int ERR_LINE_APP_NON_INSTALLED = 88;        //LINEアプリがインストールされていない。
	public static final int ERR_BBS_OVER_MESSAGE_LEN = 38;		// 伝言が100文字を超えている。
	public static final int ERR_BBS_NONE_MESSAGE = 47;		// 伝言が空
	
	/**
	 * The 9000 block is 9000 for session, 9001 for maintenance, 9002 for data version and 9003 for
	 * app version. DialogMessageDefine.MSG_APP_VERSION is 19003, which is 10000 plus 9003.
	 */
	public static final int ERR_MAINTENANCE_MODE = 9001; // メンテナンスモード
	public static final int ERR_SESSION_INVALID = 9000;

	public static final int ERR_NG_REQUEST = 44;		// 不正なリクエスト
	public static final int ERR_BASE64_DECODE_FAILED = 45;		// Base64のデコードに失敗

	public static final int ERR_APP_VERSION = 9003; // クライアントのアプリバージョンは不正。

	/**
	 * 100 opens the three-digit codes, which run up to 138.
	 */
	public static final int ERR_SQEX_BRIDGE_ERROR = 100;    // Androidのラッパーエラー

	public static final int ERR_INVALID_SERIALCODE = 101;		// リクエストのシリアルコードが存在しない

	public static final int ERR_INVALID_SERIALCODE_USED = 102;		// リクエストのシリアルコードが使用済み

	public static final int ERR_INVALID_SERIALCODE_EXPIRED = 103;		// リクエストのシリアルコードが期限切れ

	/**
	 * 113 is declared between 103 and 104, so the serial-code group is 101–104 plus 113.
	 */
	public static final int ERR_INVALID_SERIALCODE_TOTAL_LIMIT = 113;		// 決められた数のユーザーが取得済み

	public static final int ERR_INVALID_SERIALCODE_USERUSED = 104;		// 既にユーザーが該当のキャンペーンコードを受け取っている
	
	/**
	 * DialogMessageDefine.MSG_STEP_UP_GACHA_LIMIT_TIME_OVER is 10112, which is 10000 plus this
	 * value.
	 */
	public static final int ERR_STEP_UP_GACHA_LIMIT_TIME_OVER = 112;	// ステップアップガチャの購入回数リミットかつ店が変わってる時のエラーのメッセージ
	
	public static final int ERR_GUILD_LEADER_CHANGE_TIME = 105;         // リーダー交代が出来るまで時間が経っていない
	public static final int ERR_GUILD_LEAVE_INDEPENDENT = 106;         // 独立した	
	public static final int ERR_GUILD_LEAVE_LEADER = 107;         // リーダーだから抜けない
	
	/**
	 * 108 and 129 here match DialogMessageDefine's 10108 and 10129 by the 10000 offset. 109 has no
	 * such partner.
	 */
	public static final int ERR_SPECIAL_SHOP_BUY_COUNT = 108;	// スペシャルショップ購入リミット
	public static final int ERR_SPECIAL_SHOP_TIME = 109;		// スペシャルショップ販売時間オーバー
	public static final int ERR_SPECIAL_SHOP_SET_TIME = 129;	// スペシャルショップ設定時間オーバー

	
	public static final int ERR_MEDAL_EXCHANGE_LIMIT = 110;         // 交換制限
	public static final int ERR_MEDAL_NUM = 111;         // メダルが足りない

	public static final int ERR_ILLEGAL_GUILD_NAME = 79;	// ギルド名が規定外
	public static final int ERR_LENGTH_GUILD_NAME = 89;	// ギルド名の長さが不正
	public static final int ERR_INVALID_GUILD_NAME = 90;	// ギルド名が無効
	
	/**
	 * The raid status and record codes 132 and 138 bracket the raid block 134–137 declared further
	 * down.
	 */
	public static final int ERR_NOT_RAID_STATUS_NORMAL = 132;	// ギルドのレイドステータスが通常じゃない
	public static final int ERR_GUILDRAIDBATTLEREC_NOT_FOUND = 138;	// ギルドレイドレコードが存在しない
	
	/**
	 * 75 and 76 sit just below the currency and ticket limits at 77 and 78.
	 */
	public static final int ERR_OVER_AP_MAX_LIMIT = 75;		// APの最大値を超えてしまうため、APを増やすことはできない。
	public static final int ERR_OVER_BP_MAX_LIMIT = 76;		// BPの最大値を超えてしまうため、BPを増やすことはできない。

	//--------------------------------------------------------------------------------------------------
	// 課金
	//--------------------------------------------------------------------------------------------------
	public static final int ERR_PURCHASE_PRODUCT_INFO_GET_FAILED = 40;	// 商品情報の取得に失敗
	/**
	 * Purchase codes use 40 through 43, and the cancel case jumps to 94.
	 */
	public static final int ERR_PURCHASE_PRODUCT_INFO_FAILED = 41;	// 商品情報が不正
	public static final int ERR_PURCHASE_NOW_PROCESSING = 42;	// 購入処理中
	public static final int ERR_PURCHASE_FAILED = 43;	// 購入に失敗
	public static final int ERR_PURCHASE_CANCELED = 94;	// 購入がキャンセルされた

	//--------------------------------------------------------------------------------------------------
	// ガチャ
	//--------------------------------------------------------------------------------------------------
	public static final int ERR_GACHA_NUM_MINUS = 83; // ガチャの回数が不正なのでガチャが引けない
	
	//--------------------------------------------------------------------------------------------------
	// 連合ＢＢＳ
	//--------------------------------------------------------------------------------------------------
	public static final int ERR_UNION_BBS_CLOSED = 81;		// 攻略マスタがないクエストにBBSをかこうとした

	//--------------------------------------------------------------------------------------------------
	// 連合
	//--------------------------------------------------------------------------------------------------
	public static final int ERR_GUILD_TOO_MANY_MEMBERS = 84;		// 連合のメンバー数が上限を超えている
	/**
	 * The submit variant takes 99, far from the base value 84.
	 */
	public static final int ERR_GUILD_TOO_MANY_MEMBERS_SUBMIT = 99;		// 申請時に連合のメンバー数が上限を超えている
	
	/**
	 * 85, 86 and 87 follow the member-limit code 84 in sequence.
	 */
	public static final int ERR_GUILD_NOT_INDEPENDENT = 85;		// 編成でのギルド独立エラー
	public static final int ERR_GUILD_NOT_INDEPENDENT_SUBMIT = 86;		// 提出時のギルド独立エラー
	
	public static final int ERR_GUILD_ITS_MY_GUILD = 87;		// プレイヤーの所属している同じ連合に加入しようとした時のエラー
	
	// ギルド入退出制御
	public static final int ERR_GUILD_JOIN_RANBU_1 = 114;		// 加入による乱舞回数リセット処理の排他エラー
	/**
	 * The join variants take consecutive values 114, 115 and 116.
	 */
	public static final int ERR_GUILD_JOIN_RANBU_2 = 115;		// 加入による乱舞回数リセット処理の排他エラー
	public static final int ERR_GUILD_JOIN_RANBU_3 = 116;		// 加入による乱舞回数リセット処理の排他エラー
	/**
	 * Leave and remove codes interleave. Suffix n gives leave 118 + 2n and remove 119 + 2n, with
	 * no suffix counting as n = 1. For example, n = 3 gives leave 124 and remove 125.
	 */
	public static final int ERR_GUILD_LEAVE_RANBU = 120;		// 脱退による乱舞消失処理の排他エラー
	public static final int ERR_GUILD_LEAVE_RANBU_2 = 122;		// 脱退による乱舞消失処理の排他エラー
	public static final int ERR_GUILD_LEAVE_RANBU_3 = 124;		// 脱退による乱舞消失処理の排他エラー
	public static final int ERR_GUILD_REMOVE_MEMBER_RANBU = 121;	// 追放による乱舞消失処理の排他エラー
	public static final int ERR_GUILD_REMOVE_MEMBER_RANBU_2 = 123;	// 追放による乱舞消失処理の排他エラー
	public static final int ERR_GUILD_REMOVE_MEMBER_RANBU_3 = 125;	// 追放による乱舞消失処理の排他エラー
	
	//--------------------------------------------------------------------------------------------------
	// メモリ改変
	//--------------------------------------------------------------------------------------------------
	public static final int ERR_MEMORY_TAMPERING_BATTLE = 80; // メモリ改変チェック


	
	//--------------------------------------------------------------------------------------------------
	// 引き継ぎ
	//--------------------------------------------------------------------------------------------------
	public static final int ERR_TRANSFER_PASSWORD_REGISTER = 96; // 引き継ぎのエラー
	/**
	 * Transfer codes take 96–98, plus 133 for the missing record.
	 */
	public static final int ERR_TRANSFER_PASSWORD_NG = 97; // 引き継ぎのエラー
	public static final int ERR_TRANSFER_PASSWORD_NONE = 98; // 引き継ぎのエラー
	public static final int ERR_TRANSFERREC_NOT_FOUND = 133; // 引き継ぎのエラー
	
	//--------------------------------------------------------------------------------------------------
	// セッション切れ引数
	//--------------------------------------------------------------------------------------------------
	public static final int ERROR_CODE_PAY_TOKEN_EXPIRED	= 329;		//支払トークンの有効期限切れ
	/**
	 * These use the ERROR_CODE_ prefix, and 329 and 342 fall outside every other numeric block in
	 * this class.
	 */
	public static final int ERROR_CODE_SEQUENCE_INVALID		= 342;		//受信したシーケンス番号が不正
	
	//--------------------------------------------------------------------------------------------------
	// レイド血戦
	//--------------------------------------------------------------------------------------------------
	public static final int ERR_BAD_RAID_START_GUILD_ID = 134;	// 不正なギルドID(開始)
	/**
	 * The raid codes 134–137 are consecutive. 136 pairs with
	 * DialogMessageDefine.MSG_NOT_ENOUGH_REST_BATTLE_COUNT (10136).
	 */
	public static final int ERR_BAD_RAID_END_GUILD_ID = 135;	// 不正なギルドID(終了)
	public static final int ERR_BAD_RAID_BATTLE_COUNT = 136;	// 不正なバトル回数
	public static final int ERR_RAID_STATUS_SLAYED = 137;		// 討伐済み、バトル不可
	/**
	 * 93 is declared in the raid block but numerically sits among the 90s.
	 */
	public static final int ERR_GUILDREC_NOT_FOUND = 93;		// ギルドが存在しない

	/**
	 * 127 through 131 are declared in reverse and mixed order: 130, 128, 127, 131.
	 */
	public static final int ERR_RAID_RETIRE_COOP = 130;   // レイド血戦撤退時、連合の合同戦に所属してる場合
	public static final int ERR_RAIDBOSS_EVENT_TIME = 128;   // ゲリラ討伐の期間情報がDBに存在しない
	public static final int ERR_RAIDBOSS_TIMEUP = 127;   // ゲリラ討伐の討伐期間が終了している
	public static final int ERR_RAID_FIRST_BATTLE_PCID = 131;   // ゲリラ討伐の一番最初の討伐相手ではない

	// デック購入
	public static final int ERR_NOT_OPEN_DECK_NUM = 126;   // まだ開放されてないデック枠を選択している
	
	/**
	 * 91 fills the last free value in the 88–99 run.
	 */
	public static final int ERR_FACEBOOK_POST_FAILED = 91;   // フェイスブックへの投稿に失敗
}
