/*
 * Callbacks for a TDNetConnection request: completion, progress, and failure with a message;
 * TDLogin implements all three.
 */
package com.valvirio.sangokushi_rumble.connection;

/**
 * 通信処理時のデリゲートを定義したインターフェースです。
 *
 */
public interface TDNetConnectionDelegate {
	public void netConnectionFinished(TDNetConnection conn);
	public void netConnectionProgress(TDNetConnection conn, float progress);
	public void netConnectionError(TDNetConnection conn, String errorMessage);
}
