/*
 * Decides whether the X5 web core in a browser package can be loaded into the calling app. It also
 * reports which MIME types can be opened and the build number of the installed core. canLoadX5
 * runs its checks in order and stops at the first failure: API level, total RAM from
 * /proc/meminfo, the package lookup, a context for that package, the sdk.conf switch, whether the
 * packaged and installed qbx5.conf core versions agree, and finally whether the dex jars and
 * native library exist. The core folder is a static field, so getX5CoreTimestamp reads whichever
 * folder canLoadX5 last set on any instance.
 */
package com.tencent.mtt.sdk.shell;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Properties;

public class SdkShell
{
	private static final String TAG = "SdkShell";

	// Total RAM in MB at or below which X5 is not loaded
	private static final int X5_ATUO_DISABLE = 170;

	/**
	 * Substring bounds of the version prefix, with the end exclusive, used by the core version
	 * comparison.
	 */
	static public final int CORE_VER_START_INDEX = 0;
	static public final int CORE_VER_END_INDEX = 4;

	public static final String X5_SHARE_FOLDER_NAME = "x5_share";
	public static final String X5_CORE_FOLDER_NAME = "x5core";
	public static final String X5QQBROWSER_PKG_NAME = "com.tencent.mtt";
	public static final String X5_CONF_CORE_VER = "browser_core_version";
	public static final String X5_CONF_TIMESTAMP = "browser_core_build_number";
	public static final String X5_ASSETS_CONF_PATH = "webkit/qbx5.conf";
	public static final String X5_FILE_CONF = "qbx5.conf";
	public static final String X5_FILE_DEX = "webview_dex.jar";
	public static final String X5_FILE_INTERFACES_DEX = "webview_interfaces_dex.jar";
	public static final String X5_SO = "libmttwebcore.so";

	/**
	 * Cached for all instances, in MB. Zero means the value is not yet read or could not be
	 * parsed, and in that case the RAM check is skipped.
	 */
	private static int totalRAM = 0;

	private int mClientVersion = 0;
	private Context mX5BrowserContext = null;
	private String mX5_QQBrowser_Pkg_Name = null;

	private Context mContext = null;
	private static File mBrowserX5CorePath = null;
	private File mBrowserX5SharePath = null;
	private File mSoPath = null;

	public SdkShell(Context context) {
		mContext = context;
		// The package that is inspected and loaded from is the calling context's own package, not
		// the X5QQBROWSER_PKG_NAME constant.
		mX5_QQBrowser_Pkg_Name = mContext.getPackageName();
		Log.d(TAG, "SdkShell <SdkShell> mX5_QQBrowser_Pkg_Name=" + mX5_QQBrowser_Pkg_Name);
	}

	public void setClientVersion(int ver) {
		mClientVersion = ver;
	}

