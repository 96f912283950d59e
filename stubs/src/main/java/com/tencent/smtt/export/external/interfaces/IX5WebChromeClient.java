// Stand-in of the browser core's export interface of a chrome client (not part of 003_smtt): the
// page events the engine hands its host.
package com.tencent.smtt.export.external.interfaces;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
    }

    void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback);

    void onHideCustomView();

    boolean onCreateWindow(IX5WebViewBase view, boolean isDialog, boolean isUserGesture, Message resultMsg);

    void onRequestFocus(IX5WebViewBase view);

    void onCloseWindow(IX5WebViewBase window);

    boolean onJsAlert(IX5WebViewBase view, String url, String message, JsResult result);

    boolean onJsConfirm(IX5WebViewBase view, String url, String message, JsResult result);

    boolean onJsPrompt(IX5WebViewBase view, String url, String message, String defaultValue, JsPromptResult result);

    boolean onJsBeforeUnload(IX5WebViewBase view, String url, String message, JsResult result);

    void onProgressChanged(IX5WebViewBase view, int newProgress);

    void onReceivedTitle(IX5WebViewBase view, String title);

    void onReceivedIcon(IX5WebViewBase view, Bitmap icon);

    void onReceivedTouchIconUrl(IX5WebViewBase view, String url, boolean precomposed);

    void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, QuotaUpdater quotaUpdater);

    void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, QuotaUpdater quotaUpdater);

    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback);

    void onGeolocationPermissionsHidePrompt();

    boolean onJsTimeout();

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    Bitmap getDefaultVideoPoster();

    void getVisitedHistory(ValueCallback<String[]> callback);

    void openFileChooser(ValueCallback<Uri[]> uploadFile, String acceptType, String capture, boolean multiple);
}
