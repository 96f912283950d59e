// Stand-in of the host service's callback interface (not part of 003_smtt): a plain interface
// with a local binder stub.
package com.tencent.smtt.service;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISmttServiceCallBack extends IInterface {
    void redirectTo(String url) throws RemoteException;

    void geoLocationSucced(Location location) throws RemoteException;

    void geoLocationFailed() throws RemoteException;

    void setQUA(String qua) throws RemoteException;

    void refreshSpdyProxy(String[] ips) throws RemoteException;

    void setQAuth(String auth) throws RemoteException;

    void setQGUID(String guid) throws RemoteException;

    void setChromiumNet(boolean isEnable) throws RemoteException;

    void SetSPDYInfos(boolean bUseSPDY, long spdySessionMaxCount, String[] spdyDomainArray) throws RemoteException;

    void setAdBlockEnabled(boolean bEanbled) throws RemoteException;

    void SetX5ProxyEnable(boolean bEnable) throws RemoteException;

    void setNetworkType(int nType) throws RemoteException;

    void setIOThreadPriority(int iPriority) throws RemoteException;

    void setHasEverLogin(boolean flag) throws RemoteException;

    void setDirectWhiteList(String[] domains) throws RemoteException;

    void setAPNType(int iAPNType) throws RemoteException;

    void setQProxyParam(String apnCode) throws RemoteException;

    void setWupWhiteList(String[] k2Array) throws RemoteException;

    void setWupProxyList(String[] wupProxyArray) throws RemoteException;

    void startProxyChecking(int activiteCheck) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one neither attaches itself as the binder's local
     * interface nor overrides onTransact. Calls from another process reach none of these methods.
     */
    abstract class Stub extends Binder implements ISmttServiceCallBack {
        public IBinder asBinder() {
            return this;
        }
    }
}
