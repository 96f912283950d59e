/*
 * Keeps one in-memory map that is loaded from, and saved as, a JSON file named localstorage.json
 * in the app's cache directory. sharedInstance creates the object lazily on first use. The
 * constructor reads the file or, if it is absent, creates the file with an empty map. Edits made
 * through getStorage or overwriteData stay in memory until output writes the whole map back as
 * UTF8 JSON.
 */
package com.valvirio.sangokushi_rumble.systemview;

import android.content.Context;

import com.valvirio.sangokushi_rumble.applicationdata.FilePath;

import java.util.HashMap;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

import net.arnx.jsonic.JSON;

//==============================================================================
/**
 * LocalStorage クラス
 * アプリ内にJsonファイルとして保存する簡易ストレージ
 */
//==============================================================================
public class LocalStorage {
	
	//--------------------------------------------------------------------------
	/**
	 * メンバ変数
	 */
	//--------------------------------------------------------------------------
    /** TAG */
    private final String TAG = "LocalStorage";

    	/** 定数 */
    private final String STORAGE_FILE = "localstorage.json";
	
    /** シングルトン */
    private static LocalStorage instance = null;
	
	//--------------------------------------------------------------------------
	/**
	 * Storage(本体)
	 */
	//--------------------------------------------------------------------------
	private HashMap<String,Object> storage;

	//--------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 */
	//--------------------------------------------------------------------------
	public LocalStorage() {
		
		Context _context = VGApplicationManager.sharedInstance().getApplicationContext();
		
		// Jsonファイルが保存されていれば読み込み
		if ( FilePath.existsFile( _context, filePath() ) ) {
			// A file that decodes to null still yields an empty map, but nothing is written back
			// until output is called.
			storage = (HashMap<String,Object>)VGUtils.jsonDecodeWithContentsOfFile( _context, filePath() );
			if ( storage == null ) {
				storage = new HashMap<String,Object>();
			}
		}
		// Jsonファイルが保存されてなければ新規作成
		else {
			storage = new HashMap<String,Object>();
			// Writing the empty map at once means the file exists on the next start, which then
			// takes the read branch above.
			output();
		}
		VGLog.d( TAG, "storage=" + storage );
	}
	
	//--------------------------------------------------------------------------
	/**
	 * 共有のLocalStorageインスタンス取得
	 * @return
	 */
	//--------------------------------------------------------------------------
	public static LocalStorage sharedInstance() {
		//まだインスタンスが生成されていなければ作成
		if ( instance == null ) {
			// The first call builds the instance and reads the file; later calls return that same
			// object.
			instance = new LocalStorage();
		}
		
		return instance;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * ファイルパス取得
	 * @return
	 */
	//--------------------------------------------------------------------------
	private String filePath() {
		// キャッシュディレクトリにjsonファイルを保存する
		return FilePath.cacheDirectory( VGApplicationManager.sharedInstance().getApplicationContext() ) + "/" + STORAGE_FILE;
	}

	//--------------------------------------------------------------------------
	/**
	 * 変更点の保存(コミット)
	 */
	//--------------------------------------------------------------------------
	public void output()
	{
	    // HashMap -> 文字列として取得
	    String json=JSON.encode( storage );
	 
	    // 保存
	    VGUtils.stringWriteToFile( filePath(), json , "UTF8", true );
	}
	
	//--------------------------------------------------------------------------
	/**
	 * 内部に保存されているデータを上書きする
	 * @param src
	 */
	//--------------------------------------------------------------------------
	public void overwriteData( HashMap<String,Object> src )
	{
		// The old map is emptied before it is replaced, so a map obtained earlier from getStorage
		// becomes empty instead of keeping the old entries.
		storage.clear();
		storage = null;
		// HashMap's copy constructor copies the entries of src, so later additions to src do not
		// show here, though the values themselves are shared; src must not be null.
		storage = new HashMap<String,Object>( src );
	}
	
	//--------------------------------------------------------------------------
	/**
	 * 格納データ取得
	 * @return
	 */
	//--------------------------------------------------------------------------
	public HashMap<String, Object> getStorage() {
		// The live map is returned; callers change it in place and must call output to persist the
		// changes.
		return storage;
	}
}
//==============================================================================
// EOF
