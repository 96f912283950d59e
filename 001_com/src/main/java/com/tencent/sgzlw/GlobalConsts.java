/*
 * Holds shared identifiers read elsewhere, such as the game id that TpAdapter parses as an
 * integer, and the login type enum.
 */
package com.tencent.sgzlw;

/**
 * 
 * @ClassName: GlobalConsts
 * @Description: 静态常量定义
 */
public class GlobalConsts {
	public static String TP_GAME_ID = "0";
	public static String QQAppID = "YOUR_QQ_APP_ID";
	public static String WXAppID = "YOUR_WX_APP_ID";

	public enum LoginType {
		LoginTypeInvalid(0), LoginTypeQQ(1), LoginTYpeWX(2);
		private final int id;

		LoginType(int id) {
			this.id = id;
		}

		public int getValue() {
			return id;
		}
	}
}
