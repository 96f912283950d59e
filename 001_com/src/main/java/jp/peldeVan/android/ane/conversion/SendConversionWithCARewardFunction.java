/*
 * Native-extension function that calls sendConversionWithCAReward on the shared AdManager, using
 * stag alone for one argument and editId then stag for two. Other counts only log an error, and
 * every path returns null.
 */
package jp.peldeVan.android.ane.conversion;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public final class SendConversionWithCARewardFunction implements FREFunction {
	final AdManagerHolder holder;

	public SendConversionWithCARewardFunction(AdManagerHolder holder) {
		this.holder = holder;
	}

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		try {
			// If the context is not a PeldeVanContext, the cast inside ensureAdManager throws here
			// and the catch prints it, so nothing is sent.
			AdManagerHolder.ensureAdManager(ctx);

			switch (args.length) {
			case 1: {
				String stag = args[0].getAsString();

				AdManagerHolder.adManager.sendConversionWithCAReward(stag);

			}
				break;
			case 2: {
				String editId = args[0].getAsString();
				String stag = args[1].getAsString();

				AdManagerHolder.adManager.sendConversionWithCAReward(editId, stag);

			}
				break;
			default:
				Log.e("F.O.X",
						"Method not found sendConversionWithCAReward args[]:"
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
