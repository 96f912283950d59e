/*
 * Sends share-success reports to the server. Each method builds a fresh TDNetConnection with the
 * application context, no delegate and a false flag, then requests a fixed relative path; no reply
 * is handled here.
 */
package com.tencent.sgz.report;

import com.valvirio.sangokushi_rumble.connection.TDNetConnection;

import jp.co.bellatix.VGApplicationManager;

public class ReportManager {
	public static void reportImageShareToServer() {
		TDNetConnection conn = new TDNetConnection();
		conn.initWithDelegate(VGApplicationManager.sharedInstance()
				.getApplicationContext(), null, false);
		String url = "report/reportShareSucc";
		conn.connectWithMethod(url);
	}

	public static void reportMessageShareToServer() {
		TDNetConnection conn = new TDNetConnection();
		conn.initWithDelegate(VGApplicationManager.sharedInstance()
				.getApplicationContext(), null, false);
		String url = "report/reportMessageShareSucc";
		conn.connectWithMethod(url);
	}
}
