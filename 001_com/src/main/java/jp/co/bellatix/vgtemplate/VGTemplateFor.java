/*
 * Runs a for-loop block: the constructor splits "name in expr" or "key, name in expr" tokens, and
 * evalBlock evaluates the expression and picks a HashMap, ArrayList or VGRange walker by bit
 * flags. Each walker binds the iterator variables and fills a loop map (first, last, index,
 * index0, revindex, revindex0, length). Then, once per element, it renders the block's own text
 * followed by its inner blocks. The loop map is pushed before the walk and popped after it, and
 * earlier values of the iterator names are put back.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;
import java.util.HashMap;

public class VGTemplateFor extends VGTemplateBlock{
	private static final int ISHASH =1;
	private static final int ISARRAY=2;
	private static final int ISRANGE=4;
	/**
	 * Tokens after the "in" symbol; stays null if neither constructor form matched.
	 */
	private ArrayList _expression; 
	private String _iteratorName;
	/**
	 * Set only in the two-name form; null means no key variable is bound.
	 */
	private String _keyIteratorName;

	public VGTemplateFor(ArrayList forParams,VGStringReader forErrorLine){
		super(forErrorLine);
		if( forParams.size()<3 ){
			errorHappend("Forのパラメータが少ない "+forParams.toString(), forErrorLine);
		}
		else{
			if( forParams.get(1)==VGSymbol.SymIn ){
				_iteratorName = forParams.get(0).toString();
				ArrayList param = new ArrayList(forParams.size()-2);
				for(int i=2;i<forParams.size();i++){
					param.add(forParams.get(i));
				}
				_expression = param;
			}
			else if( forParams.get(1)==VGSymbol.SymComma && forParams.size()<4 ){
				errorHappend("Forのパラメータが少ない "+forParams.toString(), forErrorLine);
			}
			else if( forParams.get(1)==VGSymbol.SymComma && forParams.get(3)==VGSymbol.SymIn ){
				_keyIteratorName = forParams.get(0).toString();
				_iteratorName = forParams.get(2).toString();
				ArrayList param = new ArrayList(forParams.size()-4);
				for(int i=4;i<forParams.size();i++){
					param.add(forParams.get(i));
				}
				_expression = param;
			}
		}
    }

	private final String evalHash(VGTemplateEngine engine,HashMap loopVar,HashMap obj){
		StringBuilder sb = new StringBuilder();
		int size = obj.size();
		loopVar.put("length",size);
		int idx = 0;
		// Order follows the HashMap's key set, which is unspecified.
		for(Object key : obj.keySet()){
			Object item = obj.get(key);
			if( _keyIteratorName!=null ){
				engine.setVariable(_keyIteratorName,key);
			}
			// Traced for three elements: the first pass gives first=true, index0=0, revindex=3,
			// index=1, revindex0=2, last=false; the third gives index0=2, revindex=1, index=3,
			// revindex0=0, last=true, because idx is incremented inside the last test.
			loopVar.put("first",(Boolean)(idx==0));
			loopVar.put("index0",idx);
			loopVar.put("revindex",size-idx);
			loopVar.put("last",(Boolean)((idx+=1)==size));
			loopVar.put("index", idx); 
			loopVar.put("revindex0",size-idx);
			if( item==null ) item="NULL";
			engine.setVariable(_iteratorName,item);
			sb.append(_blockSelf.toString());
			for(VGTemplateBlock inneritem : _innerBlocks){
				sb.append(inneritem.evalBlock(engine));
			}
		}
		return sb.toString();
	}
    
	private final String evalArray(VGTemplateEngine engine,HashMap loopVar,ArrayList obj){
		StringBuilder sb = new StringBuilder();
		int size = obj.size();
		loopVar.put("length", size);
		int idx = 0;
		for(Object item : obj){
			if( _keyIteratorName!=null ){
				// In array and range loops the key variable gets the zero-based position.
				engine.setVariable(_keyIteratorName,idx);
			}
			loopVar.put("first",(Boolean)(idx==0));
			loopVar.put("index0", idx);
			loopVar.put("revindex", size-idx);
			loopVar.put("last",(Boolean)((idx+=1)==size));
			loopVar.put("index",idx);
			loopVar.put("revindex0",size-idx);
			if( item==null ) item="NULL";
			engine.setVariable(_iteratorName,item);
			sb.append(_blockSelf.toString());
			for(VGTemplateBlock inner : _innerBlocks ){
				sb.append(inner.evalBlock(engine));
			}
		}
		return sb.toString();
	}
    
	private final String evalRange(VGTemplateEngine engine,HashMap loopVar,VGRange obj){
		StringBuilder sb = new StringBuilder();
		long size = obj.count();
		loopVar.put("length", size);
		int idx = 0;
		for(Object item : obj){
			if( _keyIteratorName!=null ){ 
				engine.setVariable(_keyIteratorName,idx);
			}
			loopVar.put("first",(Boolean)(idx==0));
			loopVar.put("index0", idx);
			loopVar.put("revindex", size-idx);
			loopVar.put("last",(Boolean)( (idx+=1)==size ));
			loopVar.put("index",idx);
			loopVar.put("revindex0",size-idx);
			engine.setVariable(_iteratorName,item);
			sb.append(_blockSelf.toString());
			for(VGTemplateBlock inner : _innerBlocks ){
				sb.append(inner.evalBlock(engine));
			}
		}
		return sb.toString();
	}
    
	@Override
	public String evalBlock(VGTemplateEngine engine){
		if( hasError() ) return _errorCause;
		Object obj = engine.evalExpressionWithEnv(_expression);
		String result;
		int type = 0;
		type |= ( obj instanceof HashMap ? ISHASH :0 );
		type |= ( obj instanceof ArrayList ? ISARRAY : 0 );
		type |= ( obj instanceof VGRange ? ISRANGE : 0 );
		// A null or empty-text result renders nothing; other non-iterable values render an error
		// message instead of throwing.
		if( type == 0){
			if( obj!=null && obj.toString().length()>0 ){
				result = "For expression does not iterable:exp=" + _expression.toString();
			}
			else{
				result = "";
			}
		}
		else{
			HashMap loopVar = new HashMap();
			Object o=null;
			// Earlier values of both names are kept so an outer variable with the same name is
			// restored afterwards; only non-null earlier values are written back.
			if( _keyIteratorName!=null ){
				o = engine.variableForKey(_keyIteratorName);
			}
			Object pushName = engine.variableForKey(_iteratorName);
			engine.pushLoopInfo(loopVar);
			switch(type){
				//1=hash 2=array 4=range
				case ISHASH:
					result = evalHash(engine,loopVar,(HashMap)obj);
					break;
				case ISARRAY:
					result = evalArray(engine,loopVar,(ArrayList)obj);
					break;
				case ISRANGE:
					result = evalRange(engine,loopVar,(VGRange)obj);
					break;
				// Reached only if more than one flag is set, which gives empty output.
				default:
					result = "";
					break;
			}
			engine.popLoopInfo();
			if( pushName!=null ){
				engine.setVariable(_iteratorName, pushName);
			}
			if( o!=null ){
				engine.setVariable(_keyIteratorName,o);
			}
		}
		return result;
	}
}
