/*
 * Compiles template text into a tree of VGTemplateBlock nodes and then evaluates that tree to a
 * string. convert and preLoadMacro start a fresh root on _syntaxStack. parseText scans for '{'
 * followed by '#', '-', '%' or '{' to handle comments, inline script, statements and expressions,
 * and plain text between tags goes into the current block. Statements push and pop container
 * blocks, so for, if, set and macro bodies become children of their opener. Include and import
 * trees and macro dictionaries sit in static maps shared by every engine instance, while variables
 * and filters used during evaluation are per instance.
 */
package jp.co.bellatix.vgtemplate;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import jp.co.bellatix.utils.VGLog;

public class VGTemplateEngine {

	/**
	 * Top of the tree built by the latest convert or preLoadMacro; convert evaluates it.
	 */
	protected VGTemplateBlock _rootBlock;
	/**
	 * Block that plain text is appended to; null means the next text creates a fresh block under
	 * the stack top, which keeps text ordered after tags.
	 */
	protected VGTemplateBlock _currentBlock;
	/**
	 * Open container blocks; the top one receives new children, and the root sits at the bottom.
	 */
	protected Stack<VGTemplateBlock> _syntaxStack;
	protected String _lastExpressionError;

	/**
	 * Trees of top-level includes keyed by file name; a later top-level include of the same name
	 * reuses the same block object without reloading the file.
	 */
	private static HashMap<String, VGTemplateBlock> includeMap_ = new HashMap<String, VGTemplateBlock>();
	// マクロは1回importするとスコープが切れても継続されます。
	private static HashMap<String, HashMap<String, IVGTemplateFunction>> macroSpace_ = new HashMap<String, HashMap<String, IVGTemplateFunction>>();
	/**
	 * Keyed by "namespace:filename"; a repeated import with the same key only re-attaches the
	 * cached block and skips parsing.
	 */
	private static HashMap<String, VGTemplateBlock> wellKnownMacroFile_ = new HashMap<String, VGTemplateBlock>(); 
	private static final int INITIAL_DIC_SIZE = 100;
	/**
	 * Incremented on each construction and exposed as ".DEBUGID", so the first engine gets 0.
	 */
	private static int DEBUGID_ = 0;

	/**
	 * Base time for the debug timing logs; reset at each convert.
	 */
	long progressTime;

	protected ICachedFileAccess _openner;
	protected HashMap _filterDic;
	protected HashMap<String, IVGTemplateFunction> _macroDic;
	protected HashMap _rootVariableDic;
	
	//include filename
	protected int _includeNest;
	/**
	 * Readers suspended while an include or import is parsed; parseText restores them when it
	 * finishes.
	 */
	protected Stack<VGStringReader> _sourceStack;
	protected VGStringReader _reader;

	/**
	 * putCh and putString test only for DISPOSE, so text is kept under both DONT_DISPOSE and
	 * INSIDE_MACRO; this lets macro bodies inside an import keep their text.
	 */
	enum DisposeState
	{
		DONT_DISPOSE,
		DISPOSE,
		INSIDE_MACRO
	};
	
	protected VGTemplateEngine.DisposeState _disposeState;
	/**
	 * Saved states, so nested imports and macros restore the state in force before them.
	 */
	protected Stack<DisposeState> _disposeStateStack;
	protected String _currentMacroNameSpace;
	protected Stack<String> _macroNameSpaceStack;
	
