/*
 * Holds the app's shared data in one lazily created map whose top-level sections are "dp", "st",
 * "df" and "env", plus the flags set by the constructor. Data arrives through the mergeData
 * overloads, which decode JSON or wrap a map under a section key and deep-merge it into the pool
 * through VGUtils.hashMapByMerging. When the C++ template engine is enabled, each merge also sends
 * the same delta to it as JSON, so both copies stay in step. setup() first resets the sections,
 * then merges environment, platform and screen data. Readers such as data(), fixedData(),
 * isTutorial() and getLastPurchasePrice() read the nested maps back, and updateOffsetTime() keeps
 * the clock offset that serverTime() applies.
 */
package com.valvirio.sangokushi_rumble.connection;

import com.valvirio.sangokushi_rumble.applicationdata.Common;
import com.valvirio.sangokushi_rumble.applicationdata.Version;
import com.tencent.sgzlw.AssistClass;
import com.tencent.sgzlw.GlobalConfig;
import com.tencent.vgtemplate.VGTemplateEngineJNI;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

import net.arnx.jsonic.JSON;

// 保存APP数据的单例数据池
public class TDDataPool {

	// 数据存储的键：dp:data pool，df:define，st:state，env:environment
	public final static String DATAPOOL_KEY  = "dp";
	public final static String DEFINEDATA_KEY = "df";
	public final static String FIXEDDATA_KEY = "st";
	public final static String ENV_KEY = "env";

	private final String TAG="TDDataPool"; // 日志用的标签
	private static TDDataPool instance; // 单例对象
	private long offsetTime; // 服务器时间与本地时间的偏移（毫秒）
	private HashMap<String, Object> all; // 保存所有数据的关联数组
	static int test=0;
	
	static {
        // Loads the native library once, when the class is initialised, before any instance is
        // built.
        System.loadLibrary("cocos2dcpp");
    }
	// 构造函数，定义一个存储"键-值对"关联数组的变量
	public TDDataPool() {
		
		// Stored as the string "1" by default, or "0" when Version.OUTPUT_VERSION_INFO is set.
		int hide_debug = 1;
		if(Version.OUTPUT_VERSION_INFO) {
			hide_debug = 0;
		}
		all = new HashMap<String, Object>();
		// 将APP标识和是否隐藏调试信息放在关联数组中
		all.put("is_app", "1");
		all.put("hide_debug",String.valueOf(hide_debug));
		// The same two flags are mirrored into the native template engine so that both sides see
		// them.
		if (GlobalConfig.USE_VGTEMPLATE_CPP) {
			VGTemplateEngineJNI.setVariableWithJsonStr("is_app", "1");
			VGTemplateEngineJNI.setVariableWithJsonStr("hide_debug", String.valueOf(hide_debug));
		}
		offsetTime = 0;
	}

	
	// 获取单例，不存在时创建
	public static TDDataPool sharedInstance() {
		// Created on the first call and returned on every later call, so all callers share one map
		// and one offset.
		if (instance == null) {
			instance = new TDDataPool();
		}
		return instance;
	}
	
	/**
	 * 获取服务器时间
	 * @return
	 */
	public static long serverTime() {
		// 当前时间加上偏移时间为服务器时间，单位为秒
		Date nowDate = new Date();
		// Example: local 1,000,500 ms with an offset of -2,000 ms gives 998,500 / 1000 = 998
		// seconds, with the remainder truncated.
		long serverTime = (nowDate.getTime() + sharedInstance().getOffsetTime())/ 1000;
		return serverTime;
	}
	
	/**
	 * 获取平台信息
	 * 
	 * @return
	 */
	private HashMap<String, Object> platformInfo() {
		// setup() merges this under "dp", giving dp.is_android = "1".
		HashMap<String, Object> platform = new HashMap<String, Object>();
		platform.put("is_android", "1");
		return platform;
	}

