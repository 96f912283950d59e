/*
 * Loads and tracks the game's data-version manifest and server list, either downloaded through
 * TDNetConnection or read from version.json in the resource root. checkAppInfo starts a load: the
 * network path finishes asynchronously in netConnectionFinished, and the local path finishes
 * before checkAppInfo returns. Both paths store the new entries, the environment map and the
 * server list, set the browser and C++ template flags, and report to the delegate the entries
 * whose versions differ from the locally recorded ones. updateLocalVersionInfo persists finished
 * entries to appdata.json in the cache directory, and record.json holds a downloaded-file counter.
 */
package com.valvirio.sangokushi_rumble.connection;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import com.valvirio.sangokushi_rumble.WebViewActivity;
import com.valvirio.sangokushi_rumble.applicationdata.FilePath;
import com.tencent.sgzlw.GlobalConfig;
import com.tencent.sgzlw.VersionConfig;
import com.tencent.sgzlw.msdk.MsdkSingleInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

import net.arnx.jsonic.JSON;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxWebView;

public class TDAppData implements TDNetConnectionDelegate {
	/**
	 * Read from GlobalConfig once, when the class is initialised; BASE_URL and APPDATA_URL are
	 * both built from it.
	 */
	private static final String QQ_SERVER;
	private final String TAG = "TDAppData";

	// QQ资源服务器地址
	static {
		QQ_SERVER = GlobalConfig.getInstance().QQ_RESOURCE_SERVER;
	}
    public static String BASE_URL = QQ_SERVER;
    
	/**
	 * Built when the class loads, so assigning BASE_URL later leaves this URL unchanged.
	 */
	public static String APPDATA_URL = TDAppData.BASE_URL + "appdata/version.json";
	public static final String APPDATA_FILE = "appdata.json";

    public static boolean CONTINUE_DOWNLOAD = true;
    public static String RECORD_FILE = "record.json";

    /**
     * 保存更新记录的类
     */
    private HashMap<String, Object> recordInfo;
    /**
     * Set by diffAppInfo to the number of entries in the latest new-version list; it is a count of
     * entries, not a byte size.
     */
    private int allZipFileSize = 0;
    /**当前的zip包的数量*/
    private int currentLoadNumber = 0;
	private static TDAppData instance = null;

	/**
	 * Locally recorded entries, each a map holding "id" and "version". The constructor loads them
	 * and updateLocalVersionInfo rewrites them to appdata.json.
	 */
	private ArrayList<HashMap<String, Object>> localVersionInfo;
	private ArrayList<HashMap<String, Object>> newVersionInfo;
	private HashMap<String, Object> appEnv;

	private ArrayList<HashMap<String, Object>> serverList;
	/**
	 * Index-keyed view of serverList, built lazily by getServerList; only the constructor sets it
	 * back to null.
	 */
	private HashMap<String, Object> serverListDic;

	/** 是否使用X5内核 */
	private String useX5Bro;
	/** 是否使用X5内核 (适用于内存512M以下)*/
	private String memLess512UseX5Bro;
	/** 是否使用X5内核列表 */
	private ArrayList<HashMap<String, Object>> useX5BroList;
	private ArrayList<HashMap<String, Object>> memLess512UseX5BroList;

	/**
	 * Set by checkAppInfo and told of the result once a load gets through.
	 */
	private TDAppDataDelegate delegate;

	/**
	 * Creates the shared instance on first use. The constructor reads appdata.json, so the
	 * application context must already be available.
	 */
	public static TDAppData sharedInstance() {
        if(instance == null){
            instance = new TDAppData();
        }
		return instance;
	}

	/**
	 * When appdata.json does not exist, the local list starts empty, so every downloaded id has no
	 * local record to match.
	 */
	@SuppressWarnings("unchecked")
	public TDAppData() {
		Context context = VGApplicationManager.sharedInstance()
				.getApplicationContext();
		if (FilePath.existsFile(context, filePath())) {
			localVersionInfo = (ArrayList<HashMap<String, Object>>) VGUtils
					.jsonDecodeWithContentsOfFile(context, filePath());
		} else {
			localVersionInfo = new ArrayList<HashMap<String, Object>>();
		}
		serverListDic = null;
	}

