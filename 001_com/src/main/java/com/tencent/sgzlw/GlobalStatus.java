/*
 * Holds the shared serverChosen flag; while it is false, TpAdapter's send callback reports nothing
 * to the server.
 */
package com.tencent.sgzlw;

public class GlobalStatus {
	static GlobalStatus instance = null;
	public boolean serverChosen = false;

	public static GlobalStatus sharedInstance() {
		if (instance == null) {
			instance = new GlobalStatus();
		}
		return instance;
	}
}
