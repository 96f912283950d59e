/*
 * Forwards the web engine's queries, reports and proxy settings to a SmttService and feeds that
 * service's pushed settings back into the native layer. In SDK develop mode the service comes from
 * an Android bind that a private Handler performs, and the connection callbacks keep
 * mRemoteSmttService and two status flags up to date. Otherwise the service is the one handed to
 * setLocalSmttService. Each forwarding method first checks plugin develop mode, then goes through
 * getSmttService, and returns a fixed default when that mode is on, the service is missing or the
 * remote call throws. A few device and browser strings and the QUA are cached after the first
 * non-empty reply.
 */
package com.tencent.smtt.webkit.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.tencent.smtt.AlgorithmIdentifier.Base64;
import com.tencent.smtt.export.internal.interfaces.IX5WebView;
import com.tencent.smtt.export.internal.interfaces.SecurityLevelBase;
import com.tencent.smtt.export.internal.utils.ChromiumUtil;
import com.tencent.smtt.export.internal.utils.JniUtil;
import com.tencent.smtt.service.ISmttServiceCallBack;
import com.tencent.smtt.service.SmttService;
import com.tencent.smtt.webkit.ContextHolder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 功能：
 * 
 * 和SmttService交互的辅助类
 * 
 */
public class SmttServiceProxy {

    private static final String TAG = "SmttServiceProxy";
    private static final String ACTION = "com.tencent.mtt.ACTION_BIND_X5";
    /**
     * Message codes handled by mHandler; bindServiceIfNeeded sends the first and unBindService
     * sends the second.
     */
    private static final int BIND_SERVICE_IF_NEEDED = 0;
    private static final int UNBIND_SERVICE = 1;
    /**
     * Delay in milliseconds before a requested unbind runs: 30 * 1000 = 30000, so 30 seconds.
     */
    private static final int UNBINDSERVICE_DELAY_TIME = 30 * 1000;

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static SmttServiceProxy mInstance = null;
    /**
     * Read by getSmttService only outside SDK develop mode, and by showToast.
     */
    private SmttService mLocalSmttService = null;  //现存已加载的x5下对应的service
    /**
     * Written only by SmttServiceConnnection: set when the bind connects and cleared when it
     * drops. Used by getSmttService in SDK develop mode, and read directly by resetIPList and
     * onGeolocationStartUpdating.
     */
    private SmttService mRemoteSmttService = null; //独立启动的service
    /**
     * Cached QUA; getQUA asks the service again while this is null or empty.
     */
    private String mQUA;
    /**
     * These four fields and mBrowserBuilderId follow the same rule: fetched once and refetched
     * only while null or empty.
     */
    private String mDevName;
    private String mDevPlatform;
    private String mDevVersion;
    private String mBrowserVersion;
    private String mBrowserBuilderId;
    /**
     * True after onServiceDisconnected and false after onServiceConnected; while true,
     * getSmttService posts a rebind request before it reads the remote service.
     */
    private boolean mServiceAbnormalDisConnected = false; // bind service连接是否意外断开
    /**
     * Set true when a queued unbind actually runs and false once a bind request has been issued;
     * while true, getSmttService refuses in SDK develop mode without trying to rebind.
     */
    private boolean mServiceUnBound = false; //service是否已解绑

    /**
     * Runs every bind and unbind request in order on a single thread, so the connection object it
     * keeps is touched by one thread only.
     */
    private Handler mHandler = null;
    /**
     * WebView that a pending redirect from onReceivedHeaders will load; cleared once the redirect
     * is handled or the service declines.
     */
    private IX5WebView mX5WebView = null;

    /**
     * Checked exception thrown by getSmttService when no service is usable; every public caller
     * catches it and returns its default, so it never escapes this class.
     */
    class SmttServiceIsNullException extends Exception {
        private static final long serialVersionUID = 1L;

        public SmttServiceIsNullException() {
            super(
                    "smttservice instance is null. If using X5, please set smttservice using webviewwizard. If using SDK, please wait until the sevice connection established");
        }
    }

