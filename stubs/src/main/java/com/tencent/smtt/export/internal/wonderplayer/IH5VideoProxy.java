// Stand-in of the video player's interface to the page's video element (not part of 003_smtt).
package com.tencent.smtt.export.internal.wonderplayer;

public interface IH5VideoProxy {
    int getProxyType();

    void dispatchPause(boolean paused);

    void dispatchPlay();

    void dispatchSeek(int sec, int position);

    void onTimeUpdated(int timeUpdated);

    void onPrepared(int duration, int videoWidth, int videoHeight);

    void onCompletion();

    void onError();

    void onPlayed();

    void onPaused();

    void onDestroy();

    void onSeekComplete(int duration);

    boolean canPagePlay();

    boolean isInPrefetchPage();

    boolean isActive();

    String getSniffVideoRefer();

    int getSniffVideoID();

    void setScreenMode(int screenMode);

    boolean isVideoPlaying();

    int getScreenMode();

    boolean isRenderRelease();
}
