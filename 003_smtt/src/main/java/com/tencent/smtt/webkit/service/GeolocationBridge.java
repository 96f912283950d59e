/*
 * Relays geolocation between a host SmttService and in-process callbacks through one lazily
 * created shared instance from getIntance. Starting stores the success callback, the error
 * callback and the service, then asks the service to begin updates with the bridge callback;
 * stopping forwards the stop request. geoLocationSucced and geoLocationFailed pass results to the
 * stored callbacks only once a service has been stored. A RemoteException is printed and
 * swallowed.
 */
package com.tencent.smtt.webkit.service;

import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.webkit.ValueCallback;

import com.tencent.smtt.service.ISmttServiceCallBack;
import com.tencent.smtt.service.SmttService;

public class GeolocationBridge {
    private static GeolocationBridge mInstance  =   null;
    private ValueCallback<Location> mSucessCallback = null;
    private ValueCallback<Bundle>   mErrorCallback  = null;
    private SmttService         mRemoteSmttService  = null;
    
    public  void    onGeolocationStartUpdating( SmttService hostService,
            ValueCallback<Location> onLocationChangedCallback, 
            ValueCallback<Bundle> onErrorCallback, 
            ISmttServiceCallBack bridgeCallback )    
    {  
        if(hostService == null) return;
        mSucessCallback = onLocationChangedCallback;
        mErrorCallback  = onErrorCallback;
        // The callbacks and the service stay stored even if the remote call below throws, so later
        // results still reach them.
        mRemoteSmttService = hostService; 
        try {
            mRemoteSmttService.onGeolocationStartUpdating( bridgeCallback );
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    public void     onGeolocationStopUpdating()    
    {
        if(mRemoteSmttService != null)
        {
            try {
                mRemoteSmttService.onGeolocationStopUpdating();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void geoLocationSucced( Location location)    
    {
        if( (mRemoteSmttService != null) && (mSucessCallback != null) )
            mSucessCallback.onReceiveValue( location );
    }
    
    public void geoLocationFailed()    
    {        
        if( (mRemoteSmttService != null) && (mErrorCallback != null) )
        {
            Bundle arg = new Bundle();            
            // Each failure reports the same fixed code 2 with a fixed message; nothing from the
            // service is passed on.
            arg.putInt( "errCode", 2 );
            arg.putString( "message", "geolcation failed..." );
            mErrorCallback.onReceiveValue( arg );
        }
    }
    
    public static synchronized GeolocationBridge getIntance()
    {
        if(mInstance == null) mInstance = new GeolocationBridge();
        return mInstance;
    }
}
