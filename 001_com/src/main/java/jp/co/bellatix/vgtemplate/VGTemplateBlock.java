/*
 * One node of a parsed template tree. It holds its own literal text followed by child nodes that
 * the engine appends. Evaluating it joins its own text with each child's evaluated string in the
 * order the children were added, and a recorded error replaces the whole output.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;

public class VGTemplateBlock {
	protected StringBuilder _blockSelf = new StringBuilder();
	protected ArrayList<VGTemplateBlock> _innerBlocks = new ArrayList<VGTemplateBlock>();;
	protected int _lineno;
	protected String _errorCause;
	
	public VGTemplateBlock() {
		
	}
	public VGTemplateBlock(VGStringReader forErrorLine) {
		_lineno = forErrorLine.currentLineNumber();
	}
	public ArrayList getInnerBlocks() {
		return _innerBlocks;
	}
	public String getErrorCause() {
		return _errorCause;
	}
	public boolean hasError() {
		return _errorCause != null;
	}
	/**
	 * Tabs, carriage returns and line feeds are dropped here, so text fed one character at a time
	 * loses its line layout, while putString keeps them.
	 */
	public void putCh(char ch) {
		if ( ch == '\t' || ch == '\r' || ch == '\n' ) {
			return;
		}
		_blockSelf.append(ch);
	}
	public void putString(String s) {
		_blockSelf.append(s);		
	}
	public void addInnerBlock(VGTemplateBlock block) {
		_innerBlocks.add(block);
	}

	public void errorHappend(String cause, VGStringReader reader) {
		_errorCause = cause + reader.whereSource();
	}

	/**
	 * Own text comes first and children follow, so text "a" with children yielding "b" and "c"
	 * gives "abc".
	 */
	public String evalBlock(VGTemplateEngine engine) {
		String s;
		if ( hasError() )  {
			// error statement.
			s = _errorCause;
		} else {
			if ( _innerBlocks.size() == 0 ) {
				s = _blockSelf.toString();
			} else {
				StringBuilder sb = new StringBuilder(_blockSelf.toString());
				for(VGTemplateBlock item : _innerBlocks) {
					String val = item.evalBlock(engine);
					sb.append(val);
				}
				s = sb.toString();
			}
		}
		return s;
	}
	public String evalInMacro(VGTemplateEngine engine) {
		return evalBlock(engine);
	}
}
