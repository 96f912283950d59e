/*
 * Forwards an extension call to sendConversionForMobageWithCAReward on the shared AdManager, which
 * ensureAdManager builds if it is absent. The argument count picks the overload: one argument is
 * stag, two are editId followed by stag. Any other count only logs an error; exceptions such as a
 * failed cast are printed and swallowed, and the result is always null.
 */
package jp.peldeVan.android.ane.conversion;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public final class SendConversionForMobageWithCARewardFunction implements FREFunction {
	final AdManagerHolder holder;

	public SendConversionForMobageWithCARewardFunction(AdManagerHolder holder) {
		this.holder = holder;
	}

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		try {
			AdManagerHolder.ensureAdManager(ctx);

			switch (args.length) {
			case 1: {
				String stag = args[0].getAsString();

				AdManagerHolder.adManager.sendConversionForMobageWithCAReward(stag);

			}
				break;
			case 2: {
				String editId = args[0].getAsString();
				String stag = args[1].getAsString();

				AdManagerHolder.adManager.sendConversionForMobageWithCAReward(editId, stag);

			}
				break;
			default:
				Log.e("F.O.X",
						"Method not found sendConversionForMobageWithCAReward args[]:"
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
