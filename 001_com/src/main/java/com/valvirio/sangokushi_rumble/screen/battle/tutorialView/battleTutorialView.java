/*
 * Shows battle tutorial messages in a web view shrunk to a strip at the bottom of its area, and
 * reports back to the game when the page asks to return. initWithDelegate,
 * playTutorialWithSequenceId and nextMessage post their work to the UI thread and block on a
 * CountDownLatch until it has run. isMessageSkip gates nextMessage: it becomes true once a
 * tutorial page or sequence is loaded, and false after initialization and after a returnapp API
 * call. The page's returnapp call reaches the delegate, and the delegate from getDelegateJni
 * forwards it to native code on the Cocos2d-x GL thread.
 */
package com.valvirio.sangokushi_rumble.screen.battle.tutorialView;

import android.widget.FrameLayout;

import com.valvirio.sangokushi_rumble.applicationdata.HtmlDefine;
import com.valvirio.sangokushi_rumble.dat.DataController;
import com.valvirio.sangokushi_rumble.systemview.WebViewController;

import java.util.concurrent.CountDownLatch;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

//==============================================================================
// battleTutorialView
//==============================================================================
public class battleTutorialView extends WebViewController
{
	// TAG
	private final String TAG = "battleTutorialView";
	
	/** delegate */
	private battleTutorialViewDelegate delegate;
	
	/** チュートリアルメッセージをタップして次へ進むことができるか */
	private boolean isMessageSkip;
	
	//--------------------------------------------------------------------------
	/**
	 * 初期化(JNI経由でJava側のインスタンスを生成するときに呼ぶ)
	 * @param _delegate
	 */
	//--------------------------------------------------------------------------
	public battleTutorialView initWithDelegate( final battleTutorialViewDelegate _delegate ) {
		VGLog.d(TAG, "initWithDelegate");
		
		//UIスレッドでWebViewを初期化
	    final CountDownLatch Signal = new CountDownLatch(1);
	    // runOnUiThread runs the runnable at once when the caller is already on the UI thread, so
	    // the await below then returns immediately instead of blocking.
	    VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable() {
	      @Override
	      public void run() {

	          // 初期化
	          if( battleTutorialView.this.init() != null ) {

	        	  delegate = _delegate;

	        	  // The strip height is VGUtils.scale applied to 59; the web view keeps only this
	        	  // much of its original height.
	        	  float messageViewHeight = VGUtils.scale(59.0f);

	        	  FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mWebView.getLayoutParams();
	        	  // The top margin is computed from the old height before the next line overwrites
	        	  // it; with an old height of 1000 and a scaled strip height of 118, the top
	        	  // margin becomes 882, so the strip covers the bottom 118 of the original area.
	        	  params.setMargins(params.leftMargin, (int)((float)params.height - messageViewHeight), params.rightMargin, params.bottomMargin);
	        	  params.height =(int)messageViewHeight;
	        	  mWebView.setLayoutParams(params);

					isMessageSkip = false;
	          }

	        // The latch is counted down outside the if, so the waiting caller is released even
	        // when init() returns null and the delegate stays unset.
	        Signal.countDown();
	      }
	    });

	    // ラッチが0になるまで待機
	    try {
	      // An interrupt ends the wait and is swallowed; the method then returns this whether or
	      // not the runnable has run.
	      Signal.await();
	    } catch( InterruptedException e ) {
	    }

		return this;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * チュートリアルシーケンスIDを指定してページを読み込む
	 * @param _sequenceId
	 */
	//--------------------------------------------------------------------------
	public void loadPageWithSequenceId( String _sequenceId ) {
		VGLog.d(TAG, "sequenceId=" + _sequenceId);
		
		//チュートリアルメッセージのページを読み込む
		String pagename = DataController.sharedController().getHtmlFileNameFromID(HtmlDefine.VIEW_PAGE_TUTORIAL_MESSAGE);
		// For sequence id 3 the URL becomes the tutorial message page name followed by
		// ?sequence_id=3.
		pagename += "?sequence_id=" + _sequenceId;
		this.loadURLJni( pagename );
		// Set right after the load request, which enables nextMessage; it is written on the
		// calling thread, not on the UI thread.
		isMessageSkip = true;
	}

