// Stand-in of the browser core engine's proxy of a page's video element (not part of 003_smtt):
// what a player reports goes to the renderer's element; here each report is recorded in
// host.NativeHost, and the element's playing state and screen mode are kept.
package com.tencent.smtt.webkit.h5video;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.smtt.export.internal.wonderplayer.IH5VideoProxy;

import host.NativeHost;

public class H5VideoProxy implements IH5VideoProxy {
    private final Context mContext;
    private boolean mPlaying;
    private int mScreenMode;

    public H5VideoProxy(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void doSetPoster(Bitmap poster) {
        NativeHost.record("H5VideoProxy.doSetPoster", poster == null ? "null" : poster.getWidth() + "x" + poster.getHeight());
    }

    public int getProxyType() {
        return 0;
    }

    public void dispatchPause(boolean paused) {
        NativeHost.record("H5VideoProxy.dispatchPause", paused);
    }

    public void dispatchPlay() {
        NativeHost.record("H5VideoProxy.dispatchPlay");
    }

    public void dispatchSeek(int sec, int position) {
        NativeHost.record("H5VideoProxy.dispatchSeek", sec, position);
    }

    public void onTimeUpdated(int timeUpdated) {
        NativeHost.record("H5VideoProxy.onTimeUpdated", timeUpdated);
    }

    public void onPrepared(int duration, int videoWidth, int videoHeight) {
        NativeHost.record("H5VideoProxy.onPrepared", duration, videoWidth, videoHeight);
    }

    public void onCompletion() {
        mPlaying = false;
        NativeHost.record("H5VideoProxy.onCompletion");
    }

    public void onError() {
        mPlaying = false;
        NativeHost.record("H5VideoProxy.onError");
    }

    public void onPlayed() {
        mPlaying = true;
        NativeHost.record("H5VideoProxy.onPlayed");
    }

    public void onPaused() {
        mPlaying = false;
        NativeHost.record("H5VideoProxy.onPaused");
    }

    public void onDestroy() {
        NativeHost.record("H5VideoProxy.onDestroy");
    }

    public void onSeekComplete(int duration) {
        NativeHost.record("H5VideoProxy.onSeekComplete", duration);
    }

    public boolean canPagePlay() {
        return true;
    }

    public boolean isInPrefetchPage() {
        return false;
    }

    public boolean isActive() {
        return true;
    }

    public String getSniffVideoRefer() {
        return null;
    }

    public int getSniffVideoID() {
        return 0;
    }

    public void setScreenMode(int screenMode) {
        mScreenMode = screenMode;
        NativeHost.record("H5VideoProxy.setScreenMode", screenMode);
    }

    public boolean isVideoPlaying() {
        return mPlaying;
    }

    public int getScreenMode() {
        return mScreenMode;
    }

    public boolean isRenderRelease() {
        return false;
    }
}
