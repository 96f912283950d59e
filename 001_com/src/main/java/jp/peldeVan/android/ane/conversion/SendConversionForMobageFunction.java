/*
 * Native-extension function that sends a conversion through sendConversionForMobage on the shared
 * AdManager, created on first use. One argument is taken as stag; two are taken as editId, then
 * stag. Other counts are only logged, exceptions are printed and swallowed, and null is always
 * returned.
 */
package jp.peldeVan.android.ane.conversion;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public final class SendConversionForMobageFunction implements FREFunction {
	final AdManagerHolder holder;

	public SendConversionForMobageFunction(AdManagerHolder holder) {
		this.holder = holder;
	}

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		try {
			AdManagerHolder.ensureAdManager(ctx);

			switch (args.length) {
			case 1: {
				String stag = args[0].getAsString();

				AdManagerHolder.adManager.sendConversionForMobage(stag);

			}
				break;
			case 2: {
				String editId = args[0].getAsString();
				String stag = args[1].getAsString();

				AdManagerHolder.adManager.sendConversionForMobage(editId, stag);

			}
				break;
			default:
				Log.e("F.O.X",
						"Method not found sendConversionForMobage args[]:"
								+ args.length);
				break;
			}

		} catch (Exception ex) {

			ex.printStackTrace();
			if (ex.getCause() != null) {
				ex.getCause().printStackTrace();
			}
		}

		return null;
	}
}
