/*
 * Routes video-player requests from the client side to a bound service over Binder, and relays the
 * service's player events back to a local proxy. The constructor starts and binds the service.
 * H5VideoBridgeConnection stores the remote interface once the binding completes, and it replays
 * any play request queued before then. Most player methods first try to rebind if the binding was
 * lost. They then forward to the remote player, and fall back to a default value if it is absent
 * or the call throws RemoteException. Events from the service arrive on the H5VideoProxyCallBack
 * stub, which hands each one to the proxy given at construction.
 */
package com.tencent.smtt.webkit.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.tencent.smtt.export.internal.wonderplayer.H5VideoInfo;
import com.tencent.smtt.export.internal.wonderplayer.IH5VideoPlayer;
import com.tencent.smtt.export.internal.wonderplayer.IH5VideoProxy;
import com.tencent.smtt.service.IH5VideoPlayerBridge;
import com.tencent.smtt.service.IH5VideoProxyCallBack;
import com.tencent.smtt.webkit.ContextHolder;

/***
 * client端将播放器请求全部路由到Service进程
 *
 * 备注：IH5VideoProxyCallBack回调到外部H5VideoProxy代理
 *
 */
public class H5VideoBridge implements IH5VideoPlayer
{
    /**
     * Action of the service intent; startH5VideoService also restricts the intent to the
     * application's own package.
     */
    private static final String ACTION = "com.tencent.smtt.export.wonderplayer.ACTION_DEFAULT";
    private static final String TAG = "H5VideoBridge";

    private Context mContext;
    /**
     * Remote player interface. It is null until onServiceConnected runs, and null again after a
     * disconnect or unmountProxy, so every forwarding method checks it before calling.
     */
    private IH5VideoPlayerBridge mH5VideoPlayerRemote = null;
    private IH5VideoProxy mH5VideoProxy = null;
    /**
     * A play request made while unbound is kept here and replayed once the connection arrives.
     * Only the latest request is kept, and a disconnect drops it.
     */
    H5VideoInfo mPendingPlayVideoInfo = null;
    /**
     * Binder stub handed to the service on each play, so that player events and page queries reach
     * mH5VideoProxy.
     */
    H5VideoProxyCallBack mCallback = null;
    /**
     * True means the binding is absent without an explicit unmount, which lets
     * startH5VideoServiceIfNeeded rebind. It starts true, is cleared once bindService is issued,
     * and is set again by onServiceDisconnected.
     */
    private boolean mAbnormalUnbindServices = true;

    private H5VideoBridgeConnection mH5VideoBridgeConnection = null;

    /**
     * Called by the service through Binder. Each method forwards to mH5VideoProxy and returns its
     * result unchanged, so a RemoteException is only what the proxy itself throws.
     */
    class H5VideoProxyCallBack extends IH5VideoProxyCallBack.Stub {
        @Override
        public int getProxyType() throws RemoteException {
            return mH5VideoProxy.getProxyType();
        }

        @Override
        public void dispatchPause(boolean paused)
                throws RemoteException {
            mH5VideoProxy.dispatchPause(paused);
        }

        @Override
        public void dispatchPlay() throws RemoteException {
            mH5VideoProxy.dispatchPlay();
        }

        @Override
        public void dispatchSeek(int sec, int position)
                throws RemoteException {
            mH5VideoProxy.dispatchSeek(sec, position);
        }

        @Override
        public void onTimeUpdated(int timeUpdated)
                throws RemoteException {
            mH5VideoProxy.onTimeUpdated(timeUpdated);
        }

        @Override
        public void onPrepared(int duration, int videoWidth,
                int videoHeight) throws RemoteException {
            Log.d(TAG,"onPrepared (duration: "+duration + ", width:" + videoWidth + ", height:" + videoHeight);
            mH5VideoProxy.onPrepared(duration, videoWidth, videoHeight);
        }

        @Override
        public void onCompletion() throws RemoteException {
            mH5VideoProxy.onCompletion();
        }

        @Override
        public void onError() throws RemoteException {
            mH5VideoProxy.onError();
        }

