/*
 * Callback receiving the loader and its entries with changed versions.
 */
package com.valvirio.sangokushi_rumble.connection;

import java.util.ArrayList;

public interface TDAppDataDelegate {
	void appDataCheckFinished(TDAppData appData, ArrayList<Object> diffInfoList);
}
