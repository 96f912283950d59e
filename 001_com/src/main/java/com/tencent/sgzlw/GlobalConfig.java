/*
 * Holds app-wide configuration: flags and identifiers as static fields, plus server URLs and
 * timing records on one lazily created shared instance. Creating that instance reads
 * serverConf.json from the assets directory and derives the version-file and zip-file URLs from
 * it.
 */
package com.tencent.sgzlw;

import android.content.Context;

import com.valvirio.sangokushi_rumble.applicationdata.FilePath;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGUtils;

public class GlobalConfig {
	public static final boolean USE_REAL_OPEN_ID = true;
	public static final String TEST_OPEN_ID = "tester0002";
	public static final String NEW_UUID = "tester0002";

	public static final boolean IS_DEVLOPMENT = true;
	public static final boolean PROTOCOL_DEBUG_LOG = false;
	public static String RESOURCE_PACKAGING_ZIP_FILE_NAME = "resources.zip";
	public static int RESOURCE_PACKAGING_TYPE_ZIP = 1;
	public static int RESOURCE_PACKAGING_TYPE_FILES = 2;
	public static int RESOURCE_PACKAGING_TYPE_SERVER = 3;
	/**
	 * Selects one of the three packaging codes defined above; it defaults to the zip code, 1.
	 */
	public static int RESOURCE_PACKAGING_TYPE = RESOURCE_PACKAGING_TYPE_ZIP;
	public static String OLD_UUID = "9D025814-AA81-4A22-804D-SUPERCML0888";
	public static boolean UUID_ALREADY_READY_REGISTERED = false;

	public String QQ_RESOURCE_SERVER = "http://203.0.113.20:24003/";
	public String QQ_SERVER = "http://203.0.113.20:24001/";
	public String QQ_VERSION_JSON;
	public String QQ_ZIP_FILE;

	public String allTimeInfo = "";
	public double lastTime = 0;
	public int currentTime = 0;
	public double everyTime_BeginTime = 0;
	/**
	 * Stores AssistClass objects, the type copyValue returns.
	 */
	public ArrayList<AssistClass> allRecord = new ArrayList<AssistClass>();
	public boolean USE_AES128_ENCRYPT = false;
	public boolean USE_ZLIB_COMPRESS = false;
	public boolean USE_ZLIB_UNCOMPRESS = false;
	public String key = "";
	public static boolean LOG_CONNECTION_RESPONSE = false;
	public static final boolean Log_Error_Info = true;
	public static final boolean Log_Html_Info = false;
	public static String FATAL_ERROR_TAG = "TENCENT_FATAL_ERROR";
	public static final boolean versionConfigForRelease = true;
	public static boolean USE_VGTEMPLATE_CPP = true;
	public static boolean LOG_ALL_SECTION_TIME_WASTE = true;
	/**
	 * Empty until setServerName is called.
	 */
	private String serverName = "";
	public static int SHOW_X5_BROWER_TIMES = 2;

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	private static GlobalConfig instance = null;

	public static GlobalConfig getInstance() {
		if (instance == null) {
			instance = new GlobalConfig();
		}
		return instance;
	}

	public GlobalConfig() {
        Context context = VGApplicationManager.sharedInstance()
                .getApplicationContext();

        String configFile = FilePath.getAssetsDirectory() + "/serverConf.json";

        HashMap<String, Object> config = (HashMap<String, Object>) VGUtils.jsonDecodeWithContentsOfFile(context,FilePath.getAssetsDirectory() + "/serverConf.json");

        // Both versionFileUrl and zipFileUrl must be present: a missing key makes get return null
        // and toString throw NullPointerException, which aborts construction. Fixed suffixes are
        // appended, so a versionFileUrl of "base" gives "base/appdata/version.json" and a
        // zipFileUrl of "base" gives "base/version_res/".
        QQ_VERSION_JSON = config.get("versionFileUrl").toString() + "/appdata/version.json";
        QQ_ZIP_FILE = config.get("zipFileUrl").toString() + "/version_res/";
	}
}
