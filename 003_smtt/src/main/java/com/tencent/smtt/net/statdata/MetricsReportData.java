/*
 * Holds the figures for one network request: its URL, bytes sent and received, status code, MIME
 * type, proxy flag, APN type, two free-form strings and a main-resource flag. The constructor
 * copies each argument into a public field unchanged, and toString joins most of them into one
 * bracketed string.
 */
package com.tencent.smtt.net.statdata;

public class MetricsReportData {
	public String url;
	public long sentBytes;
	public long receivedBytes;
	public int stateCode;
	public String mimeType;
	public boolean mIsProxy;
	public int mApnType;
	public String mMetricsSaved;
	public String mFromWhere;
	public boolean mIsMainResource;
	public MetricsReportData(String url, long sentBytes, long receivedBytes, int stateCode, String mimeType, boolean isProxy, int ApnType,String MetricsSaved, String FromWhere,boolean IsMainResource) {
		super();
		this.url = url;
		this.sentBytes = sentBytes;
		this.receivedBytes = receivedBytes;
		this.stateCode = stateCode;
		this.mimeType = mimeType;
		mIsProxy = isProxy;
		mApnType = ApnType;
		mMetricsSaved = MetricsSaved;
		mFromWhere = FromWhere;
		mIsMainResource = IsMainResource;
	}
	@Override
	public String toString()
	{
		// The APN value appears under the label mApnName, and mFromWhere is not part of the
		// string.
		return "MetricsReportData [url=" + url + ", sentBytes=" + sentBytes
				+ ", receivedBytes=" + receivedBytes + ", stateCode="
				+ stateCode + ", mimeType=" + mimeType + ", mIsProxy="
				+ mIsProxy + ", mApnName=" + mApnType + ", mMetricsSaved="
				+ mMetricsSaved + ", mIsMainResource=" + mIsMainResource + "]";
	}
}
