// Stand-in of the browser core engine's classic web view (not part of 003_smtt): it hands the
// IME's edits, keys and selections, and the list box's reply, on to the renderer; here each is
// recorded in host.NativeHost.
package com.tencent.smtt.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.tencent.smtt.export.internal.interfaces.IQQBrowserClient;

import host.NativeHost;

public class WebViewClassic {
    /** The input connection the engine made for the focused field. */
    public WebViewInputConnection mInputConnection;
    /** The engine's handler on the UI thread: 162 has the connection check again whether its deletion landed. */
    public final Handler mPrivateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 162) {
                mInputConnection.detectWhetherDeleteSurroundingFinish(msg.arg1, msg.arg2 == 1);
            }
        }
    };
    private final WebView mWebView;
    private String mUrl;
    private boolean mSelectingText;

    public WebViewClassic(Context context) {
        mWebView = new WebView(context);
    }

    /** Bitmaps of the renderer are made by it; here on the Java heap. */
    public static Bitmap nativeCreateBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        mUrl = url;
        NativeHost.record("WebViewClassic.loadUrl", url);
    }

    public String getUrl() {
        return mUrl;
    }

    /** The core runs in its host through the SDK here, with no browser client. */
    public IQQBrowserClient getQQBrowserClient() {
        return null;
    }

    public boolean getSelectingText() {
        return mSelectingText;
    }

    public void commonHandleForIME(int type, CharSequence text, int newCursorPosition) {
        NativeHost.record("WebViewClassic.commonHandleForIME", type, String.valueOf(text), newCursorPosition);
    }

    public void sendKeyEvent(KeyEvent event, boolean fromIME) {
        NativeHost.record("WebViewClassic.sendKeyEvent", event.getAction(), event.getKeyCode(), event.getMetaState());
    }

    public void passToJavaScript(String currentText, KeyEvent event) {
        NativeHost.record("WebViewClassic.passToJavaScript", currentText, event.getAction(), event.getKeyCode());
    }

    public void setSelectionFromIME(int start, int end) {
        NativeHost.record("WebViewClassic.setSelectionFromIME", start, end);
    }

    public void updateHitTestEditable(String text) {
        NativeHost.record("WebViewClassic.updateHitTestEditable", text);
    }

    public void selectAllForIME() {
        mSelectingText = true;
        NativeHost.record("WebViewClassic.selectAllForIME");
    }

    public void selectionDone() {
        mSelectingText = false;
        NativeHost.record("WebViewClassic.selectionDone");
    }

    public void cutSelectionForIME() {
        NativeHost.record("WebViewClassic.cutSelectionForIME");
    }

    public void copySelectionForIME() {
        NativeHost.record("WebViewClassic.copySelectionForIME");
    }

    public void pasteFromClipboard() {
        NativeHost.record("WebViewClassic.pasteFromClipboard");
    }

    public void requestUpdateCompositionText() {
        NativeHost.record("WebViewClassic.requestUpdateCompositionText");
    }

    public void requestUpdateTextSelection() {
        NativeHost.record("WebViewClassic.requestUpdateTextSelection");
    }

    /** The index chosen in a select element's list box. */
    public void replyListBox(int index) {
        NativeHost.record("WebViewClassic.replyListBox", index);
    }
}