	/**
	 * Works on a copy of the caller's map and exposes every existing macro namespace as a variable
	 * named after it; filters are keyed by filterName, so a later addFilterObject with the same
	 * name replaces one of these.
	 */
	public VGTemplateEngine(HashMap rootVariableDic, ICachedFileAccess fileOpenner)
	{
		progressTime = System.currentTimeMillis();
		_openner = fileOpenner;
		_disposeState = DisposeState.DONT_DISPOSE;
		_disposeStateStack = new Stack<DisposeState>();
		_currentMacroNameSpace = "macro";
		_macroNameSpaceStack = new Stack<>();
		// The dictionary is static, so macros defined by earlier engines stay visible here.
		_macroDic = macroSpace_.get(_currentMacroNameSpace);
		if ( _macroDic == null ) {
			_macroDic  = new HashMap<String, IVGTemplateFunction>(INITIAL_DIC_SIZE);
			macroSpace_.put(_currentMacroNameSpace, _macroDic);
		}

		_rootVariableDic = new HashMap(rootVariableDic);
		for(Map.Entry<String, HashMap<String, IVGTemplateFunction>> e : macroSpace_.entrySet()) {
			_rootVariableDic.put(e.getKey(), e.getValue());
		}
		_rootVariableDic.put(_currentMacroNameSpace, _macroDic);
		_rootVariableDic.put(".DEBUGID", DEBUGID_++);
		_filterDic = new HashMap();
		_sourceStack = new Stack<VGStringReader>();

		addFilterObject(new VGJsonTemplateFilter());
		addFilterObject(new VGEscapeAliasTemplateFilter());
		addFilterObject(new VGEscapeTemplateFilter());
		addFilterObject(new VGKeyTemplateFilter());
		addFilterObject(new VGLengthTemplateFilter());
		addFilterObject(new VGReverseTemplateFilter());
		addFilterObject(new VGDateTemplateFilter());
		addFilterObject(new VGFloorTemplateFilter());
		addFilterObject(new VGCeilTemplateFilter());
		addFilterObject(new VGRoundTemplateFilter());
		addFilterObject(new VGSortTemplateFilter());
		addFilterObject(new VGRawTemplateFilter());
		addFilterObject(new VGNumberFormatTemplateFilter());
	}
	
	public void addFilterObject(IVGTemplateFilterFunction filter) {
		_filterDic.put(filter.filterName(), filter);
	}
	
	/**
	 * Whitespace for tokenizing is only space, LF, CR and tab.
	 */
	protected static final boolean isspace(int ch) {
		return ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t';
	}
	
	/**
	 * Returns the first non-white character, or -1, and sets the mark there; nextToken takes the
	 * token text from that mark.
	 */
	protected int skipWhiteRead() {
		// skip white space	
		int ch = _reader.next();
		while ( ch != -1 && isspace(ch) ) {
			ch = _reader.next();
		}
		_reader.mark();
		return ch;
	}
	
	/**
	 * Swallows the line breaks right after a tag so they do not reach the output; the first other
	 * character is pushed back.
	 */
	protected void skipAsEOL() {
		// skip line breaks
		int ch = _reader.next();
		while ( ch != -1 && ( ch == '\r' || ch == '\n' ) ) {
			ch = _reader.next();
		};
		if ( ch != -1 ) {
			_reader.pushback();
		}
	}

	
	
	
	protected static final boolean isNumber(int c) {
		return ( c >= '0' && c <= '9' ) ;
	}
	
