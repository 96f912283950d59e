/*
 * Assigns a variable from an expression: tokens are a name, one skipped token, then the expression
 * evaluated at render time; output is only the engine's last expression error, or empty.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;

public class VGTemplateSet extends VGTemplateBlock{
	private String _name;
	private ArrayList _exp;

	public VGTemplateSet(ArrayList setParams,VGStringReader forErrorLine){
		super(forErrorLine);
		if( setParams.size()<3 ){
			errorHappend("setの内容が無い", forErrorLine);
			_name = "";
		}
		else{
			_name = setParams.get(0).toString();
			_exp = new ArrayList(setParams.size()-2);
			for(int i=2;i<setParams.size();i++){
				_exp.add(setParams.get(i));
			}
		}
	}

	@Override
	public String evalBlock(VGTemplateEngine engine){
		// The value is stored even when evaluation returns null or reports an error.
		engine.setVariable(_name,engine.evalExpressionWithEnv(_exp));
		String err =  engine.lastExpressionError();
		if( err==null ){ err = ""; }
		return err;
	}
}