	/**
	 * 获取屏幕信息
	 * 
	 * @return
	 */
	private HashMap<String, Object> screenSize() {
		// Builds {"screen": {"width", "height"}} with string values; setup() merges it as
		// dp.screen.
		HashMap<String, Object> dp = new HashMap<String, Object>();
		HashMap<String, Object> screen = new HashMap<String, Object>();
		screen.put("width", String.valueOf(VGApplicationManager.getScreenRect().width()));
		screen.put("height", String.valueOf(VGApplicationManager.getScreenRect().height()));
		dp.put("screen", screen);
		return dp;
	}

	/**
	 * 设置APP单独时所用到的信息
	 */
	public void setup() {
		// Clearing the sections first means setup() rebuilds env and dp from scratch. An exception
		// from any merge skips the merges after it and is swallowed.
		reset();
		try {
			mergeData(TDAppData.sharedInstance().getAppEnv(),ENV_KEY);
			mergeData(platformInfo(),DATAPOOL_KEY);
			mergeData(screenSize(), DATAPOOL_KEY);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 获取APP单一data数据
	 * @return
	 */
	public HashMap<String, Object> data() {
		// Returns the live nested map, not a copy. It returns null and logs the pool when "dp" has
		// not been merged yet.
		if (all != null && all.containsKey(DATAPOOL_KEY)) {
			return (HashMap<String, Object>) all.get(DATAPOOL_KEY);
		} else {
			VGLog.e("ADC_DEBUG", "all="+all);

			return null;
		}
	}
	
	/**
	 *  获取APP单一data数据的json字符串
	 * @return
	 */
	public String jsonFromData() {
		HashMap<String, Object> data = data();
		String returnValue=null;
		if (data != null) {
			returnValue = JSON.encode(data);
		}
		return returnValue;
	}
	
	/**
	 *  获取dp.is_new_user，没有时返回空字符串
	 * @return string
	 */
	public String isNewUser(){
		Object result = null;
		if(data() != null){
			result =data().get("is_new_user");
		}
		
		// Yields "" when there is no dp or no key. Otherwise it yields the value's toString(), so
		// Integer 1 becomes "1".
		return (result != null)?result.toString() : "";
	}

	/**
	 * 获取固定数据fixedData
	 * @return
	 */
	public HashMap<String, Object> fixedData() {
		HashMap<String, Object> result = null;
		try {
			// A value under "st" that is not a map causes a ClassCastException, which is caught
			// and logged, so the result is null. A missing key also gives null.
			result = (HashMap<String, Object>) all.get(FIXEDDATA_KEY);
		} catch (Exception e) {
			VGLog.e("TDDataPool", "fixedData "+e.getMessage());
		}
		return result;
	}

	public String jsonFromFixedData() {
		HashMap<String, Object> fixedData = fixedData();
		return (fixedData != null)?JSON.encode(fixedData):null;
	}
	
	/**
	 * 获取APP环境env信息
	 * @return
	 */
	public HashMap<String, Object> envData() {
		// Unlike fixedData(), a cast failure here propagates to the caller.
		return (HashMap<String, Object>) all.get(ENV_KEY);
	}
	
	
	/**
	 * 添加数据
	 * @param src,key
	 */
	public void setData(HashMap<String, Object> src, String key) {
		// Replaces the whole section instead of merging into it, and does not notify the native
		// template engine.
		all.put(key, src);
	}
	
	/**
	 * Wraps src as {key: src} so the root-level merge lands it under that section only.
	 */
	public void mergeData(HashMap<String, Object> src, String key)
			throws DataMergeException {
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put(key, src);
		// 以key包装后合并
		mergeData(temp);
	}
	
	public void mergeData(String json, String key) throws DataMergeException {
		HashMap<String, Object> temp = (HashMap<String, Object>) VGUtils.jsonDecode(json);
		mergeData(temp, key);
	}

	// 数据合并
	public void mergeData(HashMap<String, Object> src) throws DataMergeException {

		// When the pool is null, nothing is merged and no exception is thrown.
		if (all != null) {
			
			synchronized(all) {

				// A snapshot is taken before clearing so the merge can build a new map from it,
				// and so the old contents can be restored on failure.
				HashMap<String, Object> temp = new HashMap<String, Object>(all);
				all.clear();
				all = null;

				double currentTime = 0;

				// When timing is logged, the first call seeds lastTime and everyTime_BeginTime.
				// Each stage then records the milliseconds since the previous stamp and moves the
				// stamp forward.
				if(GlobalConfig.LOG_ALL_SECTION_TIME_WASTE){
					currentTime = System.currentTimeMillis();
					if(GlobalConfig.getInstance().lastTime == 0){
						GlobalConfig.getInstance().lastTime = currentTime;
						GlobalConfig.getInstance().everyTime_BeginTime = currentTime;
					}
					AssistClass.btwPackageTranslateToJavaMerge = currentTime - GlobalConfig.getInstance().lastTime;
					GlobalConfig.getInstance().lastTime = currentTime;
				}
					
				try {
					all = VGUtils.hashMapByMerging(temp, src);
				} catch (Exception e) {
					// The pool is restored before throwing, so callers see unchanged data after a
					// DataMergeException.
					all = temp; // 恢复数据
					VGLog.e(TAG, e);
					throw new DataMergeException();
				}

				if(GlobalConfig.LOG_ALL_SECTION_TIME_WASTE){
				currentTime = System.currentTimeMillis();

				// 时间差
				AssistClass.javaMergeTime = currentTime - GlobalConfig.getInstance().lastTime;
				GlobalConfig.getInstance().lastTime = currentTime;
				}
					if(GlobalConfig.USE_VGTEMPLATE_CPP) {
						// Only the delta src is encoded, not the whole pool; the native side
						// merges it into its own copy.
						String json = JSON.encode(src);
						VGTemplateEngineJNI.mergeJsonData(json);
						if(GlobalConfig.LOG_ALL_SECTION_TIME_WASTE){
							currentTime = System.currentTimeMillis();
							// 时间差
							AssistClass.cppMergeTime = currentTime - GlobalConfig.getInstance().lastTime;
							GlobalConfig.getInstance().lastTime = currentTime;
						}

					}
			}
		}

	}
	
	public void mergeData(String json) throws DataMergeException {
		// Merges at the root, so the JSON must be an object that already names its sections, e.g.
		// {"dp": {...}}.
		HashMap<String, Object> temp = (HashMap<String, Object>) VGUtils.jsonDecode(json);
		
		mergeData(temp);
	}
	
	/**
	 *  根据dp.current_time更新与服务器的时间偏移
	 * 
	 */
	public void updateOffsetTime() {
		HashMap<String, Object> dp = data();
		// current_time is read through its string form, so either a Number or a numeric String
		// works, and it is treated as seconds.
		if (dp != null && dp.containsKey("current_time")) {
			// 服务器时间为秒，转换为毫秒
			long serverCurrentTime = Long.valueOf(String.valueOf(dp.get("current_time"))) * 1000;
			
			Date currentTime = new Date(serverCurrentTime);
			Date nowTime = new Date();
			// Example: a server time of 1,000 s becomes 1,000,000 ms; against a local time of
			// 1,000,300 ms, the offset is -300 ms.
			offsetTime = currentTime.getTime() - nowTime.getTime();
		}
	}
	
	/*
	 *  地理位置
	 */
	public void overrideLocation(String _location) {
		VGLog.d(TAG, "_location="+_location);
		// Stored as dp.location through the shared instance. Any merge failure is ignored.
		HashMap<String, Object> dp = new HashMap<String, Object>();
		dp.put("location", _location);
		try {
			sharedInstance().mergeData(dp, DATAPOOL_KEY);
		} catch (Exception e) {
		}
	}
	
	public boolean isTutorial() {
		// Stays true when there is no dp, no pc or no tutorial map, or when is_tutorial is 1. Any
		// parse or cast exception makes it false.
		boolean result = true;
		try {
			if (data() != null) {
				HashMap<String, Object> pc = (HashMap<String, Object>) data().get("pc");
				if (pc != null) {
					VGLog.d(TAG, "is_tutorial="+pc.get("is_tutorial"));
					String is_tutorial = String.valueOf(pc.get("is_tutorial"));
					if (is_tutorial != null && Integer.valueOf(is_tutorial) != 1) {
						String level = String.valueOf(pc.get("level"));
						if (level != null) {
							HashMap<String, Object> tutorial = (HashMap<String, Object>) data().get("tutorial");
							if (tutorial != null) {
								String status_union = String.valueOf(tutorial.get("status_union"));
								// Each gate passes when the level is below that feature's unlock
								// level or its status is non-zero. Union uses
								// UNION_TUTORIAL_LEVEL, task uses TASK_AVAILABLE_LEVEL and tower
								// uses 13, and all three must pass.
								if (status_union != null && (Integer.valueOf(level) < Common.UNION_TUTORIAL_LEVEL || Integer.valueOf(status_union) != 0) && tutorial.get("status_task") != null) {
									String status_task = String.valueOf(tutorial.get("status_task"));
									if ((Integer.valueOf(level) < Common.TASK_AVAILABLE_LEVEL || Integer.valueOf(status_task) != 0) && tutorial.get("status_tower") != null) {
										String status_tower = String.valueOf(tutorial.get("status_tower"));
										
										// Example: level 12 with status_tower 0 passes because 12
										// < 13, while level 20 with status_tower 0 leaves the
										// result true.
										if (Integer.valueOf(level) < 13 || Integer.valueOf(status_tower) != 0) {
											result = false;
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * DataPool的String形式
	 * @return
	 */
	public String jsonString() {
		// Encodes every section and flag, not just dp.
		return JSON.encode(all);
	}

	public char[][] jsonCharArray() {
		// Row 0 holds the JSON of {"st": ...}, and the array length equals the number of top-level
		// keys.
		char[][] result = new char[all.size()][];
		try {
			int cnt = 0;
			HashMap<String, Object> temp = new HashMap<String, Object>();
			String key = FIXEDDATA_KEY;
			temp.put(key, all.get(key));
			VGLog.d(TAG, "key="+FIXEDDATA_KEY);
			StringBuilder json = new StringBuilder();
			JSON.encode(temp, json);
			result[cnt] = json.toString().toCharArray();
		} catch (IOException e) {
			VGLog.e(TAG, e);
		}
		return result;
	}
	
	/**
	 * 重置数据，除去dp、st、df以及env字段
	 */
	public void reset() {
		VGLog.d(TAG, "reset");
		// Keys outside the four sections, such as is_app and hide_debug, survive the reset.
		HashMap<String, Object> temp = new HashMap<String, Object>(all);
		temp.remove(DATAPOOL_KEY);
		temp.remove(FIXEDDATA_KEY);
		temp.remove(DEFINEDATA_KEY);
		temp.remove(ENV_KEY);
		
		all.clear();
		all = null;
		// A map obtained earlier from getAll() is the old one, which is now empty.
		all = new HashMap<String, Object>(temp);
	}

	public HashMap<String, Object> getAll() {
		// The live map, not a copy.
		return all;
	}
	
	public long getOffsetTime() {
		return offsetTime;
	}
	
	public String getLastPurchasePrice() {
		HashMap<String, Object> pc = (HashMap<String, Object>) data().get("pc");
		
		String price;
		// Falls back to "0" when the player map is missing or the price string is empty.
		if (pc == null) {
			price = "0";
		} else {
			price = String.valueOf(pc.get("ltv_param_price"));
			if (price == null || price.length() <= 0) {
				price = "0";
			}
		}
		return price;
	}
	/**
	 * Thrown by mergeData after the pool has been restored.
	 */
	public class DataMergeException extends Exception {
	}
}
