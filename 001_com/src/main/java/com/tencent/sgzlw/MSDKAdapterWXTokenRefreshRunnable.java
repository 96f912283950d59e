/*
 * Callback handed to MSDKAdapter.refreshWXToken; one of its methods runs when the refresh result
 * is reported.
 */
package com.tencent.sgzlw;

public abstract class MSDKAdapterWXTokenRefreshRunnable {
	public abstract void refreshSucceed();
	public abstract void refreshFailed();
}