    /**
     * Picks the active service. In SDK develop mode it refuses after an unbind and asks for a
     * rebind after an unexpected disconnect, then returns the bound remote service or throws. In
     * any other mode it returns the local service or throws.
     */
    private SmttService getSmttService() throws SmttServiceIsNullException  {
        if (ContextHolder.getInstance().isSdkDevelopMode()) {
            if (isServiceUnBound()) {
                throw new SmttServiceIsNullException();
            }
            if (isServiceAbnormalDisConnected()) {
                try {
                    // This only posts a message, and the connection arrives later through
                    // onServiceConnected, so the current call usually still finds no remote
                    // service and throws.
                    bindServiceIfNeeded(ContextHolder.getInstance()
                            .getApplicationContext());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    throw new SmttServiceIsNullException();
                }
            }

            // Reads the field once, so a disconnect that clears it on another thread cannot slip
            // in between the null check and the return.
            SmttService remoteService = mRemoteSmttService;
            if (remoteService == null) {
                throw new SmttServiceIsNullException();
            }

            return remoteService;
        } else {
            if (mLocalSmttService == null) {
                throw new SmttServiceIsNullException();
            }
            return mLocalSmttService;
        }
    }

    /**
     * The no-argument Handler attaches to the Looper of the calling thread, so the first
     * getInstance call must come from a thread that has a Looper, and every bind and unbind later
     * runs on that thread.
     */
    private SmttServiceProxy() {
        mHandler = new Handler()
        {
            // A non-null value means a bind is in place. It is reset to null after an unbind, so
            // the next bind request builds a fresh connection.
            private ServiceConnection mServiceConnection;

            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case BIND_SERVICE_IF_NEEDED:
                    {
                        // A bind request is ignored while a connection object already exists, so
                        // repeated calls do not stack up bindings.
                        if (null == mServiceConnection)
                        {
                            try
                            {
                                Context context = (Context) msg.obj;
                                mServiceConnection = new SmttServiceConnnection();
                                Intent intent = new Intent(
                                        ACTION);
                                // The explicit package limits the action to the host application's
                                // own package, so the service must be declared there.
                                intent.setPackage(context.getPackageName());
                                // By Android's rules a started service keeps running after its
                                // clients unbind until it is stopped; bindService then delivers
                                // the binder to mServiceConnection.
                                context.startService(intent);

                                context.bindService(intent, mServiceConnection,
                                        Context.BIND_AUTO_CREATE);

                                // Cleared only after both calls succeed; if a SecurityException is
                                // thrown, the unbound flag keeps its earlier value.
                                setServiceUnBound(false);
                            }
                            catch (SecurityException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                    case UNBIND_SERVICE:
                    {
                        try
                        {
                            // The flag is set before unbindService, so getSmttService stops
                            // handing out the service even if the unbind itself throws.
                            setServiceUnBound(true);
                            Context context = (Context) msg.obj;
                            context.unbindService(mServiceConnection);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Cleared whatever the outcome, so a later BIND_SERVICE_IF_NEEDED message
                        // binds again.
                        mServiceConnection = null;
                    }
                    break;
                
                }
            }
        };
    }

    /**
     * Android calls both callbacks on the main thread; they only update the remote service field
     * and the disconnect flag.
     */
    class SmttServiceConnnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {

            // The AIDL helper wraps the binder in a proxy, or returns the in-process object when
            // the service lives in the same process.
            mRemoteSmttService = SmttService.Stub.asInterface(binder);

            if (null != mRemoteSmttService) {
                try {
                    // Registers a callback so the service can push QUA, auth, proxy and network
                    // settings back into this process.
                    mRemoteSmttService.setCallback(new SmttServiceCallBack());
                } catch (RemoteException e) {
                    Log.d("smttserviceproxy", "set callback failed...");
                    e.printStackTrace();
                }
            }
            // Cleared even when registering the callback failed, because the service itself is
            // reachable again.
            setServiceAbnormalDisConnected(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Fires when the service's process goes away while the binding stays registered; the
            // flag makes getSmttService post a bind request, and the handler ignores it while its
            // connection object is still set.
            setServiceAbnormalDisConnected(true);
            mRemoteSmttService = null;
        }

    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static SmttServiceProxy getInstance() {
        if (null == mInstance) {
            mInstance = new SmttServiceProxy();
        }
        return mInstance;
    }

    /**
     * Sets the service first because initChromiumNet then calls getQUA, getQAuth and getGUID,
     * which need it outside SDK develop mode.
     */
    public void setLocalSmttService(SmttService service) {
        mLocalSmttService = service;
        initChromiumNet();
    }

    /**
     * Returns false in plugin develop mode, when no service is available, or when the remote call
     * fails.
     */
    public boolean isStatReportPage(String url) throws NullPointerException {

        if (isPluginDevelopmentMode()) {
            return false;
        }
        boolean isStat = false;
        try {
            isStat = getSmttService().isStatReportPage(url);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }

        return isStat;
    }

    /**
     * Re-encodes each byte[] header value as a Base64 string under the same key. It returns an
     * empty map when the service replies null, and null in plugin develop mode or on failure.
     */
    public Map<String, String> getLbsHeaders(String url) {
        if (isPluginDevelopmentMode()) {
            return null;
        }
        Map<String, String> mapUrl = null;
        try {
            // The map is created before the remote call, so a null reply gives an empty map, while
            // an exception still falls through to return null.
            mapUrl = new HashMap<String, String>();
            Map<String, byte[]> map = getSmttService().getLbsHeaders(url);    
            if (map != null) {
                Set<String> set = map.keySet();
                Iterator<String> it = set.iterator();
                while (it.hasNext()) {
                    String key = it.next();     
                    String content = new String(Base64.encode(map.get(key))); 
                    mapUrl.put(key,content);
                }
            }
            return mapUrl;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * Returns 0 in plugin develop mode or when the service is missing or the call fails.
     */
    public byte getQProxyUsingFlag(String hostname, boolean isMainResource) {
        if (isPluginDevelopmentMode()) {
            return 0;
        }
        byte qProxyUsingFlag = 0;
        try {
            qProxyUsingFlag = getSmttService().getQProxyUsingFlag(hostname,
                    isMainResource);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return qProxyUsingFlag;
    }

    /**
     * Turns the service's string into a URL; a string that is not a valid URL, a missing service
     * or a remote failure gives null.
     */
    public URL getQProxyAddress(int proxyAuthIndex) {
        if (isPluginDevelopmentMode()) {
            return null;
        }
        URL address = null;
        try {
            address = new URL(getSmttService()
                    .getQProxyAddressInStringFormat(proxyAuthIndex));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return address;
    }

    public String getQAuth() {
        if (isPluginDevelopmentMode()) {
            return null;
        }
        String qAuth = null;
        try {
            qAuth = getSmttService().getQAuth();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return qAuth;
    }

    /**
     * Computes the QUA once and caches it. In SDK develop mode it passes the host package name and
     * its versionCode as a string, for example versionCode 42 becomes "42"; if the package is not
     * found the version is "". A null or empty reply is not cached, so the next call asks again.
     */
    public String getQUA() {
        if (isPluginDevelopmentMode()) {
            return null;
        }
        if (null == mQUA || mQUA.length() == 0) {
            try {
                if (ContextHolder.getInstance().isSdkDevelopMode()) {
                    Context context = ContextHolder.getInstance()
                            .getApplicationContext();
                    String host = context.getPackageName();
                    String hostVersion = "";
                    try {
                        hostVersion = String.valueOf(context.getPackageManager()
                                .getPackageInfo(host, 0).versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    mQUA = getSmttService().getQUA(true, host, hostVersion);
                } else {
                    mQUA = getSmttService().getQUA(false, null, null);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (SmttServiceIsNullException e) {
                e.printStackTrace();
            }
        }
        return mQUA;
    }

    /**
     * The cache check comes before the plugin-mode check here and in the next four getters, so a
     * value fetched earlier is still returned in plugin develop mode.
     */
    public String getDeviceName() {
        if (mDevName == null || mDevName.length() == 0) {
            if (isPluginDevelopmentMode()) {
                return null;
            }
            try {
                mDevName = getSmttService().getDeviceName();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (SmttServiceIsNullException e) {
                e.printStackTrace();
            }
        }
        return mDevName;
    }

    public String getDevicePlatform() {
        if (mDevPlatform == null || mDevPlatform.length() == 0) {
            if (isPluginDevelopmentMode()) {
                return null;
            }
            try {
                mDevPlatform = getSmttService().getDevicePlatform();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (SmttServiceIsNullException e) {
                e.printStackTrace();
            }
        }
        return mDevPlatform;
    }

    public String getDeviceVersion() {
        if (mDevVersion == null || mDevVersion.length() == 0) {
            if (isPluginDevelopmentMode()) {
                return null;
            }
            try {
                mDevVersion = getSmttService().getDeviceVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (SmttServiceIsNullException e) {
                e.printStackTrace();
            }
        }
        return mDevVersion;
    }

    public String getBrowserVersion() {
        if (mBrowserVersion == null || mBrowserVersion.length() == 0) {
            if (isPluginDevelopmentMode()) {
                return null;
            }
            try {
                mBrowserVersion = getSmttService().getBrowserVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (SmttServiceIsNullException e) {
                e.printStackTrace();
            }
        }
        return mBrowserVersion;
    }

    public String getBrowserBuildId() {
        if (mBrowserBuilderId == null || mBrowserBuilderId.length() == 0) {
            if (isPluginDevelopmentMode()) {
                return null;
            }
            try {
                mBrowserBuilderId = getSmttService().getBrowserBuildId();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (SmttServiceIsNullException e) {
                e.printStackTrace();
            }
        }
        return mBrowserBuilderId;
    }

    /**
     * Not cached; every call asks the service again, and null is returned on any failure.
     */
    public String getGUID() {
        if (isPluginDevelopmentMode()) {
            return null;
        }
        String guid = null;
        try {
            guid = getSmttService().getGUID();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return guid;

    }

    public String getLC() {
        if (isPluginDevelopmentMode()) {
            return null;
        }
        String lHost_lc = null;
        try {
            lHost_lc = getSmttService().getLC();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return lHost_lc;
    }

    public String getMd5GUID() {
        if (isPluginDevelopmentMode()) {
            return null;
        }
        String md5Guid = null;
        try {
            md5Guid = getSmttService().getMd5GUID();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return md5Guid;
    }

    /**
     * Returns false in plugin develop mode or on any failure, same as the other boolean queries
     * below.
     */
    public boolean isNeedQHead(String url) {
        if (isPluginDevelopmentMode()) {
            return false;
        }
        boolean isNeedQHead = false;
        try {
            isNeedQHead = getSmttService().isNeedQHead(url);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return isNeedQHead;
    }

    public String[] getLoginUserInfo() {
        if (isPluginDevelopmentMode()) {
            return null;
        }
        String[] ids = null;
        try {
            ids = getSmttService().getLoginUserInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return ids;
    }

    public boolean isAllowQHead() {
        if (isPluginDevelopmentMode()) {
            return false;
        }
        boolean isAllowQHead = false;
        try {
            isAllowQHead = getSmttService().isAllowQHead();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return isAllowQHead;
    }

    public boolean isX5ProxySupportWebP() {
        if (isPluginDevelopmentMode()) {
            return false;
        }
        boolean isSupportWebP = false;
        try {
            isSupportWebP = getSmttService().isX5ProxySupportWebP();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return isSupportWebP;
    }

    /**
     * -1 is the value returned in plugin develop mode, without a service, or after a remote
     * failure.
     */
    public int getCustomImageQuality() {
        if (isPluginDevelopmentMode()) {
            return -1;
        }
        int imageQuality = -1;
        try {
            imageQuality = getSmttService().getCustomImageQuality();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return imageQuality;
    }

    /**
     * Returns null in plugin and SDK develop modes without contacting the service. Otherwise it
     * copies url, level and type from the returned Bundle; a missing "level" key reads as 0 under
     * Bundle.getInt.
     */
    public SecurityLevelBase getSecurityLevel(String url) {
        if (isPluginDevelopmentMode()) {
            return null;
        }
        SecurityLevelBase slbase = null;
        try {
            if (ContextHolder.getInstance().isSdkDevelopMode()) {
                return null;
            }
            Bundle bundle = getSmttService().getSecurityLevel(url);
            slbase = new SecurityLevelBase();
            if (bundle != null) {
                slbase.url = bundle.getString("url");
                slbase.level = bundle.getInt("level");
                slbase.type = bundle.getString("type");
                return slbase;
            } else {
                return null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isCallMode() {
        if (isPluginDevelopmentMode()) {
            return false;
        }
        boolean isCallMode = false;
        try {
            isCallMode = getSmttService().isCallMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return isCallMode;
    }

    public boolean isPluginSupported(String pageUrl, String url, String pluginType) {
        if (isPluginDevelopmentMode()) {
            return false;
        }
        boolean isSubported = false;
        try {
            isSubported = getSmttService().isPluginSupported(pageUrl, url,
                    pluginType);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return isSubported;
    }

    /**
     * Copies the service's path array into a new Vector; returns null in plugin develop mode or
     * when the service is missing or fails.
     */
    public Vector<String> getExternalSDcardPath() {
        if (isPluginDevelopmentMode()) {
            return null;
        }
        Vector<String> sdPaths = null;
        try {
            String[] paths = getSmttService().getExternalSDcardPathArray();
            sdPaths = new Vector<String>();
            for (String p : paths) {
                sdPaths.add(p);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return sdPaths;
    }

    /**
     * Fire-and-forget request; failures are only logged.
     */
    public void detectQProxyReachable() {
        if (isPluginDevelopmentMode()) {
            return;
        }
        try {
            getSmttService().detectQProxyReachable();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
    }

    public boolean isEnablePreConn() {
        if (isPluginDevelopmentMode()) {
            return false;
        }
        boolean isEnablePreConn = false;
        try {
            isEnablePreConn = getSmttService().isEnablePreConn();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return isEnablePreConn;
    }

    public boolean isEnableAutoRemoveAds() {
        if (isPluginDevelopmentMode()) {
            return false;
        }
        boolean isEnableAutoRemoveAds = false;
        try {
            isEnableAutoRemoveAds = getSmttService().isEnableAutoRemoveAds();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return isEnableAutoRemoveAds;
    }

    /**
     * Returns the service's answer, or false in plugin develop mode or on failure.
     */
    public boolean notifyQProxyFailHandler(int authIndex, String redirect) {
        if (isPluginDevelopmentMode()) {
            return false;
        }
        boolean bNotifyQProxyFailHandler = false;
        try {
            bNotifyQProxyFailHandler = getSmttService().notifyQProxyFailHandler(
                    authIndex, redirect);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return bNotifyQProxyFailHandler;
    }

    public void onReportResouceLoadError(String url, boolean bHasAd,
            boolean isHttps, boolean isMainFrameReq, long iRldType) {
        if (isPluginDevelopmentMode()) {
            return;
        }
        try {
            getSmttService().onReportResouceLoadError(url, bHasAd, isHttps,
                    isMainFrameReq, iRldType);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the WebView, then hands the service a callback whose redirectTo loads the given URL
     * in that WebView on the UI thread and clears the stored WebView. If the service answers
     * false, the stored WebView is cleared at once.
     */
    public boolean onReceivedHeaders(String url, String qNeed, String qTip,
            final IX5WebView x5Webview) {
        if (isPluginDevelopmentMode()) {
            return false;
        }
        boolean result = false;
        try {
            setIX5WebView(x5Webview);
            result = getSmttService().onReceivedHeaders(url, qNeed, qTip,
                    new SmttServiceCallBack() {
                        @Override
                        public void redirectTo(final String redirectUrl) throws RemoteException {
                            Context c = ContextHolder.getInstance().getContext();
                            // The redirect only runs when the holder's context is an Activity;
                            // otherwise nothing is loaded and the stored WebView stays set.
                            if (c != null && c instanceof Activity) {
                                ((Activity) c).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (x5Webview != null) {
                                            Log.d(TAG, "redirectUrl:" + redirectUrl);
                                            x5Webview.loadUrl(redirectUrl);
                                        }
                                        setIX5WebView(null);
                                    }
                                });
                            }
                        }
                    });
            if (!result) {
                setIX5WebView(null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Passes the values through unchanged; this and the following report methods return nothing
     * and only log failures.
     */
    public void onReportMetrics(final String url, final long startTime,
            final long endTime, final int inbound, final String domain,
            final boolean isSsl, final int port,
            final String connectedIpAddress, final String actualProxyAddress,
            final boolean isToQProxy) {
        if (isPluginDevelopmentMode()) {
            return;
        }
        try {
            getSmttService().onReportMetrics(url, startTime, endTime, inbound,
                    domain, isSsl, port, connectedIpAddress, actualProxyAddress,
                    isToQProxy);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
    }

    public void onReportPageTotalTimeV2(final String url,
            final long firstWrodTime, final long firstScreenTime,
            final long loadingFinishTime, final long finishTime,
            final String apn, final byte qUsingFlag, final String proxyCards) {
        if (isPluginDevelopmentMode()) {
            return;
        }
        try {
            getSmttService().onReportPageTotalTimeV2(url, firstWrodTime,
                    firstScreenTime, loadingFinishTime, finishTime, apn,
                    qUsingFlag, proxyCards);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
    }

    public void onReportPerformanceV2(String requestURL, String refURL,
            String url, boolean isMainFrame, long iRecordTime,
            long iDNSLookupTime, long iSocketConnectTime,
            long iEndSocketConnectTime, int iNbrOfActiveConnecting,
            long iSendFinshTime, long iRecvFirstByteTime,
            long iRecvFinishTime, long iDataTransferSizeBytes, int iResponseCode,
            int dwSpdyProtocolVersion,
            String sWebSiteIP, String sProxyData, String sAPN) {

        if (isPluginDevelopmentMode()) {
            return;
        }
        try {
            getSmttService().onReportPerformanceV2(requestURL, refURL, url,
                    isMainFrame, iRecordTime, iDNSLookupTime,
                    iSocketConnectTime, iEndSocketConnectTime,
                    iNbrOfActiveConnecting, iSendFinshTime, iRecvFirstByteTime,
                    iRecvFinishTime, iDataTransferSizeBytes, iResponseCode,
                    dwSpdyProtocolVersion, sWebSiteIP, sProxyData, sAPN);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
    }

    public void x5CoreLooksLikeBusy(IX5WebView mWebView) {

    }

    public void x5CoreLooksLikeIdle(IX5WebView mWebView) {

    }

    /**
     * Pushes the flag to the service; ignored in plugin develop mode, failures logged.
     */
    public void setNeedWIFILogin(boolean bNeedWIFILogin) {
        if (isPluginDevelopmentMode()) {
            return;
        }
        try {
            getSmttService().setNeedWIFILogin(bNeedWIFILogin);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's answer, or false in plugin develop mode or on failure.
     */
    public boolean setQProxyBlackDomain(String blackdomain) {
        if (isPluginDevelopmentMode()) {
            return false;
        }
        boolean bSetQProxyBlackDomain = false;
        try {
            bSetQProxyBlackDomain = getSmttService().setQProxyBlackDomain(
                    blackdomain);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return bSetQProxyBlackDomain;
    }

    public boolean setQProxyBlackUrl(String blackurl) {
        if (isPluginDevelopmentMode()) {
        } else {
            try {
                getSmttService().setQProxyBlackUrl(blackurl);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (SmttServiceIsNullException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the service's answer, or false in plugin develop mode or on failure.
     */
    public boolean setQProxyWhiteUrl(String whiteurl) {
        if (isPluginDevelopmentMode()) {
            return false;
        }
        boolean bSetQProxyWhiteUrl = false;
        try {
            bSetQProxyWhiteUrl = getSmttService().setQProxyWhiteUrl(whiteurl);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return bSetQProxyWhiteUrl;
    }

    /**
     * In SDK develop mode this goes through IpListBridge with the remote service field and a fresh
     * callback, skipping getSmttService, so the unbound and rebind checks do not apply. Any list
     * the service pushes back reaches IpListBridge through refreshSpdyProxy.
     */
    public void resetIPList() {
        if (isPluginDevelopmentMode()) {
            return;
        }
        
        try {
            if (ContextHolder.getInstance().isSdkDevelopMode()) {
                IpListBridge.getIntance().onTryGettingIpList(mRemoteSmttService, new SmttServiceCallBack());
            } else {
                getSmttService().resetIPList();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binder stub the service calls back into; calls from another process run on a binder thread.
     * Most methods forward straight into the native layer through JniUtil, and redirectTo does
     * nothing unless overridden, as onReceivedHeaders does.
     */
    class SmttServiceCallBack extends ISmttServiceCallBack.Stub {
        @Override
        public void redirectTo(String url) throws RemoteException {
        }

        @Override
        public void geoLocationSucced(Location location) throws RemoteException {
            GeolocationBridge.getIntance().geoLocationSucced(location);
        }

        @Override
        public void geoLocationFailed() throws RemoteException {
            GeolocationBridge.getIntance().geoLocationFailed();
        }
        
        @Override
        public void setQUA(String qua) throws RemoteException {
            // QUA, auth and GUID reach the native layer only when Chromium is in use, the same
            // guard that initChromiumNet applies.
            if (ChromiumUtil.getIsUseChromium()) {
                JniUtil.setQUA(qua);
            }
        }

        @Override
        public void refreshSpdyProxy(String ips[]) throws RemoteException
        {
        	// Hands the pushed IP list to IpListBridge, the other side of the request made in
        	// resetIPList.
        	IpListBridge.getIntance().onDidGetIPList(ips);
        }

        @Override
        public void setQAuth(String auth) throws RemoteException {
            if (ChromiumUtil.getIsUseChromium()) {
                JniUtil.setQAuth(auth);
            }
        }
        
        @Override
        public void setQGUID(String guid) throws RemoteException {
            if (ChromiumUtil.getIsUseChromium()) {
                JniUtil.setQGUID(guid);
            }
        }
        
        @Override
        public void setChromiumNet(boolean isEnable) throws RemoteException {
            // Switching is possible only when Chromium is built in; otherwise the request is
            // logged and dropped.
            if (!ChromiumUtil.isChromiumBuiltIn()) {
                Log.e("chome-net",  "setChromiumNet fail : chromium load fail");
            } else if (isEnable) {
                ChromiumUtil.enableChromium();
            } else {
                ChromiumUtil.disableChromium();
            }
        }
        
        @Override
        public void SetSPDYInfos(boolean bUseSPDY, long spdySessionMaxCount, String[] spdyDomainArray) throws RemoteException {
            JniUtil.SetSPDYInfos(bUseSPDY, spdySessionMaxCount, spdyDomainArray);
        }
        
        @Override
        public void setAdBlockEnabled(boolean bEanbled) throws RemoteException {
            JniUtil.setAdBlockEnabled(bEanbled);
        }
        
        @Override
        public void SetX5ProxyEnable(boolean bEnable) throws RemoteException {
            JniUtil.SetX5ProxyEnable(bEnable);
        }
        
        @Override
        public void setNetworkType(int nType) throws RemoteException {
            JniUtil.setNetworkType(nType);
        }
        
        @Override
        public void setIOThreadPriority(int iPriority) throws RemoteException {
            JniUtil.setIOThreadPriority(iPriority);
        }
        
        @Override
        public void setHasEverLogin(boolean flag) throws RemoteException {
            JniUtil.setHasEverLogin(flag);
        }
        
        @Override
        public void setDirectWhiteList(String[] domains) throws RemoteException {
            JniUtil.setDirectWhiteList(domains);
        }
        
        @Override
        public void setAPNType(int iAPNType) throws RemoteException {
            JniUtil.setAPNType(iAPNType);
        }

        @Override
        public void setQProxyParam(String apnCode) throws RemoteException {
            JniUtil.setQProxyParam(apnCode);
        }
        
        @Override
        public void setWupWhiteList(String[] k2Array) throws RemoteException {
            JniUtil.setWupWhiteList(k2Array);
        }
        
        @Override
        public void setWupProxyList(String[] wupProxyArray) throws RemoteException {
            JniUtil.setWupProxyList(wupProxyArray);
        }
        
        @Override
        public void startProxyChecking(int activiteCheck) throws RemoteException {
            JniUtil.startProxyChecking(activiteCheck);
        }
    }

    /**
     * Returns the service's user agent for the URL, or null in plugin develop mode or on failure.
     */
    public String getSwitchUA(String url, int[] switchType) {
        if (isPluginDevelopmentMode()) {
            return null;
        }
        String ua = null;
        try {
            ua = getSmttService().getSwitchUA(url, switchType);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return ua;
    }

    /**
     * Returns false in plugin develop mode or on any failure.
     */
    public boolean canUseQProxyWhenHasSystemProxy() {
        if (isPluginDevelopmentMode()) {
            return false;
        }
        boolean result = false;
        try {
            result = getSmttService().canUseQProxyWhenHasSystemProxy();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Forwards the detection result; ignored in plugin develop mode, failures logged.
     */
    public void onProxyDetectFinish(int proxyCheckValue, int proxyNetworkType) {
        if (isPluginDevelopmentMode()) {
            return;
        }
        try {
            getSmttService().onProxyDetectFinish(proxyCheckValue, proxyNetworkType);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SmttServiceIsNullException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Passes the remote service field directly, so it is null unless a bound connection exists,
     * and adds a new callback that forwards location results to GeolocationBridge.
     */
    public void onGeolocationStartUpdating(ValueCallback<Location> onLocationChangedCallback, ValueCallback<Bundle> onErrorCallback) {
        GeolocationBridge.getIntance().onGeolocationStartUpdating(mRemoteSmttService, onLocationChangedCallback, onErrorCallback, new SmttServiceCallBack());
    }

    public void onGeolocationStopUpdating() {
        GeolocationBridge.getIntance().onGeolocationStopUpdating();
    }

    /**
     * Pushes QUA, auth and GUID into the native layer; getQUA also fills the QUA cache as a side
     * effect. Any getter that fails passes null through.
     */
    private void initChromiumNet() {
        if (ChromiumUtil.getIsUseChromium()) {
            JniUtil.setQUA(getQUA());
            JniUtil.setQAuth(getQAuth());
            JniUtil.setQGUID(getGUID());
        }
    }
    
    /**
     * Set by onReceivedHeaders and cleared by its redirect callback or by a false answer from the
     * service.
     */
    public void setIX5WebView(final IX5WebView x5Webview) {
        mX5WebView = x5Webview;
    }
    
    public IX5WebView getIX5WebView() {
        return mX5WebView;
    }

    /**
     * The status flags are written on the handler and main threads and read by callers on other
     * threads, so these accessors are synchronized.
     */
    public synchronized boolean isServiceUnBound() {
        return mServiceUnBound;
    }

    public synchronized void setServiceUnBound(boolean flag) {
        mServiceUnBound = flag;
    }

    public synchronized boolean isServiceAbnormalDisConnected() {
        return mServiceAbnormalDisConnected;
    }

    public synchronized void setServiceAbnormalDisConnected(boolean flag) {
        mServiceAbnormalDisConnected = flag;
    }

    /**
     * Cancels any pending delayed unbind before asking to bind. Example: unBindService at 0 s and
     * this call at 10 s remove the queued unbind, and because the handler still holds its
     * connection the bind is skipped, so the existing binding stays.
     */
    public void bindServiceIfNeeded(Context context) {
        mHandler.removeMessages(UNBIND_SERVICE);
        Message message = mHandler.obtainMessage(BIND_SERVICE_IF_NEEDED,
                context);
        message.sendToTarget();
    }

    //延迟30s解绑Service
    public void unBindService(Context context) {
        // Each call queues another delayed unbind, and only bindServiceIfNeeded cancels them. The
        // unbound flag changes only when the message runs, so the service stays usable for the
        // 30000 ms in between.
        Message message = mHandler
                .obtainMessage(UNBIND_SERVICE, context);
        mHandler.sendMessageDelayed(message, UNBINDSERVICE_DELAY_TIME);
    }
    
    /**
     * When true, the forwarding methods return their defaults without touching any service; the
     * cached getters still return values fetched earlier.
     */
    private boolean isPluginDevelopmentMode() {
        return ContextHolder.getInstance().isPluginDevelopMode();
    }

    /**
     * In SDK develop mode the toast is shown directly with the holder's context. Otherwise the
     * local service is asked to show it, and nothing happens when that service is unset or the
     * call throws.
     */
    public void showToast(String msg, int duration) {
        if (ContextHolder.getInstance().isSdkDevelopMode()) {
            Toast.makeText(ContextHolder.getInstance().getContext(), msg,
                    duration).show();
        } else {
            try {
                if (mLocalSmttService != null) {
                    mLocalSmttService.showToast(msg, duration);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                
            }
        }
    }
}