	private String filePath() {
		Context context = VGApplicationManager.sharedInstance()
				.getApplicationContext();
		String path = FilePath.cacheDirectory(context) + "/" + APPDATA_FILE;
		return path;
	}

    public String recordFilePath(){
        Context context = VGApplicationManager.sharedInstance()
                .getApplicationContext();
        String path = FilePath.cacheDirectory(context) + "/" + RECORD_FILE;
        return path;
    }

    /**
     * Overwrites these env keys after each load, replacing whatever the manifest supplied. appEnv
     * must already be non-null, and both load paths assign it before calling this.
     */
    public void resetAppEnv() {
		appEnv.put("版本", "1.0.0");
		appEnv.put("START_HTML", "top_index.html");
		appEnv.put("dummy_start_html", "test_login.html");
		appEnv.put("appstore_app_id", "APPSTORE_APP_ID_PLACEHOLDER");
		appEnv.put("protocol_base_url", GlobalConfig.getInstance().QQ_SERVER
				+ "protocol/");
        appEnv.put("image_base_url",GlobalConfig.getInstance().QQ_RESOURCE_SERVER
                + "img/");
        appEnv.put("info_url",GlobalConfig.getInstance().QQ_SERVER);
        appEnv.put("user_server_name", GlobalConfig.getInstance().getServerName());
	}

	/**
	 * isNetwork chooses between two sources: downloading the manifest at QQ_VERSION_JSON, answered
	 * later through the TDNetConnectionDelegate callbacks, or reading version.json synchronously
	 * from the resource root.
	 */
	public void checkAppInfo(Context context, TDAppDataDelegate _delegate, boolean isNetwork) {
		delegate = _delegate;
        if (isNetwork) {
            TDNetConnection conn = new TDNetConnection().initWithDelegate(
                    context, this);
            conn.setConnectionType(TDNetConnection.NetConnectionType.NetConnectionTypeDownload);
            conn.connectWithURL(GlobalConfig.getInstance().QQ_VERSION_JSON);
        }else {
        	// Old data is dropped before the file is read. Unlike the network path, this path
        	// takes the "appdata" list directly and skips the app version check.
        	releaseNewVersionInfo();
			releaseAppEnv();
			releaseServerList();
        	
        	HashMap<String, Object> temp = (HashMap<String, Object>) VGUtils.jsonDecodeWithContentsOfFile(context, FilePath.getResourceRoot(context)+"/version.json");
        	newVersionInfo = (ArrayList<HashMap<String, Object>>) temp.get("appdata");
        	appEnv = (HashMap<String, Object>) temp.get("env");
			// Any UseCppVG value other than "0" turns the C++ template on; an absent key turns it
			// off.
			if ((appEnv.get("UseCppVG") != null)&&(!appEnv.get("UseCppVG").toString().equals("0"))) {
				// use vg framework for c++
				GlobalConfig.USE_VGTEMPLATE_CPP = true;
			}else{
				// not use vg framework for c++
				GlobalConfig.USE_VGTEMPLATE_CPP = false;
			}
			// useX5Bro and memLess512UseX5Bro must be present in env, because toString on a null
			// value throws here, outside any try block.
			useX5Bro = appEnv.get("useX5Bro").toString();
			useX5BroList = (ArrayList<HashMap<String, Object>>)appEnv.get("useX5BroList");

			memLess512UseX5Bro = appEnv.get("memLess512UseX5Bro").toString();
			memLess512UseX5BroList = (ArrayList<HashMap<String, Object>>)appEnv.get("memLess512UseX5BroList");

			setUserX5Brow();
			
			HashMap<String, Object> dir_config = (HashMap<String, Object>)temp.get("dir_config");
			serverList = (ArrayList<HashMap<String, Object>>)dir_config.get("serverList");

			resetAppEnv();
        	VGLog.d(TAG, "version="+temp);
			
        	// On this path the delegate is called before checkAppInfo returns.
        	if (delegate != null) {
        		delegate.appDataCheckFinished(this, diffAppInfo());
			}
        	
		}
	}