	public boolean canLoadX5() {
		Log.d(TAG, "SdkShell <canLoadX5>");
		boolean canLoad = true;
		if (Build.VERSION.SDK_INT < 9) {
			Log.d(TAG, "SdkShell <canLoadX5>  android < 2.3");
			return false;
		}
		// Only the first MemTotal line is used, and its kB value is divided by 1024. For example,
		// "MemTotal: 174080 kB" gives 170 MB, which is at the limit, so the method returns false
		// below. A line without "k" leaves totalRAM at 0, and the next call reads the file again.
		if (totalRAM <= 0) {
			BufferedReader localBufferedReader = null;
			try {
				FileReader localFileReader = new FileReader("/proc/meminfo");
				localBufferedReader = new BufferedReader(localFileReader, 8192);
				String tmp;
				while ((tmp = localBufferedReader.readLine()) != null) {
					int idx = tmp.indexOf("MemTotal:");
					if (-1 == idx) {
						continue;
					}
					tmp = tmp.substring(idx + "MemTotal:".length()).trim();
					if (tmp != null && tmp.length() != 0) {
						if (tmp.contains("k")) {
							String s2 = tmp.substring(0, tmp.indexOf("k")).trim();
							totalRAM = Integer.parseInt(s2) / 1024;
						}
					}
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (localBufferedReader != null) {
					try {
						localBufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (totalRAM > 0 && totalRAM <= X5_ATUO_DISABLE) {
			Log.d(TAG, "SdkShell <canLoadX5>  totalRAM <= " + X5_ATUO_DISABLE);
			return false;
		}
		canLoad = checkX5BrowserInstallStatus();
		if (!canLoad) {
			Log.d(TAG, "SdkShell <canLoadX5>  {checkX5BrowserInstallStatus}  return false!");
			return false;
		}
		mX5BrowserContext = getPackageContext(mX5_QQBrowser_Pkg_Name);
		if (mX5BrowserContext == null) {
			Log.d(TAG, "SdkShell <canLoadX5>  mX5BrowserContext==null");
			return false;
		}
		if (mX5BrowserContext != null) {
			// Mode 0 is MODE_PRIVATE. The share and core folders set here are the roots for every
			// file check below and for getX5CoreTimestamp.
			mBrowserX5SharePath = mX5BrowserContext.getDir(X5_SHARE_FOLDER_NAME, 0);
			mBrowserX5CorePath = new File(mBrowserX5SharePath, X5_CORE_FOLDER_NAME);
		}
		boolean isX5CoreBrowserInstalled = false;
		boolean isX5CoreMatch = false;
		// The do-while(false) runs once so that break can jump to the final return with canLoad as
		// it was last set.
		do {
			canLoad = isSdkEnabled();
			if (!canLoad) {
				Log.d(TAG, "SdkShell <canLoadX5>  {isSdkEnabled}  return false!");
				canLoad = false;
				break;
			}
			Properties baseProp = null;
			Properties installedProp = null;
			InputStream assetIns = null;
			InputStream installedIns = null;

			// A missing or unreadable packaged conf leaves baseProp null, which later makes
			// canLoad false.
			try {
				assetIns = mX5BrowserContext.getAssets().open(X5_ASSETS_CONF_PATH);
				baseProp = getX5Config(assetIns);
				isX5CoreBrowserInstalled = true;
			} catch (Exception e) {
				isX5CoreBrowserInstalled = false;
			} finally {
				if (assetIns != null) {
					try {
						assetIns.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			do 
			{
				try 
				{
					// A missing installed conf counts as a version mismatch rather than a failure,
					// so it leads to the install request below.
					File installedX5Conf = new File(mBrowserX5CorePath, X5_FILE_CONF);
					installedIns = new FileInputStream(installedX5Conf);
					installedProp = getX5Config(installedIns);
					isX5CoreMatch = true;
				} catch (Exception e) {
					isX5CoreMatch = false;
				} finally {
					if (installedIns != null) {
						try {
							installedIns.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}while(false);
			
			do 
			{
				String v1;
				String v2;
				if (baseProp == null) {
					isX5CoreBrowserInstalled = false;
					break;
				}
				if (installedProp == null) {
					isX5CoreMatch = false;
					break;
				}
				v1 = baseProp.getProperty(X5_CONF_CORE_VER);
				v2 = installedProp.getProperty(X5_CONF_CORE_VER);
				// Only the first four characters of both versions are compared,
				// case-insensitively. For example, "0250123" and "0250456" match, while "0251000"
				// does not; a shorter version is compared whole.
				if (v1 != null && !v1.equals("") && v2 != null && !v2.equals("")) {
					if (!v1.substring(CORE_VER_START_INDEX, Math.min(CORE_VER_END_INDEX, v1.length()))
							.equalsIgnoreCase(v2.substring(CORE_VER_START_INDEX, Math.min(CORE_VER_END_INDEX, v2.length())))) {
						isX5CoreMatch = false;
					} else {
						isX5CoreMatch = true;
					}
				} else {
					isX5CoreMatch = false;
				}
				
			}while(false);
			
			// From here on, canLoad is true only if the packaged conf was read. Every later
			// failure returns false directly.
			canLoad = isX5CoreBrowserInstalled;
			if (!isX5CoreBrowserInstalled) {
				break;
			}
			if (!isX5CoreMatch) {
				// On a mismatch, the first service that resolves ACTION_INSTALL_X5 is started, and
				// the core is reported as not loadable for this call. If no service resolves, only
				// false is returned.
				Intent i = new Intent("com.tencent.mtt.ACTION_INSTALL_X5");
				PackageManager pm = mContext.getPackageManager();
				List<ResolveInfo> list2 = pm.queryIntentServices(i, 0);
				if (list2 != null && list2.size() > 0) {
					// Since Android 5 a service intent names its component: the first that resolves.
					i.setClassName(list2.get(0).serviceInfo.packageName, list2.get(0).serviceInfo.name);
					mContext.startService(i);
				}
				Log.d(TAG, "SdkShell <canLoadX5>  isX5CoreMatch==false");
				return false;
			}

			File dexFile = new File(mBrowserX5CorePath, X5_FILE_DEX);
			if (!dexFile.exists()) {
				Log.d(TAG, "SdkShell <canLoadX5>  webview_dex.jar not exists");
				return false;
			}

			File x5InterfacesDexFile = new File(mBrowserX5SharePath, X5_FILE_INTERFACES_DEX);
			if (!x5InterfacesDexFile.exists()) {
				Log.d(TAG, "SdkShell <canLoadX5>  webview_interfaces_dex.jar not exists");
				return false;
			}

			// The native library is looked for under the fixed /data/data/<package>/lib path built
			// from the package name.
			String strSoPath = "/data/data/" + mX5_QQBrowser_Pkg_Name + "/lib";
			mSoPath = new File(strSoPath);
			File soFile = new File(mSoPath, X5_SO);
			if (!soFile.exists()) {
				Log.d(TAG, "SdkShell <canLoadX5>  so not exists");
				return false;
			}
		} while (false);

		return canLoad;
	}

	/**
	 * Returns true only when the context's package name differs from X5QQBROWSER_PKG_NAME and
	 * PackageManager finds that package. Any exception from the lookup counts as not installed.
	 */
	private boolean checkX5BrowserInstallStatus() {
		boolean installed = false;
		if (mContext == null)
		{
			return false;
		}
		if (!X5QQBROWSER_PKG_NAME.equals(mX5_QQBrowser_Pkg_Name))
		{
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = null;
			try {
				pi = pm.getPackageInfo(mX5_QQBrowser_Pkg_Name, 0);
			} catch (Exception e) {
			}
			if (pi != null) {
				installed = true;
			}
		}
		return installed;
	}

	/**
	 * Returns null when createPackageContext throws, for example for a package name that is not
	 * installed.
	 */
	private Context getPackageContext(String pkg) {
		Context pkgContext = null;

		try {
			pkgContext = mContext.createPackageContext(pkg,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pkgContext;
	}

	// Reads the enable switch and an optional timestamp from sdk.conf in the share folder
	private boolean isSdkEnabled() {
		File sdkConfigFile = new File(mBrowserX5SharePath, SDK_CONFIG_FILE);
		if (sdkConfigFile.exists()) {
			try {
				InputStream install = new FileInputStream(sdkConfigFile);
				Properties prop = getX5Config(install);
				if (prop != null) {
					// A missing enabled_v2 key means enabled. Boolean.parseBoolean treats any
					// value other than "true", in any case, as false.
					String enabed = prop.getProperty(KEY_SDK_ENABLED, "true");
					boolean enable = Boolean.parseBoolean(enabed);
					if (!enable) {
						return false;
					}
					
					// The timestamp is in epoch milliseconds, and the SDK stays disabled until the
					// current time is past it; for example, a value of 1000 is already past and
					// enables it. A non-numeric value throws, is caught below, and the method
					// returns true.
					String time = prop.getProperty(KEY_ENABLE_TIMESTAMP);
					if ((time == null) || (System.currentTimeMillis() > Long.parseLong(time))) {
						return enable;
					} else {
						enable = false;
						return enable;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A missing file, null properties or any exception all count as enabled.
		return true;
	}

	private static final String SDK_CONFIG_FILE = "sdk.conf";
	private static final String	KEY_SDK_ENABLED = "enabled_v2";
	private static final String KEY_ENABLE_TIMESTAMP = "timestamp";	
	/**
	 * Closes the stream after a successful load and returns null on IOException. Callers close the
	 * stream again in their own finally blocks.
	 */
	private static Properties getX5Config(InputStream propInputStream) {
		Properties prop = new Properties();
		InputStream ins = propInputStream;
		try {
			prop.load(ins);
			ins.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return prop;
	}

	public static boolean canOpenMimeFileType(String mimeType) {
		if (mimeType == null || mimeType.length() == 0) {
			return false;
		}
		// Matching is exact and case-sensitive against a fixed list. So "Application/PDF", or a
		// type with parameters such as "text/plain; charset=utf-8", returns false.
		boolean retVal = mimeType.equals("audio/mpeg")
				|| mimeType.equals("application/pdf")
				|| mimeType.equals("application/vnd.ms-powerpoint")
				|| mimeType.equals("application/msword")
				|| mimeType.equals("application/vnd.ms-excel")
				|| mimeType
						.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
				|| mimeType
						.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.template")
				|| mimeType
						.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
				|| mimeType
						.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.template")
				|| mimeType.equals("application/zip")
				|| mimeType.equals("text/plain")
				|| mimeType.equals("text/x-c++hdr"); //h文件
		return retVal;
	}

	public static String getX5CoreTimestamp() {
		// Relies on mBrowserX5CorePath having been set by an earlier canLoadX5 call. While it is
		// still null, File treats the conf name as a path relative to the working directory.
		File installedX5Conf = new File(mBrowserX5CorePath, X5_FILE_CONF);
		InputStream installedIns = null;
		try {
			installedIns = new FileInputStream(installedX5Conf);
			Properties installedProp = getX5Config(installedIns);
			// Returns null when the key is absent. If getX5Config returned null, the
			// NullPointerException is caught and "" is returned.
			return installedProp.getProperty(X5_CONF_TIMESTAMP);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (installedIns != null) {
				try {
					installedIns.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

}
