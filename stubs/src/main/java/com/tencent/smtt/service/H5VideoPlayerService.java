// Stand-in of the video player service (not part of 003_smtt): no video is decoded; it takes a
// play or pause, keeps the playing state and screen mode, and reports back through the callback
// it was given.
package com.tencent.smtt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.smtt.export.internal.wonderplayer.H5VideoInfo;

public class H5VideoPlayerService extends Service {
    private IH5VideoProxyCallBack mCallBack;
    private boolean mPlaying;
    private int mScreenMode;
    private String mVideoUrl;

    private final IH5VideoPlayerBridge.Stub mBinder = new IH5VideoPlayerBridge.Stub() {
        public void unmountProxy() {
            mCallBack = null;
            mPlaying = false;
        }

        public void reqSwitchScreen(int screenMode) throws RemoteException {
            mScreenMode = screenMode;
            mCallBack.setScreenMode(screenMode);
        }

        public boolean isVideoPlaying() {
            return mPlaying;
        }

        public void seek(int msec) throws RemoteException {
            mCallBack.onSeekComplete(msec);
        }

        public void pause(boolean pausedByUser) throws RemoteException {
            mPlaying = false;
            mCallBack.onPaused();
        }

        public int getScreenMode() {
            return mScreenMode;
        }

        public void setCallBack(IH5VideoProxyCallBack callback, int id) {
            mCallBack = callback;
        }

        public void playInfo(H5VideoInfo info) throws RemoteException {
            mVideoUrl = info.mVideoUrl;
            mPlaying = true;
            mCallBack.onPlayed();
        }

        public boolean renderRelease() {
            return false;
        }

        public void active() {
        }

        public void deactive() {
        }

        public String getPlayerId() {
            return mVideoUrl;
        }

        public boolean shouldOverrideStandardPlay(H5VideoInfo info, boolean force) {
            return false;
        }

        public boolean handlePluginTag(String url, String mimeType, boolean isClick, String outHTML) {
            return false;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
