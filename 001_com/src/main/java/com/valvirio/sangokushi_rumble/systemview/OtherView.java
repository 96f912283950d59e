/*
 * A WebViewController subclass that turns two page API calls, backPage and allclose, into finish
 * notices for its OtherViewDelegate, and shows common or error dialogs by loading a dialog page
 * with ids in its query string. It also acts as the delegate of child OtherViews. A finish notice
 * marked allClose is passed up to its own delegate when it has one; otherwise the view releases
 * the child and then reloads, calls removeWall or loads the given URL itself. Methods ending in
 * Jni are entry points for native code, and most post their work to the UI thread and block on a
 * CountDownLatch, while deallocJni returns without waiting. getOtherViewDelegateJni supplies a
 * delegate that relays finish notices to native code on the GL thread.
 */
package com.valvirio.sangokushi_rumble.systemview;

import com.valvirio.sangokushi_rumble.applicationdata.HtmlDefine;
import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.valvirio.sangokushi_rumble.dat.DataController;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

//==============================================================================
/**
 * OtherView クラス
 */
//==============================================================================
public class OtherView extends WebViewController
{
	// TAG
	private final String TAG = "OtherView";
	
    /**
     * May be null; then every page finish notice from this view is dropped, and child notices are
     * handled locally even when allClose is set.
     */
    protected OtherViewDelegate delegate;

	//--------------------------------------------------------------------------
	/**
	 * 初期化
	 * @param _delegate
	 */
	//--------------------------------------------------------------------------
	public OtherView initWithDelegate( OtherViewDelegate _delegate )
	{
		VGLog.d( TAG, "initWithDelegate" );
		
		//スーパークラスの初期化
		if (super.init() != null)
		{
			// The delegate is stored only when super.init() succeeds, but this is returned either
			// way, so a failed init keeps whatever delegate was set before.
			delegate = _delegate;
		}
		
		return this;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Jni経由で呼ばれる初期化
	 * @param _delegate
	 * @return self
	 */
	//--------------------------------------------------------------------------
	public OtherView initWithDelegateJni( final OtherViewDelegate _delegate )
	{
		VGLog.d( TAG, "initWithDelegateJni" );
		
    	final CountDownLatch Signal = new CountDownLatch(1);
    	// Blocks the native caller until initialization has run on the UI thread; when already on
    	// the UI thread, runOnUiThread runs it at once.
    	VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable(){
    		@Override
    		public void run(){
    			initWithDelegate( _delegate );
    			Signal.countDown();
    		}
    	});
    	
    	try {
    		// An interrupt is swallowed, and this is returned even if initialization has not run
    		// yet.
    		Signal.await();
    	} catch( InterruptedException e ) {}
		
		return this;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * URLから読み込み
	 * @param _url
	 */
	//--------------------------------------------------------------------------
	@Override
	public void loadURLJni( String _url )
	{
		// 親の読み込みメソッドを呼ぶ
		super.loadURLJni( _url );
	}
	
	//--------------------------------------------------------------------------
	/**
	 * アプリ側で実装した振る舞いをJSのAPIに紐付ける
	 * @param _method
	 * @param _url
	 */
	//--------------------------------------------------------------------------
	@Override
	public void doApiMethod( String _method, String _url )
	{
		// Traced: for backPage, where VGUtils.substringNextString takes reload after /backPage/,
		// the delegate gets otherViewFinished(this, false, true); allclose does the same with
		// allClose true; any other method goes to WebViewController.doApiMethod.
		VGLog.d( TAG, "method=" + _method + " url=" + _url );
		
		// バックページ
		if ( _method.equals( "backPage" ) ){
			// アクション文字列の取得
			String actionString = VGUtils.substringNextString( _url, "/backPage/" );
	
	    	// 終了通知
			otherViewFinishWithActionString( actionString, false );
		}
		// 全クローズ
		else if ( _method.equals( "allclose" ) ){
			// アクション文字列の取得
			String actionString = VGUtils.substringNextString( _url, "/allclose/" );
	
	    	// 終了通知
			otherViewFinishWithActionString( actionString, true );
		}
		else
		{
			// 親のdoApiMethodを呼ぶ
			super.doApiMethod( _method, _url );
		}
	}
	
	//--------------------------------------------------------------------------
	/**
	 * JNI経由で呼ばれるApiメソッド
	 * @param _method
	 * @param _url
	 */
	//--------------------------------------------------------------------------
	@Override
	public void doApiMethodJni( final String _method, final String _url )
	{
		VGLog.d( TAG, "doApiMethodJni method=" + _method + " url=" + _url );
		
    	final CountDownLatch Signal = new CountDownLatch(1);
    	// The page API runs on the UI thread and the caller waits, so native code resumes only
    	// after any delegate notice has been issued.
    	VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable(){
    		@Override
    		public void run(){
    			doApiMethod( _method, _url );
    			Signal.countDown();
    		}
    	});
    	
    	try {
    		Signal.await();
    	} catch( InterruptedException e ) {}
	}
	