	//判断是否使用X5内核
	private void setUserX5Brow() {
		// This method only ever switches Cocos2dxWebView.useX5Brow on; when no rule matches, the
		// existing value is left as it was.
		boolean useX5Brow = false;

		// A "1" anywhere in the flag string enables the OS version check.
		int indexOfOne = useX5Bro.indexOf("1");

		if(indexOfOne>=0){
			String os_version= Build.VERSION.RELEASE;

			Iterator it = useX5BroList.iterator();
			while(it.hasNext()) {
				HashMap<String,Object> appendOSDatamap = (HashMap<String,Object>)it.next();
				String androidVer =(String) appendOSDatamap.get("AndroidVer");
				// Uses a prefix match on the OS release; for example, release "4.4.2" matches an
				// AndroidVer of "4.4".
				if(os_version.startsWith(androidVer)) {
					useX5Brow = true;
					break;
				}
			}

			// Above 400 the result from the first list stands. At 400 or below that result is
			// discarded, and the low-memory flag and list decide instead.
			if( WebViewActivity.systemMemory > 400 ) {
			}else {
				int indexOfTwo = memLess512UseX5Bro.indexOf("1");
				useX5Brow = false;
				if(indexOfTwo>=0){
					it = memLess512UseX5BroList.iterator();
					while(it.hasNext()) {
						HashMap<String,Object> appendOSDatamap = (HashMap<String,Object>)it.next();
						String androidVer =(String) appendOSDatamap.get("AndroidVer");
						if(os_version.startsWith(androidVer)) {
							useX5Brow = true;
							break;
						}
					}
				}
			}
		}
		if(useX5Brow) {
			Cocos2dxWebView.useX5Brow = true;
		}
	}

	/**
	 * Also caches the local entry count in currentLoadNumber.
	 */
	public int getCurrentLoadNumber() {
		currentLoadNumber = localVersionInfo.size();
		return currentLoadNumber;
	}
	/**
	 * Returns 0 when record.json or its key is absent; a stored value that is not an integer makes
	 * parseInt throw NumberFormatException.
	 */
	public int getRecordFileNumber(){
		Context context = VGApplicationManager.sharedInstance()
				.getApplicationContext();
		int alreadyDoneNum = 0;
		if (FilePath.existsFile(context, recordFilePath())) {
			recordInfo = (HashMap<String, Object>) VGUtils
					.jsonDecodeWithContentsOfFile(context, recordFilePath());
			if((recordInfo.get("alreadyDownFileNum")) != null) {
				String alreadyDonseFileNumber = recordInfo.get("alreadyDownFileNum").toString();
				alreadyDoneNum = Integer.parseInt(alreadyDonseFileNumber);
			}else {
				alreadyDoneNum = 0;
			}
		}
		return alreadyDoneNum;
	}
	/**
	 * Stores the count as a string, which getRecordFileNumber parses back; for example, 3 is
	 * written as "alreadyDownFileNum":"3".
	 */
	public void setRecordFileNumber(int _alreadyDoneNum){
		HashMap<String, String> myItem = new HashMap<String, String>();
		myItem.put("alreadyDownFileNum", "" + _alreadyDoneNum);
        String str = JSON.encode(myItem);
        VGUtils.stringWriteToFile(recordFilePath(),str, "UTF8", true);
    }
	public int getAllZipFileSize() {
		return allZipFileSize;
	}
	/**
	 * An entry is included when its version string differs from the local version for the same id;
	 * an id with no local record is compared against an empty string. Example: new entries id 1 v3
	 * and id 2 v5, with local id 1 v3, give a list holding only id 2, while allZipFileSize becomes
	 * 2.
	 */
	private ArrayList<Object> diffAppInfo() {
		ArrayList<Object> diffList = new ArrayList<Object>();
		if (newVersionInfo != null) {
            allZipFileSize = newVersionInfo.size();
			for (int i = 0; i < newVersionInfo.size(); i++) {

				HashMap<String, Object> temp = newVersionInfo.get(i);
				VGLog.d(TAG, "new version="+temp.get("version") +" local version="+localDataVersionFromID(Integer.valueOf(String.valueOf(temp.get("id")))));
				if (!String.valueOf(temp.get("version")).equals(
						localDataVersionFromID(Integer.valueOf(String
								.valueOf(temp.get("id")))))) {
					diffList.add(temp);
				}
			}
		}
        return diffList;
	}
	
