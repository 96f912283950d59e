/*
 * Answers device queries from page script. dispatch sends a connection-type request to
 * getConnectionType, which maps the active network to "wifi", "2g", "3g", "4g", "unknown" or
 * "none". It sends a device-info request to getDeviceInfo, which gathers model, OS release, memory
 * from /proc/meminfo, screen size and device id into one JSON object. Both answer through
 * SDKJSExtensions, and getConnectionType reports success even when its lookup throws.
 */
package com.tencent.smtt.html5.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 处理设备相关的信息
 * 
 */
public class SDKDevice
{

    /**
     * 设备相关模块的分发函数
     * 
     * @param api
     * @param params
     */
    public void dispatch(Context context, SDKJSExtensions jsExtensions,
        String api, String callBackID, String params)
    {
        // Names are compared without case, so an all-lowercase getdeviceinfo also matches; other
        // names get no reply.
        if (api.equalsIgnoreCase("mtt.device.getconnectiontype"))
        {
            getConnectionType(context, jsExtensions, callBackID);
        }
        else if (api.equalsIgnoreCase("mtt.device.getDeviceInfo"))
        {
            getDeviceInfo(context, jsExtensions, callBackID);
        }
    }

    /**
     * 获取网络类型
     * @param context
     * @param jsExtensions
     * @param callBackID
     */
    private void getConnectionType(Context context,
        SDKJSExtensions jsExtensions, String callBackID)
    {
        String result;

        try
        {
            ConnectivityManager cm =
                (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is not connected counts as "none".
            if (info != null && info.isConnected())
            {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                {
                    // The listed UMTS, HSPA, EHRPD and EVDO subtypes report "3g", LTE reports
                    // "4g", and any other mobile subtype, including unknown ones, reports "2g".
                    int subtype = info.getSubtype();
                    if (subtype == TelephonyManager.NETWORK_TYPE_UMTS
                        || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subtype == TelephonyManager.NETWORK_TYPE_HSUPA
                        || subtype == TelephonyManager.NETWORK_TYPE_HSPAP
                        || subtype == TelephonyManager.NETWORK_TYPE_EHRPD
                        || subtype == TelephonyManager.NETWORK_TYPE_HSPA
                        || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B)
                    {
                        result = "3g";
                    }
                    else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE)
                    {
                        result = "4g";
                    }
                    else
                    {
                        result = "2g";
                    }
                }
                else if (info.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    result = "wifi";
                }
                //其他网络类型，则认为是unknown
                else
                {
                    result = "unknown";
                }
            }
            //没有一条可用的网络
            else
            {
                result = "none";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The failure still goes out through the success callback, with "unknown" as the
            // value.
            result = "unknown";
        }
        jsExtensions.notifyJSCallbackSuccess(callBackID, result, false);
    }

    /**
     * 获取内存、显示器和设备的基本信息
     * @param context
     * @param jsExtensions
     * @param callBackID
     */
    private void getDeviceInfo(Context context,
        SDKJSExtensions jsExtensions, String callBackID)
    {
        final String MANUFACTURER = Build.MODEL;
        final String OS = Build.VERSION.RELEASE;
        final String T5KIT = "1.0";
        
        int totalMemory = 0;
        int AvailMemory = 0;
        FileReader fReader = null;
        BufferedReader mBufReader = null;
        try
        {
            // If the file cannot be read, both sizes stay 0 and are reported as "0MB".
            fReader = new FileReader("/proc/meminfo");
            mBufReader = new BufferedReader(fReader, 8192);
            String eachLine = "";
            // The first line is taken as total memory and the second as available, and the third
            // line ends the loop.
            int index = 0;
            while ((eachLine = mBufReader.readLine()) != null)
            {
                if (index == 0)
                {
                    // A line such as "MemTotal:  2048000 kB" is split at the colon, trimmed, and
                    // its first word, in kB, divided by 1024, so 2048000 gives 2000.
                    totalMemory =
                        (int) Math.ceil(Integer.parseInt(eachLine.split(":")[1]
                            .trim().split(" ")[0]) / 1024);
                }
                else if (index == 1)
                {
                    AvailMemory =
                        (int) Math.ceil(Integer.parseInt(eachLine.split(":")[1]
                            .trim().split(" ")[0]) / 1024);
                }
                else
                {
                    break;
                }
                index++;
            }
        }
        catch (IOException e)
        {}
        finally
        {
            if (mBufReader != null)
            {
                try
                {
                    mBufReader.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if (fReader != null)
            {
                try
                {
                    fReader.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }

        // 获取窗口管理器
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
            .getMetrics(outMetrics);
        // The context must be an Activity, because its window manager supplies the metrics;
        // otherwise the cast above throws before this method sends any callback. A 1080 by 1920
        // screen yields "1080*1920".
        String dispaly =
            outMetrics.widthPixels + "*" + outMetrics.heightPixels;
        // 取得deviceid
        String deviceId = "";
        TelephonyManager tm =
            (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null)
        {
            try
            {
                // getDeviceId can throw, e.g. without the phone permission; a failure or a null
                // result leaves an empty string.
                deviceId = tm.getDeviceId();
                if (deviceId == null)
                {
                    deviceId = "";
                }
            }
            catch (Exception e)
            {}
        }

        try
        {
            JSONObject values = new JSONObject();
            values.put("name", MANUFACTURER);
            values.put("release", OS);
            values.put("t5kit", T5KIT);
            values.put("display", dispaly);
            values.put("totalMemory", totalMemory + "MB");
            values.put("availMemory", AvailMemory + "MB");
            values.put("deviceId", deviceId);
            jsExtensions.notifyJSCallbackSuccess(callBackID, values, false);

        }
        catch (Exception e)
        {
            // Only a failure while building or sending the JSON reaches error 8.
            jsExtensions.notifyJSCallbackError(callBackID, 8);
        }

    }

}