	//--------------------------------------------------------------------------
	/**
	 * エラーダイアログの表示
	 * @param _errorId
	 */
	//--------------------------------------------------------------------------
	public void loadErrorDialog( int _errorId )
	{
		VGLog.d( TAG, "errorId=" + _errorId );
		
		// エラーデータを取得する
		HashMap<String, Object> dic = DataController.sharedController().getErrorDataFromID( _errorId );
		// Dialog id 0 is used when no error data exists for the error id.
		int dialogId = 0;
		if ( dic != null ) {
			// The dialog entry is read as text and parsed; a missing entry becomes the text null
			// and, like any non-numeric value, makes Integer.valueOf throw NumberFormatException.
			dialogId = Integer.valueOf( String.valueOf( dic.get( "dialog" ) ) );
		}
		
		loadErrorCommonDialog( dialogId, _errorId );
	}
		
	//--------------------------------------------------------------------------
	/**
	 * エラーダイアログの表示
	 * @param _dialogId
	 * @param _errorId
	 */
	//--------------------------------------------------------------------------
	public void loadErrorCommonDialog( int _dialogId, int _errorId )
	{
		//エラー共通ダイアログのUIを作成
		String pagename = DataController.sharedController().getHtmlFileNameFromID(HtmlDefine.VIEW_PAGE_COMMON_DIALOG);
		// For dialog 3 and error 12 the common dialog page name gets
		// ?dialog_message_id=3&errorcode=12 appended.
		pagename += "?dialog_message_id=" + _dialogId + "&errorcode=" + _errorId;
		
		VGLog.d( TAG, "page name=" + pagename );
		
		this.loadURL( pagename );
	}
	
	//--------------------------------------------------------------------------
	/**
	 * エラーダイアログの表示(JNI経由)
	 * @param _errorId
	 */
	//--------------------------------------------------------------------------
	public void loadErrorDialogJni( final int _errorId )
	{
		VGLog.d( TAG, "Jni errorId=" + _errorId );
		
    	final CountDownLatch Signal = new CountDownLatch(1);
    	// Waits until the dialog load has been requested on the UI thread before returning to
    	// native code.
    	VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable(){
    		@Override
    		public void run(){
    			loadErrorDialog( _errorId );
    			Signal.countDown();
    		}
    	});
    	
