/*
 * Fixed client and server version strings, plus whether version info is output, as set by
 * VGApplicationManager.VANGUARD_IPA.
 */
package com.valvirio.sangokushi_rumble.applicationdata;

import jp.co.bellatix.VGApplicationManager;

public class Version {
	public static final String CLIENT_VERSION = "936";
	public static final String SERVER_VERSION = "000";
	public static final boolean OUTPUT_VERSION_INFO = VGApplicationManager.VANGUARD_IPA;
}
