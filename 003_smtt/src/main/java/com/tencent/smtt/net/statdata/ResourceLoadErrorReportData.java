/*
 * Holds one resource-load record: a URL, three flags and a flow count, each copied unchanged from
 * the constructor.
 */
package com.tencent.smtt.net.statdata;

public class ResourceLoadErrorReportData{
	public ResourceLoadErrorReportData(String url,boolean iswap,boolean isres,
			boolean iserror,long flow) 
	{
		super();
		 this.url = url;
		 this.isWap =  iswap;
		 this.isRes = isres;
		 this.isError = iserror;
		 this.flow = flow;
	 }
	
	public String url;
	public boolean isWap;
	public boolean isRes;
	public boolean isError;
	public long flow;
	
}
