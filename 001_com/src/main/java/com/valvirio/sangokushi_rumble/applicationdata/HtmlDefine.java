/*
 * Holds integer identifiers for the app's view pages as compile-time constants, each labelled by
 * the Japanese comment beside it. The numbers follow no single sequence or range here, so a new
 * page needs its own distinct value. Two pages given the same number could not be told apart by
 * any code that compares these IDs.
 */
package com.valvirio.sangokushi_rumble.applicationdata;

public class HtmlDefine {
    public static final int VIEW_PAGE_TOP = 2020;							//トップページ
    public static final int VIEW_PAGE_COMMON_DIALOG = 12010;				//ダイアローグ
    public static final int VIEW_PAGE_OPTION = 2150;						//オプション
    public static final int VIEW_PAGE_EXCHANGE_INDEX = 7100;					//ガチャ・コンボ実行
    public static final int VIEW_PAGE_CARD_INDEX = 9010;						//武将一覧
    public static final int VIEW_PAGE_CARD_DETAIL = 12070;						//武将詳細
    public static final int VIEW_PAGE_CARD_OVER = 6010;						//武将詳細オーバーレイ
    public static final int VIEW_PAGE_SUBMENU = 2040;						//サブメニュー
    public static final int VIEW_PAGE_MAINTENANCE = 1080;                    //メンテナンス
    public static final int VIEW_PAGE_TRANSFER_STARTUP = 1027;               //引き継ぎ起動
    public static final int VIEW_PAGE_RAID_DETAIL = 14020;               //イベント詳細
    public static final int VIEW_PAGE_TUTORIAL_MESSAGE = 13020;          //チュートリアルメッセージ
    public static final int VIEW_PAGE_INPUT_NAME = 13010;          //ユーザー名入力
    public static final int VIEW_PAGE_BATTLE_FRIEND = 99010;         //フレンド選択
}
