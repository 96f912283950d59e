package com.valvirio.sangokushi_rumble.connection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.valvirio.sangokushi_rumble.SceneController;
import com.valvirio.sangokushi_rumble.applicationdata.ErrorCodeDefine;
import com.valvirio.sangokushi_rumble.applicationdata.FilePath;
import com.valvirio.sangokushi_rumble.systemview.WebViewController;
import com.tencent.sgz.R;
import com.tencent.sgzlw.AssistClass;
import com.tencent.sgzlw.GlobalConfig;
import com.tencent.sgzlw.MSDKAdapter;
import com.tencent.sgzlw.MSDKAdapterWXTokenRefreshRunnable;
import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.msdk.MsdkSingleInstance;
import com.tencent.sgzlw.protocol.ProtocolConvertNode;
import com.tencent.sgzlw.protocol.SGZProtocolManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.Inflater;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

import net.arnx.jsonic.JSON;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class TDNetConnection {
	public static final String BASIC_AUTH_STRING = "";
	
	public enum NetConnectionType {
		NetConnectionTypeProtocol,	// JSON protocol over url http
		NetConnectionTypeDownload
	};
	
	public enum NetConnectionErrorType
	{
		NetConnectionErrorOther,	// normal error
		NetConnectionErrorNotConnectedToInternet,
		NetConnectionErrorNotConnected,
		NetConnectionErrorTimeout,
		NetConnectionErrorCanceld,
		NetConnectionErrorStorageAccess
	};
	

	private final String TAG = "TDNetConnection";
	
	private final int MAX_RETRY_COUNT = 3;

	private final int MAX_RESPOND_DATA_LENGTH = 500000;
	
	private final boolean NO_CRYPT = true;
	
	
	
	protected Context context;
	protected TDNetConnectionDelegate delegate;
	protected NetConnectionType connectionType;
	protected String url;
	protected ByteBuffer data;
	protected String requestMethod;
	protected float totalBytes;
	protected int retryCount;
    protected int resultCode;
	protected ConnectTask task;
    private String appApiUrl;
    private boolean showRetryAlertWhenFailed;
    
    private ProtocolConvertNode reqNode;
	
	public TDNetConnection initWithDelegate(Context context, TDNetConnectionDelegate delegate) {
		return initWithDelegate(context, delegate, true);
	}
	
	public TDNetConnection initWithDelegate(Context context, TDNetConnectionDelegate delegate, boolean useErrorAlert) {
		this.delegate = delegate;
		this.context = context;
		this.connectionType = NetConnectionType.NetConnectionTypeProtocol;
		this.url = null;
		this.data = null;
		this.totalBytes = 0;
		this.retryCount = 0;
        this.resultCode = 0;
        this.appApiUrl = "";
        this.showRetryAlertWhenFailed = useErrorAlert;
        
		return this;
	}

	public void setConnectionType(NetConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	public void connectWithMethod(String method) {
		VGLog.d(TAG, "method=" + method);
		connectWithURL(TDAppData.sharedInstance().protocolBaseUrl() + method);
	}

	public void connectWithURL(String url) {
        VGLog.d(TAG,"url=" + url);
		this.releaseUrl();
		this.url = new String(url);
        GlobalConfig.getInstance().everyTime_BeginTime = System.currentTimeMillis();
        GlobalConfig.getInstance().allTimeInfo += "每次开始时间:" + GlobalConfig.getInstance().everyTime_BeginTime + "\n";
		connect();
	}

	public void retry() {
        if(reqNode != null) {
            connectByRequestNode();
        } else {
            connect();
        }
	}

    private void dialogShowOK() {
        Cocos2dxActivity mainView = (Cocos2dxActivity) VGApplicationManager.sharedInstance().getOnTopActivity();
        if(mainView != null) {
            mainView.showDialog("错误","对不起，该协议没有转化，请耐心等待");
        } else {
            Toast toast = Toast.makeText(context, "对不起，该协议没有转化，请耐心等待", 2);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        WebViewController.sharedInstance().removeWall();
        WebViewController.sharedInstance().hideIndicator();
    }

    private HashMap<String,Object> describeDictionary(HashMap<String,Object> dictionary) {
        Set<String> keyItr = dictionary.keySet();
        HashMap<String,Object> returnDic = new HashMap<String,Object>();
        for(String k : keyItr) {
            Object obj = dictionary.get(k);
            if(k.equals("app_api")) {
                this.appApiUrl = obj.toString();
            } else {
                returnDic.put(k,obj);
            }
            if(obj instanceof HashMap) {
                HashMap<String,Object> middDic = describeDictionary((HashMap<String,Object>)obj);
                returnDic.put(k,middDic);
            }
        }
        return returnDic;
    }

    private String checkSendPackageApp_Api(String strContent) {
        HashMap<String,Object> dict = (HashMap<String,Object>)VGUtils.jsonDecode(strContent);
        HashMap<String,Object> returnDic = describeDictionary(dict);
        return JSON.encode(returnDic);
    }

	private void connect() {
        
		switch (this.connectionType) {
		case NetConnectionTypeProtocol:
            if (url.indexOf("/appdata/version.json") < 0) {
                reqNode = SGZProtocolManager.getInstance().requestNodeFromUrlString(url);
                if(reqNode == null) {
                    VGLog.e(TAG,"handler not implemented for: " + url);
                    dialogShowOK();
                    return ;
                }
                // strips "app_api" from the request content and remembers its value
                String middleStr = checkSendPackageApp_Api(reqNode.getContent());
                reqNode.setContent(middleStr);
                connectByRequestNode();
            } else {
                connectGet();
            }
			break;
		case NetConnectionTypeDownload:
			connectGet();
			break;
		default:
			VGLog.d(TAG,"invalid connectionType");
			break;
		}
	}
	
	private void connectGet() {
		VGLog.d(TAG,"GET");
        if(this.url != null && this.url.endsWith(".zip")) {
            String dataname = VGUtils.substringLeftString(this.url,"/");
            this.url = GlobalConfig.getInstance().QQ_ZIP_FILE + dataname;
        }

        HashMap<String,Object> dic = new HashMap<String,Object>();
        String tempURL = VGUtils.substringPlavString(url,"?");
        Log.e(TAG,tempURL);
        if(tempURL != null) {
            Uri.Builder builder = Uri.parse(tempURL).buildUpon();

            try {
                List<NameValuePair> querys = URLEncodedUtils.parse(new URI(url),"UTF-8");
                for(NameValuePair query : querys) {
                    String s = (query.getValue() != null) ? query.getValue() : "";
                    builder.appendQueryParameter(query.getName(), s);
                }
            } catch (URISyntaxException e1) {
                VGLog.e(TAG,e1);
                ArrayList<String> keys = VGUtils.getQueryParameterNames(url);
                Uri uri = Uri.parse(url);
                for(String key : keys) {
                    String value = uri.getQueryParameter(key);
                    VGLog.d(TAG, "key=" + key + " val=" + value);
                    builder.appendQueryParameter(key, value);
                }
            }
            if(connectionType == NetConnectionType.NetConnectionTypeProtocol) {
                HashMap<String,Object> data_pool = TDDataPool.sharedInstance().data();
                if(data_pool != null) {
                    HashMap<String,Object> cookie = (HashMap<String,Object>)data_pool.get("cookie");
                    if(cookie != null) {
                        String user_id = (String)cookie.get("user_id");
                        if(user_id != null && user_id.length() > 0) {
                            builder.appendQueryParameter("_user_id", user_id);
                        }
                        String token = (String)cookie.get("token");
                        if(token != null && token.length() > 0) {
                            builder.appendQueryParameter("_token", token);
                        }
                    }
                }
                String data_version = TDAppData.sharedInstance().dataVersion();
                String app_version = "";
                try {
                    Context context = VGApplicationManager.sharedInstance().getApplicationContext();
                    PackageInfo info = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), PackageManager.GET_ACTIVITIES);
                    app_version = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    VGLog.e(TAG,e);
                }
                builder.appendQueryParameter("_appver",app_version);
                builder.appendQueryParameter("_dataver",data_version);
                builder.appendQueryParameter("test","1");
            }

            Uri uri = builder.build();
            // the query may carry the session token, so only the base url is logged
            VGLog.d(TAG,"uri=" + tempURL);
            this.releaseConvertTask();
            this.requestMethod = "GET";
            this.task = new ConnectTask(this.context,uri.toString(),this.requestMethod,dic);
            task.execute();
        } else {
            this.alertView(this.context,NetConnectionErrorType.NetConnectionErrorCanceld,"URL不合法");
        }
	}
    
    protected String base64Encode(String plainText) {
		String base64String = null;
		try {
			base64String = Base64.encodeToString(plainText.getBytes("UTF8"),
					Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
            VGLog.e(TAG,e);
		}
		return base64String;
	}

	protected String base64Decode(String plainText) {
		return new String(Base64.decode(VGUtils.stringByReplacingPercentEscapesUsingEncoding(plainText, "UTF8"),
				Base64.DEFAULT));
	}


    private void connectByRequestNode() {
        // check wx access token is expired
        if (UserInfo.getInstance().isWXLogin() && MSDKAdapter.sharedInstance().isWXAccessTokenExpired() ) {
            final String oldToken = UserInfo.getInstance().getAccToken();
            MSDKAdapter.sharedInstance().refreshWXToken(new MSDKAdapterWXTokenRefreshRunnable() {
                @Override
                public void refreshSucceed() {
                    // replace the old token in the request with the refreshed one
                    reqNode.setContent(reqNode.getContent().replace(oldToken, UserInfo.getInstance().getAccToken()));
                    connectByRequestNodeReal();
                    Log.e("tokenrefresh", "refreshSucc");
                }

                @Override
                public void refreshFailed() {
                    Log.e("tokenrefresh", "refreshFailed");
                    alertTokenExpired(null, null);
                }
            });
        } else {
            connectByRequestNodeReal();
        }
    }


    private void connectByRequestNodeReal() {
        String requestParams = reqNode.getContent();
        if(requestParams.indexOf("\"battle_info\"") > 0) {
            requestParams = requestParams.replace("\\\"", "\"");
        }
        if(requestParams == null) {
            requestParams = "";
        }

        byte[] postData = null;

        try {
            postData = requestParams.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        if(GlobalConfig.getInstance().USE_ZLIB_COMPRESS) {
        }


        if(GlobalConfig.getInstance().USE_AES128_ENCRYPT) {
            postData = encryptedData(postData);
        }

        Map<String,Object> requestProperty = requestPropertyWithPostData(postData);


        this.releaseConvertTask();

        GlobalConfig.getInstance().currentTime ++;
        GlobalConfig.getInstance().lastTime = System.currentTimeMillis();
        GlobalConfig.getInstance().allTimeInfo += "发送包时间:" + GlobalConfig.getInstance().lastTime + "\n";
        this.requestMethod = "POST";
        this.task = new ConnectTask(this.context,reqNode.getAddress(),this.requestMethod,requestProperty);
        this.task.execute();
    }


    private byte[] encryptedData(byte[] unencryptedData) {
        return VGUtils.AESEncryptWithKey(unencryptedData, GlobalConfig.getInstance().key,null);
    }


    Map<String,Object> requestPropertyWithPostData(byte[] postData){
        HashMap<String,Object> dic = new HashMap<String,Object>();
        if(postData != null) {
            dic.put("http_body", postData);
            String postDataString = String.valueOf(postData.length);
            dic.put("Content-Length", postDataString);
            dic.put("Content-Type","application/x-www-form-urlencoded");
        }

        if(BASIC_AUTH_STRING.length() > 0) {
            String authValue = "Basic " + base64Encode(BASIC_AUTH_STRING);
            dic.put("Authorization",authValue);
        }

        return dic;
    }

	private void gzip() {
    }

    public String method() {
        return (this.url != null && this.url.length() > 0) ? VGUtils.substringPlavString(VGUtils.substringNextString(this.url,"protocol/"),"?") : "";
    }

    public ByteBuffer resultData() {
        return this.data;
    }

	public String resultString() {
        String result = null;
        try {
            VGLog.d(TAG,"array length=" + this.data.array().length + 
                "\n array offset=" + this.data.arrayOffset() + 
                "\ncapa=" + this.data.capacity());
            result = new String(this.data.array(), "UTF-8").replace("\u0000", "");
        } catch (UnsupportedEncodingException e) {
            VGLog.e(TAG,e);
        }
		return result;
    }

	public void releaseUrl() {
		if (this.url != null) {
			this.url = null;
		}
	}

    protected void releaseConvertTask() {
        if(this.task != null) {
            if(this.task.isUsing()) {
                this.task.cancel(true);
            }
			this.task = null;
        }
    }

	public void dealloc() {
		this.delegate = null;
        this.releaseUrl();
		this.releaseUrl();
		if(this.data != null) {
            this.data.clear();
            this.data = null;
        }
	}

    /* getter */
    public String getUrl() {
        return this.url;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    /* error view */
    private void alertTokenExpired(String title, String message) {
        if(title == null) {
            title = "登陆过期";
        }
        if(message == null) {
            message = "登陆过期, 请重新登陆";
        }
        MsdkSingleInstance.getInstance().showNeedReloginAlert(title, message);
    }

    public void alertView(Context context,NetConnectionErrorType errorType,String errMes) {
        HashMap<String,DialogInterface.OnClickListener> clickListeners = new HashMap<String,DialogInterface.OnClickListener>();
        String title = "";
        String message = "";

        if(errorType == NetConnectionErrorType.NetConnectionErrorStorageAccess) {
            title = context.getString(R.string.error_title_storage_error);
            message = errMes.replace("java.io.FileNotFoundException: ", "");

            clickListeners.put(context.getString(R.string.btn_ok),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
            AlertDialog dialog = VGApplicationManager.sharedInstance().createAlertDialog(title,message, null, clickListeners);
            dialog.setOnCancelListener(dialogCancelListener);
            dialog.show();
        } else {
            title = context.getString(R.string.error_title_not_connected);
            message = String.format(context.getString(R.string.error_message_not_connected),
                                    context.getString(R.string.btn_retry),
                                    context.getString(R.string.btn_back_start));
            if(errorType == NetConnectionErrorType.NetConnectionErrorNotConnectedToInternet) {
                message = String.format(context.getString(R.string.error_message_not_connected),
                                    context.getString(R.string.btn_retry),
                                    context.getString(R.string.btn_back_start));
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(VGApplicationManager.sharedInstance().getOnTopActivity());
            alert.setTitle(title).setMessage(message)
                .setNegativeButton(context.getString(R.string.btn_retry), dialogClickListener)
                .setPositiveButton(context.getString(R.string.btn_back_start), dialogClickListener);
            AlertDialog dialog = alert.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            dialog.setOnCancelListener(dialogCancelListener);
            dialog.show();
        }
	}

	/* connection delegate methods */
	protected void didReceiveResponse(ConnectTask task,HttpURLConnection response) throws IOException {
		int statusCode = response.getResponseCode();
		if (statusCode >= 400) {
			throw new ConnectException("http status :" + statusCode);
		}
		this.totalBytes = response.getContentLength();
		VGLog.d(TAG,"totalBytes=" + this.totalBytes);
		if(this.totalBytes < 0) {
			this.totalBytes = 1;
		}
	}

	protected void didReceiveData(ConnectTask task,byte[] receiveData) {
	}

    private String checkReceivePackageApp_Api(String location) {
        if((!this.appApiUrl.equals("")) && location.indexOf(this.appApiUrl) < 0) {
            return this.appApiUrl + "/" + location;
        }
        return location;
    }

    protected void connectionDidFinishLoadingReply(byte[] resultData) throws IOException {
        try {
            switch(this.connectionType){
                case NetConnectionTypeProtocol: {
                    byte[] middleByteData = resultData;
                    byte fillLength = 0;

                    if(com.tencent.sgzlw.GlobalConfig.USE_VGTEMPLATE_CPP && com.tencent.sgzlw.GlobalConfig.LOG_ALL_SECTION_TIME_WASTE == true) {
                        double currentTime = System.currentTimeMillis();
                        com.tencent.sgzlw.AssistClass.packageTime = currentTime -
                                com.tencent.sgzlw.GlobalConfig.getInstance().lastTime;
                        GlobalConfig.getInstance().lastTime = currentTime;
                    }

                    if(GlobalConfig.getInstance().USE_AES128_ENCRYPT) {
                        middleByteData = VGUtils.AESDecryptWithKey(middleByteData,GlobalConfig.getInstance().key,null);

                        fillLength = middleByteData[middleByteData.length - 1];
                        if(fillLength > 16 || fillLength <= 0) {
                            fillLength = 0;
                        }
                    }


                    if(GlobalConfig.getInstance().USE_ZLIB_UNCOMPRESS) {

                        Inflater decompresser = new Inflater();
                        decompresser.setInput(middleByteData,4,(middleByteData.length - 4 - fillLength));
                        int orLen = Utils.IntFromByteArrayByLittleEndian(middleByteData);
                        if(orLen > 0 && orLen <= MAX_RESPOND_DATA_LENGTH ) {
                            byte[] unoutput = new byte[orLen];
                            int resultLength = decompresser.inflate(unoutput);
                            decompresser.end();
                            middleByteData = new byte[resultLength];
                            for(int i = 0; i < resultLength; i ++) {
                                middleByteData[i] = unoutput[i];
                            }
                        } else {
                            decompresser.end();
                            throw new Exception();
                        }

                    }

                    data = ByteBuffer.wrap(middleByteData);

                    String responseStr = resultString();

                    if(GlobalConfig.LOG_ALL_SECTION_TIME_WASTE == true) {
                        double currentTime = System.currentTimeMillis();
                        AssistClass.dencryptTime = currentTime -
                                GlobalConfig.getInstance().lastTime;
                        GlobalConfig.getInstance().lastTime = currentTime;
                    }

                    HashMap<String,Object> dic = (HashMap<String,Object>)SGZProtocolManager.getInstance()
                            .convertedResponseFromResponseString(responseStr);

                    if(GlobalConfig.LOG_ALL_SECTION_TIME_WASTE == true) {
                        double currentTime = System.currentTimeMillis();
                        AssistClass.packageTranslateTime = currentTime -
                                GlobalConfig.getInstance().lastTime;
                        GlobalConfig.getInstance().lastTime = currentTime;
                    }

                    // check error code
                    if(dic.containsKey("error_ecode")) {
                        this.resultCode = Integer.valueOf(String.valueOf(dic.get("error_ecode")));
                    } else {
                        this.resultCode =0;
                    }
                    if(dic.containsKey("error_ecode")) {
                        int errorCode = Integer.valueOf(String.valueOf(dic.get("error_ecode")));
                        if(errorCode == 329) {
                            alertTokenExpired(null, null);
                            break;

                        } else if(errorCode == 342){
                            alertTokenExpired("游戏错误", "游戏出错，点击确定重新登陆");
                            break;
                        }
                        else if(errorCode != 0 && dic.containsKey("error_string")){
                            HashMap<String,Object> error_string_map = getErrorStringByStringMessage(dic.get("error_string").toString());
                            dic.put("error_string",error_string_map);
                        }
                    }

                    if(com.tencent.sgzlw.GlobalConfig.LOG_CONNECTION_RESPONSE) {
                        logConnection(dic, responseStr);
                    }

                    if(dic.get("location") != null) {
                        String middleStr = this.checkReceivePackageApp_Api(dic.get("location").toString());
                        dic.put("location", middleStr);
                    }

                    TDDataPool.sharedInstance().mergeData(dic, "dp");
                    TDDataPool.sharedInstance().updateOffsetTime();
                }
                break;
            }
        } catch (Exception e) {
            VGLog.e(TAG, e);
            this.resultCode = ErrorCodeDefine.ERR_NO_DEFINE;
        }
    }

    private HashMap<String,Object> getErrorStringByStringMessage(String err_str){
        HashMap<String,Object> returnDic = new HashMap<String,Object>();
        if(!err_str.trim().equals("")){
            String[] params = err_str.split("&");
            for(String s : params){
                String[] paramKeyValue = s.split("=", 2);
                returnDic.put(paramKeyValue[0],paramKeyValue.length > 1 ? paramKeyValue[1] : "");
            }
        }
        return returnDic;
    }

    private void logConnection(Map<String, Object> dictResponse, String beforStr) {

        String requestString = reqNode.getAddress();
        String requestContent = reqNode.getContent();
        String responseString = JSON.encode(dictResponse);
        Utils.logString(requestString + "\n" + requestContent + "\n\n" + beforStr + "\n\n" + responseString, "connectionLogs", context);
    }
    
	protected void connectionDidFinishLoading(byte[] resultData) throws IOException {
		if (resultData != null && resultData.length > 0) {
            if(this.url != null && this.url.indexOf("/appdata/version.json") < 0) {
                connectionDidFinishLoadingReply(resultData);
            } else {
                VGLog.d(TAG,"result data=" + new String(resultData, "UTF-8"));
                this.data = ByteBuffer.wrap(resultData);
                switch (this.connectionType) {
                case NetConnectionTypeProtocol:
                    String responseStr = resultString();
                    if (responseStr != null && responseStr.length() > 0) {
                        VGLog.d(TAG,"json str=" + responseStr);
                        HashMap<String, Object> dic = null;
                        try {
                            dic = (HashMap<String, Object>) JSON
                                    .decode(responseStr);
                        } catch (Exception e) {
                            VGLog.e(TAG,e);
                            VGLog.e(TAG,"errer json=" + responseStr);
                            this.resultCode = 12;
                            return;
                        }
                        if (dic.containsKey("error_code")) {
                            this.resultCode = Integer.valueOf(String
                                    .valueOf(dic.get("error_code")));
                        }
                        try {
                            TDDataPool.sharedInstance().mergeData(dic, "dp");
                        } catch (Exception e) {
                            this.resultCode = 12;
                        }
                        TDDataPool.sharedInstance().updateOffsetTime();
                    } else {
                        this.resultCode = 45;
                    }
                    break;
                default:
                    break;
                }
            }
 		} else {
			throw new IOException("no result data");
		}
	}

	protected void connectionDidFinishLoading(String downloaded_path) throws IOException {
		if (downloaded_path != null && downloaded_path.length() > 0) {
		} else {
			throw new IOException("Download Failed");
		}
	}

	private void connectionDidFailWithError(Exception error) {
		VGLog.e(TAG,error);

        if (this.showRetryAlertWhenFailed) {
            NetConnectionErrorType type = NetConnectionErrorType.NetConnectionErrorOther;

            if(error.getCause() instanceof ConnectException) {
                type = NetConnectionErrorType.NetConnectionErrorNotConnectedToInternet;
            } else if(error.getCause() instanceof SocketTimeoutException) {
                type = NetConnectionErrorType.NetConnectionErrorTimeout;
            } else if(error.getCause() instanceof SocketException) {
                type = NetConnectionErrorType.NetConnectionErrorNotConnected;
            } else if(error.getCause() instanceof ConnectionClosedException) {
                type = NetConnectionErrorType.NetConnectionErrorCanceld;
            } else if(error.getCause() instanceof FileNotFoundException) {
                type = NetConnectionErrorType.NetConnectionErrorStorageAccess;
            }

            alertView(context, type, error.getLocalizedMessage());
        }

	}

	/****** Connect Task ******/
	protected class ConnectTask extends AsyncTask<Void,Float,Boolean> {
		private final int TIME_OUT  = 10000;
		private final String TAG  = "ConnectGetTask";
		private final String post_url;
		private final Map<String,Object> request_property;
		private final String request_method;
		private final Context mContext;
        private String downloaded_path;
        private long begin;
        private Exception exception;
		private boolean mIsFailedStorage;
        private boolean mIsUsing;

        private DialogInterface.OnClickListener alertClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };

		public ConnectTask(Context context,
						   String url,
						   String method,
						   Map<String,Object> property) {
			this.begin = 0;
			this.mContext = context;
			this.post_url = url;
			this.request_method = method;
			this.request_property = property;
            this.downloaded_path = null;
            this.exception = null;
			this.mIsFailedStorage = false;
            this.mIsUsing = false;
		}

		@Override
		protected void onPreExecute() {
            this.mIsUsing = true;
			disableConnectionReuselfNecessary();
		}

        //comfirm the download File Length
        private long getDownLoadFileLength(){
            long fileSize = -1;
            int indexOf = post_url.lastIndexOf("/");
            String fileName = post_url.substring(indexOf + 1);
            String urlStr = GlobalConfig.getInstance().QQ_ZIP_FILE + fileName;
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            try {
                httpGet.setURI(new URI(urlStr));
            } catch (URISyntaxException e) {
                this.exception = e;
                return fileSize;
            }
            HttpResponse response;
            try {
                response = client.execute(httpGet);
            } catch (ClientProtocolException e) {
                this.exception = e;
                client.getConnectionManager().shutdown();
                return fileSize;
            } catch (IOException e) {
                this.exception = e;
                client.getConnectionManager().shutdown();
                return fileSize;
            }
            HttpEntity entity = response.getEntity();
            fileSize = entity.getContentLength();
            client.getConnectionManager().shutdown();
            return fileSize;

        }

        protected Boolean isZipDownLoad(Void... params) {
            boolean result = true;
            HttpURLConnection http = null;
            InputStream is = null;
            ByteArrayOutputStream baos = null;
            FileOutputStream fos = null;
            OutputStream os = null;

            VGLog.d(TAG,"url=" + post_url);
            if(isCancelled()) {
                result = false;
            } else {
                try {
                    URL _url = new URL(post_url);
                    http = (HttpURLConnection)_url.openConnection();
                    http.setConnectTimeout(TIME_OUT);
                    http.setReadTimeout(TIME_OUT);
                    http.setRequestMethod(request_method);

                    if(request_method.equals("POST")) {
                        http.setDoInput(true);
                        http.setDoOutput(true);
                    }

                    http.setUseCaches(false);


                    if(TDAppData.CONTINUE_DOWNLOAD) {
                        //check the zip file content download status.
                        int indexOf = post_url.lastIndexOf("/");
                        String fileName = post_url.substring(indexOf + 1);
                        String downLoadFilePath = FilePath.cacheDirectory(context) + "/" + fileName;
                        File file = new File(downLoadFilePath);
                        begin = 0;

                        if(file != null){
                            begin = file.length();
                        }
                        long downLoadFileLength = this.getDownLoadFileLength();
                        if(downLoadFileLength == -1){
                            //downloaded failed.
                            result = false;

                        }else if(downLoadFileLength == begin){
                            //downloaded success.
                            TDNetConnection.this.connectionDidFinishLoading(downLoadFilePath);

                        }else{
                            // resume the download from the bytes already on disk
                            String strBegin = "bytes=" + begin + "-";
                            http.setRequestProperty("Range", strBegin);
                            http.connect();
                            if (!this.isCancelled()) {
                                TDNetConnection.this.didReceiveResponse(this,http);
                                TDNetConnection.this.totalBytes = downLoadFileLength;
                            }

                            if (this.isCancelled()) {
                                result = false;

                            } else {
                                float totalBuffer = 0;
                                float loadedByte = 0;
                                is = http.getInputStream();
                                downloaded_path = FilePath.cacheDirectory(context);

                                if(downloaded_path == null || downloaded_path.length() <= 0) {
                                    this.mIsFailedStorage = true;
                                    this.exception = new FileNotFoundException(mContext.getString(R.string.error_message_not_access_storage));
                                    result = false;

                                } else {
                                    long downloadPathCapacity = FilePath.usedCapacity(downloaded_path);
                                    long contentSize = (long) http.getContentLength();
                                    int bufferSize = 10240;

                                    if(contentSize > 0 &&  contentSize < bufferSize) {
                                        bufferSize = (int) contentSize;
                                    }

                                    byte[] buffer = new byte[bufferSize];
                                    VGLog.d(TAG, "download path capacity=" + downloadPathCapacity + " content size=" + contentSize + " buffer size=" + bufferSize);

                                    if(downloadPathCapacity <= 0 || contentSize <= 0 || (downloadPathCapacity <= (2 * contentSize))) {
                                        this.mIsFailedStorage = true;
                                        this.exception = new FileNotFoundException(mContext.getString(R.string.error_message_not_capacity));
                                        result = false;

                                    } else {
                                        int range = post_url.lastIndexOf("/");
                                        String dataname = post_url.substring(range + 1);
                                        downloaded_path = downloaded_path + "/" + dataname;

                                        VGLog.d(TAG,"zip download path=" + downloaded_path);

                                        fos = new FileOutputStream(downloaded_path,true);

                                        while(( (loadedByte = is.read(buffer)) != -1 )) {
                                            if(isCancelled()){break;}
                                            totalBuffer += loadedByte;
                                            fos.write(buffer, 0, (int) loadedByte);
                                            TDNetConnection.this.didReceiveData(this, buffer);
                                            publishProgress(begin + totalBuffer);
                                        }

                                        fos.flush();
                                        fos.close();
                                        fos = null;

                                        publishProgress((float) begin + http.getContentLength());
                                    }
                                }

                                if(!isCancelled() && !this.mIsFailedStorage) {
                                    TDNetConnection.this.connectionDidFinishLoading(downloaded_path);
                                }
                            }
                        }

                    }else{
                        http.connect();
                        if (!this.isCancelled()) {
                            TDNetConnection.this.didReceiveResponse(this,
                                                                    http);
                        }

                        if (this.isCancelled()) {
                            result = false;

                        } else {
                            float totalBuffer = 0;
                            float loadedByte = 0;
                            is = http.getInputStream();
                            downloaded_path = FilePath.cacheDirectory(context);

                            if(downloaded_path == null || downloaded_path.length() <= 0) {
                                this.mIsFailedStorage = true;
                                this.exception = new FileNotFoundException(mContext.getString(R.string.error_message_not_access_storage));
                                result = false;

                            } else {
                                long downloadPathCapacity = FilePath.usedCapacity(downloaded_path);
                                long contentSize = (long) http.getContentLength();
                                int bufferSize = 10240;

                                if(contentSize > 0 &&  contentSize < bufferSize) {
                                    bufferSize = (int) contentSize;
                                }

                                byte[] buffer = new byte[bufferSize];
                                VGLog.d(TAG, "download path capacity=" + downloadPathCapacity + " content size=" + contentSize + " buffer size=" + bufferSize);

                                if(downloadPathCapacity <= 0 || contentSize <= 0 || (downloadPathCapacity <= (2 * contentSize))) {
                                    this.mIsFailedStorage = true;
                                    this.exception = new FileNotFoundException(mContext.getString(R.string.error_message_not_capacity));
                                    result = false;

                                } else {
                                    int range = post_url.lastIndexOf("/");
                                    String dataname = post_url.substring(range + 1);
                                    downloaded_path = downloaded_path + "/" + dataname;

                                    VGLog.d(TAG,"zip download path=" + downloaded_path);

                                    fos = new FileOutputStream(downloaded_path,false);

                                    while(( (loadedByte = is.read(buffer)) != -1 )) {
                                        if(isCancelled()){break;}
                                        totalBuffer += loadedByte;
                                        fos.write(buffer, 0, (int) loadedByte);
                                        TDNetConnection.this.didReceiveData(this, buffer);
                                        publishProgress(begin + totalBuffer);
                                    }

                                    fos.flush();
                                    fos.close();
                                    fos = null;

                                    publishProgress((float) begin + http.getContentLength());
                                }
                            }

                            if(!isCancelled() && !this.mIsFailedStorage) {
                                TDNetConnection.this.connectionDidFinishLoading(downloaded_path);
                            }
                        }

                    }

                } catch (Exception e) {
                    result = false;
                    this.exception = e;
                } finally {
                    if(http != null) {
                        http.disconnect();;
                    }
                    if(is != null) {
                        try {
                            is.close();
                            is = null;
                        } catch (IOException e) {  }
                    }

                    if(baos != null) {
                        try {
                            baos.close();
                            baos = null;
                        } catch (IOException e) {  }
                    }

                    if(fos != null) {
                        try {
                            fos.close();
                            fos = null;
                        } catch (IOException e) {  }
                    }

                    if(os != null) {
                        try {
                            os.close();
                            os = null;
                        } catch (IOException e) {  }
                    }
                }
            }
            return result;
        }

		@Override
		protected Boolean doInBackground(Void... params) {
            if (this.post_url.indexOf(".zip") < 0) {
                boolean result = true;
                byte[] result_data = null;
                HttpURLConnection http = null;
                InputStream is = null;
                ByteArrayOutputStream baos = null;
                FileOutputStream fos = null;
                OutputStream os = null;

                VGLog.d(TAG, "url=" + post_url);
                if (isCancelled()) {
                    result = false;
                } else {
                    try {
                        URL _url = new URL(post_url);
                        http = (HttpURLConnection) _url.openConnection();
                        http.setConnectTimeout(TIME_OUT);
                        http.setReadTimeout(TIME_OUT);
                        http.setRequestMethod(request_method);

                        if (request_method.equals("POST")) {
                            http.setDoInput(true);
                            http.setDoOutput(true);
                        }

                        http.setUseCaches(false);

                        if (request_property != null && request_property.size() > 0) {
                            for (String field : request_property.keySet()) {
                                if (!field.equals("http_body")) {
                                    http.setRequestProperty(field, String.valueOf(request_property.get(field)));
                                }
                            }
                            // the body goes last: writing it connects, after which no property can be set
                            if (request_property.containsKey("http_body")) {
                                byte[] postdata = (byte[]) request_property.get("http_body");

                                os = http.getOutputStream();
                                os.write(postdata);
                                os.flush();
                                os.close();
                                os = null;
                            }
                        }

                        http.connect();
                        if (!this.isCancelled()) {
                            TDNetConnection.this.didReceiveResponse(this,
                                    http);
                        }

                        if (this.isCancelled()) {
                            result = false;

                        } else {
                            float totalBuffer = 0;
                            float loadedByte = 0;
                            is = http.getInputStream();
                            int bufferSize = 4096;
                            int contentLength = http.getContentLength();
                            VGLog.d(TAG, "content length=" + contentLength);

                            if (contentLength > 0 && contentLength < bufferSize) {
                                bufferSize = http.getContentLength();
                            }
                            byte[] buffer = new byte[bufferSize];
                            baos = new ByteArrayOutputStream();

                            while (((loadedByte = is.read(buffer)) != -1)) {
                                if (isCancelled()) {
                                    break;
                                }
                                totalBuffer += loadedByte;
                                baos.write(buffer, 0, (int) loadedByte);

                                TDNetConnection.this.didReceiveData(this, buffer);
                            }

                            baos.flush();
                            result_data = baos.toByteArray();
                            baos.close();
                            baos = null;

                        }

                        if (!isCancelled() && !this.mIsFailedStorage) {
                            TDNetConnection.this.connectionDidFinishLoading(result_data);
                            result_data = null;
                        }
                    } catch (IOException e) {
                        result = false;
                        this.exception = e;
                    } finally {

                        if (http != null) {
                            http.disconnect();
                        }
                        if (is != null) {
                            try {
                                is.close();
                                is = null;
                            } catch (IOException e) {
                            }
                        }

                        if (baos != null) {
                            try {
                                baos.close();
                                baos = null;
                            } catch (IOException e) {
                            }
                        }

                        if (fos != null) {
                            try {
                                fos.close();
                                fos = null;
                            } catch (IOException e) {
                            }
                        }

                        if (os != null) {
                            try {
                                os.close();
                                os = null;
                            } catch (IOException e) {
                            }
                        }
                    }
                }
                return result;
            } else {
                return isZipDownLoad(params);
            }
		}

		@Override
		protected void onPostExecute(Boolean result) {
			VGLog.d(TAG,"result=" + result);
			if (result != null && result) {
				if (TDNetConnection.this.delegate != null) {
					TDNetConnection.this.delegate.netConnectionFinished(TDNetConnection.this);
				}
			} else {
				TDNetConnection.this.connectionDidFailWithError(new Exception(this.exception));
			}
			this.mIsUsing = false;
		}

		@Override
		protected void onCancelled(Boolean result) {
			VGLog.w(TAG,"task cancel");
            this.mIsUsing = false;
			if(TDNetConnection.this.data != null) {
				TDNetConnection.this.data.clear();
			}
			if(TDNetConnection.this.delegate != null) {
                alertView(mContext, NetConnectionErrorType.NetConnectionErrorCanceld, "user canceld connection");
			}
		}

		@Override
		protected void onProgressUpdate(Float... values) {
			if(TDNetConnection.this.delegate != null) {
				TDNetConnection.this.delegate.netConnectionProgress(TDNetConnection.this,values[0] / TDNetConnection.this.totalBytes);
			}
		}

		private void disableConnectionReuselfNecessary() {
			// disable HTTP keep-alive on old platform versions
			if(Integer.parseInt(android.os.Build.VERSION.SDK) < 8) {
				System.setProperty("http.keepAlive", "false");
			}
		}
        
        public boolean isUsing() {
            return this.mIsUsing;
        }

	}

    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog,int which) {
            switch (which) {
			case DialogInterface.BUTTON_POSITIVE: // Back to start screen.
			    SceneController.sharedController().setNextScene(2);
				break;
			case DialogInterface.BUTTON_NEGATIVE: // Retry
                TDNetConnection.this.retry();
				break;
			default:
				break;
			}
        }
    };

    private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            SceneController.sharedController().setNextScene(2);
        }
    };

    /* JNI */
    private native void netConnectionProgressJni(float rate);
    private native void netConnectionFinishedJni();
    private native void netConnectionErrorJni(String errorMessage);
    
    public TDNetConnectionDelegate getDelegateJni() {
        return new TDNetConnectionDelegate() {

            @Override
            public void netConnectionProgress(final TDNetConnection conn,final float rate) {
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        TDNetConnection.this.netConnectionProgressJni(rate);
                    }
                });
            }

            @Override
            public void netConnectionFinished(TDNetConnection conn) {
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        TDNetConnection.this.netConnectionFinishedJni();
                    }
                });
            }

            @Override
            public void netConnectionError(TDNetConnection conn,final String errorMessage) {
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        TDNetConnection.this.netConnectionErrorJni(errorMessage);
                    }
                });
            }
        };
    }
    
    private native String getAESKey();
}
