/*
 * Holds one shared, replaceable client object and routes observer registration and notifications
 * through a single dispatcher owned by that object. getInstance lazily creates a base QCubeClient
 * unless setInstance has already installed another (possibly subclassed) client. The remaining
 * public methods return fixed values here; a subclass installed through setInstance can override
 * them.
 */
package com.tencent.smtt.webkit;

import android.webkit.ValueCallback;

import com.tencent.smtt.core.inf.Observer;
import com.tencent.smtt.core.util.NotificationDispatcher;
import com.tencent.smtt.core.util.NotificationType;
import com.tencent.smtt.util.tbus.JNIBundle;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;

public class QCubeClient
{
    private static String TAG = new String("QCubeClient");
    
    /**
     * Shared client read and written only inside the two synchronized static methods, so both lock
     * on the class object.
     */
    private static QCubeClient mInstance = null;
    
    /**
     * Each instance builds its own dispatcher, so after setInstance swaps in a different object,
     * observers added through the old one are not reached by notify on the new one unless a
     * subclass overrides these methods.
     */
    private NotificationDispatcher mNotificationDispatcher = new NotificationDispatcher();
    
    /**
     * Protected so a subclass can be constructed and then installed with setInstance.
     */
    protected QCubeClient()
    {
        
    }
    
    /**
     * If nothing is installed, a base QCubeClient is created and cached; calling
     * setInstance(client) first makes this return that client instead.
     */
    public static synchronized QCubeClient getInstance()
    {
        if(mInstance != null)
            return mInstance;
        mInstance = new QCubeClient();
        return mInstance;
    }
    /**
     * Passing null clears the cache, so the next getInstance creates a fresh base client with a
     * new, empty dispatcher.
     */
    public static synchronized void setInstance(QCubeClient client) {
        mInstance = client;
    }

	public void setNoImageMode(boolean b) {}
	public boolean isNoImage(){return false;}
	public void setIncognito(boolean incognito) {}
	public boolean isIncognito() {return false;}
	public int checkQbeUpdates(Map<Integer, String> qbeIdVersionMap) {return -1;}
	public void qbeUpdatingDownload(String qbeId) {}
	public void closeBrowserFrame(int controllerId) {}
	public WebView getCurrentWebView() {return null;}

    public int getCurrentFrameId()
    {
        return 0;
    }
    
    public List<Integer> getAllFrameId() {
    	return null;
    }
	public void doBookmarksCreate(String title, String url, String favicon,
			ValueCallback<Object> callback) {}
	public WebView getWebControllerById(int id) {return null;}
	public WebView getWebControllerByIndex(int index) {return null;}
	public void downloadAndInstallQbe(String url, String qpackageId, String version, String md5) {}
	public void cancelQbeDownloading(String qbeId) {}
	public void deleteQbeDownloadRecord(String qbeId, String name) {}
	public void setBrowserBackground(String url) {}
	public void resumeBrowserBackground() {}
	public boolean synchronousConfirm(String title, String name) {return true;}
	public void confirmUntrustedCertificate(X5SslErrorHandler sslErrorHandler) {}
	public void doLoadUrl(String url) {}
	public void doSetNight(boolean isNight) {}
	public boolean isNight() {return false;}
	public void copyAssetItem(String qbeId, String version, boolean flag) throws IOException {}
	public void runOnUiThread(Runnable task) {}
	public int doShowHTMLPopup(String html, int width, int height,
			boolean modal) {return 0;}
	public void addItemToDesktop(int type, String normalIcon, String pressedIcon, String name, String url) {}
	public void removeItemFromDesktop(String url, String normalIcon, int type) {}
	public int addUrl(String webUrl, String HttpHeaders) {return 0;}
	public void doTokenFeature(int command, String fromQpackageId, String qpackageId, String version, ValueCallback<Object> callback) {}
	public void deleteRange(int timeRange) {}
	public void deleteHistory() {}
	public void setUserAgent(int ua) {}
	public int getUserAgent() {return 0;}
	public Vector<JNIBundle> getHistoryData(int timeGroup) {return null;}
	public int getMinimumX5Version() {return 0;}
	public JSONArray queryAllApps() {return null;}
	public int getControllerId(WebView view) {return 0;}
	
	public NotificationDispatcher getNotificationDispatcher()
	{
		return mNotificationDispatcher;
	}

	/**
	 * Forwards the type and payload unchanged to this instance's dispatcher.
	 */
	public void notify(NotificationType type, Object obj)
	{
		mNotificationDispatcher.notify(type, obj);
	}

	/**
	 * Registration lives in this instance's dispatcher only.
	 */
	public void addObserver(NotificationType key, Observer observer)
	{
		mNotificationDispatcher.addObserver(key, observer);
	}

	public List<WebView> getAllWebControllers() {
		return null;
	}
	
	/**
	 * Removal goes to the same dispatcher that addObserver used on this instance.
	 */
	public void removeObserver(NotificationType key, Observer observer)
	{
		mNotificationDispatcher.removeObserver(key, observer);
	}
}
