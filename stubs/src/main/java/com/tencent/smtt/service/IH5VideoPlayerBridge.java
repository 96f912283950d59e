// Stand-in of the player service's interface (not part of 003_smtt): a plain interface with a
// local binder stub.
package com.tencent.smtt.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.smtt.export.internal.wonderplayer.H5VideoInfo;

public interface IH5VideoPlayerBridge extends IInterface {
    String DESCRIPTOR = "com.tencent.smtt.service.IH5VideoPlayerBridge";

    void unmountProxy() throws RemoteException;

    void reqSwitchScreen(int screenMode) throws RemoteException;

    boolean isVideoPlaying() throws RemoteException;

    void seek(int msec) throws RemoteException;

    void pause(boolean pausedByUser) throws RemoteException;

    int getScreenMode() throws RemoteException;

    void setCallBack(IH5VideoProxyCallBack callback, int id) throws RemoteException;

    void playInfo(H5VideoInfo info) throws RemoteException;

    boolean renderRelease() throws RemoteException;

    void active() throws RemoteException;

    void deactive() throws RemoteException;

    String getPlayerId() throws RemoteException;

    boolean shouldOverrideStandardPlay(H5VideoInfo info, boolean force) throws RemoteException;

    boolean handlePluginTag(String url, String mimeType, boolean isClick, String outHTML) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one does not override onTransact. A call sent from
     * another process therefore reaches none of these methods, because Binder's default handling
     * answers only its own built-in codes.
     */
    abstract class Stub extends Binder implements IH5VideoPlayerBridge {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /** The service's interface, when it lives in this process; null otherwise. */
        public static IH5VideoPlayerBridge asInterface(IBinder binder) {
            return binder == null ? null : (IH5VideoPlayerBridge) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