	/**
	 * Updates the version of an existing id, or appends a new entry with the id stored as a
	 * string, then rewrites the whole list to appdata.json.
	 */
	public void updateLocalVersionInfo(String _version, int _id) {
		HashMap<String, Object> temp = localVersionInfoFromID(_id);
		if (temp != null) {
			temp.put("version", _version);
		}else {
			HashMap<String, Object> newInfo = new HashMap<String, Object>();
			newInfo.put("id", String.valueOf(_id));
			newInfo.put("version", _version);
			localVersionInfo.add(newInfo);
		}

		String str = JSON.encode(localVersionInfo);
        VGUtils.stringWriteToFile(filePath(),str, "UTF8", true);
	}
	
	private HashMap<String, Object> localVersionInfoFromID(int _id) {
		Iterator<HashMap<String, Object>> it = localVersionInfo.iterator();
		while (it.hasNext()) {
			HashMap<String, Object> temp = it.next();
			// Ids are compared as numbers, so a stored "7" matches 7; the first match wins.
			if (Integer.valueOf(String.valueOf(temp.get("id"))) == _id) {
				return temp;
			}
		}

		return null;
	}
	private String localDataVersionFromID(int _id) {
		HashMap<String, Object> temp = localVersionInfoFromID(_id);
		if (temp != null) {
			return String.valueOf(temp.get("version"));
		}
		return "";
	}

	/**
	 * This accessor and the similar ones below return an empty string when appEnv is unloaded or
	 * lacks the key.
	 */
	public String dataVersion() {
		String ans = "";
		if (appEnv != null && appEnv.containsKey("version")) {
			ans = (String) appEnv.get("version");
		}
		return ans;
	}

	public String startHtml() {
		String ans = "";
		if (appEnv != null && appEnv.containsKey("start_html")) {
			ans = (String) appEnv.get("start_html");
		}
		return ans;
	}

	public String dlBaseUrl() {
		String ans = "";
		if (appEnv != null && appEnv.containsKey("appdata_base_url")) {
			ans = (String) appEnv.get("appdata_base_url");
		}
		return ans;
	}

	/**
	 * Falls back to BASE_URL plus "protocol/" when appEnv is unloaded or lacks the key; after
	 * resetAppEnv the value comes from GlobalConfig.
	 */
	public String protocolBaseUrl() {
		String ans = "";
		if (appEnv != null && appEnv.containsKey("protocol_base_url")) {
			ans = (String) appEnv.get("protocol_base_url");
		} else {
			ans =  BASE_URL + "protocol/";
		}
		return ans;
	}

	
	public String appstoreAppID() {
		String ans = "";
		if (appEnv != null && appEnv.containsKey("appstore_app_id")) {
			ans = (String) appEnv.get("appstore_app_id");
		}
		return ans;
	}
	

	public String imageBaseUrl() {
		String ans = "";
		if (appEnv != null && appEnv.containsKey("image_base_url")) {
			ans = (String) appEnv.get("image_base_url");
		} else {
			ans =  BASE_URL + "img/";
		}
		return ans;
	}
    /**
     * Clearing before nulling also empties any list a caller already got from getNewVersionInfo;
     * releaseAppEnv and releaseServerList do the same for their collections.
     */
    private void releaseNewVersionInfo()
    {
        if(newVersionInfo != null ) {
            newVersionInfo.clear();
            newVersionInfo = null;
        }
    }
    private void releaseAppEnv()
    {
        if(appEnv != null ) {
            appEnv.clear();
            appEnv = null;
        }
    }
    private void releaseServerList()
    {
        if(serverList != null ) {
            serverList.clear();
            serverList = null;
        }
    }
    public ArrayList<HashMap<String, Object>> getNewVersionInfo() {
        return newVersionInfo;
    }
    public HashMap<String, Object> getAppEnv() {
        return appEnv;
    }

