package jp.peldeVan.android.ane.conversion;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Function that does nothing and returns null.
 */
public final class NoOpFunctionTwo implements FREFunction {
	final AdManagerHolder holder;

	/**
	 * コンストラクタ.
	 * 
	 * @param holder
	 *            holder
	 */
	public NoOpFunctionTwo(AdManagerHolder holder) {
		this.holder = holder;
	}

	/**
	 * Ignores context and arguments, so this function never creates the shared manager.
	 */
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		return null;
	}

}
