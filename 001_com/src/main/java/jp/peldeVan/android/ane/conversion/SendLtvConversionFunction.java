package jp.peldeVan.android.ane.conversion;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Sends the LTV event with the parameters added since the last one. Accepts one argument
 * (eventType) or two (eventType, price). Other counts are logged without sending.
 */
public final class SendLtvConversionFunction implements FREFunction {
	final LtvManagerHolder holder;

	public SendLtvConversionFunction(LtvManagerHolder holder) {
		this.holder = holder;
	}

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		try {
			switch (args.length) {
			case 1:
				LtvManagerHolder.sendLtvEvent(ctx, args[0].getAsInt(), null);
				break;
			case 2:
				LtvManagerHolder.sendLtvEvent(ctx, args[0].getAsInt(), args[1].getAsString());
				break;
			default:
				Log.e("F.O.X", "Method not found sendLtvConversion args[]:" + args.length);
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