	public String getUseSysBro() {
		return useX5Bro;
	}
	public ArrayList<HashMap<String, Object>> getUseSysBroMach() {
		return useX5BroList;
	}
	/**
	 * Keys are list indexes as strings, such as "0" and "1". serverList must be loaded before the
	 * first call, and later reloads do not rebuild this cached map.
	 */
	public HashMap<String, Object> getServerList() {
		if (serverListDic == null) {
			serverListDic = new HashMap<String, Object>();
			for (int i = 0; i < serverList.size(); i++) {

                serverListDic.put(i + "", serverList.get(i));
            }
		}
		return serverListDic;
	}



	public String jsonFromServerList() {
		String returnValue = null;
		getServerList();
		HashMap<String, Object> data = serverListDic;
		if (data != null) {
            returnValue = JSON.encode(data);
        }
		return returnValue;
	}


    /**
     * Returns JSON of the servers visible to the current login method, renumbered from "0" in
     * ascending key order.
     */
    public String jsonFromServerListByPlatform() {
        String returnValue = null;
        getServerList();
        HashMap<String, Object> data = serverListDic;
        HashMap<String, Object> platfromData = new HashMap<String, Object>();
        int count = 0;

        //对游戏服进行排序
        ArrayList<String> sortedKeyList=new ArrayList<String>();
        // HashMap key order is undefined, so the keys are sorted numerically before filtering.
        for(String s_key : data.keySet()){
            sortedKeyList.add(s_key);
        }
        // Swapping whenever the value at i is below the value at x, across every pair, leaves the
        // list in ascending order.
        for(int i = 0 ; i<sortedKeyList.size(); i++){
            for(int x=0; x<sortedKeyList.size(); x++){
                int ii = 0;
                int xx = 0;
                try {
                    ii = Integer.parseInt(sortedKeyList.get(i));
                    xx = Integer.parseInt(sortedKeyList.get(x));
                }catch (Exception ex){}
                if(ii<xx){
                    String temp = sortedKeyList.get(i);
                    sortedKeyList.set(i, sortedKeyList.get(x));
                    sortedKeyList.set(x, temp);
                }
            }
        }

        //过滤各平台游戏服
        for(int i = 0; i<sortedKeyList.size(); i++) {
            String key = sortedKeyList.get(i);
            HashMap<String, Object> oneServer = (HashMap<String, Object>) data.get(key);
            if(oneServer == null){
                continue;
            }
            // A server with no flag is kept. "1" keeps it only for login method 1, "2" only for
            // login method 2, and any other value keeps it. Example: with login method 2, servers
            // 0 (no flag), 1 (flag "1") and 2 (flag "2") give {"0": server 0, "1": server 2}.
            Object value = oneServer.get("qq_or_wx_only");

            if (value == null) {
                platfromData.put(count + "", oneServer);
                count++;
                continue;
            }

            String qq_or_wx_only = value.toString().trim();
            if ("1".equals(qq_or_wx_only)) {//qq only
                if (1 == MsdkSingleInstance.getInstance().getLoginMethod()) {
                    platfromData.put(count + "", oneServer);
                    count++;
                }
            } else if ("2".equals(qq_or_wx_only)) {//wx only
                if (2 == MsdkSingleInstance.getInstance().getLoginMethod()) {
                    platfromData.put(count + "", oneServer);
                    count++;
                }
            } else {
                platfromData.put(count + "", oneServer);
                count++;
            }
        }

        if(platfromData.size()<=0){
            // 没有匹配的服务器时返回全部
            platfromData = data;
        }

        if (data != null) {
            returnValue = JSON.encode(platfromData);
        }
        return returnValue;
    }
    /**
     * Defaults to "0" when env has no BattleSafeCheck; appEnv must be loaded first.
     */
    public String battleSafeCheckFlag(){
	    Object objBattleCheckFlag = appEnv.get("BattleSafeCheck");
	    String recordFlag = "0";
	    if(objBattleCheckFlag != null){
	        recordFlag = objBattleCheckFlag.toString();
        }
        return recordFlag;
    }

