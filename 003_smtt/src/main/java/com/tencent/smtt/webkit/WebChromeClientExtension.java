/*
 * Gives a do-nothing default for the extended chrome-client callbacks: every method is empty, or
 * returns false, null or the instance itself. Subclasses override only the events they need.
 */
package com.tencent.smtt.webkit;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebChromeClientExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.JsResult;

import java.util.HashMap;

public class WebChromeClientExtension implements IX5WebChromeClientExtension {
	
	@Override
	public void onAllMetaDataFinished (IX5WebViewExtension view, HashMap<String,String> hmMeta) {
		
	}

	
	public void onPromptScaleSaved (IX5WebViewExtension view) {
		
	}

	
	public void onPromptNotScalable (IX5WebViewExtension view) {
		
	}

	@Override
	public boolean onAddFavorite(IX5WebViewExtension view, String href, String title, JsResult result) {
		return false;
	}

	
	public View getVideoLoadingProgressView() {
		return null;
	}

	@Override
	public boolean onSavePassword(String schemePlusHost, String username, String password, boolean isReplace, Message resumeMsg) {
		return false;
	}

	
	public void onHitTestResultForPluginFinished (IX5WebViewExtension webView, IX5WebViewBase.HitTestResult hitTestResult, Bundle bundle) {
		
	}

	
	public void onHitTestResultFinished (IX5WebViewExtension webView, IX5WebViewBase.HitTestResult hitTestResult) {
		
	}

	@Override
	public void onBackforwardFinished(int value) {
		
	}

	@Override
	public void onX5ReadModeAvailableChecked(HashMap<String, String> obj) {
		
	}

	@Override
	public void onPrepareX5ReadPageDataFinished(IX5WebViewExtension webView, HashMap<String, String> obj) {

	}
	
    /**
     * Returns this object itself, so a caller holding the extension interface can reach the
     * concrete client.
     */
    public Object getX5WebChromeClientInstance() {
        return this;
    }
	
	@Override
	public void addFlashView(View flashView, ViewGroup.LayoutParams lp) {

	}

	@Override
	public void requestFullScreenFlash () {

	}

	@Override
	public void exitFullScreenFlash () {

	}

	@Override
	public void h5videoRequestFullScreen (String url) {

	}

	@Override
	public void h5videoExitFullScreen (String url) {

	}

	public void acquireWakeLock () {

	}

	public void releaseWakeLock () {

	}

	public Context getApplicationContex () {
		// Returns null by default; subclasses that need a context must override this.
		return null;
	}

	@Override
	public boolean onPageNotResponding(Runnable cancelMsg) {
		return false;
	}

	/**
	 * Returns null for every url and argument bundle unless overridden.
	 */
	public Object onMiscCallBack(String url, Bundle args) {
		return null;
	}
}
