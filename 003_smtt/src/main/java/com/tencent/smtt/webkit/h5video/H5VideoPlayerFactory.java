/*
 * Picks the video player. In SDK develop mode it wraps the proxy in an H5VideoBridge; otherwise
 * the manager of the web view's browser client creates the player. Null is returned in plugin
 * develop mode, or when the web view or its client is null.
 */
package com.tencent.smtt.webkit.h5video;

import android.content.Context;

import com.tencent.smtt.export.internal.wonderplayer.IH5VideoPlayer;
import com.tencent.smtt.export.internal.wonderplayer.IH5VideoProxy;
import com.tencent.smtt.webkit.ContextHolder;
import com.tencent.smtt.webkit.WebViewClassic;
import com.tencent.smtt.webkit.service.H5VideoBridge;

public class H5VideoPlayerFactory {

	public static IH5VideoPlayer createVideoPlayer(WebViewClassic webViewClassic, IH5VideoProxy proxy, Context context) {
        IH5VideoPlayer h5VideoPlayer = null;
		if(ContextHolder.getInstance().isSdkDevelopMode()){
			h5VideoPlayer = new H5VideoBridge(proxy , context);
		}else{
    		if(!ContextHolder.getInstance().isPluginDevelopMode()){
    			if(webViewClassic != null){
    				if(webViewClassic.getQQBrowserClient() != null){
    					h5VideoPlayer = webViewClassic.getQQBrowserClient().getH5VideoPlayerManager(context).createVideoPlayer(proxy);
    				}
    			}
    		}
		}
		return h5VideoPlayer;
	}
}