    	try {
    		Signal.await();
    	} catch( InterruptedException e ) {}
    	
	}

	//--------------------------------------------------------------------------
	/**
	 * TEXT共通ダイアログの表示
	 * 
	 */
	//--------------------------------------------------------------------------
	public void loadCommonDialog( int _dialogId )
	{
		// 共通ダイアログのUIを作成
		String pagename = DataController.sharedController().getHtmlFileNameFromID(HtmlDefine.VIEW_PAGE_COMMON_DIALOG);
		// Uses the same common dialog page as the error case but passes only the message id, for
		// example ?dialog_message_id=7.
		pagename += "?dialog_message_id=" + _dialogId;
		
		VGLog.d( TAG, "page name=" + pagename );
		
		this.loadURL( pagename );
	}
	
	//--------------------------------------------------------------------------
	/**
	 * JNI経由で情報ダイアログ表示
	 * @param _dialogId 情報ダイアログのID
	 */
	//--------------------------------------------------------------------------
	public void loadCommonDialogJni( final int _dialogId ) {
		
		VGLog.d( TAG, "Jni dialogId=" + _dialogId );
		
    	final CountDownLatch Signal = new CountDownLatch(1);
    	// Blocks like loadErrorDialogJni until the page load has been requested on the UI thread.
    	VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable(){
    		@Override
    		public void run(){
    			loadCommonDialog( _dialogId );
    			Signal.countDown();
    		}
    	});
    	
    	try {
    		Signal.await();
    	} catch( InterruptedException e ) {}
    	
	}
	
	//--------------------------------------------------------------------------
	/**
	 * リロードしたり別のURLをロードするアクション実行
	 * @param actionString
	 * @param allClose
	 */
	//--------------------------------------------------------------------------
	private void otherViewFinishWithActionString( String actionString, boolean allClose )
	{
		VGLog.d( TAG, "actionString=" + actionString + " allClose" + allClose );
		
    	//戻り先が設定されているか
    	if( actionString != null && actionString.length() > 0  ) {
    		//リロード
    		if( actionString.equals("reload") ) {
    			// Action reload asks the delegate to reload, with no URL.
    			if( delegate != null ) {
    				delegate.otherViewFinished( this, allClose, true );
    			}
    		}
    		//現在地へ
    		else if( actionString.equals("location") ) {
    			
    			// 現在地を取得
    			HashMap<String, Object> dp = TDDataPool.sharedInstance().data();
    			// When the data pool has no data map, the location action notifies nobody.
    			if( dp != null ){
    				
    				Object locationObj = dp.get( "location" );
    				// A missing location entry stays null rather than becoming the text null, so
    				// it ends in the not-reload notice below.
    				String location = (locationObj != null) ? String.valueOf(locationObj) : null;
    				
    				// デリゲートがセットされていれば移動
    				if( delegate != null ) {
    					// A non-empty location is passed on as the URL to open; an empty or
    					// missing one closes without reload.
    					if (location != null && location.length() > 0)
    						delegate.otherViewFinished( this, allClose, location );
    					else
    						delegate.otherViewFinished( this, allClose, false );
    	    		
    				}
    			}
    		}
    		else {
    			if( delegate != null ) {
    				// Any other action, for example a page name, is passed through unchanged as
    				// the URL to load.
    				delegate.otherViewFinished( this, allClose, actionString );
    			}
    		}
    	}
    	else {
    		if( delegate != null ) {
    			// A null or empty action closes without reload.
    			delegate.otherViewFinished( this, allClose, false );
			}
    	}
	}
	
	//--------------------------------------------------------------------------
	/**
	 * デリゲートをJNI経由で取得
	 * @return デリゲート
	 */
	//--------------------------------------------------------------------------
	public OtherViewDelegate getOtherViewDelegateJni()
	{
		VGLog.d( TAG, "getDelegateJni" );
		// Creates a new relay object on each call; it ignores the OtherView argument and forwards
		// only the flags or the URL.
		return new OtherViewDelegate(){
			@Override
			public void otherViewFinished(OtherView other, final boolean allClose,	final boolean isReload) {
				// queueEvent runs the native call later on the Cocos2d-x GL thread, so
				// otherViewFinished returns before native code sees the notice.
				Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
					@Override
		            public void run() {
						otherViewFinishedWithReloadJni( allClose, isReload );
		            }
		        });
				
			}

			@Override
			public void otherViewFinished(OtherView other, final boolean allClose,	final String url) {
				Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {
		            @Override
		            public void run() {
						otherViewFinishedWithUrlJni( allClose, url );
		            }
		        });
			} };

	}

	//--------------------------------------------------------------------------
	/**
	 * デリゲートセット
	 * @param _delegate 設定するデリゲート
	 */
	//--------------------------------------------------------------------------
	public void setDelegate( OtherViewDelegate _delegate )
	{
		// Replaces the delegate on the calling thread; unlike initWithDelegate, it does not run
		// init.
		delegate = _delegate;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * インスタンス解放
	 */
	//--------------------------------------------------------------------------
	public void dealloc()
	{
		// The delegate is cleared before WebViewController.destroy, so no finish notice from this
		// view reaches it afterwards.
		VGLog.d( TAG, "dealloc" );
		
		// デリゲートのみ解放
		delegate = null;
		
		// 親クラスのdestroyを呼ぶ
		super.destroy();
	}
	
	//--------------------------------------------------------------------------
	/**
	 * JNI経由で呼ばれる解放メソッド
	 */
	//--------------------------------------------------------------------------
	public void deallocJni()
	{
    	// Posted without a latch: the native caller continues at once and dealloc runs later on
    	// the UI thread, unless the caller is already on the UI thread.
    	VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable(){
    		@Override
    		public void run(){
    			dealloc();
    		}
    	});
	}
	
	//--------------------------------------------------------------------------
	/**
	 * 子のOtherViewの終了通知
	 */
	//--------------------------------------------------------------------------
	@Override
	public void otherViewFinished(OtherView other, boolean allClose, boolean isReload) {
		VGLog.d( TAG, "allClose=" + allClose + " isReload=" + isReload );
		
    	// With allClose and a parent delegate, the notice and the child view are passed up
    	// unchanged and this view does nothing itself; without a delegate, even an allClose notice
    	// is handled here.
    	if ( allClose && delegate != null )
		{
    		delegate.otherViewFinished( other, allClose, isReload );
		}
		else
		{
	    	// 子ビューの解放
			releaseOtherView();

			// リロードか否か
	    	if( isReload ) {
				// After the child is released, true reloads this page and false only calls
				// removeWall.
				this.reload();
	    	}
	    	else {
	    		this.removeWall();
	    	}
		}
	} 

	@Override
	public void otherViewFinished(OtherView other, boolean allClose, String _url)
	{
		VGLog.d( TAG, "allClose=" + allClose + " url=" + _url );
		
		// Same routing as the boolean version, but the local case loads the given URL after
		// releasing the child.
		if ( allClose && delegate != null )
		{
    		delegate.otherViewFinished( other, allClose, _url );
		}
		else
		{
			// 子ビューの解放
			releaseOtherView();

			this.loadURL( _url );
		}
	}
	
	//--------------------------------------------------------------------------
	/**
	 * ネイティブメソッドの呼び出し
	 */
	//--------------------------------------------------------------------------
	private native void otherViewFinishedWithReloadJni( boolean allClose, boolean isReload );
	/**
	 * Native counterparts reached only through the relay from getOtherViewDelegateJni, one for
	 * reload-or-close notices and one for URL notices.
	 */
	private native void otherViewFinishedWithUrlJni( boolean allClose, String url );
}
//==============================================================================
// EOF
