// Stand-in of the player service's callback interface (not part of 003_smtt): a plain interface
// with a local binder stub.
package com.tencent.smtt.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IH5VideoProxyCallBack extends IInterface {
    int getProxyType() throws RemoteException;

    void dispatchPause(boolean paused) throws RemoteException;

    void dispatchPlay() throws RemoteException;

    void dispatchSeek(int sec, int position) throws RemoteException;

    void onTimeUpdated(int timeUpdated) throws RemoteException;

    void onPrepared(int duration, int videoWidth, int videoHeight) throws RemoteException;

    void onCompletion() throws RemoteException;

    void onError() throws RemoteException;

    void onPlayed() throws RemoteException;

    void onPaused() throws RemoteException;

    void onDestroy() throws RemoteException;

    void onSeekComplete(int duration) throws RemoteException;

    boolean canPagePlay() throws RemoteException;

    boolean isInPrefetchPage() throws RemoteException;

    boolean isActive() throws RemoteException;

    String getSniffVideoRefer() throws RemoteException;

    int getSniffVideoID() throws RemoteException;

    void setScreenMode(int screenMode) throws RemoteException;

    boolean isVideoPlaying() throws RemoteException;

    int getScreenMode() throws RemoteException;

    boolean isRenderRelease() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one neither attaches itself as the binder's local
     * interface nor overrides onTransact. Calls from another process reach none of these methods.
     */
    abstract class Stub extends Binder implements IH5VideoProxyCallBack {
        public IBinder asBinder() {
            return this;
        }
    }
}
