// Stand-in of the video player's interface (not part of 003_smtt): what the core asks of a player.
package com.tencent.smtt.export.internal.wonderplayer;

import android.view.View;

public interface IH5VideoPlayer {
    void unmountProxy();

    void reqSwitchScreen(int screenMode);

    View getVideoView();

    boolean isVideoPlaying();

    void seek(int msec);

    void pause(boolean pausedByUser);

    int getScreenMode();

    void play(H5VideoInfo info);

    void preload(String url, int cachePolicy);

    void active();

    void deactive();

    String getPlayerId();

    boolean shouldOverrideStandardPlay(H5VideoInfo info, boolean force);

    boolean handlePluginTag(String url, String mimeType, boolean isClick, String outHTML);
}