        @Override
        public void onPlayed() throws RemoteException {
            Log.d(TAG,"onPlayed");
            mH5VideoProxy.onPlayed();
        }

        @Override
        public void onPaused() throws RemoteException {
            mH5VideoProxy.onPaused();
        }

        @Override
        public void onDestroy() throws RemoteException {
            mH5VideoProxy.onDestroy();
        }

        @Override
        public void onSeekComplete(int duration) throws RemoteException {
            mH5VideoProxy.onSeekComplete(duration);
        }

        @Override
        public boolean canPagePlay() throws RemoteException {
            return mH5VideoProxy.canPagePlay();
        }

        @Override
        public boolean isInPrefetchPage() throws RemoteException {
            return mH5VideoProxy.isInPrefetchPage();
        }

        @Override
        public boolean isActive() throws RemoteException {
            return mH5VideoProxy.isActive();
        }

        @Override
        public String getSniffVideoRefer() throws RemoteException {
            return mH5VideoProxy.getSniffVideoRefer();
        }

        @Override
        public int getSniffVideoID() throws RemoteException {
            return mH5VideoProxy.getSniffVideoID();
        }

        @Override
        public void setScreenMode(int screenMode) throws RemoteException {
            mH5VideoProxy.setScreenMode(screenMode);
        }

        @Override
        public boolean isVideoPlaying() throws RemoteException {
            return mH5VideoProxy.isVideoPlaying();
        }

        @Override
        public int getScreenMode() throws RemoteException {
            return mH5VideoProxy.getScreenMode();
        }

        @Override
        public boolean isRenderRelease() throws RemoteException {
            return mH5VideoProxy.isRenderRelease();
        }
    }

