// Stand-in of the browser core's client of its host (not part of 003_smtt): it answers the
// interfaces the core queries; its UI client runs actions on the main looper and, having no
// pickers of its own, shows the core's date/time picker and colour picker.
package com.tencent.smtt.export.internal;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.tencent.smtt.export.internal.interfaces.IUIClientBase;
import com.tencent.smtt.ui.dialog.ColorPickerDialog;
import com.tencent.smtt.ui.dialog.DateTimePicker;
import com.tencent.smtt.webkit.ContextHolder;

public class QBClient {
    private static final QBClient sInstance = new QBClient();

    private final IUIClientBase mUIClient = new IUIClientBase() {
        public void runOnUiThread(Runnable action) {
            new Handler(Looper.getMainLooper()).post(action);
        }

        public void showDateDialog(ValueCallback<String> callback, int chooserType) {
            DateTimePicker picker = new DateTimePicker();
            picker.seteDateTimeType(DateTimePicker.DateTimeType.values()[chooserType]);
            picker.setUploadMessage(callback);
            picker.show(ContextHolder.getInstance().getContext());
        }

        public void showColorDialog(final ValueCallback<Integer> callback, int initialColor) {
            new ColorPickerDialog(ContextHolder.getInstance().getContext(), new ColorPickerDialog.OnColorChangedListener() {
                public void colorChanged(int color) {
                    callback.onReceiveValue(color);
                }
            }, initialColor).show();
        }
    };

    public static QBClient getInstance() {
        return sInstance;
    }

    /** The implementation of the interface asked for, or null when there is none. */
    public Object queryInterface(Class<?> type) {
        return type == IUIClientBase.class ? mUIClient : null;
    }
}