	//--------------------------------------------------------------------------
	/**
	 * チュートリアルシーケンスIDを指定してチュートリアル再生
	 * @param _sequenceId
	 */
	//--------------------------------------------------------------------------
	public void playTutorialWithSequenceId( String _sequenceId ) {
		VGLog.d(TAG, "sequenceId=" + _sequenceId);

		// For sequence id 5 this builds javascript:playTutorialSequence( '5' ), which loadUrl runs
		// as script in the current page.
		final String callJS = "javascript:playTutorialSequence( '"+ _sequenceId +"' )";
	    final CountDownLatch signal = new CountDownLatch(1);
	    VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable(){
	    	@Override
	    	public void run(){
				// JavaScriptの実行
	    		mWebView.loadUrl(callJS);

				// Set on the UI thread before the latch is released, so the flag is already true
				// when this method returns.
				isMessageSkip = true;

	    		signal.countDown();
	    	}
	    	
	    });

	    // ラッチが0になるまで待機
	    try {
	      signal.await();
	    } catch( InterruptedException e ) {
	    }
		
	}
	
	//--------------------------------------------------------------------------
	/**
	 * ネクストメッセージ
	 */
	//--------------------------------------------------------------------------
	public void nextMessage() {
		VGLog.d(TAG, "nextMessage");
		// Before any page or sequence has been loaded, or after returnapp, this call does nothing
		// and never touches the UI thread.
		if( isMessageSkip ){
		    final CountDownLatch signal = new CountDownLatch(1);
		    VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable(){
		    	@Override
		    	public void run(){
					// JavaScriptの実行
					mWebView.loadUrl("javascript:tutorialMsg.Fx.next()");
		    		signal.countDown();
		    	}
		    	
		    });

		    // ラッチが0になるまで待機
		    try {
		      signal.await();
		    } catch( InterruptedException e ) {
		    }
		}

	}
	
	//--------------------------------------------------------------------------
	/**
	 * JNI経由でJava側のデリゲートを渡す
	 */
	//--------------------------------------------------------------------------
	public battleTutorialViewDelegate getDelegateJni(){
		// Returns a new delegate object on each call; it ignores the view argument and passes only
		// the close flag on.
		return new battleTutorialViewDelegate(){
			@Override
			public void returnApp(final battleTutorialView _tutorialView, final boolean _isClose) {
				VGLog.d(TAG, "isCloase=" + _isClose);

				// queueEvent runs the native call later on the Cocos2d-x GL thread, so returnApp
				// returns without waiting for native code.
				Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
		            @Override
		            public void run() {
		            	returnAppJni( _isClose );//jniメソッドの呼び出し
		            }
		        } );
			
			} 
		};
	}

	
	//--------------------------------------------------------------------------
	/**
	 * ネイティブメソッドの呼び出し
	 */
	//--------------------------------------------------------------------------
	private native void returnAppJni( boolean isClose );

	//--------------------------------------------------------------------------
	/**
	 * アプリ側で実装した振る舞いをJSのAPIに紐付ける
	 * @param _method
	 * @param _url
	 */
	//--------------------------------------------------------------------------
	@Override
	public void doApiMethod(String _method, String _url) {
		VGLog.d(TAG, "method=" + _method + " url=" + _url);

		if( _method.equals( "returnapp" ) ) { //アプリに復帰
			// Clearing the flag first turns later nextMessage calls into no-ops once the page has
			// asked to leave.
			isMessageSkip = false;
			String actionString = VGUtils.substringNextString(_url, "/returnapp/");
			VGLog.d(TAG, "action str=" + actionString);
			
			// Traced: action close with a delegate calls returnApp(this, true). Any other
			// non-empty action, such as foo, notifies nobody. An empty action with a delegate, or
			// a null action with a delegate, falls to the else branch. An empty or null action
			// without a delegate notifies nobody.
			if(actionString != null && ( actionString.length() > 0 || delegate == null ) ) {
				if( actionString.equals("close") && delegate != null ) {
					delegate.returnApp( this, true );
				}
			}
			//戻り先が未設定ならクローズせずに復帰を通知
			else if( delegate != null ) {
				// The return is reported without closing.
				delegate.returnApp( this, false );
			}
		}
		else
		{
			// 親クラスのAPIを呼ぶ
			super.doApiMethod(_method, _url);
		}
	}
	
	//--------------------------------------------------------------------------
	/**
	 * 解放処理
	 */
	//--------------------------------------------------------------------------
	@Override
	public void destroyJni()
	{
		// Only the delegate is dropped here, so returnapp calls from the page afterwards reach no
		// listener; the rest of the teardown is left to WebViewController.destroyJni.
		VGLog.d( TAG, "destroyJni" );
		
		// デリゲートのみ解放
		delegate = null;
		
		// 親クラスのdestroyJniを呼ぶ
		super.destroyJni();
	}
}
//==============================================================================
// EOF