	/**
	 * Returns a String for a quoted literal, a Long or Double for a number, a VGSymbol for
	 * punctuation or a keyword, and a VGIdentifier otherwise.
	 */
	protected Object nextToken() {
		int ch = skipWhiteRead();	

		Object o;

		// Either quote opens a literal and only the same quote closes it. A backslash makes the
		// next character literal, so 'it\'s' yields it's and \n yields n. The builder is created
		// only at the first backslash, seeded with the text read so far; without escapes the slice
		// from the mark is returned directly.
		if ( ch == '\"' || ch == '\'' ) {
			int end = ch;
			ch = _reader.next();
			_reader.mark();
			
			boolean escape = false;
			StringBuilder chkescape = null;
			while ( ch != -1 && ( ch != end || escape ) ) {
				if ( escape ) {
					chkescape.append((char)ch);
					escape = false;
				} else if ( ch == '\\' ) {
					escape = true;
					if ( chkescape == null ) {
						chkescape = new StringBuilder(_reader.subStringFromMark()); 
					}
				} else {
					if ( chkescape != null ) {
						chkescape.append((char)ch);					
					}
				}
				ch = _reader.next();
			}
			if ( chkescape != null ) {
				o = chkescape.toString();
			} else {
				o = _reader.subStringFromMark();
			}
		} else if ( VGSymbol.isPunct((char) ch) && ch != '_' ) {
			// A possible two-character symbol: the second character is read, and if the pair is
			// unknown it is pushed back and the single character becomes a symbol, or an
			// identifier when it has no symbol.
			if ( VGSymbol.isLeadingSpecialChar((char) ch) ) {
				int next = _reader.next();
				o = VGSymbol.symbolFromLeadingSpecialChar((char)ch, (char)next);
				if ( o == null ) {
					// retry pushback
					_reader.pushback();
					
					o = VGSymbol.toSymbol((char)ch);
					if ( o == null ) {
						o = new VGIdentifier(String.valueOf((char)ch));
					}
				}
			} else {
				o = VGSymbol.toSymbol((char)ch);
				if ( o == null ) {
					o = new VGIdentifier(String.valueOf((char)ch));
				}
			}
		} else {
			// Digits with at most one dot give a Double, otherwise a Long: "1.5" gives 1.5 and
			// "12" gives 12. For "1..5" the scan stops before the '..', so 1 is a Long and the
			// range token follows.
			if ( isNumber(ch) ) {
				boolean dotflag = false;
				while ( isNumber(ch) || ( !dotflag && ch == '.' ) ) {
					if ( ch == '.' ) { 
						dotflag = true;
						// check '..' as range token.
						int rangeTest = _reader.next();
						_reader.pushback();
						if ( rangeTest == '.' ) {
							// if found '..', back '.' and transit to return
							dotflag = false;
							break;
						}
					}
					ch = _reader.next();
				}
				if ( dotflag ) {
					o = Double.valueOf(_reader.subStringFromMark());
				} else {
					o = Long.valueOf(_reader.subStringFromMark());
				}
				_reader.pushback(); //pushback current char
				return o; // pushbackにより、以下に落ちるとダブルプッシュバックが発生するので抜ける
			} else {
				// Scans until whitespace, punctuation other than '_', or end of input; a keyword
				// match becomes a symbol, anything else an identifier.
				while( ! isspace(ch) && ( !VGSymbol.isPunct((char) ch) || ch == '_' ) && ch != -1 ) {
					ch = _reader.next();
				}
				String sym = _reader.subStringFromMark();
				if ( ch != -1 ) {
					_reader.pushback();
				}
				o = VGSymbol.toSymbol(sym);
				if ( o == null ) {
					o = VGIdentifier.identifierWithString(sym);
				}
			}
		}

		return o;
		
	}
	
	private static final int INITIAL_EXPRESSION_LIST_SIZE = 20;
	
	/**
	 * Collects tokens up to endMark or a null token; endMark itself is consumed and not stored.
	 */
	protected ArrayList buildTokenizedArray(VGSymbol endMark) {
		ArrayList tokens = new ArrayList(INITIAL_EXPRESSION_LIST_SIZE);
		Object lastSym =nextToken();
		while ( lastSym != null && lastSym != endMark ) {
			tokens.add(lastSym);
			lastSym = nextToken();
		}
		return tokens;
	}
	
	public void setVariable(String name, Object value) {
		_rootVariableDic.put(name, value);
	}
	public Object variableForKey(String name) {
		return _rootVariableDic.get(name);
	}

	// ループ囲い　制御用
	public void pushLoopInfo(HashMap loopVar) {
		// The outer loop's map is linked under "parent" in the new one, so popLoopInfo can restore
		// it.
		Object current = _rootVariableDic.get("loop");
		if ( current != null ) {
			loopVar.put("parent", current);
		}
		_rootVariableDic.put("loop", loopVar);
	}

