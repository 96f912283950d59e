/*
 * Template function that returns fixed data as a decoded JSON map, looked up by its first
 * argument. The text for each key is fetched once through ReadFiexdDataListener and kept as a char
 * array in mCacheFixedDataJsons. Later calls with that key decode the cached text again instead of
 * asking the listener.
 */
package com.valvirio.sangokushi_rumble.systemview;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;
import jp.co.bellatix.vgtemplate.IVGTemplateFunction;

public class FixedDataFunction implements IVGTemplateFunction {

	public interface ReadFiexdDataListener {
		public String readFixedDataJson( String index );
	} 
	
	//--------------------------------------------------------------------------
	/**
	 * メンバ変数
	 */
	//--------------------------------------------------------------------------
	/** キャッシュデータ */
	private HashMap<String, char[]> mCacheFixedDataJsons = null;
	private final ReadFiexdDataListener mListener;

	 public FixedDataFunction(final ReadFiexdDataListener listener) {
		 mListener = listener;
		 mCacheFixedDataJsons = new HashMap<String, char[]>();
	}

	@Override
	public Object evalWithParam( ArrayList arg ) {

		VGLog.d( "FixedDataFunction", "arg=" + arg );
	    
	    @SuppressWarnings("unchecked")
		HashMap<String, Object> result = null;
	    if( arg != null ) {
	    	if( arg.size() > 0 ){
				// The first argument becomes the cache key through string concatenation, so an
				// Integer 12 and the String 12 share one entry.
				String index = "" + arg.get(0);
				if( mCacheFixedDataJsons.containsKey( index ) ) {
					String json = new String( mCacheFixedDataJsons.get( index ) );
					result = (HashMap<String, Object>)VGUtils.jsonDecode( json );
				} else if( mListener != null ) {
					String json = mListener.readFixedDataJson( index );
					// Null or empty text is neither decoded nor cached, so the result stays null
					// and the listener is asked again on the next call with that key.
					if( json != null && json.length() > 0 ) {
						result = (HashMap<String, Object>)VGUtils.jsonDecode( json );
						mCacheFixedDataJsons.put( index, json.toCharArray() ); // キャッシュ追加
					}
				}
	    	}
	    }
	    
	    return result;
	}

	@Override
	public String lastError() {
		// No error is ever recorded, so this always returns null.
		return null;
	}

}
