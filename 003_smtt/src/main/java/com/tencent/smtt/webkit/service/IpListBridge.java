/*
 * Keeps one process-wide instance that remembers the service last used to request an IP list, and
 * passes a received non-empty list to native code through JniUtil.
 */
package com.tencent.smtt.webkit.service;

import android.os.RemoteException;

import com.tencent.smtt.export.internal.utils.JniUtil;
import com.tencent.smtt.service.ISmttServiceCallBack;
import com.tencent.smtt.service.SmttService;

public class IpListBridge {

    private static IpListBridge mInstance = null;
    private SmttService mRemoteSmttService = null;

    /**
     * Lazily creates the single instance; because the method is synchronized, concurrent first
     * calls create only one.
     */
    public synchronized static IpListBridge getIntance(){
        if(mInstance == null){
            mInstance = new IpListBridge();
        }
        return mInstance;
    }

    public void onTryGettingIpList(SmttService service, ISmttServiceCallBack callback){
        if(service != null){
            mRemoteSmttService = service;
            try {
                mRemoteSmttService.onTryGettingIpList(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores the list until onTryGettingIpList has stored a service, and also ignores null or
     * empty lists.
     */
    public void onDidGetIPList(String[] ipList){
        if(mRemoteSmttService != null){
            if(ipList != null && ipList.length > 0){
                JniUtil.SetSPDYInfos(true, 5L, ipList);
            }
        }
    }

}
