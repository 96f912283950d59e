// Stand-in of the browser core's export interface of a chrome client's extension (not part of
// 003_smtt): the further page events the engine hands its host.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.JsResult;

import java.util.HashMap;

public interface IX5WebChromeClientExtension {
    void onAllMetaDataFinished(IX5WebViewExtension view, HashMap<String, String> hmMeta);

    boolean onAddFavorite(IX5WebViewExtension view, String href, String title, JsResult result);

    boolean onSavePassword(String schemePlusHost, String username, String password, boolean isReplace, Message resumeMsg);

    void onBackforwardFinished(int value);

    void onX5ReadModeAvailableChecked(HashMap<String, String> obj);

    void onPrepareX5ReadPageDataFinished(IX5WebViewExtension webView, HashMap<String, String> obj);

    void addFlashView(View flashView, ViewGroup.LayoutParams lp);

    void requestFullScreenFlash();

    void exitFullScreenFlash();

    void h5videoRequestFullScreen(String url);

    void h5videoExitFullScreen(String url);

    boolean onPageNotResponding(Runnable cancelMsg);
}