	public void popLoopInfo() {
		// With no "loop" entry the call is unbalanced, and an error is recorded on the current
		// block.
		Object current = _rootVariableDic.get("loop");
		if ( current == null ) {
			_currentBlock.errorHappend("ループ制御がおかしくなりました。", _reader);
		} else {
			HashMap parent = (HashMap) ((HashMap)current).get("parent");
			// With no parent, the outermost loop map is removed.
			if ( parent != null ) {
				_rootVariableDic.put("loop", parent);
			} else {
				_rootVariableDic.remove("loop");
			}
		}
	}

	/**
	 * Skips "{# ... #}" up to the first '#' directly followed by '}', then swallows the line break
	 * after it; an unterminated comment records an error on the current block.
	 */
	protected void parseComment() {
		int ch = _reader.next();
		boolean gotSharp = false;
		while ( ch != -1 ) {
			if ( gotSharp ) {
				if ( ch == '}' ) {
					skipAsEOL();
					return;
				}
				gotSharp = false;
			}
			if ( ch == '#' ) {
				gotSharp = true;
			}
			ch = _reader.next();
		}
		_currentBlock.errorHappend("Comment not closed", _reader);
	}
	
	/**
	 * The block is created lazily under the stack top even while text is disposed, in which case
	 * it simply stays empty.
	 */
	protected void putCh(char ch) {
		if ( _currentBlock == null ) {
			_currentBlock = new VGTemplateBlock();
			_syntaxStack.peek().addInnerBlock(_currentBlock);
		}
		if ( _disposeState != DisposeState.DISPOSE ) {
			_currentBlock.putCh(ch);			
		}
	}
	
	protected void putString(String str) {
		if ( _currentBlock == null ) {
			_currentBlock = new VGTemplateBlock();
			_syntaxStack.peek().addInnerBlock(_currentBlock);
		}
		if ( _disposeState != DisposeState.DISPOSE ) {
			_currentBlock.putString(str);
		}
	}
	
	/**
	 * Only tab, CR and LF are removed and spaces are kept, so "a\n\tb c" becomes "ab c".
	 */
	protected void putStringWithoutWhite(String str) {
		if ( _currentBlock == null ) {
			_currentBlock = new VGTemplateBlock();
			_syntaxStack.peek().addInnerBlock(_currentBlock);
		}
		if ( _disposeState != DisposeState.DISPOSE ) {
			int cnt = str.length();
			if ( cnt != 0 ) {
				StringBuilder sb = new StringBuilder();
				for(int i = 0; i < cnt; i++) {
					char c = str.charAt(i);
					if ( c == '\n' || c == '\t' || c == '\r' ) {
					} else {
						sb.append(c);
					}
				}
				_currentBlock.putString(sb.toString());			
			}
		}
	}
	
