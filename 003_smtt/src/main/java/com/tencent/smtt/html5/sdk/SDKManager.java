package com.tencent.smtt.html5.sdk;

import android.content.Context;

import java.io.IOException;

/**
 * Routes a page's T5Kit calls by module: "mtt.device.*" to SDKDevice, "mtt.contacts.*" to
 * SDKContact, "mtt.ui.*" to SDKUI (names matched case-insensitively). Other calls are ignored, as
 * the modules ignore the names they don't know.
 */
public class SDKManager {
    private final Context mContext;
    private final SDKDevice mDevice = new SDKDevice();
    private final SDKContact mContact = new SDKContact();
    private final SDKUI mUI = new SDKUI();

    /** The device module reads the display of the context, which must then be an activity. */
    public SDKManager(Context context) {
        mContext = context;
    }

    public void exec(SDKJSExtensions jsExtensions, String action, String callBackID, String params)
            throws IllegalAccessException, IOException {
        String api = action.toLowerCase();
        if (api.startsWith("mtt.device.")) {
            mDevice.dispatch(mContext, jsExtensions, action, callBackID, params);
        } else if (api.startsWith("mtt.contacts.")) {
            mContact.dispatch(mContext, jsExtensions, action, callBackID, params);
        } else if (api.startsWith("mtt.ui.")) {
            mUI.dispatch(jsExtensions, action, callBackID, params);
        }
    }
}