	@Override
	public void netConnectionFinished(TDNetConnection conn) {
		VGLog.d(TAG, "netConnectionFinished");
		// The result is read before dealloc releases the connection.
		String resultString = conn.resultString();
		conn.dealloc();
		VGLog.d(TAG, "result=" + resultString);

		// Old data is dropped before parsing, so a failed parse leaves these fields null and the
		// delegate is not called.
		releaseNewVersionInfo();
		releaseAppEnv();
		releaseServerList();

		HashMap<String,Object> temp;
		try {
			temp = (HashMap<String,Object>)VGUtils.jsonDecode(resultString);
			HashMap<String,Object> appdata = (HashMap<String,Object>)temp.get("appdata");
			// The network manifest nests the entry list under "Android_test"; the list and env are
			// copied into new collections.
			newVersionInfo = new ArrayList<HashMap<String,Object>>((ArrayList<HashMap<String,Object>>)appdata.get("Android_test"));
			appEnv = new HashMap<String,Object>((HashMap<String,Object>)temp.get("env"));

			if ((appEnv.get("UseCppVG") != null)&&(!appEnv.get("UseCppVG").toString().equals("0"))) {
				// use vg framework for c++
				GlobalConfig.USE_VGTEMPLATE_CPP = true;
			}else{
				// not use vg framework for c++
				GlobalConfig.USE_VGTEMPLATE_CPP = false;
			}
			useX5Bro = appEnv.get("useX5Bro").toString();
			useX5BroList = (ArrayList<HashMap<String, Object>>)appEnv.get("useX5BroList");

			memLess512UseX5Bro = appEnv.get("memLess512UseX5Bro").toString();
			memLess512UseX5BroList = (ArrayList<HashMap<String, Object>>)appEnv.get("memLess512UseX5BroList");
			setUserX5Brow();
        } catch (Exception e) {
			VGLog.e(TAG, "netConnectionFinished " + e.getMessage());
			return;
		}

		// If version_Android is newer than VersionConfig.VERSION_INT, the update alert is shown
		// and this method stops without notifying the delegate. With no top activity, a toast is
		// shown instead and loading continues. A value that fails to parse is logged and ignored.
		Object android_VesionObj = appEnv.get("version_Android");
		if(android_VesionObj != null) {
			String android_VersionStr = android_VesionObj.toString();
			try {
				int android_versionInt = Integer.parseInt(android_VersionStr);
				if (android_versionInt > VersionConfig.VERSION_INT) {
					Cocos2dxActivity mainView = (Cocos2dxActivity)VGApplicationManager.sharedInstance().getOnTopActivity();
					if (mainView != null) {
						Cocos2dxGLSurfaceView.getInstance().showUpdateAlert();
						return;
					}else {
						Toast toast = toast = Toast.makeText(VGApplicationManager.sharedInstance().getApplicationContext(), "版本有更新，请到3gz.qq.com下载最新版本", 2);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			}catch (Exception ex) {
				VGLog.e(TAG, ex);
			}
		}

		
		// Servers come from dir_config.serverList; a serverListDic built by an earlier
		// getServerList call is kept as it is.
		HashMap<String, Object> dir_config = (HashMap<String, Object>)temp.get("dir_config");
		serverList = (ArrayList<HashMap<String, Object>>)dir_config.get("serverList");
		
		resetAppEnv();

		if (delegate != null) {
			delegate.appDataCheckFinished(this, diffAppInfo());
		}
	}

	@Override
	public void netConnectionProgress(TDNetConnection conn, float progress) {
		VGLog.d(TAG, "progress=" + progress);
	}

	/**
	 * Errors are only logged; the delegate is not told of them.
	 */
	@Override
	public void netConnectionError(TDNetConnection conn, String errorMessage) {
		VGLog.e(TAG, "error message=" + errorMessage);
		conn.dealloc();
	}
}
