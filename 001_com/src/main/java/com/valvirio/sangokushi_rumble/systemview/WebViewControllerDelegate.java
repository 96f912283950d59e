/*
 * Four callbacks a WebViewController owner receives: a page-change notice, a footer check carrying
 * a boolean, and requests to hide and to recreate the menu.
 */
package com.valvirio.sangokushi_rumble.systemview;

//==============================================================================
/**
 * WebViewControllerのデリゲートクラス
 */
//==============================================================================
public interface WebViewControllerDelegate {
	public void WebViewControllerPageChange();
	public void WebViewControllerApiMethodFooterCheck( boolean type );
	public void WebViewControllerApiMethodHideMenu();
	public void WebViewControllerApiMethodRecreateMenu();
}
//==============================================================================
// EOF
