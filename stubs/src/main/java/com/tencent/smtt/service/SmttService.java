// Stand-in of the host service's interface (not part of 003_smtt): what the core asks of the
// browser or SDK host, as a plain interface with a local binder stub.
package com.tencent.smtt.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface SmttService extends IInterface {
    String DESCRIPTOR = "com.tencent.smtt.service.SmttService";

    void setCallback(ISmttServiceCallBack callback) throws RemoteException;

    boolean isStatReportPage(String url) throws RemoteException;

    Map<String, byte[]> getLbsHeaders(String url) throws RemoteException;

    byte getQProxyUsingFlag(String hostname, boolean isMainResource) throws RemoteException;

    String getQProxyAddressInStringFormat(int proxyAuthIndex) throws RemoteException;

    String getQAuth() throws RemoteException;

    String getQUA(boolean isSdk, String host, String hostVersion) throws RemoteException;

    String getDeviceName() throws RemoteException;

    String getDevicePlatform() throws RemoteException;

    String getDeviceVersion() throws RemoteException;

    String getBrowserVersion() throws RemoteException;

    String getBrowserBuildId() throws RemoteException;

    String getGUID() throws RemoteException;

    String getLC() throws RemoteException;

    String getMd5GUID() throws RemoteException;

    boolean isNeedQHead(String url) throws RemoteException;

    String[] getLoginUserInfo() throws RemoteException;

    boolean isAllowQHead() throws RemoteException;

    boolean isX5ProxySupportWebP() throws RemoteException;

    int getCustomImageQuality() throws RemoteException;

    Bundle getSecurityLevel(String url) throws RemoteException;

    boolean isCallMode() throws RemoteException;

    boolean isPluginSupported(String pageUrl, String url, String pluginType) throws RemoteException;

    String[] getExternalSDcardPathArray() throws RemoteException;

    void detectQProxyReachable() throws RemoteException;

    boolean isEnablePreConn() throws RemoteException;

    boolean isEnableAutoRemoveAds() throws RemoteException;

    boolean notifyQProxyFailHandler(int authIndex, String redirect) throws RemoteException;

    void onReportResouceLoadError(String url, boolean bHasAd, boolean isHttps, boolean isMainFrameReq,
            long iRldType) throws RemoteException;

    boolean onReceivedHeaders(String url, String qNeed, String qTip, ISmttServiceCallBack callback)
            throws RemoteException;

    void onReportMetrics(String url, long startTime, long endTime, int inbound, String domain, boolean isSsl,
            int port, String connectedIpAddress, String actualProxyAddress, boolean isToQProxy) throws RemoteException;

    void onReportPageTotalTimeV2(String url, long firstWordTime, long firstScreenTime, long loadingFinishTime,
            long finishTime, String apn, byte qUsingFlag, String proxyCards) throws RemoteException;

    void onReportPerformanceV2(String requestURL, String refURL, String url, boolean isMainFrame, long iRecordTime,
            long iDNSLookupTime, long iSocketConnectTime, long iEndSocketConnectTime, int iNbrOfActiveConnecting,
            long iSendFinshTime, long iRecvFirstByteTime, long iRecvFinishTime, long iDataTransferSizeBytes,
            int iResponseCode, int dwSpdyProtocolVersion, String sWebSiteIP, String sProxyData, String sAPN)
            throws RemoteException;

    void setNeedWIFILogin(boolean bNeedWIFILogin) throws RemoteException;

    boolean setQProxyBlackDomain(String blackdomain) throws RemoteException;

    boolean setQProxyBlackUrl(String blackurl) throws RemoteException;

    boolean setQProxyWhiteUrl(String whiteurl) throws RemoteException;

    void resetIPList() throws RemoteException;

    String getSwitchUA(String url, int[] switchType) throws RemoteException;

    boolean canUseQProxyWhenHasSystemProxy() throws RemoteException;

    void onProxyDetectFinish(int proxyCheckValue, int proxyNetworkType) throws RemoteException;

    void onTryGettingIpList(ISmttServiceCallBack callback) throws RemoteException;

    void onGeolocationStartUpdating(ISmttServiceCallBack callback) throws RemoteException;

    void onGeolocationStopUpdating() throws RemoteException;

    void showToast(String msg, int duration) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one does not override onTransact. A call sent from
     * another process therefore reaches none of these methods, because Binder's default handling
     * answers only its own built-in codes.
     */
    abstract class Stub extends Binder implements SmttService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /** The service's interface, when it lives in this process; null otherwise. */
        public static SmttService asInterface(IBinder binder) {
            // An AIDL-generated Stub would wrap a binder from another process in a Proxy, where
            // this one gives null.
            return binder == null ? null : (SmttService) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
