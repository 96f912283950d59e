/*
 * Drives the login sequence: an MSDK platform login, then game-server requests starting with
 * "login/login" and possibly "top/login", with the outcome reported to one stored TDLoginDelegate.
 * Native code calls in through the *Jni methods; the login, delegate and cancel variants run their
 * work on the UI thread and block the caller on a latch until it has run. netConnectionFinished
 * routes each finished request by its method name. Nonzero result codes open an OtherView page
 * whose closing reports an error, while successful steps either chain the next request or call
 * endSequence. The singleton's delegate, cancel flag and current view are shared by every path.
 */
package com.valvirio.sangokushi_rumble.connection;

import android.util.Log;

import com.valvirio.sangokushi_rumble.SceneController;
import com.valvirio.sangokushi_rumble.applicationdata.ErrorCodeDefine;
import com.valvirio.sangokushi_rumble.applicationdata.HtmlDefine;
import com.valvirio.sangokushi_rumble.dat.DataController;
import com.valvirio.sangokushi_rumble.systemview.OtherView;
import com.valvirio.sangokushi_rumble.systemview.OtherViewDelegate;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.notice.eMSG_NOTICETYPE;
import com.tencent.sgzlw.GlobalStatus;
import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.msdk.MsdkSingleInstance;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * MSDKおよびサーバーへのログイン処理を行うクラス。
 */
public class TDLogin implements TDNetConnectionDelegate, OtherViewDelegate{
	// 外部クラスから呼び出すためのシングルトンインスタンス。
	private static TDLogin instance = null;
	private final String TAG = TDLogin.class.getSimpleName();
	// MSDKのお知らせは初回のみ表示する
	private static boolean hasShownMSDKNoticeOnceInLifeCycle = false;
	// ログイン処理がキャンセルされたかどうか
	private boolean cancel;

	// 呼び出し元へ通知するためのデリゲート変数
	private TDLoginDelegate delegate;

	// エラー表示などに使うOtherView
	private OtherView view;

	static {
		// Runs when the class initializes, so the native methods declared at the end are bound
		// before any instance calls them.
		System.loadLibrary("cocos2dcpp");
	}
	
	// コンストラクタ
	public TDLogin(){
		VGLog.d(TAG, "コンストラクタ");
		cancel = false;
		view = null;
	}
	
	/**
	 * Loginクラスのインスタンスを取得します。
	 * 
	 * @return	Loginクラスのインスタンス
	 */
	public static TDLogin sharedInstance(){
		// Created lazily on first call and then reused, so all callers share one delegate, cancel
		// flag and view.
		if(instance == null){
			instance = new TDLogin();
		}
		return instance;
	}
	
	public void goToLoginSceneAndRelogin(){
		// MSDKのログイン情報などを消しておく
		MsdkSingleInstance.getInstance().logout();
		// Only requests the scene change; no new login is started here.
		SceneController.sharedController().setNextScene(2);
		return;
	}
	
	public void showMSDKNoticeJni(){
		showMSDKNotice();
	}
	
