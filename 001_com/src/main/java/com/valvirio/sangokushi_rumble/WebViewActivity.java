/*
 * Main Cocos2dx activity that starts the game's third-party SDKs and relays its lifecycle to the
 * rest of the app. onCreate sets up the browser SDK, window flags, MSDK, payment, the Tp SDK and
 * Xinge push in that order, then posts an "onCreate" notification. Later lifecycle callbacks and
 * onActivityResult post named VGNotificationCenter notifications in the same way, Tp is told about
 * foreground and background changes, and onDestroy notifies listeners before releasing shared
 * resources and payment. Back and menu keys go to the GL surface view.
 */
package com.valvirio.sangokushi_rumble;

import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pay.AndroidPay;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.sgz.tp.TpAdapter;
import com.tencent.sgzlw.msdk.MsdkSingleInstance;
import com.tencent.sgzlw.msdk.PayAdapter;
import com.tencent.sgzlw.xinge.XingeAdapter;
import com.tencent.smtt.sdk.QbSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGNotificationCenter;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

// FIXME:クラス名が文字通り web-view で不適切
public class WebViewActivity extends Cocos2dxActivity
{
	private long exitTime = 0;
	/**
	 * Total memory from getSystemMemory, read in onCreate; stays 0 until then or if reading fails.
	 */
	public static float systemMemory = 0.0f;

	static {
        System.loadLibrary("cocos2dcpp");
    }
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        systemMemory = getSystemMemory();

        QbSdk.preInit(this);

		try {
        	/* 硬件加速渲染 - > HTML5 - >アニメ */
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
				// The same value is passed as flags and mask, so only that bit is set and other
				// window flags keep their state.
				getWindow().setFlags(16777216, 16777216);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }

        MsdkBaseInfo baseInfo = new MsdkBaseInfo();
        //应用的编号
        baseInfo.qqAppId = "YOUR_QQ_APP_ID";
        baseInfo.qqAppKey = "YOUR_QQ_APP_KEY";
        //应用的编号
        baseInfo.wxAppId = "YOUR_WX_APP_ID";
        baseInfo.wxAppKey = "YOUR_WX_APP_KEY";
        //应用的编号, fill in to access MSDK payment service
        baseInfo.offerId = "YOUR_OFFER_ID";
        WGPlatform.Initialized(this, baseInfo);
        //登录成功后能获取哪些平台的游戏好友 | ALL表示全选
        WGPlatform.WGSetPermission(16777215);
        //初始化回调
        WGPlatform.WGSetObserver(MsdkSingleInstance.getInstance().msdk);
        //处理异常拉起的问题
        WGPlatform.handleCallback(getIntent());


        //添加支付初始化的逻辑
        PayAdapter.sharedInstance().registerOnStartUp(this);

        // 天谕sdk初始化
        TpAdapter.sharedInstance().initOnGameLaunch();

		//ARM 获取信鸽转发的推送
        XingeAdapter.registerPushOnStart(this, false);

        //音量キーで音楽ストリームを操作
        this.setVolumeControlStream( AudioManager.STREAM_MUSIC );

        //通知 onCreate
        VGNotificationCenter.defaultCenter().postNotification(this, "onCreate", savedInstanceState);        
    }

	/**
	 * Scans /proc/meminfo for the MemTotal line and returns the number before its "k", divided by
	 * 1024 with integer division. For "MemTotal:  2048000 kB" the trimmed text is "2048000 kB",
	 * the number is 2048000 and the result is 2000. It returns 0 when the file cannot be read,
	 * when there is no such line or no "k", or when parsing throws, since every Throwable is
	 * caught and printed.
	 */
	public float getSystemMemory() {
		int systemSize = 0;
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String line;
		BufferedReader localBufferedReader = null;
		try {
			FileReader localFileReader = new FileReader(memInfoPath);
			localBufferedReader = new BufferedReader(localFileReader, 8192);
			while (true) {
				line = localBufferedReader.readLine();
				if (line == null){
					break;
				}
				if (-1 == line.indexOf("MemTotal:")) {
					continue;
				}
				int beginIndex = line.indexOf("MemTotal:");
				String memoryString = line
						.substring(beginIndex + "MemTotal:".length()).trim();
				if ((memoryString == null) || (memoryString.length() == 0)
						|| (!memoryString.contains("k"))) {
					break;
				}
				String VmSizeString = memoryString.substring(0,
						memoryString.indexOf("k")).trim();
				systemSize = Integer.parseInt(VmSizeString) / 1024;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (localBufferedReader != null) {
				try {
					localBufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return systemSize;
	}

    @Override
	protected void onNewIntent(Intent paramIntent){
		super.onNewIntent(paramIntent);
		// Intents delivered to the running activity get the same platform callback handling as the
		// launch intent in onCreate.
		WGPlatform.handleCallback(paramIntent);
	}

    @Override
    protected void onResume() {
    	super.onResume();

        VGLog.d("ADC_DEBUG", "onResume");

        //消去通知
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(
                this.NOTIFICATION_SERVICE );
        // Clears every notification this app has posted once the game is in the foreground again.
        manager.cancelAll();

        //Resume
        VGNotificationCenter.defaultCenter().postNotification( this, "onResume" );

        TpAdapter.sharedInstance().onEnterForeground();
    }

    @Override
    protected void onPause() {
    	super.onPause();
        VGLog.d("ADC_DEBUG", "onPause");

        //Pause
        VGNotificationCenter.defaultCenter().postNotification( this, "onPause" );

        TpAdapter.sharedInstance().onEnterBackground();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        //トップを一番上に設定
        VGApplicationManager.sharedInstance().setOnTopActivity(this);
        
        VGLog.d("ADC_DEBUG", "onStart");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        VGLog.d("ADC_DEBUG", "onStop");
    }
    
    @Override
    protected void onDestroy() {
        VGLog.d("ADC_DEBUG", "onDestory");       
        //まずは通知
        VGNotificationCenter.defaultCenter().postNotification(this, "onDestroy");

        //リソース解放
        VGApplicationManager.sharedInstance().releaseIndicator();
        VGApplicationManager.sharedInstance().releaseActivity();
        VGApplicationManager.endDirectorJni();

        AndroidPay.Destory();

        super.onDestroy();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	
    	VGLog.d("ADC_DEBUG", "request code="+requestCode+" result code="+resultCode);

    	//通知
    	VGNotificationCenter.defaultCenter().postNotification(this, "onActivityResult", requestCode, resultCode, data);        
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true, so back and menu count as consumed and the system skips its own handling,
        // such as finishing the activity on back.
        boolean ret = true;
        
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                Cocos2dxGLSurfaceView.getInstance().onKeyDown(keyCode, event);
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
