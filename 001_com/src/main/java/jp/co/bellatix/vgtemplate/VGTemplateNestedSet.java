/*
 * Renders the inner blocks and stores their combined text in the named variable; the block itself
 * outputs only the engine's last expression error, or nothing.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;

public class VGTemplateNestedSet extends VGTemplateBlock{
	private String _name;

	public VGTemplateNestedSet(ArrayList setParams,VGStringReader forErrorLine){
		super(forErrorLine);
		// Exactly one token, the variable name, is accepted.
		if( setParams.size()!=1 ){
			errorHappend("変数名がないか余計なものがある", forErrorLine);
			_name = "";
		}
		else{
			_name = setParams.get(0).toString();
		}
    }

	@Override
	public String evalBlock(VGTemplateEngine engine){
		engine.setVariable(_name,super.evalBlock(engine));
		String err = engine.lastExpressionError();
		if( err==null ){ err = ""; }
		return err;
	}
}
