// Stand-in of the browser's client interface to the core (not part of 003_smtt): what the browser
// gives a core it hosts.
package com.tencent.smtt.export.internal.interfaces;

import android.content.Context;

import com.tencent.smtt.export.internal.wonderplayer.IH5VideoPlayerManager;

public interface IQQBrowserClient {
    IH5VideoPlayerManager getH5VideoPlayerManager(Context context);
}
