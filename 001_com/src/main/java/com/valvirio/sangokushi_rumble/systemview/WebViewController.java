/*
 * Runs the game's embedded HTML screen. Local page names are rendered through a template engine on
 * a background task and injected into the WebView, while URLs the page navigates to are
 * intercepted and turned into native actions such as scene changes, sounds, dialogs, purchases,
 * network commands and external intents. One shared controller is reached through sharedInstance,
 * and the ...Jni variants let native code run each operation on the UI thread, most of them
 * blocking on a CountDownLatch until it has run. A transparent wall that swallows touches and a
 * spinner are raised while a page or command is in flight and dropped when the page finishes,
 * fails or the action completes. currentPage and lastPage hold rendered page names with their
 * queries so reload and back can re-render them, and at most one OtherView overlay handles dialogs
 * and purchase screens, reporting back through the delegate callbacks.
 */
package com.valvirio.sangokushi_rumble.systemview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvirio.sangokushi_rumble.SceneController;
import com.valvirio.sangokushi_rumble.applicationdata.ErrorCodeDefine;
import com.valvirio.sangokushi_rumble.applicationdata.FilePath;
import com.valvirio.sangokushi_rumble.applicationdata.HtmlDefine;
import com.valvirio.sangokushi_rumble.applicationdata.TDOptionInfo;
import com.valvirio.sangokushi_rumble.common.comController;
import com.valvirio.sangokushi_rumble.common.comSound.SoundManager;
import com.valvirio.sangokushi_rumble.connection.TDAppData;
import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.valvirio.sangokushi_rumble.connection.TDLogin;
import com.valvirio.sangokushi_rumble.connection.TDLoginDelegate;
import com.valvirio.sangokushi_rumble.connection.TDNetConnection;
import com.valvirio.sangokushi_rumble.connection.TDNetConnectionDelegate;
import com.valvirio.sangokushi_rumble.dat.DataController;
import com.valvirio.sangokushi_rumble.purchase.TDPurchaseView;
import com.valvirio.sangokushi_rumble.sns.TDTwitter;
import com.tencent.sgzlw.AssistClass;
import com.tencent.sgzlw.ErrorCode;
import com.tencent.sgzlw.GlobalConfig;
import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.msdk.PayAdapter;
import com.tencent.sgzlw.msdk.PayAdapterDelegate;
import com.tencent.sgzlw.share.MessageShareHandler;
import com.tencent.sgzlw.share.ShareHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.vgtemplate.VGTemplateEngineJNI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGTracking;
import jp.co.bellatix.utils.VGUtils;
import jp.co.bellatix.vgtemplate.ICachedFileAccess;
import jp.co.bellatix.vgtemplate.IVGTemplateFunction;
import jp.co.bellatix.vgtemplate.VGTemplateEngine;

import net.arnx.jsonic.JSON;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxWebView;

/**
 * Builds on the cocos2dx web view wrapper, whose mWebView, sContext and sLayout fields are used
 * throughout, and receives payment, network, overlay and login callbacks on itself, so each of
 * those flows ends back in this object.
 */
