/*
 * Defines a template macro that is also callable as a function. Rendering the definition only
 * records the engine. A later evalWithParam binds arguments to parameter names by position and has
 * the engine render the body through evalInMacro, so evalBlock must run before any call.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;
import java.util.HashMap;

public class VGTemplateMacro extends VGTemplateBlock implements IVGTemplateFunction{
	private final String _name;
	private final ArrayList _param;
	VGTemplateEngine _engine;
	private String _lastError;

	public VGTemplateMacro(ArrayList param,VGStringReader forErrorLine){
		super(forErrorLine);
		int i,pcnt = param.size();
		_param = new ArrayList();
		if( pcnt == 0 ){
			errorHappend("マクロ名が無い",forErrorLine);
			_name = "";
        }
        else{
			IVGSymToStr is2s = (IVGSymToStr)param.get(0);
			_name = is2s.symbol();
        }
		int cnt =0;
		// Parameter names come from every second token starting at index 2, stopping before the
		// last token; with six tokens, indexes 2 and 4 are used.
		for(i=2,pcnt--;i<pcnt;i+=2){
			IVGSymToStr is2s = (IVGSymToStr)param.get(i);
			_param.add(is2s.symbol());
			cnt++;
		}
	}
    
	@Override
	public String lastError(){
		return _lastError;
    }

	@Override
	public Object evalWithParam(ArrayList arg){
		_lastError = null;
		int cap = _param.size();
		HashMap tmpValues = new HashMap(cap);
		int lim = arg.size();
		// Missing arguments bind as empty strings and extra arguments are ignored.
		for(int i=0;i<cap;i++){
			if( i<lim ){
				tmpValues.put(_param.get(i),arg.get(i));
            }
            else{
				tmpValues.put(_param.get(i),"");
            }
        }
		return _engine.evalMacroWithEnv(this,tmpValues);
	}

	public String macroName(){
		return _name;
    }
    
	@Override
	public String evalBlock(VGTemplateEngine engine){
		_engine = engine;
		return "";
	}

	@Override
	public String evalInMacro(VGTemplateEngine engine){
		return super.evalBlock(engine);
	}
}