	/**
	 * Wraps the "{- ... -}" body in script tags. A '-' is held back until the next character shows
	 * it is not part of the closing "-}". Because putCh drops tabs and line breaks, the body is
	 * emitted on one line.
	 */
	protected void parseJavaScript() {
		putString("<script type=\"text/javascript\">");
		int ch = _reader.next();
		boolean gotHyphen = false;
		while ( ch != -1 ) {
			if ( gotHyphen ) {
				if ( ch == '}' ) {
					break;
				}
				gotHyphen = false;
				putCh('-');
			}
			if ( ch == '-' ) {
				gotHyphen = true;
			} else {
				putCh((char)ch);
			}
			ch = _reader.next();
		}
		// Reaching end of input means the closing "-}" never appeared.
		if ( ch == -1 ) {
			_currentBlock.errorHappend("JS section not closed", _reader);
		}
		skipAsEOL();
		putString("</script>");
	}
	
	
	/**
	 * Reads the keyword, then the rest of the tokens up to the end-tag symbol, then the trailing
	 * line break. Openers add a block under the stack top and push it, closers pop it, and unknown
	 * keywords do nothing.
	 */
	protected void parseStatement() throws IOException {
		Object command = nextToken();
		
		ArrayList restTokens = buildTokenizedArray(VGSymbol.SymEndTag);
		skipAsEOL();
		
		if ( command == null || command == VGSymbol.SymEndTag ) {
			// nothing to do.
		} else if ( command == VGSymbol.SymInclude ) {
			// Needs at least one token after the keyword, the file name.
			Object x =restTokens.get(0);
			String incName = x.toString();
			// Only top-level includes are cached; nested ones are re-parsed inline into the
			// enclosing include's block each time.
			if ( _includeNest == 0 && includeMap_.containsKey(incName) ) {
				VGTemplateBlock includeObject = includeMap_.get(incName);
				_syntaxStack.peek().addInnerBlock(includeObject);
				_currentBlock = null;
			} else {
				String child = loadFile(incName);
				VGStringReader childReader = new VGStringReader(child,x.toString());
				// A fresh container collects everything parsed from the file, so it can be cached
				// as a single block.
				if ( _includeNest == 0 ) {
					_currentBlock = null;
					VGTemplateBlock includeBlock = new VGTemplateBlock();
					_syntaxStack.push(includeBlock);
					includeMap_.put(incName, includeBlock);
				}
				_includeNest += 1;
				parseText(childReader);
				_includeNest -= 1;
				// Back at top level, the container is popped and attached to the outer block.
				if ( _includeNest == 0 ) {
					_currentBlock = null;
					VGTemplateBlock last = _syntaxStack.pop();
					_syntaxStack.peek().addInnerBlock(last);
				}
			}
		} else if ( command == VGSymbol.SymImport ) {
			// The file is parsed with text disposed, so only macro definitions are kept, in a
			// namespace named by an optional "as"; "import 'm.tpl' as ui" uses namespace "ui" and
			// key "ui:m.tpl", and the default namespace is "macro".
			String filename = restTokens.get(0).toString();
			VGLog.d("VGT", "Import '" + filename + "':" + (System.currentTimeMillis() - progressTime));
			
			String nextNameSpace = "macro";
			if ( restTokens.size() > 1 ) {
				if ( restTokens.get(1) == VGSymbol.SymAs ) {
					if ( restTokens.size() > 2 ) {
						nextNameSpace = restTokens.get(2).toString();	
					}
				}
			}
			
			String nameSpace = nextNameSpace + ":" + filename;

			if ( ! wellKnownMacroFile_.containsKey(nameSpace) ) {
				_currentBlock = null;
				VGTemplateBlock includeBlock = new VGTemplateBlock();
				_syntaxStack.push(includeBlock);
				wellKnownMacroFile_.put(nameSpace, includeBlock);
				
				// スコープを変更する。
				_macroNameSpaceStack.push(_currentMacroNameSpace);
				_currentMacroNameSpace = nextNameSpace;
				// マクロをここで辞書にロードさせる
				_macroDic = macroSpace_.get(_currentMacroNameSpace);
				if ( _macroDic == null ) {
					_macroDic  = new HashMap<String, IVGTemplateFunction>(INITIAL_DIC_SIZE);
					macroSpace_.put(_currentMacroNameSpace, _macroDic);
				}
				_rootVariableDic.put(_currentMacroNameSpace, _macroDic);
				// DISPOSE stops the imported text from being stored, but the block tree, including
				// macros, is still built.
				_disposeStateStack.push(_disposeState);
				_disposeState = DisposeState.DISPOSE;

				String child = loadFile(filename);
				VGStringReader childReader = new VGStringReader(child, filename);

				parseText(childReader);

				_disposeState = _disposeStateStack.pop();
				
				VGLog.d("VGT", "ImportEnd:" + (System.currentTimeMillis() - progressTime));

				//　ネームスペースを元に戻す
				_currentMacroNameSpace = _macroNameSpaceStack.pop();
				// The outer dictionary is read back from the variable entry for the outer
				// namespace, which the constructor or an earlier import set.
				_macroDic = (HashMap<String, IVGTemplateFunction>) (_rootVariableDic.get(_currentMacroNameSpace));
				_currentBlock = null;
				VGTemplateBlock last = _syntaxStack.pop();
				_syntaxStack.peek().addInnerBlock(last);
			} else {
				VGTemplateBlock importObject = wellKnownMacroFile_.get(nameSpace);
				_syntaxStack.peek().addInnerBlock(importObject);
				_currentBlock = null;
			}
		} else if ( command == VGSymbol.SymFor ) {
			// The for block keeps its tokens and is pushed, so the loop body becomes its children.
			_currentBlock = new VGTemplateFor(restTokens, _reader);
			_syntaxStack.peek().addInnerBlock(_currentBlock);
			_syntaxStack.push(_currentBlock);
		} else if ( command == VGSymbol.SymEndfor ) {
			try {
				// The pop happens before the cast, so a mismatched top is still removed from the
				// stack.
				VGTemplateFor vgtf = (VGTemplateFor) _syntaxStack.pop();
			} catch ( ClassCastException ex ) {
				_currentBlock.errorHappend("For のネストが合わない", _reader);
			}
			_currentBlock = null;
		} else if ( command == VGSymbol.SymSet ) {
			// A single token, the name, opens a block form whose body runs until endset; more
			// tokens make an inline assignment with no body.
			if ( restTokens.size() == 1 ) {
				_currentBlock = new VGTemplateNestedSet(restTokens, _reader);
				_syntaxStack.peek().addInnerBlock(_currentBlock);
				_syntaxStack.push(_currentBlock);
			} else {
				_syntaxStack.peek().addInnerBlock(new VGTemplateSet(restTokens, _reader));
				_currentBlock = null;
			}
		} else if ( command == VGSymbol.SymEndset ) {
			try {
				VGTemplateNestedSet set = (VGTemplateNestedSet)_syntaxStack.pop();
			} catch ( ClassCastException ex ) {
				_currentBlock.errorHappend("set のネストが合わない", _reader);
			}
			_currentBlock = null;
		} else if ( command == VGSymbol.SymIf ) {
			_currentBlock = new VGTemplateIf(restTokens);
			_syntaxStack.peek().addInnerBlock(_currentBlock);
			_syntaxStack.push(_currentBlock);
		} else if ( command == VGSymbol.SymElse ) {
			try {
				// The else block becomes the text target while the if stays on the stack, so endif
				// closes both.
				_currentBlock = new VGTemplateElse();
				VGTemplateIf ifblock = (VGTemplateIf)_syntaxStack.peek();
				ifblock.addElseBlockIfNotDup(_currentBlock);
			} catch ( ClassCastException ex ) {
				_currentBlock.errorHappend("対応するifがない", _reader);
			}
		} else if ( command == VGSymbol.SymEndif ) {
			try {
				VGTemplateIf vgti = (VGTemplateIf)_syntaxStack.pop();
			} catch ( ClassCastException ex ) {
				_currentBlock.errorHappend("対応するifがない", _reader);
			}
			_currentBlock = null;
		} else if ( command == VGSymbol.SymMacro ) {
			// INSIDE_MACRO replaces the saved state, so macro bodies keep their text even inside
			// an import.
			_currentBlock = new VGTemplateMacro(restTokens, _reader);
			_syntaxStack.peek().addInnerBlock(_currentBlock);
			_syntaxStack.push(_currentBlock);
			_disposeStateStack.push(_disposeState);
			_disposeState = DisposeState.INSIDE_MACRO;
		} else if ( command == VGSymbol.SymEndmacro ) {
			try {
				_disposeState = _disposeStateStack.pop();
				VGTemplateMacro nestup = (VGTemplateMacro)_syntaxStack.pop();
				// Registered under its name in the current namespace, replacing any earlier macro
				// of the same name.
				_macroDic.put(nestup.macroName(), nestup);
			} catch ( ClassCastException ex ) {
				_currentBlock.errorHappend("macroのネストが合いません", _reader);
			}
			_currentBlock = null;
		}
	}
	
