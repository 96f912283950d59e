// Stand-in of the sign-in/social SDK (not the real SDK): the activity WeChat answers to. It hands
// the answer's intent to the platform, which tells the observer, and closes.
package com.tencent.msdk.weixin;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.msdk.api.WGPlatform;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WGPlatform.handleCallback(getIntent());
        finish();
    }
}
