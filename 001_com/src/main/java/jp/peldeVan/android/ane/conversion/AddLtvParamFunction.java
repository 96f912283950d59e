/*
 * Native-extension function that adds one key/value parameter to the shared LtvManager, which
 * LtvManagerHolder creates on demand. Failures, such as fewer than two arguments, are printed and
 * swallowed, and the call always returns null.
 */
package jp.peldeVan.android.ane.conversion;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

final public class AddLtvParamFunction implements FREFunction {

	final LtvManagerHolder holder;
	
	public AddLtvParamFunction(LtvManagerHolder holder){
		this.holder = holder;
	}
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		try {
			//managerの存在チェックを行う。
			LtvManagerHolder.ensureManagers(ctx);
			//param（引数）に設定された値を取得する。
			String key = args[0].getAsString();
			String value = args[1].getAsString();
			LtvManagerHolder.ltvManager.addParam(key, value);

		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex.getCause() != null) {
				ex.getCause().printStackTrace();
			}

		}
		return null;
	}

}