	protected void parseExpression() {
		// Tokens up to the end-eval symbol form one expression block, and resetting _currentBlock
		// makes later text start a new block after it.
		ArrayList exp = buildTokenizedArray(VGSymbol.SymEndEval);
		VGTemplateExpression tmpExp = new VGTemplateExpression(exp, _reader);
		_syntaxStack.peek().addInnerBlock(tmpExp);
		_currentBlock = null;
	}
	
	protected void parseText(VGStringReader rdr) throws IOException {
		// The current reader is saved so an include or import can parse a nested source and
		// return.
		if ( _reader != null ) {
			_sourceStack.push(_reader);
		}
		_reader = rdr;
			
		int ch = _reader.next();
		_reader.mark();
		boolean fetchBrace = false; 
		boolean needMark = false;
	
		while ( ch != -1 ) {
			// The previous character was '{'; if this one is not a tag marker, the '{' stays as
			// plain text.
			if ( fetchBrace ) {

				switch ( ch ) {
				case '#':
					// comment
					// 0x0A 0x0D 0x09は排除
					putStringWithoutWhite(_reader.subStringFromMarkMinus(1));
					parseComment();
					
					needMark = true;
					break;
				case '-':
					// javascript
					// 0x0A 0x0D 0x09は排除
					putStringWithoutWhite(_reader.subStringFromMarkMinus(1));
					parseJavaScript();
					needMark = true;
					break;
				case '%':
					// statements
					// 0x0A 0x0D 0x09は排除
					putStringWithoutWhite(_reader.subStringFromMarkMinus(1));
					parseStatement();
					needMark = true;
					break;
				case '{':
					// variable reference
					// 0x0A 0x0D 0x09は排除
					putStringWithoutWhite(_reader.subStringFromMarkMinus(1));
					parseExpression();
					needMark = true;
					break;
				default:
					break;
				}
				
				fetchBrace = false;

			} else {
				if ( ch == '{' ) {
					fetchBrace = true;
				}
			}
		
			ch = _reader.next();

			// The mark moves only after the handler has consumed the tag, so tag text never
			// reaches the output.
			if ( needMark ) {
				_reader.mark();
				needMark = false;
			}
		}
		
		// Whatever text follows the last tag is flushed when input ends.
		String s = _reader.subStringFromMark();
		putStringWithoutWhite(s);
		// Resumes the outer reader, or clears it at top level.
		if ( ! _sourceStack.isEmpty() ) {
			_reader = _sourceStack.peek();
			if ( _reader != null ) {
				_sourceStack.pop();
			}
		} else {
			_reader = null;
		}
	}
	
