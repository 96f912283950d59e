/*
 * Lazily builds the shared AdManager and an LtvManager on top of it, then sends events through
 * them. sendLtvEvent picks the priced or unpriced conversion by whether price is null, and calls
 * clearParam after each send so parameters set through addParam are reset per event.
 */
package jp.peldeVan.android.ane.conversion;

import com.adobe.fre.FREContext;

import jp.peldeVan.android.AdManager;
import jp.peldeVan.android.LtvManager;
import jp.peldeVan.android.ane.PeldeVanContext;

final public class LtvManagerHolder {
	public static LtvManager ltvManager;

	static void ensureManagers(FREContext ctx) {
		
		// The AdManager has to exist first because the LtvManager is built from it.
		if (AdManagerHolder.adManager == null) {
		PeldeVanContext extensionContext = (PeldeVanContext) ctx;
		AdManagerHolder.adManager = new AdManager(extensionContext.getActivity());
		}
		if(ltvManager == null){
			ltvManager = new LtvManager(AdManagerHolder.adManager);
		}

	}
	
	static void sendLtvEvent(FREContext ctx,int eventType,String price){
		
        ensureManagers(ctx);
        if(price == null){
        	ltvManager.sendLtvConversion(eventType);
        }else{
        	ltvManager.sendLtvConversion(eventType,price);
        }
        //event送信後の初期化処理.
        ltvManager.clearParam();
	
	}

	private static void clearManagers(){
		AdManagerHolder.adManager = null;
		ltvManager = null;
	}
}