    /**
     * Receives the asynchronous result of bindService. The connection may arrive after callers
     * have already tried to use the player and received fallbacks.
     */
    class H5VideoBridgeConnection implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            Log.d("sdkvideo", "client onServiceConnected binder: " + binder);
            Log.d("sdkvideo", "client onServiceConnected proxy: " + H5VideoBridge.this);
            // For an AIDL stub, asInterface returns the local object when the service is in the
            // same process and a Binder proxy otherwise.
            mH5VideoPlayerRemote = IH5VideoPlayerBridge.Stub.asInterface(binder);
            // Replays a play request that came in before the binding completed. play now sees a
            // non-null remote, so it forwards instead of queuing again, and the pending field is
            // then cleared.
            if(mH5VideoPlayerRemote != null && mPendingPlayVideoInfo != null){
                play(mPendingPlayVideoInfo);
                mPendingPlayVideoInfo = null;
            }
            Log.d(TAG, "client onServiceConnected mH5VideoPlayerRemote: "+mH5VideoPlayerRemote);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "client onServiceDisconnected mH5VideoPlayerRemote: "+mH5VideoPlayerRemote);
            // The drop is marked as abnormal so that the next forwarded call rebinds through
            // startH5VideoServiceIfNeeded. A queued play is discarded rather than replayed on the
            // new binding.
            mPendingPlayVideoInfo = null;
            mH5VideoPlayerRemote = null;
            mAbnormalUnbindServices = true;
        }
    }

    /**
     * Binding begins at once, but the remote is not usable until onServiceConnected runs. Calls
     * made earlier fall back to defaults, or are queued in the case of play.
     */
    public H5VideoBridge(IH5VideoProxy proxy, Context context) {
        mH5VideoProxy = proxy;
        mContext = context;
        mCallback = new H5VideoProxyCallBack();
        startH5VideoService();
    }

    /**
     * Only starts the binding; the proxy, context and callback fields keep their null defaults.
     */
    public H5VideoBridge(Context context) {
        startH5VideoService();
    }

    /**
     * Rebinds only when there is no remote and the binding was lost or never requested. While a
     * bind is pending the flag is false, so repeated calls do not issue more binds.
     */
    private void startH5VideoServiceIfNeeded() {
        if (mH5VideoPlayerRemote == null && mAbnormalUnbindServices) {
            startH5VideoService();
        }
    }

    /**
     * Returns early when a remote already exists. Otherwise it starts the service explicitly and
     * then binds with BIND_AUTO_CREATE, replacing any earlier connection object so that one
     * ServiceConnection of this bridge is registered at a time.
     */
    private void startH5VideoService() {
        if (mH5VideoPlayerRemote != null) {
            return;
        }

        try {
            Log.d(TAG, "startH5VideoService on client");
            Intent intent = new Intent(ACTION);
            // Setting the package turns the action intent into one aimed at this application;
            // bindService rejects implicit service intents on recent Android releases.
            intent.setPackage(ContextHolder.getInstance().getApplicationContext().getPackageName());
            ContextHolder.getInstance().getApplicationContext().startService(intent);
            // The old connection is unbound before a new one is created. The
            // IllegalArgumentException thrown when that connection is no longer registered is
            // logged and ignored.
            if (mH5VideoBridgeConnection != null) {
                try {
                    ContextHolder.getInstance().getApplicationContext().unbindService(mH5VideoBridgeConnection);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            mH5VideoBridgeConnection = new H5VideoBridgeConnection();
            ContextHolder.getInstance().getApplicationContext().bindService(intent, mH5VideoBridgeConnection, Context.BIND_AUTO_CREATE);
            // Cleared right after the bind request, so that calls made before onServiceConnected
            // do not bind again.
            mAbnormalUnbindServices = false;
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void unmountProxy() {
        if (mH5VideoPlayerRemote != null) {
            try {
                Log.d(TAG, "H5VideoBridge call unmountProxy");
                mH5VideoPlayerRemote.unmountProxy();
                ContextHolder.getInstance().getApplicationContext().unbindService(mH5VideoBridgeConnection);
                mH5VideoPlayerRemote = null;
                mH5VideoBridgeConnection = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch(NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "H5VideoBridge unmountProxy failed");
        }
    }

    @Override
    public void reqSwitchScreen(int screenMode) {
        // This may only issue an asynchronous bind. The remote is still null on this call right
        // after a bind, so the request is logged and dropped rather than queued.
        startH5VideoServiceIfNeeded();
        if(mH5VideoPlayerRemote != null) {
            try {
                Log.d(TAG, "H5VideoBridge call reqSwitchScreen: "+screenMode);
                mH5VideoPlayerRemote.reqSwitchScreen(screenMode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "H5VideoBridge call reqSwitchScreen failed ");
        }

    }

    @Override
    public View getVideoView() {
        return null;
    }

    @Override
    public boolean isVideoPlaying() {
        // Returns false both when unbound and when the remote call fails, so a false result cannot
        // tell "not playing" from "unreachable".
        startH5VideoServiceIfNeeded();
        if(mH5VideoPlayerRemote != null) {
            try {
                Log.d(TAG, "H5VideoBridge call isVideoPlaying: ");
                return mH5VideoPlayerRemote.isVideoPlaying();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "H5VideoBridge call isVideoPlaying failed");
        }
        return false;
    }

    @Override
    public void seek(int msec) {
        startH5VideoServiceIfNeeded();
        if(mH5VideoPlayerRemote != null) {
            try {
                Log.d(TAG, "H5VideoBridge call seek: "+msec);
                mH5VideoPlayerRemote.seek(msec);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "H5VideoBridge call seek failed");
        }
    }

    @Override
    public void pause(boolean pausedByUser) {
        startH5VideoServiceIfNeeded();
        if(mH5VideoPlayerRemote != null) {
            try {
                Log.d(TAG, "H5VideoBridge call pause: "+pausedByUser);
                mH5VideoPlayerRemote.pause(pausedByUser);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "H5VideoBridge call pause failed");
        }
    }

    @Override
    public int getScreenMode() {
        startH5VideoServiceIfNeeded();
        if(mH5VideoPlayerRemote != null) {
            try {
                Log.d(TAG, "H5VideoBridge call getScreenMode: ");
                return mH5VideoPlayerRemote.getScreenMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "H5VideoBridge call getScreenMode failed");
        }
        // Returns 100 when the remote is absent or the call fails.
        return 100;
    }

    @Override
    public void play(H5VideoInfo info) {

        // A null info is ignored before any binding attempt, so it never replaces a pending
        // request.
        if (info == null) {
            return;
        }

        startH5VideoServiceIfNeeded();
        if(mH5VideoPlayerRemote != null) {
            try {
                Log.d(TAG, "H5VideoBridge call play: "+info.mVideoUrl);
                Log.d(TAG, "H5VideoBridge call play,mCallback: "+mCallback+", hasCode: "+mCallback.hashCode());

                // The callback is registered, with its hashCode passed alongside, before playInfo.
                // The service therefore already holds it when events for this play begin.
                mH5VideoPlayerRemote.setCallBack(mCallback, mCallback.hashCode());
                mH5VideoPlayerRemote.playInfo(info);
                Log.d(TAG, "play mContext: "+mContext);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // service not yet connected: play once onServiceConnected arrives
            mPendingPlayVideoInfo = info;
            Log.d(TAG, "H5VideoBridge call play is null: "+info.mVideoUrl);
        }
    }

    /**
     * Empty body; preload requests are not forwarded to the service.
     */
    @Override
    public void preload(String url, int cachePolicy) {

    }

    /**
     * Returns false when unbound or when the remote call throws; otherwise it returns the
     * service's answer.
     */
    public boolean renderRelease() {
        startH5VideoServiceIfNeeded();
        if(mH5VideoPlayerRemote != null) {
            try {
                Log.d(TAG, "H5VideoBridge call renderRelease");
                return mH5VideoPlayerRemote.renderRelease();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "H5VideoBridge call renderRelease failed ");
        }
        return false;
    }

    @Override
    public void active() {
        startH5VideoServiceIfNeeded();
        if(mH5VideoPlayerRemote != null) {
            try {
                Log.d(TAG, "H5VideoBridge call active");
                mH5VideoPlayerRemote.active();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "H5VideoBridge call active failed ");
        }
    }

    @Override
    public void deactive() {
        startH5VideoServiceIfNeeded();
        if(mH5VideoPlayerRemote != null) {
            try {
                Log.d(TAG, "H5VideoBridge call deactive");
                mH5VideoPlayerRemote.deactive();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "H5VideoBridge call deactive failed ");
        }
    }

    @Override
    public String getPlayerId() {
        startH5VideoServiceIfNeeded();
        if(mH5VideoPlayerRemote != null) {
            try {
                Log.d(TAG, "H5VideoBridge call getPlayerId");
                return mH5VideoPlayerRemote.getPlayerId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "H5VideoBridge call getPlayerId failed");
        }
        // Returns null when no id could be fetched from the service.
        return null;
    }

    @Override
    public boolean shouldOverrideStandardPlay(H5VideoInfo info, boolean force) {
        startH5VideoServiceIfNeeded();
        if(mH5VideoPlayerRemote != null) {
            try {
                Log.d(TAG, "H5VideoBridge call shouldOverrideStandardPlay");
                // info and force are passed through unchanged; false is returned when unbound or
                // on RemoteException.
                return mH5VideoPlayerRemote.shouldOverrideStandardPlay(info, force);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "H5VideoBridge call shouldOverrideStandardPlay failed ");
        }
        return false;
    }

    /**
     * 处理网页的插件标签(如<embed>)，转发给Service进程处理.
     *
     * @return 转发成功返回true，否则返回false.
     */
    @Override
    public boolean handlePluginTag(String url, String mimeType, boolean isClick, String outHTML) {
        // A true result means only that the request reached the service; nothing from the
        // service's handling is returned.
        startH5VideoServiceIfNeeded();
        if(mH5VideoPlayerRemote != null) {
            try {
                Log.d(TAG, "H5VideoBridge call isPluginSupported");
                mH5VideoPlayerRemote.handlePluginTag(url, mimeType, isClick, outHTML);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "H5VideoBridge call isPluginSupported failed ");
        }
        return false;
    }
}