	/**
	 * Runs the macro body on a copy of the variables overlaid with the local arguments, then
	 * restores the original map so the locals do not leak.
	 */
	public Object evalMacroWithEnv(VGTemplateBlock tree, HashMap localVars) {
		HashMap pushDic = _rootVariableDic;
		_rootVariableDic = new HashMap(pushDic);
		_rootVariableDic.putAll(localVars);
		
		String result = tree.evalInMacro(this);

		_rootVariableDic = pushDic;
		return result;
	}
	public String lastExpressionError() {
		return _lastExpressionError;
	}
	
	public Object evalExpressionWithEnv(ArrayList exp) {
		// Cleared first, so lastExpressionError reflects only the latest evaluation.
		_lastExpressionError = null;
		VGExpression expression = new VGExpression(_rootVariableDic, _filterDic);
		Object result = expression.eval(new VGArrayReader(exp));
		if ( expression.lastError() != VGExpression.EVGExpressionError.EVG_OK ) {
			_lastExpressionError = expression.lastErrorStr;
		}
		return result;
	}
	
	/**
	 * Builds a fresh root and stack, parses the whole source, then evaluates the root; the first
	 * log shows the time since construction or the previous convert.
	 */
	public String convert(String source) throws IOException {
		VGLog.d("VGT", "ConvStart:" + (System.currentTimeMillis() - progressTime));
		progressTime = System.currentTimeMillis();
		
		// create root block.
		_currentBlock = new VGTemplateBlock();
		_rootBlock = new VGTemplateBlock();
		_rootBlock.addInnerBlock(_currentBlock);
		
		_syntaxStack = new Stack<VGTemplateBlock>();
		_syntaxStack.push(_rootBlock);

		VGStringReader rdr = new VGStringReader(source,"- from function arg -");
		parseText(rdr);
		
		VGLog.d("VGT", "ParseEnd:" + (System.currentTimeMillis() - progressTime));
		
		String result = _rootBlock.evalBlock(this);

		VGLog.d("VGT", "ConvEnd:" + (System.currentTimeMillis() - progressTime));
		
		return result;
	}
	
