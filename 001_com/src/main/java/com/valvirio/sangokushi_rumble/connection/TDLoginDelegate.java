/*
 * Callbacks telling a caller whether the login sequence finished or failed.
 */
package com.valvirio.sangokushi_rumble.connection;

/**
 * ログイン処理時のデリゲートを定義したインターフェースです。
 */
public interface TDLoginDelegate {
	public void loginSequenceFinished();
	public void loginSequenceError(); 
}
