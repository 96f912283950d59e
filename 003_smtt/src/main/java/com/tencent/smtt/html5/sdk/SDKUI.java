/*
 * Routes a JavaScript bridge command to a UI handler; only the toolbar-visibility command is
 * recognised, matched case-insensitively, and any other command is ignored.
 */
package com.tencent.smtt.html5.sdk;

public class SDKUI {

	public void dispatch(SDKJSExtensions jse, String cmd, String callBackID, String options)
	{
		System.out.println(cmd.equalsIgnoreCase("mtt.ui.ishowtoolbar"));
		if( cmd.equalsIgnoreCase("mtt.ui.ishowtoolbar") )
		{
			isShowToolBar(jse, callBackID, options);
		}		
	}
	
	void isShowToolBar(SDKJSExtensions jse, String callBackID, String options)
	{
		if( options != null && !"".equals(options))
		{
			Boolean.parseBoolean(options.trim());
		}

	}
}
