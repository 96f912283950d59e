/*
 * Bridges page script and the native modules. exec hands an action to SDKManager and turns thrown
 * exceptions into error codes. The notify methods wrap a result in a JSON envelope with status,
 * message and keepCallback, then post it to CallJSHandler. That handler runs on the looper of the
 * thread that built this object, so replies from any thread reach the WebView through that one
 * queue as javascript: URLs.
 */
package com.tencent.smtt.html5.sdk;

import android.content.ActivityNotFoundException;
import android.os.Handler;
import android.os.Message;

import com.tencent.smtt.webkit.WebView;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK和JS交互的主要渠道
 * JS调用SDK，通过exec
 * SDK返回回调信息，通过jscallback
 * 
 */
public class SDKJSExtensions
{

    WebView wv = null;
    CallJSHandler callJSHandler = null;
    /**
     * Serves as both the success envelope's status and the message what code; error envelopes
     * instead carry the numeric error code as status, while their message what stays CALLJS_ERROR.
     */
    public static final int CALLJS_SUCCESS = 1;
    public static final int CALLJS_ERROR = 2;
    SDKManager sdkManager = null;

    public SDKJSExtensions(SDKManager m, WebView webView)
    {
        callJSHandler = new CallJSHandler();
        this.wv = webView;
        this.sdkManager = m;
    }

    /**
     * for js接口调用，里面会解析action和params
     * @param action
     * @param callBackID
     * @param params
     */
    public void exec(String action, String callBackID, String params)
    {
        try
        {
            // A null or empty action is rejected with error 7 without reaching SDKManager.
            if (action == null || action.length() == 0)
            {
                notifyJSCallbackError(callBackID, 7);
            }
            else
            {
                sdkManager.exec(this, action, callBackID, params);
            }
        }
        catch (ActivityNotFoundException e)
        {
            // Exception types map to fixed codes, checked top to bottom: ActivityNotFoundException
            // 7, IllegalAccessException 3, IOException 6, and any other Throwable 9.
            notifyJSCallbackError(callBackID, 7);
        }
        catch (IllegalAccessException e)
        {
            notifyJSCallbackError(callBackID, 3);
        }
        catch (IOException e)
        {
            notifyJSCallbackError(callBackID, 6);
        }
        catch (Throwable e)
        {
            notifyJSCallbackError(callBackID, 9);
        }
    }

    /**
     * for js接口调用成功的回调,通过callJSHandler发送成功消息
     * @param callbackID 本次调用的callbackID
     * @param jsnMessage 需要返回的信息（对象）
     * @param keepCallback 是否保持这个callbackID
     */
    void notifyJSCallbackSuccess(String callbackID, JSONObject jsnMessage,
        boolean keepCallback)
    {
        try
        {
            JSONObject jsn = new JSONObject();
            jsn.put("status", CALLJS_SUCCESS);
            // The object is nested as a JSON value, so the page finds an object, not text, under
            // message.
            jsn.put("message", jsnMessage);
            jsn.put("keepCallback", keepCallback);
            String[] parameter = { callbackID, jsn.toString() };
            // parameter carries the callback id and the serialized envelope, which handleMessage
            // reads back by position.
            Message msg = callJSHandler.obtainMessage(CALLJS_SUCCESS, parameter);
            callJSHandler.sendMessage(msg);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * for js接口调用成功的回调,通过callJSHandler发送成功消息
     * @param callbackID 本次调用的callbackID
     * @param jsnMessage 需要返回的信息（数组）
     * @param keepCallback 是否保持这个callbackID
     */
    void notifyJSCallbackSuccess(String callbackID, JSONArray jsnMessage,
        boolean keepCallback)
    {
        try
        {
            JSONObject jsn = new JSONObject();
            jsn.put("status", CALLJS_SUCCESS);
            jsn.put("message", jsnMessage);
            jsn.put("keepCallback", keepCallback);
            String[] parameter = { callbackID, jsn.toString() };
            Message msg = callJSHandler.obtainMessage(CALLJS_SUCCESS, parameter);
            callJSHandler.sendMessage(msg);

        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * for js接口调用成功的回调,通过callJSHandler发送成功消息
     * @param callbackID 本次调用的callbackID
     * @param message 需要返回的信息（字符串）
     * @param keepCallback 是否保持这个callbackID
     */
    void notifyJSCallbackSuccess(String callbackID, String message,
        boolean keepCallback)
    {
        try
        {
            JSONObject jsn = new JSONObject();
            jsn.put("status", CALLJS_SUCCESS);
            jsn.put("message", message);
            jsn.put("keepCallback", keepCallback);
            String[] parameter = { callbackID, jsn.toString() };
            Message msg = callJSHandler.obtainMessage(CALLJS_SUCCESS, parameter);
            callJSHandler.sendMessage(msg);

        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * for js接口调用失败的回调,通过callJSHandler发送失败消息
     * @param callbackID 本次调用的callbackID
     * @param errorCode 需要返回的错误码
     */
    void notifyJSCallbackError(String callbackID, int errorCode)
    {
        try
        {
            JSONObject jsn = new JSONObject();
            // Error envelopes hold the code itself as status, e.g. status 8 with an empty message,
            // and carry no keepCallback.
            jsn.put("status", errorCode);
            jsn.put("message", "");
            String[] parameter = { callbackID, jsn.toString() };
            Message msg = callJSHandler.obtainMessage(CALLJS_ERROR, parameter);
            callJSHandler.sendMessage(msg);

        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 转义JS单引号字符串中的反斜杠和单引号
     */
    private static String escapeJsString(String value)
    {
        if (value == null)
        {
            return null;
        }
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again; it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 在webview中执行JS回调
     */
    private final class CallJSHandler extends Handler
    {
        /**
         * Any Throwable in here is swallowed without logging.
         */
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                StringBuffer jsStr = new StringBuffer(100);
                String[] parameter = (String[]) msg.obj;
                // Both values are placed inside single-quoted JS literals, so they are escaped
                // before being joined into the URL.
                String callBackId = escapeJsString(parameter[0]);
                String message = escapeJsString(parameter[1]);
                switch (msg.what)
                {
                    case CALLJS_SUCCESS:
                    {
                        jsStr.append("javascript:T5Kit.callbackSuccess('");
                        jsStr.append(callBackId).append("','");
                        jsStr.append(message).append("');");
                    }
                        break;
                    case CALLJS_ERROR:
                    {
                        jsStr.append("javascript:T5Kit.callbackError('");
                        jsStr.append(callBackId).append("','");
                        jsStr.append(message).append("');");
                    }
                        break;
                }

                if (jsStr != null)
                {
                    // The page then runs its callbackSuccess or callbackError function with the
                    // callback id and the envelope text as its two string arguments.
                    wv.loadUrl(jsStr.toString());
                }
            }
            catch (Throwable e)
            {
            }
        }
    }

}
