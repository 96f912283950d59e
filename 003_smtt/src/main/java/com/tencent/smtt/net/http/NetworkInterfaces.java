/*
 * Starts an early connection through the shared ConnectionManager, choosing the route by a flag.
 */
package com.tencent.smtt.net.http;

/**
 * {@hide}
 */
public class NetworkInterfaces {

    public static void preConnect(boolean isx5NetworkEnable, String url)
    {
        if(isx5NetworkEnable){
            // The url is not used on this path.
            ConnectionManager.getInstance().preConnectQProxy(1);
        }
        else{
            ConnectionManager.getInstance().preConnect(url, 1);  
        }
    }

}
