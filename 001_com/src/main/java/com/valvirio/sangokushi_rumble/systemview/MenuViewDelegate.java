/*
 * Single callback that passes a MenuView and the int id of a chosen menu entry to whatever handles
 * the menu.
 */
package com.valvirio.sangokushi_rumble.systemview;

//==============================================================================
/**
 *delegateの情報をJNIに流すためのインターフェースクラス.
 *実装をJNIで行う.
 */
//==============================================================================
public interface MenuViewDelegate
{
	public void onMenu( MenuView menuView, int menuId );
}
//==============================================================================
// EOF