	private void showMSDKNotice(){
		
		if(hasShownMSDKNoticeOnceInLifeCycle){
			//MSDKのお知らせは初回1回だけ表示
			return;
		}
		
		// Set before the delayed task runs, so a second call within the 500 ms window also returns
		// early; being static, it holds for the whole process.
		hasShownMSDKNoticeOnceInLifeCycle = true;
		
		// 500ms待ってからUIスレッドで表示する
		ScheduledExecutorService exec = Executors.newScheduledThreadPool(1);
		exec.schedule(new Runnable() {
			
			@Override
			public void run() {
				
				// The delayed task runs on the pool thread, so it hops to the top activity's UI
				// thread before showing the notice.
				VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// MSDKのお知らせ表示
						WGPlatform.WGShowNotice(eMSG_NOTICETYPE.eMSG_NOTICETYPE_ALERT, "18");
					}
				});
			}
		}, 500, TimeUnit.MILLISECONDS);
		// Under the executor's default policy, shutdown still lets the already-scheduled delayed
		// task run, and the thread can end once it finishes.
		exec.shutdown();


	}
	
	/**
	 * サーバーへのログイン処理をします。
	 */
	public void userLogin() {
		
		// Cleared for each new attempt so that an earlier cancelLogin does not suppress this
		// request's result.
		cancel = false;
		String method = "login/login?uuid="+UserInfo.getInstance().getOpenID();
		TDNetConnection conn = new TDNetConnection();
		conn.initWithDelegate(VGApplicationManager.sharedInstance().getApplicationContext(), this);
		// The reply arrives in netConnectionFinished or netConnectionError, with this object as
		// the connection delegate.
		conn.connectWithMethod(method);
	}
	
	public void enterGame() {
		userLogin();
		// Set as soon as the request starts, not when it succeeds.
		GlobalStatus.sharedInstance().serverChosen = true;
	}
	
	/**
	 * ネイティブ側からサーバにログインするときに呼ばれるメソッド。
	 */
	public void enterGameJni() {
		enterGame();
	}
	
	public void msdkCallback() {
		loginFinishJni();
	}
	
	/**
	 * Merges a one-entry map into the data pool under "dp"; any exception from the merge is
	 * swallowed, so the caller gets no failure signal.
	 */
	public void createKey1() {

		HashMap<String, Object> dp = new HashMap<String, Object>();
		dp.put("key1", "ThisKeyDoesntMatter");
		try {
			TDDataPool.sharedInstance().mergeData(dp, "dp");
		} catch(Exception e) {

		}
	}
	
	/**
	 * ログイン処理を開始するメソッド。
	 * 
	 * @param _delegate ログイン処理完了時に呼び出しを受けるデリゲート
	 */
	public void loginWithDelegate(TDLoginDelegate _delegate) {
		VGLog.d(TAG, "loginWithDelegate");
		
		// デリゲートをセットする
		delegate = _delegate;

		MsdkSingleInstance.getInstance();
		// Only the delegate is stored here; it is notified later by endSequence or by the error
		// paths.
		MsdkSingleInstance.getInstance().loginMSDK();
	}

	/**
	 * ログイン処理のデリゲートだけをセットするメソッド。
	 * 
	 * @param _delegate ログイン処理完了時に呼び出しを受けるデリゲート
	 */
	public void setLoginDelegate(TDLoginDelegate _delegate) {
		VGLog.d(TAG, "loginWithDelegate");
		
		// デリゲートをセットする
		delegate = _delegate;
		MsdkSingleInstance.getInstance();
	}

	/**
	 * UIスレッドでログイン方法を設定してログイン処理を開始し、完了まで待つメソッド。
	 * 
	 * @param _delegate ログイン処理完了時に呼び出しを受けるデリゲート
	 */
	public void loginWithDelegateJni(final TDLoginDelegate _delegate, final int i) {
		VGLog.d(TAG, "loginWithDelegateJni");
		
		// If this is called on the UI thread, runOnUiThread runs the task at once, so await
		// returns immediately. If the waiting thread is interrupted, the method returns early and
		// the task may still run afterwards.
		final CountDownLatch Signal = new CountDownLatch(1);
		VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread( new Runnable() {

			@Override
			public void run() {
				MsdkSingleInstance.getInstance().setLoginMethod(i);
				loginWithDelegate(_delegate);
				Signal.countDown();
			}
		});

		try {
			Signal.await();
		} catch (InterruptedException e) {
		}
	}

	public void logoutJni() {
		logout();
	}
	
	public void logout() {
		MsdkSingleInstance.getInstance().logout();
	}

	/**
	 * UIスレッドでログイン方法とデリゲートを設定し、完了まで待つメソッド。
	 * 
	 * @param _delegate ログイン処理完了時に呼び出しを受けるデリゲート
	 */
	public void setLoginDelegateJni(final TDLoginDelegate _delegate, final int i) {
		VGLog.d(TAG, "loginWithDelegateJni");
		
		final CountDownLatch Signal = new CountDownLatch(1);
		// Same latch pattern as loginWithDelegateJni, but only the login method and the delegate
		// are set; no login is started.
		VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread( new Runnable() {

			@Override
			public void run() {
				MsdkSingleInstance.getInstance().setLoginMethod(i);
				setLoginDelegate(_delegate);
				Signal.countDown();
			}
		});

		try {
			Signal.await();
		} catch (InterruptedException e) {
		}
	}

	/**
	 * ログイン処理終了時の共通アクションを定義しています。
	 */
	private void endSequence() {
		
		// 処理が完了した旨をデリゲートに伝える
		// delegateがセットされていない場合は、何もしない。
		if(delegate!=null){
			delegate.loginSequenceFinished();
			// Cleared after notifying so that a later response cannot report success twice. The
			// error paths call loginSequenceError without clearing it.
			delegate = null;
		}
	}
	
	/**
	 * ログイン処理中断
	 */
	public void cancelLogin() {
		VGLog.d(TAG, "cancelLogin");
		// Read only in netConnectionFinished, and only when the result code is zero; the request
		// already in flight still completes.
		cancel = true;
		releaseView();
		VGApplicationManager.sharedInstance().stopIndicator();
	}
	
	/**
	 * ログイン処理中断をUIスレッドで行い、完了まで待つ。
	 */
	public void cancelLoginJni() {
		VGLog.d(TAG, "");
		
		final CountDownLatch signal = new CountDownLatch(1);
		VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread( new Runnable() {

			@Override
			public void run() {
				TDLogin.this.cancelLogin();
				signal.countDown();
			}
		});

		try {
			signal.await();
		} catch (InterruptedException e) {
		}
	}
	
	private void releaseView() {
		// Safe to call repeatedly; after the first call, view is null and nothing happens.
		if(view != null) {
			view.dealloc();
			view = null;
		}
	}

	/**
	 * delegateを解放する
	 */
	public void releaseDelegate(){
		// 解放だけして他は何もしない
		delegate = null;
	}
	
	
	/**
	 * Returns true only when pc.login_bonus_time is less than or equal to the top-level
	 * current_time. For example, 1000 and 1200 give true, while 1300 and 1200 give false. A
	 * missing pool, pc map or key gives false, and a non-numeric value throws
	 * NumberFormatException.
	 */
	public boolean checkLoginBonus(){
		
		boolean isGettable = false;
		
		// dataPoolを手に入れる
		
		HashMap<String, Object> all_data = TDDataPool.sharedInstance().data();
		
		if (all_data != null) {
			
			HashMap<String, Object> pc = (HashMap<String, Object>) all_data.get("pc");
			if (pc != null) {
				
				if(pc.containsKey("login_bonus_time")){
					
					long loginTime = Long.valueOf(String.valueOf(pc.get("login_bonus_time")));
					
					 if(all_data.containsKey("current_time")) {
						 
						 long currentTime = Long.valueOf(String.valueOf(all_data.get("current_time")));
						 if(loginTime <= currentTime){
							 
							 isGettable = true;
						 }
					 }
				}
			}
		}
		
		return isGettable;
	}
	
	// 結果をGLスレッド経由でネイティブ側に通知するデリゲートを返す
	public TDLoginDelegate getDelegateJni() {
		// A new adapter is made per call; each callback is queued on the GL thread so the native
		// methods run there.
		return new TDLoginDelegate() {
			
			@Override
			public void loginSequenceFinished() {
				VGLog.d(TAG, "getDelegateJni loginSequenceFinished");
				
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						 loginSequenceFinishedJni();
					}
				});
			}
			
			@Override
			public void loginSequenceError() {
				VGLog.d(TAG, "getDelegateJni loginSequenceError");
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						 loginSequenceErrorJni();
					}
				});
			}
		};
	}

	@Override
	public void netConnectionFinished(TDNetConnection conn) {
		// Both values are read before dealloc releases the connection.
		int result = conn.getResultCode();
		String method = conn.method();
		
		conn.dealloc();
		
		// 受信終了したので、インジケータを停止させる。
		VGApplicationManager.sharedInstance().stopIndicator();
		
		VGLog.d(TAG, "result code=" + result);
		VGLog.d(TAG, "method=" + method);
		

		// A nonzero code is handled before the cancel flag, so an error page still appears after a
		// cancel.
		if (result != 0) {
			
			// Drops any previous page so that only one OtherView is held at a time.
			releaseView();
			
			switch (result) {
			case ErrorCodeDefine.ERR_MAINTENANCE_MODE:
				// 結果コード9001は専用ページを表示する
			{
				// With this as its delegate, closing the page calls otherViewFinished, which
				// reports loginSequenceError.
				view = new OtherView().initWithDelegate(this);
				String pagename = DataController.sharedController().getHtmlFileNameFromID(HtmlDefine.VIEW_PAGE_MAINTENANCE);
				view.loadURL(pagename);
			}
			break;
			default:
				view = new OtherView().initWithDelegate(this);
				view.loadErrorDialog(result);
				break;


			}
			
		} else if (cancel) {
			// キャンセル操作されていた場合
			if(delegate != null) {
				// The delegate is kept here, unlike in endSequence.
				delegate.loginSequenceError();
			}
		}
		else if(method.equals("dataPool/all")) {
			// トップを取得する。
			
			try {
				
				// Restarted because the indicator was stopped above when this response arrived.
				VGApplicationManager.sharedInstance().startIndicator();
				String method2 = "top/login";
				TDNetConnection conn2 = new TDNetConnection().initWithDelegate(VGApplicationManager.sharedInstance().getApplicationContext(), this);
				conn2.connectWithMethod(method2);
				
				
			} catch(Exception e) {
				VGLog.e(TAG, e);
				if(delegate != null) { delegate.loginSequenceError(); }
			}
		} else if(method.equals("top/login/") || method.equals("top/login")) {
			
			 // Both spellings of the method name end the sequence.
			 endSequence();
		} else if(method.equals("login/checkMaintenance")) {
			
			endSequence();
			
		}else if(method.equals("login/login")) {
			
			// 既存ユーザでプレイヤー名が空でなければtop/loginを取ってくる。
			String newUser = TDDataPool.sharedInstance().isNewUser();
			
			String name = null;
			
			HashMap<String, Object> all_data = TDDataPool.sharedInstance().data();
			
			if(all_data != null) {
				HashMap<String, Object> pc = (HashMap<String, Object>) all_data.get("pc");
				if(pc != null && pc.get("name") != null) {
					name = pc.get("name").toString();
				}
			}
			
			// Fetches top/login when the user is existing ("0") and the name is absent or
			// non-empty. For example, "0" with name "Liu" fetches, while "0" with name "" or any
			// other newUser value ends the sequence now.
			if(newUser.equals("0")
			&& (name == null || !name.equals(""))
			) {
				VGApplicationManager.sharedInstance().startIndicator();
				String method2 = "top/login";
				TDNetConnection conn2 = new TDNetConnection();
				conn2.initWithDelegate(VGApplicationManager.sharedInstance().getApplicationContext(), this);
				conn2.connectWithMethod(method2);
				
			} else {
				
				endSequence();
			}
		}
	else {
			// Only logged; the delegate is never notified for an unrecognized method.
			Log.e(TAG, "unknown protocol name" + method);
		}
	}
	
	/**
	 * Progress is ignored.
	 */
	@Override
	public void netConnectionProgress(TDNetConnection conn, float progress) {
	}

	@Override
	public void netConnectionError(TDNetConnection conn, String errorMessage) {
		VGLog.e(TAG, errorMessage);
		
		// Reports loginSequenceError without clearing the delegate, so it can still receive later
		// results.
		conn.dealloc();
		
		if(delegate != null) {
			delegate.loginSequenceError();
		}
	}

	
	@Override
	public void otherViewFinished(OtherView other, boolean allClose, boolean isReload) {

		VGLog.d(TAG, "allClose=" + allClose + " isReload=" + isReload);
		
		// Both otherViewFinished overloads react the same way: any close of the page counts as a
		// failed login.
		releaseView();
		if(delegate != null)
		{
			delegate.loginSequenceError();	
		}
	}

	@Override
	public void otherViewFinished(OtherView other, boolean allClose, String _url) {

		VGLog.d(TAG, "allClose=" + allClose + " url=" + _url);
		
		releaseView();
		if(delegate != null) {
			delegate.loginSequenceError();
		}
	}

    // -----------------------------------
    // native interface of JNI
    // -----------------------------------

	public native void loginFinishJni();
	
	/**
	 * Implemented in the cocos2dcpp library loaded in the static block.
	 */
	private native void loginSequenceFinishedJni();
	private native void loginSequenceErrorJni();
}