public class WebViewController extends Cocos2dxWebView
									implements 	PayAdapterDelegate,
												TDNetConnectionDelegate,
												OtherViewDelegate,
												TDLoginDelegate
{
	private final String TAG = "WebViewController";
	private final boolean DEBUG_OUTPUT = false;
	private final boolean DEBUG_TRACKING = false;
	private final String JS_LOG_FILE_NAME = "jsLog.txt";
	private static int login_inputNameCount = 0;
	/**
	 * Shared controller returned by sharedInstance; it is replaced whenever its WebView is null or
	 * no longer attached to a parent.
	 */
	private static WebViewController instance = null;

	private FrameLayout wall = null;
	private ProgressBar indicator = null;
	/**
	 * Name plus query string of the page most recently rendered, e.g. "shop.html?tab=2"; reload
	 * turns it back into a String and renders it again.
	 */
	private char[] currentPage = null;
	/**
	 * page_type request parameter of the current page, or a one-element array holding '\0' once a
	 * page without one has rendered; null before the first successful render.
	 */
	private char[] currentPageType = null;
	/**
	 * Copy of the previous currentPage, set only when a new render succeeds; loadBackPage and
	 * canGoBackPage read it.
	 */
	private char[] lastPage = null;
	/**
	 * The single conversion task in flight; starting another conversion cancels this one through
	 * releaseConvertTask.
	 */
	private ConvertOnBackgroundTask task = null;
	/**
	 * Mirrors the wall state set by addWall and removeWall; backPressed drops the key while it is
	 * true.
	 */
	private boolean mIsWall = false;
	private boolean mIsIndicator = false;

	/**
	 * Overlay currently open; while non-null the back key goes to it and openOtherPage refuses to
	 * open another.
	 */
	private OtherView otherView = null;

	private VGTracking mTracking = null;

	// debug webview
	private LinearLayout mDebugLayout = null;
	private TextView mDebugTextView = null;
	private Button mDebugButton = null;
	private Handler mDebugHandler = null;
	private Timer mDebugTimer = null;

	/**
	 * Receives page-change, footer and menu notifications; may be null, and every call site checks
	 * before use.
	 */
	private WebViewControllerDelegate delegate = null;
	/**
	 * Set by the background task when the card count exceeds its maximum and consumed in
	 * onPostExecute, where openCardOverPage clears it.
	 */
	private boolean isNeedOpenCardOverPage = false;
	/**
	 * Raw URL last passed to urlSchemeCheck, kept before Uri.decode; the singlemethod branch reads
	 * its payload from here instead of from the decoded URL.
	 */
	private String originurl = "";


	/**
	 * Loads the native library at class load so the native methods declared near the end can be
	 * bound.
	 */
	static
	{
		System.loadLibrary("cocos2dcpp");
	}


	/**
	 * Lazily creates the shared controller. If the existing one's WebView is null or has no
	 * parent, it is torn down through destroyJni, which blocks until destroy has run on the UI
	 * thread, and a fresh instance replaces it. The wall, spinner and WebViewClient are set up
	 * only by init, so a new instance needs init or initWithLocation before use.
	 */
	public static WebViewController sharedInstance()
	{
		VGLog.d("sharedInstance", "");
		if (instance == null )
		{
			instance = new WebViewController();
		}
		else
		{
			WebView tmpWebView = instance.getWebView();
			if( tmpWebView == null || tmpWebView.getParent() == null)
			{
				instance.destroyJni();
				instance = null;
				instance = new WebViewController();
			}
		}
		return instance;
	}


	public WebViewController()
	{
	}


	/**
	 * Must run on the UI thread because it creates and attaches views. Installs the page client,
	 * sizes the WebView to the usable screen area using left and top margins, recreates the
	 * spinner, then adds a full-screen transparent wall and raises it at once, so input stays
	 * blocked until the first page finishes loading and onPageFinished drops it.
	 */
	public WebViewController init()
	{
		VGLog.d(TAG, "init");

		mWebView.setWebViewClient(mWebViewClient);

		// With an offset of (0, 40) and a usable size of 720x1200 the rect is (0,40)-(720,1240),
		// giving a 720x1200 WebView pushed 40 pixels down.
		Rect rect = new Rect(
							comController.getUsableScreenOffset().x,
							comController.getUsableScreenOffset().y,
							comController.getUsableScreenOffset().x + comController.getUsableScreenSize().width(),
							comController.getUsableScreenOffset().y + comController.getUsableScreenSize().height());

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT);

		params.setMargins(rect.left, rect.top, 0, 0);
		mWebView.setLayoutParams(params);

		this.createIndcator();

		wall = new FrameLayout(sContext);
		wall.setBackgroundColor(0);
		wall.setVisibility(View.GONE);

		// Returning true consumes every touch, so nothing under the wall reacts while it is
		// visible.
		wall.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		sLayout.addView(
					wall,
					new FrameLayout.LayoutParams(
												FrameLayout.LayoutParams.MATCH_PARENT,
												FrameLayout.LayoutParams.MATCH_PARENT));

		mIsWall = false;
		this.addWall();

		otherView = null;

		return this;
	}


	/**
	 * Posts init to the activity's UI thread and blocks the calling thread until it has run; an
	 * interrupt ends the wait early and the method returns without knowing whether init ran.
	 */
	public WebViewController initJni()
	{
		VGLog.d(TAG, "initJni");

		final CountDownLatch Signal = new CountDownLatch(1);

		((Activity)sContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				WebViewController.this.init();

				Signal.countDown();
			}
		});

		try {
			Signal.await();
		} catch (InterruptedException e1) {
		}

        return this;
	}


	/**
	 * Stores the delegate after init but before loadLocation, so callbacks raised by the first
	 * page load reach it.
	 */
	public WebViewController initWithLocation(final WebViewControllerDelegate _delegate)
	{
		VGLog.d(TAG, "initWithLocation");

		this.init();

		delegate = _delegate;
		loadLocation();

		return this;
	}
	
	
	/**
	 * Blocking UI-thread wrapper for initWithLocation, following the same latch pattern as
	 * initJni.
	 */
	public WebViewController initWithLocationJni(final WebViewControllerDelegate _delegate)
	{
		VGLog.d(TAG, "initWithLocationJni");

		final CountDownLatch Signal = new CountDownLatch(1);

		((Activity)sContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				WebViewController.this.initWithLocation(_delegate);
				
				Signal.countDown();
			}
		});

		try {
			Signal.await();
		} catch (InterruptedException e1) {
		}

        return this;
	}


	/**
	 * Removes any previous spinner first so repeated init does not stack them; the new one starts
	 * hidden and centred in the shared layout.
	 */
	private void createIndcator()
	{
		this.releaseIndicator();

		indicator = new ProgressBar(
								sContext.getApplicationContext(),
								null,
								android.R.attr.progressBarStyle);
		indicator.setVisibility(View.GONE);
		indicator.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		sLayout.addView(indicator);
	}


	/**
	 * Raises the wall and spinner, then starts a network request with this object as delegate; the
	 * outcome arrives in netConnectionFinished (code 0 reloads the location, other codes open an
	 * error dialog) or in netConnectionError.
	 */
	public void execWithMethod(final String _method)
	{
		VGLog.d(TAG, "execWithMethod method=" + _method);
		this.addWall();
		this.showIndicator();
		TDNetConnection conn = new TDNetConnection();
		conn.initWithDelegate(sContext.getApplicationContext(), this).connectWithMethod(_method);
	}
	
	
	/**
	 * Unlike most Jni wrappers this one does not wait; it only posts execWithMethod to the UI
	 * thread.
	 */
	public void execWithMethodJni(final String _method) {
		VGLog.d(TAG, "execWithMethodJni method=" + _method);
		
		((Activity)sContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				WebViewController.this.execWithMethod(_method);

			}
		});
	}


	/**
	 * Loads the page named by "location" in the data pool, falling back to the start HTML when
	 * that entry is missing or empty. When the data pool itself is null nothing loads and the wall
	 * raised here stays up.
	 */
	private void loadLocation()
	{
		this.addWall();

		HashMap<String, Object> dp = TDDataPool.sharedInstance().data();
		if (dp != null) {
			String location = (String)dp.get("location");
			if (location == null || location.length() <= 0) {
				VGLog.d(TAG, "! error : location is null");
				location = TDAppData.sharedInstance().startHtml();
			}

			this.loadURL(location);
		}
	}


	@Override
	public void loadURL(final String _url) {
		VGLog.d(TAG, "loadURL url=" + _url);

		int range_1 = _url.indexOf("://");
		int range_2 = _url.indexOf(":?");

		if (range_1 < 0 && range_2 < 0) {

			this.convertAndLoadLocalHtmlFile(_url);
		}
		else {

			if (!this.urlSchemeCheck(_url)) {

				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl(_url);
					}
				});

			}
		}

	}
	
	
	/**
	 * Posts loadURL to the UI thread without waiting for it.
	 */
	public void loadURLJni(final String _url) {
		VGLog.d(TAG, "loadURLJni url=" + _url);
		
		((Activity)sContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebViewController.this.loadURL(_url);
			}
		});
	}
	

	/**
	 * Clears currentPage before rendering lastPage, so a successful render finds no current page
	 * and leaves lastPage null; going back therefore works one level deep only. If the render
	 * fails, currentPage stays null and lastPage is kept.
	 */
	public void loadBackPage()
	{
		if (lastPage != null) {

			this.releaseCurrentPage();

			this.convertAndLoadLocalHtmlFile(String.valueOf(lastPage));
		}
		else {
			VGLog.d(TAG, "app-api://backPage/ : non last page");
		}
	}
	
	
	/**
	 * Blocking wrapper that uses the activity VGApplicationManager reports on top rather than
	 * sContext.
	 */
	public void loadBackPageJni() {
		VGLog.d(TAG, "");
		
		final CountDownLatch signal = new CountDownLatch(1);
		
		VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				WebViewController.this.loadBackPage();
				
				signal.countDown();
			}
		});
		
		try {
			signal.await();
		} catch (InterruptedException e1) {
		}
	}

	/**
	 * 物理back鍵のイベント実装
	 * 
	 */
	public void backPressed()
	{
		VGLog.d(TAG, "onBackPressed");

		// An open overlay gets the key first; otherwise the page's backKeyJs function is called
		// only while no wall is up, so presses during a load or command are dropped.
		if (this.checkOtherView()) {
			VGLog.d(TAG, "in otherview");
			otherView.backPressed();
		}
		else if (!this.isWall()) {
			VGLog.d(TAG, "backkey");

			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:backKeyJs();");
				}
			});
		}
	}
	
	
	/**
	 * Blocks until backPressed has run on the UI thread; when no top activity exists the latch is
	 * counted down and awaited at once, so the call returns without handling the key.
	 */
	public void backPressedJni()
	{
		VGLog.d(TAG, "onBackPressedJni");
		
		final CountDownLatch signal = new CountDownLatch(1);
		
		if( VGApplicationManager.sharedInstance() == null ||
		    VGApplicationManager.sharedInstance().getOnTopActivity() == null )
		{
			signal.countDown();
			try {
				signal.await();
			} catch (InterruptedException e1) {
			}
		}
		else
		{
			VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					WebViewController.this.backPressed();
					
					signal.countDown();
				}
			});

			try {
				signal.await();
			} catch (InterruptedException e1) {
			}
		}
	}


	/**
	 * Re-renders currentPage including its query; on success onPostExecute copies the same page
	 * into lastPage, so after a reload back leads to the page just reloaded.
	 */
	public void reload()
	{
		if (currentPage != null) {
			this.convertAndLoadLocalHtmlFile(String.valueOf(currentPage));
		}
		else {
			VGLog.d(TAG, "non current page");
		}
	}
	
	
	/**
	 * Blocking UI-thread wrapper for reload, using the top activity.
	 */
	public void reloadJni() {
		VGLog.d(TAG, "");
		
		final CountDownLatch signal = new CountDownLatch(1);
		
		VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				WebViewController.this.reload();

				signal.countDown();
			}
		});
		
		try {
			signal.await();
		} catch (InterruptedException e1) {
		}
	}


	/**
	 * Shows the spinner, cancels any running conversion and starts a new background task for the
	 * name, which may carry a query; the result is handled in onPostExecute on the UI thread.
	 */
	private void convertAndLoadLocalHtmlFile(String _fileName)
	{
		VGLog.d(TAG, "filename=" + _fileName);

		this.showIndicator();

		this.releaseConvertTask();

		this.task = new ConvertOnBackgroundTask(sContext.getApplicationContext(), _fileName);
		this.task.execute();
	}


	/**
	 * Percent-decodes the whole query once, splits it on '&' and decodes each value again with
	 * Uri.decode. Keys containing "[]" lose their last two characters and collect values in an
	 * ArrayList: "a[]=1&a[]=2&b=3" yields {a:[1,2], b:"3"}. Pairs without '=' are dropped and a
	 * later plain key overwrites an earlier one. Because decoding happens before the split, an
	 * encoded "%26" inside a value acts as a separator.
	 */
	private HashMap<String, Object> requestParamFromQueryString(String _query)
	{
		VGLog.d(TAG, "query=" + _query);

		String decodeStr = VGUtils.stringByReplacingPercentEscapesUsingEncoding(_query, "UTF8");

		String[] params = decodeStr.split("&");

		HashMap<String, Object> result = new HashMap<String, Object>();

		VGLog.d(TAG, "decodeStr=" + decodeStr);
		for (String param : params) {

			VGLog.d(TAG, "param=" + param);

			int range = param.indexOf("=");
			if (range >= 0) {
				String key = param.substring(0, range);
				String value = Uri.decode(param.substring(range+1));

				if (key.lastIndexOf("[]") >= 0) {

					key = key.substring(0, key.length()-2);

					if (result.containsKey(key)) {

						Object obj = result.get(key);

						// If the key already holds a plain string from a pair without "[]", the
						// new value is discarded and the string kept, e.g. "a=1&a[]=2" leaves a as
						// "1".
						if (ArrayList.class.isInstance(obj)) {
							((ArrayList)obj).add(value);
						}

						result.put(key, obj);
					}
					else {

						ArrayList<Object> newAry = new ArrayList<Object>();
						newAry.add(value);
						result.put(key, newAry);
					}
				}
				else {
					result.put(key, value);
				}
			}
		}
		return result;
	}


	/**
	 * JavaScriptコール時のAPI処理
	 * フレームワーク側より、メソッド名を渡しているので分岐処理
	 * 
	 * @param _method メソッド
	 * @param _url コールされたURL
	 */
	public void doApiMethod(final String _method, String _url)
	{
		VGLog.d(TAG, "_method="+_method+" _url="+_url);

		//
		// プロダクト依存のAPI
		//
		if (_method.equals("battle")) {

			// The wall goes up before the scene switch so no further taps reach the page; battle
			// and raidbattle request the same next scene.
			this.addWall();
			// SceneControllerクラス、ネクストシーンをセット
			SceneController.sharedController().setNextScene(4, true);
		}
		else if (_method.equals("share")) {
			// Share handlers receive the whole URL and parse their own parameters from it.
			ShareHandler.sharedInstance().handleShareRequest(_url);
		}
		else if (_method.equals("message_share")) {
			MessageShareHandler.sharedInstance().handleRequestFromWeb(_url);
		}

		else if (_method.equals("raidbattle")) {

			this.addWall();
			// SceneControllerクラス、ネクストシーンをセット
			SceneController.sharedController().setNextScene(4, true);
		}

		//
		// フレームワーク定義API
		//
		else if (_method.equals("backPage")) {
			this.loadBackPage();
		}
		else if (_method.equals("otherview")) {

			// インジケータ表示中は開かない
			if (indicator != null && indicator.getVisibility() == View.VISIBLE) {
				return;
			}

			String pagename = VGUtils.substringNextString(_url, "/otherview/");

			if( pagename.indexOf("file://")!= -1)
			{
				pagename = VGUtils.substringNextString(pagename, "file://");

				File file = new File(pagename);

				pagename = file.getAbsolutePath();
			}

			VGLog.d(TAG, "otherview pagename="+pagename);

			this.openOtherPage(pagename);
		}
		else if (_method.equals("commondialog")) {
			// The id is the text after "/commondialog/"; a non-numeric id throws
			// NumberFormatException out of this method, and the same holds for bgm, jingle and
			// vibration.
			int dialogId = Integer.valueOf(VGUtils.substringNextString(_url, "/commondialog/"));
			VGLog.d(TAG, "common dialog id="+dialogId);
			this.openCommonDialog(dialogId);
		}
		else if (_method.equals("bgm")) {
			int bgmId = Integer.valueOf(VGUtils.substringNextString(_url, "/bgm/"));
			VGLog.d(TAG, "bgm id="+bgmId);
			SoundManager.playBGM(bgmId);
		}
		else if (_method.equals("se")) {
			// "stop" halts sound effects. Ids of 100000 and above denote a card: 100025 becomes
			// card 25, whose on_stage_se value is played; smaller ids are played as they are.
			String seString = VGUtils.substringNextString(_url, "/se/");
			VGLog.d(TAG, "se comd="+seString);
			if (seString.equals("stop")) {
				SoundManager.stopSE();
			}
			else {
				int seId = Integer.valueOf(seString);
				if (seId >= 100000) {
					int cardID = (seId - 100000);
					int cardOnStageSoundID = cardOnStageSEIDForCard(cardID);
					SoundManager.playSE(cardOnStageSoundID);
				}
				else {
					SoundManager.playSE(seId);
				}
			}
		}
		else if (_method.equals("jingle")) {
			int jingleId = Integer.valueOf(VGUtils.substringNextString(_url, "/jingle/"));
			VGLog.d(TAG, "jingle id="+jingleId);
			SoundManager.playJINGLE(jingleId);
		}
		else if (_method.equals("vibration")) {
			int framenum = Integer.valueOf(VGUtils.substringNextString(_url, "/vibration/"));
			VGLog.d(TAG, "frame num="+framenum);

			SoundManager.setVibrate(framenum);
		}
		else if (_method.equals("setoption")) {

			// Expects "key=value" after "/setoption/", e.g. "/setoption/bgm=3" stores 3 under
			// "bgm" in the option info and sets the BGM volume; only the bgm and se keys change a
			// live volume.
			String updateOption = VGUtils.substringNextString(_url, "/setoption/");

			String updateKey = VGUtils.substringPlavString(updateOption, "=");
			int updateInfo = Integer.valueOf(VGUtils.substringNextString(updateOption, "="));
			VGLog.d(TAG, "setoption update option="+updateOption+" key="+updateKey+" info="+updateInfo);

			TDOptionInfo.sharedInstance().updateInfo(updateInfo, updateKey);

			if (updateKey.equals("bgm")) {
				SoundManager.setBgmVolume(updateInfo);
			}
			if (updateKey.equals("se")) {
				SoundManager.setSeVolume(updateInfo);
			}
		}
		else if (_method.equals("localstorage")) {
			// The JSON object after "/localstorage/" is percent-decoded, merged over the stored
			// data and written out by output.
			String jsonstr = VGUtils.stringByReplacingPercentEscapesUsingEncoding(VGUtils.substringNextString(_url, "/localstorage/"), "UTF8");
			VGLog.d(TAG, "localstorage json="+jsonstr);

			@SuppressWarnings("unchecked")
			HashMap<String, Object> jsondata = (HashMap<String, Object>)VGUtils.jsonDecode(jsonstr);

			LocalStorage.sharedInstance().overwriteData(jsondata);
			LocalStorage.sharedInstance().output();
		}
		else if (_method.equals("indicator")) {

			String value = VGUtils.substringNextString(_url, "/indicator/");
			VGLog.d(TAG, "indicator value="+value);

			// Any value other than "on" hides the spinner.
			if (value.equals("on")) {
				this.showIndicator();
			}
			else {
				this.hideIndicator();
			}

		}
		else if (_method.equals("footer")) {

			// An empty segment keeps the default of shown; only the value 1 shows the footer, so
			// "/footer/0" or "/footer/2" hides it.
			int isShow = 1;

			String value = VGUtils.substringNextString(_url, "/footer/");
			VGLog.d(TAG, "footer val=" + value);
			if (value != null && value.length() > 0) {
				isShow = Integer.valueOf(value);
			}

			if (delegate != null) {
				delegate.WebViewControllerApiMethodFooterCheck(isShow == 1 ? true : false);
			}
		} else if (_method.equals("recreate_menu")) {
			if (delegate != null) {
				delegate.WebViewControllerApiMethodRecreateMenu();
			}
		} else if (_method.equals("hide_menu")) {
			if (delegate != null) {
				delegate.WebViewControllerApiMethodHideMenu();
			}
		} else if (_method.equals("buy_real_point")) {
			// Reads product_quantity from the query and starts payment with this object as
			// callback, turning off clicks on the WebView; paySucceed or payFailed turn them back
			// on and hide the spinner. A missing parameter makes parseInt throw.
			showIndicator();
			Uri uri = Uri.parse(_url);
			String valueToBuy = uri.getQueryParameter("product_quantity");
			PayAdapter.sharedInstance().pay(this, Integer.parseInt(valueToBuy));
			disableWebviewUserInteraction();
		}
		else if (_method.equals("otherview_reload")) {
			hideIndicator();
			// The marker here has no leading slash; everything after "otherview_reload/" is handed
			// to loadURL once the spinner is hidden.
			String pageName = VGUtils.substringNextString(_url, "otherview_reload/");
			loadURL(pageName);
			enableWebViewUserInteraction();
		}
		else if (_method.equals("title")) {

			this.addWall();

			SceneController.sharedController().setNextScene(2);
		}
		else if (_method.equals("logout")) {

			// Logs out before requesting the same scene as the title branch, with the wall already
			// up.
			this.addWall();

			TDLogin.sharedInstance().logout();

			SceneController.sharedController().setNextScene(2);
		}
		else if (_method.equals("appstorereview")) {
			// Both store branches open google_play_url from the environment data in an external
			// viewer when it exists, and drop the wall either way.
			if (TDDataPool.sharedInstance().envData().containsKey("google_play_url")) {
				String reviewUrl = String.valueOf(TDDataPool.sharedInstance().envData().get("google_play_url"));
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(reviewUrl));
				sContext.startActivity(intent);
			}
			this.removeWall();

		} else if (_method.equals("appstore")) {
			if (TDDataPool.sharedInstance().envData().containsKey("google_play_url")) {
				String reviewUrl = String.valueOf(TDDataPool.sharedInstance().envData().get("google_play_url"));
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(reviewUrl));
				sContext.startActivity(intent);
			}
			this.removeWall();

		}
		else if (_method.equals("browser")) {

			// Opens the text after "/browser/" as a URI in an external activity and then drops the
			// wall.
			String openUrl = VGUtils.substringNextString(_url, "/browser/");

			VGLog.d(TAG, "browser openURL="+openUrl);

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
			sContext.startActivity(intent);
			this.removeWall();

		}
		else if( _method.equals("multimethod") ) {

			// The JSON may hold a "methods" array, run in order, and a "localstorage" object
			// merged afterwards. Each method is routed: "/html/x.html" renders x.html, the exact
			// "/exec/info/index" renders top_news_startup.html, other "/exec/..." entries start a
			// network request and anything else goes to loadURL. Each render cancels the task
			// before it, so only the last local page listed ends up shown.
			String jsonstr = VGUtils.stringByReplacingPercentEscapesUsingEncoding(VGUtils.substringNextString(_url, "/multimethod/"), "UTF-8");

			VGLog.d(TAG, "multi method json=" + jsonstr);

			@SuppressWarnings("unchecked")
			HashMap<String, Object> jsonObj = (HashMap<String, Object>) VGUtils.jsonDecode(jsonstr);

			if (jsonObj.containsKey("methods")) {

				@SuppressWarnings("unchecked")
				ArrayList<String> methods = (ArrayList<String>) jsonObj.get("methods");

				for (String method : methods) {

					VGLog.d(TAG, "method=" + method);

					if (method.startsWith("/html/") || method.equals("/exec/info/index")) {

						// The exact "/exec/info/index" is matched inside the "/html/" branch,
						// ahead of the general "/exec/" prefix, so it never reaches
						// execWithMethod.
						if( method.equals("/exec/info/index") ){

							convertAndLoadLocalHtmlFile("top_news_startup.html");
						}
						else
						{
							convertAndLoadLocalHtmlFile(VGUtils.substringNextString(method, "/html/"));
						}
					}
					else if (method.startsWith("/exec/")) {
						this.execWithMethod(VGUtils.substringNextString(method, "/exec/"));
					}
					else {
						this.loadURL(method);
					}
				}
			}

			if (jsonObj.containsKey("localstorage")) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> localstorage = (HashMap<String, Object>)jsonObj.get("localstorage");

				LocalStorage.sharedInstance().overwriteData(localstorage);
				LocalStorage.sharedInstance().output();
			}

		} else if (_method.equals("singlemethod")){
			boolean isLowSdk = true;
			if( isLowSdk )
			{
	
				// Takes its payload from originurl, the raw URL before Uri.decode, percent-decodes
				// it once and routes the single string with the same rules as one multimethod
				// entry.
				String jsonstr = VGUtils.stringByReplacingPercentEscapesUsingEncoding(VGUtils.substringNextString(originurl, "/singlemethod/"), "UTF-8");
				if (jsonstr.startsWith("/html/") || jsonstr.equals("/exec/info/index")) { 
					if( jsonstr.equals("/exec/info/index") ){
						convertAndLoadLocalHtmlFile("top_news_startup.html");
					}
					else
					{
						convertAndLoadLocalHtmlFile(VGUtils.substringNextString(jsonstr, "/html/"));
					}
				} else if (jsonstr.startsWith("/exec/")) {
					this.execWithMethod(VGUtils.substringNextString(jsonstr, "/exec/"));
				} else {
					this.loadURL(jsonstr);
				}
			}

		} else if (_method.equals("jscall")) {

			// Builds a javascript: URL from the percent-decoded text after "/jscall/", e.g.
			// "/jscall/foo(1)" runs "javascript:foo(1);", then drops the wall.
			final String jsstr = "javascript:" + VGUtils.stringByReplacingPercentEscapesUsingEncoding(VGUtils.substringNextString(_url, "/jscall/"), "UTF8")+";";

			VGLog.d(TAG, "js call js="+jsstr);

			if (mWebView != null) {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl(jsstr);
					}
				});
			}

			this.removeWall();
		}
		else if (_method.equals("finish")) {
			// なにもしない
		}



		//
		// その他
		//
		if (_method.equals("convert_html")) {

			// Reached through its own if rather than the chain above, it calls the page's
			// onNativeConvert function.
			VGLog.d("convert_html", "javascript:onNativeConvert();");

			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:onNativeConvert();");
				}
			});
		}

	}
	
	
	/**
	 * Looks up the card row by id and converts its on_stage_se field to an int for playSE.
	 */
	private int cardOnStageSEIDForCard(int cardID) {
		Object seIDObj = DataController.sharedController().getCardFromID(cardID).get("on_stage_se");
		final int cardOnStageSEID = Utils.castObjectToInt(seIDObj);
		return cardOnStageSEID;
	}

	/**
	 * Blocks the caller until doApiMethod has run on the top activity's UI thread.
	 */
	public void doApiMethodJni(final String _method, final String _url) {
		VGLog.d(TAG, "method=" + _method + " url=" + _url);
		
		final CountDownLatch signal = new CountDownLatch(1);
		
		VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				WebViewController.this.doApiMethod(_method, _url);
				
				signal.countDown();
			}
		});

		try {
			signal.await();
		} catch (InterruptedException e1) {
		}
	}
	
	
	/**
	 * Maps an error code to a dialog message id through the "dialog" field of the error table,
	 * using 0 when no row exists, and opens the common dialog with both values; e.g. code 7 whose
	 * row has dialog 12 opens "<dialog page>?dialog_message_id=12&errorcode=7".
	 */
	public void openErrorDialog(final int _errorId)
	{
		HashMap<String, Object> dic = DataController.sharedController().getErrorDataFromID(_errorId);

		int dialogId = 0;

		if (dic != null)
			dialogId = Integer.valueOf(String.valueOf(dic.get("dialog")));

		this.openCommonDialogByErrorCode(dialogId, _errorId);
	}


	public void openCommonDialogByErrorCode(int dialogId, int errorcode) {

		// Appends the ids as a query string so the dialog page receives them as request parameters
		// when it is rendered.
		String pagename = DataController.sharedController().getHtmlFileNameFromID(HtmlDefine.VIEW_PAGE_COMMON_DIALOG);

		pagename += "?dialog_message_id=" + dialogId + "&errorcode=" + errorcode;

		this.openOtherPage(pagename);
	}


	/**
	 * Blocking UI-thread wrapper for openErrorDialog.
	 */
	public void openErrorDialogJni(final int _errorId)
	{
		VGLog.d(TAG, "error id=" + _errorId);
		
		final CountDownLatch signal = new CountDownLatch(1);
		
		VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				WebViewController.this.openErrorDialog(_errorId);
				
				signal.countDown();
			}
		});

		try {
			signal.await();
		} catch (InterruptedException e1) {
		}
	}


	/**
	 * Same dialog page as the error variant, with only dialog_message_id in the query.
	 */
	public void openCommonDialog(final int _dialogId)
	{
		String pagename = DataController.sharedController().getHtmlFileNameFromID(HtmlDefine.VIEW_PAGE_COMMON_DIALOG);
		pagename += "?dialog_message_id=" + _dialogId;

		this.openOtherPage(pagename);
	}


	/**
	 * Blocking UI-thread wrapper for openCommonDialog.
	 */
	public void openCommonDialogJni(final int _dialogId) {
		VGLog.d(TAG, "dialog id=" + _dialogId);
		
		final CountDownLatch signal = new CountDownLatch(1);
		
		VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				WebViewController.this.openCommonDialog(_dialogId);
				
				signal.countDown();
			}
		});
		
		try {
			signal.await();
		} catch (InterruptedException e1) {
		}
	}


	/**
	 * Clears the flag even when openOtherPage does nothing because an overlay is already open, so
	 * the card-over page is then skipped until a later render sets the flag again.
	 */
	private void openCardOverPage()
	{
		String pagename = DataController.sharedController().getHtmlFileNameFromID(HtmlDefine.VIEW_PAGE_CARD_OVER);
		this.openOtherPage(pagename);
		isNeedOpenCardOverPage = false;
	}


	/**
	 * Does nothing while an overlay is open. Names starting with "shop_real_money" open a purchase
	 * view without raising the wall; any other name raises the wall and opens a plain OtherView.
	 * If no overlay is created the wall is dropped again.
	 */
	private void openOtherPage(String _pagename)
	{
		if (otherView == null) {

			if( !_pagename.startsWith("shop_real_money") )
				this.addWall();

			if( _pagename.startsWith("shop_real_money") ){
				otherView = TDPurchaseView.initInheritanceClassWithDelegate(this);
			}
			else
			{
				otherView = new OtherView().initWithDelegate(this);
			}
			if (otherView != null) {
				otherView.loadURL(_pagename);
			}
			else {
				this.removeWall();
			}
		}
	}


	/**
	 * True only when the page's HTML data row has card_over_check greater than 0. A row without
	 * that field reads as the string "null", which makes Integer.valueOf throw; the background
	 * task catches that and the page still shows.
	 */
	private boolean isCardCheckPage(String _htmlname)
	{
		HashMap<String, Object> dic = DataController.sharedController().getHtmlDataFromHtmlName(_htmlname);
		if (dic != null) {
			Integer cardOverCheck = Integer.valueOf(String.valueOf(dic.get("card_over_check")));
			if (cardOverCheck!= null) {
				if(cardOverCheck.intValue() > 0) {
					return  true;
				}
			}
		}
		return  false;
	}


	@SuppressWarnings("unused")
	private boolean urlSchemeCheck(String url)
	{
		VGLog.d(TAG, "url="+url);

		Uri uri = Uri.parse(url);
		// The decoded form feeds the app-api, twitter, fragment and local-page parsing below,
		// while originurl keeps the raw form for singlemethod.
		String _url = Uri.decode(url);

		originurl = url;

		//
		// 計測時間の受け取り
		//
		if (uri.getScheme().equals("writeData")) {
			
			// The host is expected as "a=T1&b=T2", e.g. "t1=12.5&t2=40" yields 12.5 and 40; the
			// values are stored only when section timing logging is on. This test is separate from
			// the chain below, so such URLs are still checked by the later branches.
			String writeDataHost = uri.getHost();
			int andSignPos = writeDataHost.indexOf("&");
			
			String time1EqualBody = writeDataHost.substring(0,andSignPos);
			
			String time2EqualBody = writeDataHost.substring(andSignPos + 1,writeDataHost.length());
			
			String time1 = time1EqualBody.substring(time1EqualBody.indexOf("=") + 1,time1EqualBody.length());
			
			String time2 = time2EqualBody.substring(time2EqualBody.indexOf("=") + 1,time2EqualBody.length());
			
			if (GlobalConfig.LOG_ALL_SECTION_TIME_WASTE) {
				AssistClass.headToBodyTime = Double.parseDouble(time1);
				AssistClass.bodyToEndTime = Double.parseDouble(time2);
			}
		}
		//
		// フレームワーク定義API呼び出し
		//

		boolean result = false;

		if (uri.getScheme().equals("app-api")) {
			String apiMethod = uri.getHost();
			
			//---------------------------------------------------------------------------
			//              解码第2次
			//---------------------------------------------------------------------------
			String midStr = "app-api://otherview/common_dialog.html?dialog_message_df=UNKNOW_ERROR&error_type=";
			int index = url.indexOf(midStr);
			String strRet = "";
			
			//---------------------------------------------------------------------------
			//          エラーコードをエラー情報に置き換える
            //---------------------------------------------------------------------------
			if( index >= 0 ) {
				try {
					int errorCode = 0;
					
					if( url.length() >= midStr.length() ) {
						strRet = url.substring(midStr.length()); 
					}
					else {
						strRet = "9999";
					}
					
					errorCode = Integer.parseInt(strRet); 
						
		            String errorStrRet = ErrorCode.shareInstance().getErrorInfo(String.valueOf(errorCode));
		            _url = midStr + errorStrRet;
		            
		        } catch (NumberFormatException e) {
		             e.printStackTrace();
		        } finally {
		            
		        //---------------------------------------------------------------------------
		        //         巨大なパラメータの2次URLエンコード
		        //---------------------------------------------------------------------------
		        {
		                  // Each "{second_encode_begin}...{second_encode_end}" span is replaced by
		                  // the URL-encoded form of its contents with the markers removed, e.g.
		                  // "a{second_encode_begin}x y&z{second_encode_end}b" becomes "ax+y%26zb",
		                  // so the span reaches doApiMethod still encoded.
		                  final String BEGIN_FRONT = "{second_encode_begin}";
		                  final String END_REAR = "{second_encode_end}";
		            
		                  int posFront = _url.indexOf(BEGIN_FRONT);
		                  if (posFront >= 0) {//含む場合
		                      String ret = "";
		                      while (_url.contains(BEGIN_FRONT)) {
		                          int posBegin = _url.indexOf(BEGIN_FRONT);
		                            ret = ret + _url.substring(0, posBegin);
		                            int posBegin_New = posBegin+BEGIN_FRONT.length();
		                            int posEnd = _url.indexOf(END_REAR);
		                            int posEnd_New = posEnd+ END_REAR.length();
		                            String sub = _url.substring(posBegin_New, posEnd);
		                            String subUrl = _url;
		                            
		                            String string2Encode = sub;  
		                            String fileEncryptString = null;
		                            try {
		                                String encode = "utf-8";
		                                fileEncryptString = URLEncoder.encode(string2Encode, encode);
		                            } catch (UnsupportedEncodingException e2) {
		                                e2.printStackTrace();
		                            }
		                            ret = ret + fileEncryptString ;
		                            _url = subUrl.substring(posEnd_New);
		                        }
		                    _url = ret + _url;
		                  }
		        }
		         // Dispatch sits in the finally block, so it runs whether or not the error code
		         // parsed.
		         doApiMethod(apiMethod, _url);
		        }
			}
            else {
	            
                //---------------------------------------------------------------------------
                //         巨大なパラメータの2次URLエンコード
                //---------------------------------------------------------------------------
		        {
		                  // Same marker re-encoding as above, for app-api URLs without the dialog
		                  // prefix.
		                  final String BEGIN_FRONT = "{second_encode_begin}";
		                  final String END_REAR = "{second_encode_end}";
		            
		                  int posFront = _url.indexOf(BEGIN_FRONT);
		                  if (posFront >= 0) {//含む場合
		                      String ret = "";
		                      while (_url.contains(BEGIN_FRONT)) {
		                          int posBegin = _url.indexOf(BEGIN_FRONT);
		                            ret = ret + _url.substring(0, posBegin);
		                            int posBegin_New = posBegin+BEGIN_FRONT.length();
		                            int posEnd = _url.indexOf(END_REAR);
		                            int posEnd_New = posEnd+ END_REAR.length();
		                            String sub = _url.substring(posBegin_New, posEnd);
		                            String subUrl = _url;
		                            
		                            String string2Encode = sub;  
		                            String fileEncryptString = null;
		                            try {
		                                String encode = "utf-8";
		                                fileEncryptString = URLEncoder.encode(string2Encode, encode);
		                            } catch (UnsupportedEncodingException e) {
		                                e.printStackTrace();
		                            }
		                            ret = ret + fileEncryptString ;
		                            _url = subUrl.substring(posEnd_New);
		                        }
		                    _url = ret + _url;
		                  }
		        }
	            
		        //---------------------------------------------------------------------------
		        //        指定のAPIを実行   
		        //---------------------------------------------------------------------------
	            doApiMethod(apiMethod, _url);
            }
                        
			// app-api URLs are never loaded by the WebView itself.
			result = true;
		}
		else if (uri.getScheme().equals("mailto")) {

			// Hands the whole mailto URI to an ACTION_SENDTO activity, then unblocks the page.
			Intent intent = new Intent();
	        intent.setAction(Intent.ACTION_SENDTO);
	        intent.setData(uri);
	        sContext.startActivity(intent);
			this.hideIndicator();
			this.removeWall();

			result = true;
		}
		else if (uri.getScheme().equals("line")) {

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Opens the URI only when VGUtils.isOtherApplication reports an app for it; otherwise
			// the not-installed error dialog is shown instead.
			if( VGUtils.isOtherApplication(sContext.getApplicationContext(), intent) == true) {
				sContext.startActivity(intent);
			} else {
				this.openErrorDialog(ErrorCodeDefine.ERR_LINE_APP_NON_INSTALLED);
			}
			this.hideIndicator();
			this.removeWall();
			result = true;
		}
		else if (uri.getScheme().equals("twitter")) {

			// The text after "/text/" is percent-decoded and passed to TDTwitter.tweet.
			String message = VGUtils.substringNextString(_url, "/text/");
			TDTwitter.tweet(sContext,VGUtils.stringByReplacingPercentEscapesUsingEncoding(message, "UTF-8"));
			this.hideIndicator();
			this.removeWall();
			result = true;
		}
		else {

			String protocolMethod = VGUtils.substringNextString(url, "/exec/");
			if (protocolMethod != null && protocolMethod.length() > 0) {
				this.execWithMethod(protocolMethod);
				result = true;
			}
			else {

				// 内部ジャンプ(ハッシュ)に対応
				int hashRange = _url.indexOf("#");
				VGLog.d(TAG, "hash range="+hashRange);
				// hashが見つかったら処理しない
				if (hashRange >= 0) {

					this.addWall();

					result = false;
				}
				else {

					String nextUrl = VGUtils.substringNextString(_url, "file:///html/");

					VGLog.d(TAG, "next page="+nextUrl);

					if (nextUrl != null && nextUrl.length() > 0) {

						this.addWall();
						this.convertAndLoadLocalHtmlFile(nextUrl);

						result = true;
					}
	                // browser://-----
	                else if (uri.getScheme().equals("browser")) {
	                    String path = VGUtils.substringNextString(_url, "browser://");
	                    Uri toLoadUri = Uri.parse("http://" + path);
	                    Intent intent = new Intent(Intent.ACTION_VIEW, toLoadUri);
	                    sContext.startActivity(intent);
	                    this.hideIndicator();
	                    this.removeWall();

	                    result = true;
	                }
					else {

						// A URL ending exactly in ".html" is left to the WebView with the wall up;
						// anything else is swallowed (true) after dropping the spinner and wall.
						int posHtml = url.indexOf(".html");
						if (posHtml >= 0 && posHtml + 5 == url.length()) {

							this.addWall();

							result = false;
						}
						else {

							this.hideIndicator();
							this.removeWall();

							result = true;
						}
					}
				}
			}
		}

		return result;
	}


	private void releaseCurrentPage()
	{
		if (currentPage != null)
		{
			currentPage = null;
		}
	}


	private void releaseCurrentPageType()
	{
		if (currentPageType != null)
		{
			currentPageType = null;
		}
	}


	private void releaseLastPage()
	{
		if (lastPage != null)
		{
			lastPage = null;
		}
	}


	/**
	 * Calls dealloc on the overlay and then clears the field, which lets openOtherPage open the
	 * next page.
	 */
	public void releaseOtherView()
	{
		if (otherView != null)
		{
			otherView.dealloc();
			otherView = null;
		}
	}
	
	
	/**
	 * Runs on the caller's thread and uses deallocJni in place of dealloc; it does not hop to the
	 * UI thread itself.
	 */
	public void releaseOtherViewJni()
	{
		if (otherView != null)
		{
			otherView.deallocJni();
			otherView = null;
		}
	}


	/**
	 * No-op when the spinner was never created or is already visible; bringToFront keeps it above
	 * the wall.
	 */
	public void showIndicator()
	{
		if( indicator != null &&
		    indicator.getVisibility() != View.VISIBLE){

			mIsIndicator = true;
			indicator.setVisibility(View.VISIBLE);
			indicator.bringToFront();
		}
	}
	
	
	public void hideIndicator()
	{
		if (indicator != null && indicator.getVisibility() == View.VISIBLE) {
			indicator.setVisibility(View.GONE);
			mIsIndicator = false;
		}
	}


	/**
	 * Detaches and clears the spinner only when it has a parent; one without a parent stays
	 * referenced.
	 */
	private void releaseIndicator()
	{
		if (indicator != null && indicator.getParent() != null) {
			sLayout.removeView(indicator);
			this.indicator = null;
			mIsIndicator = false;
		}
	}


	/**
	 * Does nothing before init has created the wall. Otherwise sets mIsWall and re-raises the wall
	 * to the top even when it is already visible, then lifts a visible spinner above it so the
	 * spinner stays on screen.
	 */
	public void addWall()
	{
		if (wall != null) {

			mIsWall = true;

			if (wall.getVisibility() != View.VISIBLE) {
				wall.setVisibility(View.VISIBLE);
				wall.bringToFront();
			}
			else {
				wall.bringToFront();
			}
			if( indicator.getVisibility() == View.VISIBLE) {
				indicator.bringToFront();
			}
		}
	}
	
	
	/**
	 * Blocking UI-thread wrapper for addWall, using the top activity.
	 */
	public void addWallJni() {
		VGLog.d(TAG, "");
		
		final CountDownLatch signal = new CountDownLatch(1);
		
		VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				WebViewController.this.addWall();
				
				signal.countDown();
			}
		});
		
		try {
			signal.await();
		} catch (InterruptedException e1) {
		}
	}


	/**
	 * Always asks the page to run enableJsRequest if it defines one, even when no wall is up,
	 * through runOnUiThread; the wall itself is then hidden on the calling thread and mIsWall
	 * cleared.
	 */
	public void removeWall()
	{
		if (mWebView != null) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:if(typeof enableJsRequest == 'function'){ enableJsRequest() };");
				}
			});
		}		
		
		if (wall != null && wall.getVisibility() == View.VISIBLE) {
			wall.setVisibility(View.GONE);
			mIsWall = false;
		}
	}
	
	
	/**
	 * Blocking UI-thread wrapper for removeWall, using the top activity.
	 */
	public void removeWallJni() {
		VGLog.d(TAG, "");
		
		final CountDownLatch signal = new CountDownLatch(1);
		
		VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				WebViewController.this.removeWall();
				
				signal.countDown();
			}
		});

		try {
			signal.await();
		} catch (InterruptedException e1) {
		}
	}


	private void releaseWall()
	{
		if (wall != null) {
			sLayout.removeView(wall);
			wall = null;
		}
	}


	/**
	 * cancel(true) interrupts a running doInBackground, and a cancelled AsyncTask gets onCancelled
	 * instead of onPostExecute, so its page never replaces the current one. A task no longer in
	 * use is only dropped.
	 */
	private void releaseConvertTask()
	{
		if (this.task != null) {
			if (this.task.isUsing()) {
				this.task.cancel(true);
			}
			this.task = null;
		}
	}


	/**
	 * Releases page state, the overlay, wall, spinner, conversion task and debug views before
	 * handing over to the superclass.
	 */
	@Override
	public void destroy()
	{
		VGLog.d(TAG, "destroy");

		this.releaseCurrentPage();
		this.releaseCurrentPageType();
		this.releaseLastPage();
		this.releaseOtherView();
		this.releaseWall();
		this.releaseIndicator();
		this.releaseConvertTask();
		this.releaseDebugView();

		super.destroy();
	}
	
	
	/**
	 * Blocking wrapper that runs destroy on sContext's UI thread.
	 */
	public void destroyJni() {
		VGLog.d(TAG, "destroyJni");
		
		final CountDownLatch Signal = new CountDownLatch(1);

		((Activity)sContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				WebViewController.this.destroy();
				
				Signal.countDown();
			}
		});
		
		try {
			Signal.await();
		} catch (InterruptedException e1) {
		}
	}


	/**
	 * Returns the field itself rather than a copy, so changes by the caller alter the page reload
	 * will render.
	 */
	public char[] getCurrentPage()
	{
		return this.currentPage;
	}


	/**
	 * Returns null before the first successful render and a one-element '\0' array when the
	 * current page had no page_type.
	 */
	public char[] getCurrentPageType()
	{
		return this.currentPageType;
	}


	/**
	 * Renders one local template page off the UI thread. doInBackground splits off the query,
	 * prepares template variables, converts the file and checks the card limit; onPostExecute,
	 * back on the UI thread, updates currentPage, lastPage and currentPageType and injects the
	 * HTML. Each conversion uses a new task, as an AsyncTask can execute only once.
	 */
	private class ConvertOnBackgroundTask extends AsyncTask<Void, Void, String>
	{
		private final Context mContext;
		/**
		 * Starts as the name with its query and is trimmed to the bare name in doInBackground.
		 */
		private String mFileName;
		private String mFilePath;
		/**
		 * Query including its leading '?', appended back to the name when currentPage is recorded.
		 */
		private String mQuery = "";
		private HashMap<String, Object> mRequest = null;
		/**
		 * True from onPreExecute until onPostExecute or onCancelled; releaseConvertTask cancels
		 * only while it is set.
		 */
		private boolean mIsUsing;


		public ConvertOnBackgroundTask(Context context, String fileName)
		{
			this.mContext = context;
			this.mFileName = fileName;
			this.mIsUsing = false;
		}


		@Override
		protected void onPreExecute()
		{
			this.mIsUsing = true;
		}

		/**
		 * Copies the whole data pool snapshot, then puts the per-page entries (request,
		 * net_status, option, localstorage, server_time) over it, so they win over pool keys of
		 * the same name. net_status is "2" on Wi-Fi, "1" on any other active network and absent
		 * when offline.
		 */
		private HashMap<String, Object> createDatapool(String query, HashMap<String, Object> request) {
			// datapool
			HashMap<String, Object> datapool = new HashMap<String, Object>();

			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("request", request);
			{
				ConnectivityManager connectMgr = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectMgr.getActiveNetworkInfo();
				if (info != null) {
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						temp.put("net_status", "2");
					}
					else {
						temp.put("net_status", "1");
					}
				}
			}
			temp.put("option", TDOptionInfo.sharedInstance().getInfo());
			temp.put("localstorage", LocalStorage.sharedInstance().getStorage());
			temp.put("server_time", TDDataPool.serverTime());

			HashMap<String, Object> allData = TDDataPool.sharedInstance().getAll();

			if (allData != null) {
				datapool.putAll(allData);
			}
			datapool.putAll(temp);

			return datapool;
		}

		/**
		 * Builds the same per-page entries as createDatapool but sends them JSON-encoded to the
		 * native template engine; the data pool snapshot is not part of this map.
		 */
		private void updateDatapoolCpp(String query, HashMap<String, Object> request) {

			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("request", request);
			{
				ConnectivityManager connectMgr = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectMgr.getActiveNetworkInfo();
				if (info != null) {
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						temp.put("net_status", "2");
					}
					else {
						temp.put("net_status", "1");
					}
				}
			}
			temp.put("option", TDOptionInfo.sharedInstance().getInfo());
			temp.put("localstorage", LocalStorage.sharedInstance().getStorage());
			temp.put("server_time", TDDataPool.serverTime());

			VGTemplateEngineJNI.setAllVariablesWithJsonStr(JSON.encode(temp));
		}


		/**
		 * Creates the Java template engine over the datapool and registers functions templates can
		 * call: test_st returns the fixed data, while CardData and SpecialSkillData fetch
		 * fixed-data JSON by table name and index through DataController.
		 */
		private VGTemplateEngine createEngine(HashMap<String, Object> datapool)
		{

			VGTemplateEngine engine = new VGTemplateEngine(datapool, new ICachedFileAccess() {
				@Override
				public InputStreamReader openCachedFile(String path) throws IOException {

					String viewsPath = FilePath.getViewsPath(mContext);
					File file = new File(viewsPath+path);
					if (!isInsideViewsPath(viewsPath, file.getPath())) {
						return null;
					}
					if (file.exists() && file.isFile()) {
						return new InputStreamReader(new FileInputStream(file));
					}
					return null;
				}
			});


			engine.addFunctionToRoot("test_st", new IVGTemplateFunction() {
				@Override
				public String lastError() {

					VGLog.w("ADC_DEBUG", "test_st");
					return null;
				}
				@Override
				public Object evalWithParam(ArrayList arg) {
					VGLog.w("ADC_DEBUG", "test st arg=" + arg);
					return TDDataPool.sharedInstance().fixedData();
				}
			});

                engine.addFunctionToRoot("CardData", new FixedDataFunction(new FixedDataFunction.ReadFiexdDataListener() {
                        @Override public String readFixedDataJson(String index) {
                                return DataController.sharedController().getfixedDataJsonFromName("CardData", index);
                        }
                }));

                engine.addFunctionToRoot("SpecialSkillData", new FixedDataFunction(new FixedDataFunction.ReadFiexdDataListener() {
                        @Override public String readFixedDataJson(String index) {
                                return DataController.sharedController().getfixedDataJsonFromName("SpecialSkillData", index);
                        }
                }));

			return engine;

		}


		protected String specialCondition(String fileName) {
			return "";
		}


		/**
		 * Compares canonical paths, so ".." segments and symlinks are resolved first, and the
		 * separator-terminated prefix keeps a sibling such as "/a/views2" from matching base
		 * "/a/views". E.g. "/a/views/../x.html" becomes "/a/x.html" and is rejected.
		 */
		private boolean isInsideViewsPath(String basePath, String filePath) throws IOException {
			String base = new File(basePath).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		}


		/**
		 * Returns the rendered HTML, or null when cancelled, when the page lies outside the views
		 * directory, or when loading or conversion throws.
		 */
		@Override
		protected String doInBackground(Void... params) {

			VGLog.d(TAG, "filename=" + mFileName);

			String result = null;
			if (this.isCancelled())
				return result;

			// パラメータ分離
			String query = "";
			HashMap<String, Object> request = new HashMap<String, Object>();
			// "shop.html?tab=2" gives query "?tab=2", file name "shop.html" and request {tab:"2"};
			// requestParamFromQueryString is the outer class's parser, run here on the background
			// thread.
			int range = mFileName.indexOf("?");
			if (range >= 0) {
				query = mFileName.substring(range);
				mFileName = mFileName.substring(0, range);
				request = requestParamFromQueryString(query.substring(1));
			}
			mQuery = query;
			mRequest = request;

			HashMap<String, Object> datapool = null;
			// The native engine receives only the per-page variables, while the Java engine gets
			// the full merged datapool.
			if (GlobalConfig.USE_VGTEMPLATE_CPP) {

				this.updateDatapoolCpp(query, request);
			}
			else {

				datapool = this.createDatapool(query, request);
			}

			if (this.isCancelled())
				return result;

			if (this.isCancelled())
				return result;

			try {
				double currentTime = System.currentTimeMillis();
				// A lastTime of 0 marks the start of a timing round; each stage records the time
				// since lastTime and then moves lastTime forward.
				if( GlobalConfig.getInstance().lastTime == 0 ) {
						GlobalConfig.getInstance().lastTime = currentTime;
						GlobalConfig.getInstance().everyTime_BeginTime = currentTime;
				}
				if( GlobalConfig.LOG_ALL_SECTION_TIME_WASTE ) {
						double btwJavaMergeToNativeTime = currentTime - GlobalConfig.getInstance().lastTime;
						AssistClass.btwMergeToVgtempalte = btwJavaMergeToNativeTime;
						GlobalConfig.getInstance().lastTime = currentTime;
						
				}
				String viewsPath = FilePath.getViewsPath(mContext);
				mFilePath = viewsPath+mFileName;
				if (!isInsideViewsPath(viewsPath, mFilePath)) {
					VGLog.w(TAG, "page outside views path filename=" + mFileName);
					result = null;
					return result;
				}
				if( GlobalConfig.LOG_ALL_SECTION_TIME_WASTE ) {

					AssistClass.fileName = mFileName;
				}

				// The native engine reads the file through the asset manager by path, while the
				// Java path reads the file text first and converts that string.
				if (GlobalConfig.USE_VGTEMPLATE_CPP) {

					result = VGTemplateEngineJNI.convertFile(mFilePath, mContext.getAssets());
				}
				else {

					String inHtml = VGUtils.stringWithContentsOfFile(mContext, mFilePath);

					result = createEngine(datapool).convert(inHtml);
				}
					if( GlobalConfig.LOG_ALL_SECTION_TIME_WASTE ) {
							currentTime = System.currentTimeMillis();
							double vgtempalte_v = currentTime - GlobalConfig.getInstance().lastTime;
							AssistClass.vgTempalteTime = vgtempalte_v;
							GlobalConfig.getInstance().lastTime = currentTime;
				}

			} catch(Exception e) {
				VGLog.e(TAG, e);
				result = null;
				return result;
			}

			if (this.isCancelled())
				return null;

			if (result != null) {
				if (this.isCancelled())
					return null;

				try {
					// カードが上限を超えた場合の処理
					if (!TDDataPool.sharedInstance().isTutorial() && WebViewController.this.isCardCheckPage(mFileName)) {
						HashMap<String, Object> dp = TDDataPool.sharedInstance().data();
						if (dp != null) {
							@SuppressWarnings("unchecked")
							HashMap<String, Object> pc = (HashMap<String, Object>) dp.get("pc");
							VGLog.d(TAG, "pc=" + pc);
							int card_Number = Integer.valueOf(pc.get("card_num").toString());
							int card_Number_Max = Integer.valueOf(pc.get("card_num_max").toString());
							if (card_Number > card_Number_Max) {

								WebViewController.this.isNeedOpenCardOverPage = true;
							}
						}
					}
				} catch(Exception e) {
					VGLog.e(TAG, e);
				}
			}

			return result;
		}


		@Override
		protected void onPostExecute(final String result)
		{

			if( GlobalConfig.LOG_ALL_SECTION_TIME_WASTE ){
				double currentTime = System.currentTimeMillis();
				if( GlobalConfig.getInstance().lastTime == 0 )
				{
					GlobalConfig.getInstance().lastTime = currentTime;
					GlobalConfig.getInstance().everyTime_BeginTime = currentTime;
				}
				double btwVGtemplateToLoadData_v = currentTime - GlobalConfig.getInstance().lastTime;
				AssistClass.btwVGtempalteToLoadData = btwVGtemplateToLoadData_v;
				GlobalConfig.getInstance().lastTime = currentTime;

			}
			// Page bookkeeping happens only on success: the old currentPage is copied into
			// lastPage, then currentPage becomes name plus query, e.g. "shop.html?tab=2".
			if (result != null) {
				WebViewController.this.releaseLastPage();
				if (WebViewController.this.currentPage != null) {
					WebViewController.this.lastPage = WebViewController.this.currentPage.clone();
				}

				WebViewController.this.releaseCurrentPage();
				WebViewController.this.currentPage = (mFileName + mQuery).toCharArray();
				VGLog.d(TAG, "current page=" + String.valueOf(WebViewController.this.currentPage));

				WebViewController.this.releaseCurrentPageType();
				if (mRequest != null) {
					String page_type = mRequest.get("page_type") != null ? String.valueOf(mRequest.get("page_type")) : null;
					if (page_type != null && page_type.length() > 0)
						WebViewController.this.currentPageType = page_type.toCharArray();
				}

				// An absent or empty page_type becomes a one-char '\0' array rather than null, so
				// getCurrentPageType no longer returns null once any page has rendered.
				if (WebViewController.this.currentPageType == null || WebViewController.this.currentPageType.length <= 0)
					WebViewController.this.currentPageType = new char[1];
				VGLog.d(TAG, "page type=" + String.valueOf(WebViewController.this.currentPageType));
			}
			if (result != null && mWebView != null) {
				if (!WebViewController.this.urlSchemeCheck("file://" +mFilePath)) {
					if (result.length() > 0) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mWebView.loadDataWithBaseURL("file://" + mFilePath, result, "text/html", "utf-8", null);
							}
						});

					}
				}

				// The card-over overlay opens right after the injection is posted, on top of the
				// newly shown page.
				if (WebViewController.this.isNeedOpenCardOverPage) {
					WebViewController.this.openCardOverPage();
				}

			}
			else if (result == null) {
				WebViewController.this.hideIndicator();
				WebViewController.this.removeWall();
			}

			// Clears the controller's reference so the next releaseConvertTask has nothing to
			// cancel.
			WebViewController.this.task = null;
			this.mIsUsing = false;
		}


		/**
		 * Only resets the flag; the controller's task field was already replaced by
		 * releaseConvertTask.
		 */
		@Override
		protected void onCancelled()
		{
			VGLog.d(TAG, "WebViewController cancel");

			this.mIsUsing = false;
		}


		public boolean isUsing()
		{
			return this.mIsUsing;
		}
	}


	public boolean checkOtherView()
	{
		return (otherView != null);
	}


	public boolean isWall()
	{
		return mIsWall;
	}


	/**
	 * True once a render has succeeded while another page was current, and false again after a
	 * successful back render.
	 */
	public boolean canGoBackPage()
	{
		return (lastPage != null && lastPage.length > 0);
	}


	public void addView(View v, ViewGroup.LayoutParams params)
	{
		sLayout.addView(v, params);
	}


	/**
	 * sharedInstance uses this to detect a WebView that has been detached.
	 */
	public WebView getWebView()
	{
		return mWebView;
	}


	private void createDebugView()
	{
		this.releaseDebugView();

		this.mDebugLayout = new LinearLayout(sContext.getApplicationContext());
		this.mDebugLayout.setOrientation(LinearLayout.VERTICAL);
		this.mDebugLayout.setBackgroundColor(0);
		sLayout.addView(this.mDebugLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		this.mDebugButton = new Button(sContext.getApplicationContext());
		this.mDebugButton.setText("Debug");
		this.mDebugButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewController.this.showDebugView();
			}

		});
		this.mDebugLayout.addView(this.mDebugButton, (int) VGUtils.scale(100), (int) VGUtils.scale(50));

		this.mDebugTextView = new TextView(sContext.getApplicationContext());
		this.mDebugTextView.setTextColor(Color.WHITE);
		this.mDebugTextView.setSingleLine(false);
		this.mDebugTextView.setVisibility(View.GONE);
		this.mDebugTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.mDebugLayout.addView(this.mDebugTextView, params);


		mDebugHandler = new Handler();
		mDebugTimer = new Timer();
		mDebugTimer.schedule(new TimerTask() {
			public void run() {
				mDebugHandler.post(new Runnable() {
					public void run() {

						if (mDebugTextView != null && mTracking != null) {
							mDebugTextView.setText(mTracking.toString());
						}
					}
				});
			}
		}, 500, 3000);

	}


	private void showDebugView()
	{
		if (this.mDebugLayout != null) {

			if (this.mDebugTextView.getVisibility() == View.VISIBLE) {
				this.mDebugLayout.setBackgroundColor(0);
				this.mDebugTextView.setVisibility(View.GONE);
			}
			else {
				this.mDebugLayout.setBackgroundColor(Color.argb(150, 0, 0, 0));
				this.mDebugTextView.setVisibility(View.VISIBLE);
			}
			this.mDebugLayout.bringToFront();
		}
	}


	/**
	 * Cancels the refresh timer before dropping the layout, so no further updates are posted for a
	 * removed TextView.
	 */
	private void releaseDebugView()
	{
		if (mDebugTimer != null) {
			mDebugTimer.cancel();
			mDebugTimer = null;
		}
		if (mDebugHandler != null) {
			mDebugHandler = null;
		}
		if (mDebugLayout != null) {

			VGUtils.removeFromSuperView(mDebugLayout);
			mDebugLayout.removeAllViews();
			mDebugLayout = null;
		}
		if (mDebugButton != null) {
			mDebugButton = null;
		}
		if (mDebugTextView != null) {
			mDebugTextView = null;
		}
	}


	/**
	 * Hides the spinner and frees the connection after reading its result code. Code 0 reloads the
	 * location from the data pool, and the wall raised by execWithMethod stays until that page
	 * finishes; any other code opens the matching error dialog, whose overlay keeps the wall up.
	 */
	@Override
	public void netConnectionFinished(TDNetConnection conn)
	{
		this.hideIndicator();

		int resultCode = conn.getResultCode();
		conn.dealloc();

		VGLog.d(TAG, "resultCode="+resultCode);

		if( resultCode == 0)
		{
			this.loadLocation();
		}
		else
		{
			this.openErrorDialog(resultCode);
		}
	}


	@Override
	public void netConnectionProgress(TDNetConnection conn, float progress){}


	/**
	 * Unlike a non-zero result code, a transport error opens no dialog; it only logs, unblocks the
	 * page and frees the connection.
	 */
	@Override
	public void netConnectionError(TDNetConnection conn, String errorMessage)
	{
		VGLog.e(TAG, "errorMessage="+errorMessage);
		this.hideIndicator();
		this.removeWall();

		conn.dealloc();
	}


	/**
	 * Releases the overlay first so a later page can open another. With isReload the current page
	 * is re-rendered and onPageFinished drops the wall; otherwise the wall is dropped at once.
	 * allClose is only logged.
	 */
	@Override
	public void otherViewFinished(OtherView other, boolean allClose, boolean isReload)
	{
		VGLog.d(TAG, "allClose="+allClose+" isReload="+isReload);

		this.releaseOtherView();

		if (isReload) {

			this.reload();
		}
		else {
			this.removeWall();
		}
	}


	/**
	 * Loads the URL the overlay returned through loadURL, so local names are rendered and native
	 * schemes dispatched.
	 */
	@Override
	public void otherViewFinished(OtherView other, boolean allClose, String _url)
	{
		VGLog.d(TAG, "allClose="+allClose+" url="+_url);

		this.releaseOtherView();

		this.loadURL(_url);
	}


	/**
	 * Acts only when a delegate is set: it shows the footer, detaches from the login flow and
	 * loads the location from the data pool.
	 */
	@Override
	public void loginSequenceFinished()
	{
		VGLog.d(TAG, "loginSequenceFinished");

		if (delegate != null)
		{
			delegate.WebViewControllerApiMethodFooterCheck(true);
			TDLogin.sharedInstance().releaseDelegate();
			this.loadLocation();
		}
	}


	@Override
	public void loginSequenceError()
	{
		VGLog.d(TAG, "loginSequenceError");

		this.hideIndicator();
        this.removeWall();
	}


	/**
	 * Implemented in the native library loaded at class load; only the delegate built by
	 * getWebViewControllerDelegateJni calls them.
	 */
	private native void WebViewControllerPageChangeJni();
	private native void WebViewControllerApiMethodHideMenuJni();
	private native void WebViewControllerApiMethodRecreateMenuJni();
	private native void WebViewControllerApiMethodFooterCheckJni(boolean isShow);


	public void setDelegate(WebViewControllerDelegate delegate)
	{
		this.delegate = delegate;
	}


	/**
	 * Returns a new delegate on each call whose callbacks forward to the native methods through
	 * queueEvent, so native game code receives page-change, footer and menu events on the GL
	 * render thread.
	 */
	public WebViewControllerDelegate getWebViewControllerDelegateJni()
	{

		return new WebViewControllerDelegate() {
			@Override
			public void WebViewControllerPageChange() {

				VGLog.d(TAG, "WebViewControllerPageChange");

				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						WebViewController.this.WebViewControllerPageChangeJni();
					}
				});
			}

			@Override
			public void WebViewControllerApiMethodFooterCheck(final boolean isShow) {
				VGLog.d(TAG, "WebViewControllerApiMethodFooterCheck");
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						WebViewController.this.WebViewControllerApiMethodFooterCheckJni(isShow);
					}
				});
			}

			@Override
			public void WebViewControllerApiMethodHideMenu() {

				VGLog.d(TAG, "WebViewControllerApiMethodHideMenu");

				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						WebViewController.this.WebViewControllerApiMethodHideMenuJni();
					}
				});

			}

			@Override
			public void WebViewControllerApiMethodRecreateMenu() {

				VGLog.d(TAG, "WebViewControllerApiMethodRecreateMenu");

				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						WebViewController.this.WebViewControllerApiMethodRecreateMenuJni();
					}
				});

			}

		};
	}


	/**
	 * Posts the change to the UI thread through this class's runOnUiThread helper.
	 */
	void disableWebviewUserInteraction() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.setClickable(false);
			}
		});
	}
	
	
	void enableWebViewUserInteraction() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.setClickable(true);
			}
		});
	}


	/**
	 * Turns clicks back on and starts the purchase-completion network request. hideIndicator runs
	 * after execWithMethod has shown the spinner, so the spinner is hidden again while the wall
	 * stays up until the request finishes.
	 */
	@Override
	public void paySucceed() {
		enableWebViewUserInteraction();
		execWithMethod("cmd/4448?_payinfo=hehe");
		this.hideIndicator();
	}


	/**
	 * Turns clicks back on and hides the spinner; when the payment layer asks for it, the player
	 * is sent back to the login scene to sign in again.
	 */
	@Override
	public void payFailed(boolean needRelogin) {
		enableWebViewUserInteraction();
		this.hideIndicator();
		if (needRelogin)
			TDLogin.sharedInstance().goToLoginSceneAndRelogin();
	}


	/**
	 * Routes to whichever activity VGApplicationManager reports on top; when there is none the
	 * runnable is logged and dropped without running.
	 */
	private void runOnUiThread(Runnable runnable) {
		Activity activity = VGApplicationManager.sharedInstance().getOnTopActivity();
		if (activity != null)
			activity.runOnUiThread(runnable);
		else {
			VGLog.e(TAG, "VGApplicationManager.sharedInstance().getOnTopActivity() == null");
		}
	}


	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			VGLog.d(TAG, "onPageStarted url="+url);
		}


		// Stops further loading, calls the page's onPageFinished hook if defined, and clears find
		// matches, back history and SSL choices so the WebView keeps no navigation stack, with
		// back handled through lastPage instead. It then notifies the delegate, focuses the view
		// and drops the spinner and wall.
		@Override
		public void onPageFinished(WebView view, String url)
		{			
			VGLog.d(TAG, "onPageFinished url="+url);

			view.stopLoading();

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:if(typeof onPageFinished == 'function'){ onPageFinished() };");
				}
			});
			
			view.clearMatches();
			view.clearHistory();
			view.clearSslPreferences();
			if (delegate != null) {
				delegate.WebViewControllerPageChange();
			}

			view.requestFocus(View.FOCUS_DOWN);

			hideIndicator();
			removeWall();
			
			// Closes a timing round: stores the totals, snapshots them into allRecord and resets
			// the counters. Once 20 rounds are collected they are written as CSV rows of 13
			// timings plus the file name under "time_log", and the list is cleared.
			if( GlobalConfig.LOG_ALL_SECTION_TIME_WASTE ) 
			{
				double currentTime = System.currentTimeMillis();
				if( GlobalConfig.getInstance().lastTime == 0 )
				{
					GlobalConfig.getInstance().lastTime = currentTime;
					GlobalConfig.getInstance().everyTime_BeginTime = currentTime;
				}
				AssistClass.btwLoadDataToCGFinish = currentTime - GlobalConfig.getInstance().lastTime;
				AssistClass.allTime = currentTime - GlobalConfig.getInstance().everyTime_BeginTime;

				AssistClass middleAssist = AssistClass.copyValue();
				
				GlobalConfig.getInstance().allRecord.add(middleAssist);
				
				AssistClass.init();
				
				GlobalConfig.getInstance().currentTime = 0;
				GlobalConfig.getInstance().lastTime = 0;
				
				Context context = VGApplicationManager.sharedInstance().getApplicationContext();
				if( GlobalConfig.getInstance().allRecord.size() >= 20 )
				{	
					String titleAll = AssistClass.allKey + "\n";
					String str = "";

					for( int i = 0; i < GlobalConfig.getInstance().allRecord.size()  ; i++ )
					{
						AssistClass middleAssistCls = GlobalConfig.getInstance().allRecord.get(i);
						str = str + (middleAssistCls.packageTime_v + ",");
						str = str + (middleAssistCls.dencryptTime_v + ",");
						str = str + (middleAssistCls.packageTranslateTime_v + ",");
						str = str + (middleAssistCls.btwPackageTranslateToJavaMerge_v + ",");
						str = str + (middleAssistCls.javaMergeTime_v + ",");
						str = str + (middleAssistCls.cppMergeTime_v + ",");
						str = str + (middleAssistCls.btwMergeToVgtempalte_v + ",");
						str = str + (middleAssistCls.vgTempalteTime_v + ",");
						str = str + (middleAssistCls.btwVGtempalteToLoadData_v + ",");
						str = str + (middleAssistCls.btwLoadDataToCGFinish_v + ",");
						str = str + (middleAssistCls.headToBodyTime_v + ",");
						str = str + (middleAssistCls.bodyToEndTime_v + ",");
						str = str + (middleAssistCls.allTime_v + ",");
						
						str = str + (middleAssistCls.fileName_v + "\n");
						
					}
					
					str = titleAll + str;
					Utils.logString(str, "time_log", context);
					GlobalConfig.getInstance().allRecord.clear();
				}
			}
		}


		// A failed load drops the spinner and wall so the screen does not stay blocked.
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			VGLog.w(TAG, "onReceivedError url="+failingUrl+" errorCode="+errorCode+" description="+description);
			hideIndicator();
			removeWall();
		}


		// Returning true tells the WebView not to load the URL itself, and false lets the
		// navigation go ahead.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			VGLog.d(TAG, "shouldOverrideUrlLoading url="+url);

			return urlSchemeCheck(url);
		}
		
		
	};

}
