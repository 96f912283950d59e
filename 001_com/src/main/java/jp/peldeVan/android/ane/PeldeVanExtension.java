package jp.peldeVan.android.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The extension class the AIR runtime loads: it creates the extension's context.
 */
public final class PeldeVanExtension implements FREExtension {

	@Override
	public FREContext createContext(String contextType) {
		return new PeldeVanContext();
	}
}
