// Stand-in of the host's service (not part of 003_smtt): the browser or app that loads the core
// serves it, handed to SmttServiceProxy or bound for com.tencent.mtt.ACTION_BIND_X5. The host's
// own ids (GUID, QUA) and the location headers it adds are plain settings; what the core hands it
// (a page's headers, the callbacks it answers through) is kept; it proxies, reports and shows
// nothing, so every other question gets a plain empty answer.
package com.tencent.smtt.service;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostSmttService extends SmttService.Stub {
    public String guid = "6a3f9c0e1b7d4e25a8c1f0d2e3b4a596";
    public String qua = "HOST/1.0";
    public final Map<String, byte[]> lbsHeaders = new HashMap<String, byte[]>();

    /** The last page whose headers the core handed over, and those headers. */
    public String pageUrl;
    public String qNeed;
    public String qTip;
    /** The callbacks the core handed over, in order. */
    public final List<ISmttServiceCallBack> callbacks = new ArrayList<ISmttServiceCallBack>();

    public void setCallback(ISmttServiceCallBack callback) {
        callbacks.add(callback);
    }

    public boolean onReceivedHeaders(String url, String qNeed, String qTip, ISmttServiceCallBack callback) {
        pageUrl = url;
        this.qNeed = qNeed;
        this.qTip = qTip;
        callbacks.add(callback);
        return true;
    }

    public void onTryGettingIpList(ISmttServiceCallBack callback) {
        callbacks.add(callback);
    }

    public void onGeolocationStartUpdating(ISmttServiceCallBack callback) {
        callbacks.add(callback);
    }

    public String getGUID() {
        return guid;
    }

    public String getQUA(boolean isSdk, String host, String hostVersion) {
        return qua;
    }

    public Map<String, byte[]> getLbsHeaders(String url) {
        return lbsHeaders;
    }

    public boolean isStatReportPage(String url) {
        return false;
    }

    public byte getQProxyUsingFlag(String hostname, boolean isMainResource) {
        return 0;
    }

    public String getQProxyAddressInStringFormat(int proxyAuthIndex) {
        return null;
    }

    public String getQAuth() {
        return null;
    }

    public String getDeviceName() {
        return null;
    }

    public String getDevicePlatform() {
        return null;
    }

    public String getDeviceVersion() {
        return null;
    }

    public String getBrowserVersion() {
        return null;
    }

    public String getBrowserBuildId() {
        return null;
    }

    public String getLC() {
        return null;
    }

    public String getMd5GUID() {
        return null;
    }

    public boolean isNeedQHead(String url) {
        return false;
    }

    public String[] getLoginUserInfo() {
        return null;
    }

    public boolean isAllowQHead() {
        return false;
    }

    public boolean isX5ProxySupportWebP() {
        return false;
    }

    public int getCustomImageQuality() {
        return -1;
    }

    public Bundle getSecurityLevel(String url) {
        return null;
    }

    public boolean isCallMode() {
        return false;
    }

    public boolean isPluginSupported(String pageUrl, String url, String pluginType) {
        return false;
    }

    public String[] getExternalSDcardPathArray() {
        return new String[0];
    }

    public void detectQProxyReachable() {
    }

    public boolean isEnablePreConn() {
        return false;
    }

    public boolean isEnableAutoRemoveAds() {
        return false;
    }

    public boolean notifyQProxyFailHandler(int authIndex, String redirect) {
        return false;
    }

    public void onReportResouceLoadError(String url, boolean bHasAd, boolean isHttps, boolean isMainFrameReq,
            long iRldType) {
    }

    public void onReportMetrics(String url, long startTime, long endTime, int inbound, String domain, boolean isSsl,
            int port, String connectedIpAddress, String actualProxyAddress, boolean isToQProxy) {
    }

    public void onReportPageTotalTimeV2(String url, long firstWordTime, long firstScreenTime, long loadingFinishTime,
            long finishTime, String apn, byte qUsingFlag, String proxyCards) {
    }

    public void onReportPerformanceV2(String requestURL, String refURL, String url, boolean isMainFrame, long iRecordTime,
            long iDNSLookupTime, long iSocketConnectTime, long iEndSocketConnectTime, int iNbrOfActiveConnecting,
            long iSendFinshTime, long iRecvFirstByteTime, long iRecvFinishTime, long iDataTransferSizeBytes,
            int iResponseCode, int dwSpdyProtocolVersion, String sWebSiteIP, String sProxyData, String sAPN) {
    }

    public void setNeedWIFILogin(boolean bNeedWIFILogin) {
    }

    public boolean setQProxyBlackDomain(String blackdomain) {
        return false;
    }

    public boolean setQProxyBlackUrl(String blackurl) {
        return false;
    }

    public boolean setQProxyWhiteUrl(String whiteurl) {
        return false;
    }

    public void resetIPList() {
    }

    public String getSwitchUA(String url, int[] switchType) {
        return null;
    }

    public boolean canUseQProxyWhenHasSystemProxy() {
        return false;
    }

    public void onProxyDetectFinish(int proxyCheckValue, int proxyNetworkType) {
    }

    public void onGeolocationStopUpdating() {
    }

    public void showToast(String msg, int duration) {
    }
}
