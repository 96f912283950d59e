/*
 * Keeps one shared AdManager in a static field, built lazily from the extension context's activity
 * and reused by the conversion functions until releaseAdManager clears it so the next call builds
 * a new one.
 */
package jp.peldeVan.android.ane.conversion;

import com.adobe.fre.FREContext;

import jp.peldeVan.android.AdManager;
import jp.peldeVan.android.ane.PeldeVanContext;
import jp.co.galterix.android.Trackable;

final public class AdManagerHolder implements Trackable {

	public static AdManager adManager;

	public static void releaseAdManager() {
		adManager = null;
	}

	/**
	 * The context must be an PeldeVanContext, or the cast throws.
	 */
	static void ensureAdManager(FREContext ctx) {
		if (AdManagerHolder.adManager == null) {
			PeldeVanContext extensionContext = (PeldeVanContext) ctx;

			AdManagerHolder.adManager = new AdManager(extensionContext.getActivity());
		}
	}
}