	protected String loadFile(String fileName) throws IOException {
			
		InputStreamReader isr = null;
		// The opener is tried first; a null result, or no opener, falls back to a class-path
		// resource.
		if (_openner != null ) {
			isr = _openner.openCachedFile(fileName);
		}
		
		StringBuilder sb = new StringBuilder();
		try {
			if ( isr == null ) {
				// 先頭が/でなければ付加する
				String s;
					// A leading slash is added, so "a.tpl" is looked up as "/a.tpl" from the
					// class-path root.
					if ( fileName.startsWith("/") == false ) {
						s = "/" + fileName;
					} else {
						s = fileName;
					}
				// テンプレートとアプリは/でroot宣言する（System.getResouceから相対で取りましょう）
				InputStream is = getClass().getResourceAsStream(s);
				if ( is == null ) {
					throw new FileNotFoundException(fileName);
				}

				// No charset is given, so the platform default is used to decode the resource.
				isr = new InputStreamReader (is);
			}
			char [] buff = new char[100000];
				int len;
				while ( ( len = isr.read(buff, 0, buff.length) ) != -1 ) {
					sb.append(buff,0,len);
				}
		} catch ( IOException ioe ) {
			throw ioe;
		} finally {
			// The reader is closed whether the read succeeds or fails.
			if ( isr != null ) {
				isr.close();
			}
		}

		return sb.toString();
	}

	/**
	 * Parses without evaluating, so macro definitions reach the static namespace dictionaries for
	 * later engines; returns this for chaining.
	 */
	public VGTemplateEngine preLoadMacro(String macroSource) throws IOException {
		// create root block.
		_currentBlock = new VGTemplateBlock();
		_rootBlock = new VGTemplateBlock();
		_rootBlock.addInnerBlock(_currentBlock);
		
		_syntaxStack = new Stack<VGTemplateBlock>();
		_syntaxStack.push(_rootBlock);

		VGStringReader rdr = new VGStringReader(macroSource,"- from preloadmacro -");
		parseText(rdr);
		
		return this;
	}
	
	public VGTemplateEngine setRootVariable(HashMap dict) {
		// Only the current namespace's dictionary is re-added; other namespaces that the
		// constructor exposed are not.
		_rootVariableDic = new HashMap(dict);
		_rootVariableDic.put(_currentMacroNameSpace, _macroDic);
		return this;
	}
	
	public void addFunctionToRoot(String name, IVGTemplateFunction func) {
		_rootVariableDic.put(name, func);
	}
	public void addFunctionToMacroNameSpace(String name, IVGTemplateFunction func) {
		// Goes into the static dictionary, so every engine using this namespace sees it.
		_macroDic.put(name, func);
	}
}
