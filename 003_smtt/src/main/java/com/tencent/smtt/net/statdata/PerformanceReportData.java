/*
 * Holds the timing and connection figures for one request, from DNS, connect, send, wait and
 * receive times to byte count, status code, proxy and network details. The constructor only copies
 * its arguments into the public fields.
 */
package com.tencent.smtt.net.statdata;

public class PerformanceReportData
{
	/**
	 * Arguments map to fields by position; the short names pair as ifmr with isMainResource,
	 * condeftime with connectModuleFeedbackTime, wrsptime with waitRspTime, irecvrsp with
	 * iRecvRspTime, pxtype with proxyType, sweb, sproxy and sapn with the three string fields, and
	 * iconuse with iConnectionUseCount.
	 */
	public PerformanceReportData(String url,String refererurl,String proxyip,boolean ifmr,
			long irecordtime,long dnstime,long contime,long condeftime,long isendtime,long wrsptime,long irecvrsp,long totalbyte,
			int statuscode,int pxtype,String sweb,String sproxy,String sapn,int iconuse) 
	{
		 super();
		 this.url = url;
		 this.refererUrl = refererurl;
		 this.proxyIp = proxyip;
		 this.isMainResource = ifmr;
		 this.iRecordTime = irecordtime;
		 this.dnsTime = dnstime;
		 this.connectTime = contime;
		 this.connectModuleFeedbackTime = condeftime;
		 this.iSendingTime = isendtime;
		 this.waitRspTime = wrsptime;
		 this.iRecvRspTime = irecvrsp;
		 this.totalBytes = totalbyte;
		 this.statusCode = statuscode;
		 this.proxyType = pxtype;
		 this.sWebSiteIP = sweb;
		 this.sProxyData = sproxy;
		 this.sAPN = sapn;
		 this.iConnectionUseCount = iconuse;
	 }
	
	public String url;
	public String refererUrl;
	public String proxyIp;
	public boolean isMainResource;
	public long iRecordTime;
	/* 以下为检测项 */
	public long dnsTime;
	public long connectTime;
	public long connectModuleFeedbackTime; //connect()系统函数调用返回（回调Java）耗时
	public long iSendingTime;
	public long waitRspTime;
	public long iRecvRspTime;

	public long totalBytes; /* 总传输字节数 */
	public int statusCode; /* 响应状态码 */
	public int proxyType; /* 是否代理请求 */

	public String sWebSiteIP; /* 请求IP地址 */
	public String sProxyData; /* 代理参数 */
	public String sAPN; /* 移动网络类型 */
	public int iConnectionUseCount; /* 该连接使用的累计次数 */
}
