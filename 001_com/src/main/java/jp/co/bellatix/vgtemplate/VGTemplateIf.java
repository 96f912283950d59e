/*
 * Renders an if/else block: the engine evaluates the test tokens, isFalse decides truthiness, and
 * either the inner blocks or the else block is rendered. Once an else block is attached, later
 * inner blocks go to it.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;
import java.util.HashMap;

public class VGTemplateIf extends VGTemplateBlock{
	private VGTemplateBlock _else;
	private final ArrayList _params;

	public VGTemplateIf(ArrayList explist){
		_params = explist;
    }

	/**
	 * Returns false and keeps the first else when one is already set.
	 */
	public boolean addElseBlockIfNotDup(VGTemplateBlock elseBlock){
		if( _else==null ){
			_else = elseBlock;
			return true;
		}
		return false;
	}

	@Override
	public void addInnerBlock(VGTemplateBlock block){
		if( _else!=null )
			_else.addInnerBlock(block);
		else
			super.addInnerBlock(block);
	}

	/**
	 * False values are null, Boolean false, any number equal to 0, the strings "" and "0", and an
	 * empty ArrayList or HashMap; so "00" and "0.0" count as true.
	 */
	public static final boolean isFalse(Object testExpressionResult){
		if( testExpressionResult==null ) return true;
		if( testExpressionResult instanceof Boolean ){
			Boolean b = (Boolean)testExpressionResult;
			return !b.booleanValue();
		}
		else if( testExpressionResult instanceof Number ){
			Number n = (Number)testExpressionResult;
			return n.doubleValue()==0;
		}
		else if( testExpressionResult instanceof String ){
			String s = (String)testExpressionResult;
			int l = s.length();
			return l==0 || (l==1 && s.charAt(0)=='0');
		}
		else if( testExpressionResult instanceof ArrayList ){
			ArrayList a = (ArrayList)testExpressionResult;
			return a.size() == 0;
		}
		else if( testExpressionResult instanceof HashMap ){
			HashMap h = (HashMap)testExpressionResult;
			return h.size() == 0;
		}
		return false;
	}					

	@Override
	public String evalBlock(VGTemplateEngine engine){
		Object test = engine.evalExpressionWithEnv(_params);
		if( isFalse(test) ){
			return _else!=null ? _else.evalBlock(engine) : "" ;
		}
		return super.evalBlock(engine);
	}
}
