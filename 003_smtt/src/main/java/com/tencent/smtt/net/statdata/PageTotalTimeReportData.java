/*
 * Holds the timings of one page load: total time, first-word, first-screen and progress-finish
 * times, with the APN network name and the proxy type and IP. The constructor copies each argument
 * into a public field without checks or conversion.
 */
package com.tencent.smtt.net.statdata;

public class PageTotalTimeReportData {
	public String url;
	public long totalTime;
	public String apnNetworkName;
	public byte proxyType;
	public String proxyIP;
	public long firstWordTime;
	public long firstScreenTime;
	public long progressFinishTime;


	public PageTotalTimeReportData(String url, long totalTime, String apnNetworkName,
			byte proxyType,String proxyIP, long firstWordTime,
			long firstScreenTime,long progressFinishTime)
	{
		super();
		this.url = url;
		this.totalTime = totalTime;
		this.apnNetworkName = apnNetworkName;
		this.proxyType = proxyType;
		this.proxyIP = proxyIP;
		this.firstWordTime = firstWordTime;
		this.firstScreenTime = firstScreenTime;
		this.progressFinishTime = progressFinishTime;
	}
}
