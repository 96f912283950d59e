package com.valvirio.sangokushi_rumble.sns;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

//==============================================================================
/**
 * Twitterの連携クラス
 * 
 */
//==============================================================================
public class TDTwitter {

	//--------------------------------------------------------------------------
	/**
	 * 定数群
	 */
	//--------------------------------------------------------------------------
	//TAG
	private static final String TAG = "TDTwitter";

	//--------------------------------------------------------------------------
	/**
	 * twitterで投稿
	 * 公式アプリが動いていれば公式アプリ経由
	 * そうでなければWeb経由
	 * @param _context
	 * @param _message
	 */
	//--------------------------------------------------------------------------
	public static void tweet( Context _context, String _message ){
		// The message arrives URL-encoded and is decoded once in tweet; both routes encode the
		// decoded text into their URL.
		VGLog.d(TAG, "message=" + _message);

		// メッセージをURLデコードする
		String escapedMessage = Uri.decode(_message);
		
		//動くTwitterアプリがあれば公式アプリで
		//そうでなければ外部ブラウザ経由
		if( !tweetOnOfficialAppLication( _context, escapedMessage ) ) {
			// Reached only when the custom-scheme route returned false, so at most one activity is
			// started per tweet.
			tweetOnWeb( _context, escapedMessage );
		}
	}

	//--------------------------------------------------------------------------
	/**
	 * 公式アプリを起動
	 * @param _context
	 * @param _message
	 * @return 公式アプリを起動した場合true
	 */
	//--------------------------------------------------------------------------
	private static boolean tweetOnOfficialAppLication( Context _context, String _message ){
		VGLog.d(TAG, "message=" + _message);

		//アプリ起動（カスタムスキーマを受け付けるアプリがあれば起動）
		String urlString = "twitter://post?message=" + Uri.encode(_message);
		VGLog.d(TAG, "url=" + urlString);

		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(urlString));

		// The activity is started only when this check passes; otherwise false sends tweet to the
		// web route.
		if(VGUtils.isOtherApplication( _context, intent)) {
			VGLog.d(TAG, "Twitterアプリ起動");
			_context.startActivity(intent);
			return true;
		}

		return false;
	}

	//--------------------------------------------------------------------------
	/**
	 * Web経由でTWを表示
	 * @param _context
	 * @param _message
	 */
	//--------------------------------------------------------------------------
	private static void tweetOnWeb( Context _context, String _message ){
		VGLog.d(TAG, "message=" + _message);
		//ブラウザ起動
		String urlString = "http://twitter.com/intent/tweet?text=" + Uri.encode(_message);

		// Unlike the app route, no check runs before startActivity here, and the message is
		// encoded the same way.
		Intent intent = new Intent( android.content.Intent.ACTION_VIEW, Uri.parse(urlString));
		_context.startActivity(intent); 
	}


}
//==============================================================================
// EOF
