/*
 * Sends a conversion via sendConversion on the lazily created shared AdManager. With one argument
 * it passes stag alone; with two it passes editId and stag in that order.
 */
package jp.peldeVan.android.ane.conversion;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public final class SendConversionFunction implements FREFunction {
	final AdManagerHolder holder;

	public SendConversionFunction(AdManagerHolder holder) {
		this.holder = holder;
	}

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		try {
			AdManagerHolder.ensureAdManager(ctx);

			switch (args.length) {
			case 1: {
				String stag = args[0].getAsString();

				AdManagerHolder.adManager.sendConversion(stag);

			}
				break;
			case 2: {
				String editId = args[0].getAsString();
				String stag = args[1].getAsString();

				AdManagerHolder.adManager.sendConversion(editId, stag);

			}
				break;
			// Any other argument count, zero included, sends nothing and only writes an error log
			// before returning null.
			default:
				Log.e("F.O.X",
						"Method not found sendConversionWithStartPage args[]:"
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
