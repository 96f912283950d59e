/*
 * Renders one template expression: the engine evaluates the stored token list and the value
 * becomes the block's output, or an error text takes its place.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;

public class VGTemplateExpression extends VGTemplateBlock{
	ArrayList _exp;

	public VGTemplateExpression(ArrayList exp,VGStringReader forErrorLine){
		super(forErrorLine);
		_exp = exp;
	}

	/**
	 * Whole-valued Doubles print without a fraction (3.0 gives "3", 2.5 stays "2.5") and Booleans
	 * print as "1" or "0"; anything else uses toString.
	 */
	private final String asString(Object anObject){
		if( anObject instanceof Double ){
			Number n = (Number)anObject;
			if( n.doubleValue()%1.0==0 ){
				return "" + n.longValue();
			}
		}
		else if( anObject instanceof Boolean ){
			boolean b = (Boolean)anObject;
			return  b ? "1" : "0";
		}
		return anObject.toString();
	}

	@Override
	public String evalBlock(VGTemplateEngine engine){
		String err;
		Object result = engine.evalExpressionWithEnv(_exp);
		if( result == null ){
			System.err.println("Oops!, expression got null " + _exp.toString());
			StringBuilder sb = new StringBuilder();
			sb.append("<span class=\"error\"> Expression got NULL '");
			for(Object dt : _exp ){
				sb.append(dt.toString());
			}
			sb.append("' </span>");
			err = sb.toString();
		}
		else{
			// A non-null engine error is output instead of the value.
			err = engine.lastExpressionError();
			if( err == null ){
				err = asString(result);
			}
		}
		return err;
	}
}
