/*
 * Builds the table of functions the AIR runtime looks up by name when ActionScript calls into the
 * extension. Each call of getFunctions creates one AdManagerHolder, handed to the four conversion
 * functions and the two no-op functions, and one LtvManagerHolder, handed to AddLtvParam and
 * SendLtvConversion.
 */
package jp.peldeVan.android.ane;

import java.util.HashMap;
import java.util.Map;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import jp.peldeVan.android.ane.conversion.AdManagerHolder;
import jp.peldeVan.android.ane.conversion.AddLtvParamFunction;
import jp.peldeVan.android.ane.conversion.LtvManagerHolder;
import jp.peldeVan.android.ane.conversion.NoOpFunctionOne;
import jp.peldeVan.android.ane.conversion.NoOpFunctionTwo;
import jp.peldeVan.android.ane.conversion.SendConversionForMobageFunction;
import jp.peldeVan.android.ane.conversion.SendConversionForMobageWithCARewardFunction;
import jp.peldeVan.android.ane.conversion.SendConversionFunction;
import jp.peldeVan.android.ane.conversion.SendConversionWithCARewardFunction;
import jp.peldeVan.android.ane.conversion.SendLtvConversionFunction;

/**
 * The extension's context: hands the runtime its functions by the names ActionScript calls them
 * by. The functions take the runtime's activity from it (getActivity).
 */
public class PeldeVanContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		// The holders are new on each call, so functions from two calls of getFunctions share no
		// holder with each other.
		AdManagerHolder adHolder = new AdManagerHolder();
		LtvManagerHolder ltvHolder = new LtvManagerHolder();

		// The keys are the exact names ActionScript calls by, so renaming one breaks that call on
		// the ActionScript side.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("SendConversion", new SendConversionFunction(adHolder));
		functions.put("SendConversionWithCAReward", new SendConversionWithCARewardFunction(adHolder));
		functions.put("SendConversionForMobage", new SendConversionForMobageFunction(adHolder));
		functions.put("SendConversionForMobageWithCAReward", new SendConversionForMobageWithCARewardFunction(adHolder));
		functions.put("AddLtvParam", new AddLtvParamFunction(ltvHolder));
		functions.put("SendLtvConversion", new SendLtvConversionFunction(ltvHolder));
		functions.put("NoOpOne", new NoOpFunctionOne(adHolder));
		functions.put("NoOpTwo", new NoOpFunctionTwo(adHolder));
		return functions;
	}
}
