// Stand-in of the browser core's export interface to its host's UI (not part of 003_smtt).
package com.tencent.smtt.export.internal.interfaces;

import android.webkit.ValueCallback;

public interface IUIClientBase {
    void runOnUiThread(Runnable action);

    void showDateDialog(ValueCallback<String> callback, int chooserType);

    void showColorDialog(ValueCallback<Integer> callback, int initialColor);
}
