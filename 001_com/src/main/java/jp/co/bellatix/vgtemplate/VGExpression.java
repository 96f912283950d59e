/*
 * Evaluates a tokenized template expression by recursive descent that computes while it parses, so
 * no syntax tree is built. Each grammar routine pushes values onto a shared value stack, and each
 * operator immediately pops its operands and pushes one result. Identifier tokens stay on the
 * stack unresolved and are looked up in the variable pool only when popped. Precedence runs from
 * relExpression (comparisons), through simpleExpression (priority 3) and termExpression (priority
 * 4), down to factorExpression (priority 6 and calls), and expression() then applies a chain of
 * filters. eval() resets the state, primes the first token, runs the parse, and returns either the
 * single remaining value or an error text chosen from _error.
 */
package jp.co.bellatix.vgtemplate;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class VGExpression {
    /**
     * Symbol tokens (IVGSymToStr) popped from the stack are resolved here by their symbol()
     * string, and an absent key yields null.
     */
    HashMap<String, Object>                 _varPool;               // holds identifier table
	/**
	 * Holds constants, unresolved symbol tokens and intermediate results. A well-formed expression
	 * leaves exactly one value here when parsing ends.
	 */
	Stack 	_valStack = new Stack();   // holds value and link operation
	/**
	 * Any value other than EVG_OK stops the parse loops that check it, and eval turns it into the
	 * returned error text.
	 */
	EVGExpressionError                      _error;                 // last error code
    /**
     * Set only for the duration of eval() and cleared afterwards.
     */
    private IVGArrayReader                  _reader;                // token reader (not initialized variable)
    /**
     * Records the macro whose lastError() was non-null, so eval can return that macro's error text
     * when _error is EVG_MACRO_ERROR.
     */
    private IVGTemplateFunction             _lastEvalMacro;


	// filter holder for template function,
    HashMap<String, IVGTemplateFilterFunction>  _filters;

	/**
	 * Reset to "no fatal error" at the start of each eval and set to the returned text when
	 * evaluation fails.
	 */
	public 	String 	lastErrorStr;	// detail of last error
	/**
	 * Current lookahead token. Parse routines decide by comparing it to VGSymbol constants by
	 * identity and advance only through getNextToken.
	 */
	public 	Object 	lastIdent;		// last read identifier is here
	/**
	 * Also overwritten with a missing dictionary key or unknown filter name, so it names the
	 * symbol reported in the "Undefined filter or function" message.
	 */
	public 	Object 	lastSymbol;		// last read symbol and identifier

    public enum EVGExpressionError { 
        EVG_OK,
        EVG_ERROR,
        EVG_UNDEFINED_SYMBOL,
        EVG_MACRO_ERROR        
    }

    
    // VALUE-STACK HANDLING
	private final String popStringify() {
		// get stringified representation of VALUE
        Object val = _valStack.pop();
        if(val instanceof IVGSymToStr) {
            val = _varPool.get(((IVGSymToStr)val).symbol());
        }
        // Returns null for an unregistered symbol or a null value, and string concatenation in
        // SymStrAdd then renders it as the text null.
        return val != null ? val.toString() : null;
	}

    /**
     * One shared list instance, passed to macros evaluated without arguments and to filters
     * written without parentheses.
     */
    private final static ArrayList EMPTYARG = new ArrayList();
    /**
     * Calls the macro with no arguments. If lastError() is non-null, it records the macro and sets
     * EVG_MACRO_ERROR but still returns the result, so the dot operation keeps going and eval
     * reports the error at the end.
     */
    private final Object evalEmptyArgMacro(IVGTemplateFunction macro) { 
        // when using Macro as left side of dot expression, Macro Evaluation
        // is needed. this method is to evaluate top of the VALUE that will
        // be left side of DOT.
        Object result;
        result = macro.evalWithParam(EMPTYARG);
        if(macro.lastError() != null) { 
            _lastEvalMacro = macro;
            _error = EVGExpressionError.EVG_MACRO_ERROR;
        }
        return result;
    }

    /**
     * Resolves a symbol but applies no conversion, so the comparison operators can still tell
     * Boolean, String and Number apart.
     */
    private final Object popNative() { 
        Object val = _valStack.pop();
        if(val instanceof IVGSymToStr) {
            val = _varPool.get(((IVGSymToStr)val).symbol());
        }
		return val;
	}

    /**
     * Leaves symbol tokens unresolved. The dot operator's key, JSON dictionary keys and function
     * callees need the token itself rather than a variable lookup.
     */
    private final Object popRaw() {
		// get raw representation of VALUE
        return _valStack.pop();
	}

	private final Object popRefnize() {
        // expand symbol-reference to variable content.
        // (if this popped value isn't symbol, it returns value itself.)
        // if symbol is not registered in variable pool, null is returned.
        Object val = _valStack.pop();
        if(val instanceof IVGSymToStr) {
            val = _varPool.get(((IVGSymToStr)val).symbol());
        }
        return val;
	}

	/**
	 * Converts to a Number. For example "12" becomes Long 12 and "1.5" becomes Double 1.5. A
	 * string that fails to parse, a null, or any non-Number value (such as a Boolean) ends as
	 * Integer 0.
	 */
	private final Number popNumerify() {     
		// VALUEの数値表現を取得
        Object val = _valStack.pop();
        
        if(val instanceof IVGSymToStr) {
            val = _varPool.get(((IVGSymToStr)val).symbol());
        }

        if(val instanceof String) {
            String sval = (String)val;
            try {
                // Chooses between Long and Double only by whether a '.' is present.
                if (sval.indexOf('.') == -1) { 
                    return Long.valueOf(sval);
                }
                else { 
                    return Double.valueOf(sval);
                }
            }
            catch(NumberFormatException nfe) { 
                // A parse failure is only logged and execution falls through to the cast below,
                // which throws ClassCastException for a String and so yields 0.
                nfe.printStackTrace();
                System.err.println("Invalid Value:(" + sval + ")");                        
            }
        }

        Number number;
        try {
            number = (Number)val;
            if(number == null) { number = Integer.valueOf(0); }
        }
        catch(ClassCastException cce) { 
            number = Integer.valueOf(0);
        }

        return number;
	}
    
    public EVGExpressionError lastError() { return _error; }
    
    /**
     * Uses a fresh instance per call with no filters, so any filter in the expression evaluates to
     * the undefined-symbol message.
     */
    public static final Object eval(Object[] expression, HashMap varPool) { 
        VGExpression vexp = new VGExpression(varPool);
        Object value = vexp.eval(new VGObjectArrayReader(expression));
        return value;
    }
    

    public static final Object eval(Object[] expression, HashMap varPool, 
    			HashMap filters) { 
        VGExpression vexp = new VGExpression(varPool, filters);
        Object value = vexp.eval(new VGObjectArrayReader(expression));
        return value;
    }
    
    public VGExpression(HashMap<String, Object> varPool) { 
        _varPool = varPool;
        _error = EVGExpressionError.EVG_OK;
    }
    
	public VGExpression(HashMap<String, Object> varPool, 
                            HashMap<String, IVGTemplateFilterFunction> filters) { 
        _filters = filters;
        _varPool = varPool;
        _error = EVGExpressionError.EVG_OK;
	}
    
    // CODE GENERATION
	private void genps(Object ident) {
		// identifier PUSH
		_valStack.push(ident);
	}

    /**
     * Executes the operator right away against the stack. An unknown operator only prints a
     * message and leaves its operands on the stack, so eval later finds more than one value and
     * reports "operator doesn't exists".
     */
    private void genOperation(Object operator) { 
        VGExpOperation op;
        op = operatorCommands_.get(operator);
        if(op != null) { 
            op.exec(this);
        } 
        else {  
			System.err.println("知らないオペレータ：null");
		}
    }

    /**
     * Filled once by the static initializer and shared by all instances. Each entry pops its own
     * operands and pushes exactly one result.
     */
    private final static HashMap<VGSymbol, VGExpOperation> operatorCommands_ = 
        new HashMap<VGSymbol, VGExpOperation>();
    
    /**
     * Maps true to 1.0 and false to 0.0. Any non-Boolean is logged and treated as 0.0.
     */
    static private double doubleFromBoolean(Object b) { 
        double d = 0.;
        if (b instanceof Boolean) {
            d = ((Boolean)b).booleanValue()?1.:0.;
        } else {
            Log.e("carmelosui-fatal-error", "converting non-Boolean in doubleFromBoolean()");
        }
        return d;
    }
    
    static { 
        // Operands are popped right first (b) because the left one (a) was pushed earlier. If
        // VGValue.isPrecision reports either operand, a double sum is pushed, otherwise a long
        // sum; for example "2" + 3 becomes 2L + 3L = 5L.
        operatorCommands_.put(VGSymbol.SymAdd, new VGExpOperation() {
                public void exec(VGExpression vgexp) {
                    Number b = vgexp.popNumerify();
                    Number a = vgexp.popNumerify();
                    
                    if (VGValue.isPrecision(a) || VGValue.isPrecision(b)) { 
                        vgexp.genps(a.doubleValue() + b.doubleValue());
                    } else {
                        vgexp.genps(a.longValue() + b.longValue());
                    }
                }
            });    
        operatorCommands_.put(VGSymbol.SymSub, new VGExpOperation() {
                public void exec(VGExpression vgexp) {
                    Number b = vgexp.popNumerify();
                    Number a = vgexp.popNumerify();

                    if (VGValue.isPrecision(a) || VGValue.isPrecision(b)) { 
                        vgexp.genps(a.doubleValue() - b.doubleValue());
                    } else {
                        vgexp.genps(a.longValue() - b.longValue());
                    }
                }
            });    
        operatorCommands_.put(VGSymbol.SymMul, new VGExpOperation() {
                public void exec(VGExpression vgexp) {
                    Number b = vgexp.popNumerify();
                    Number a = vgexp.popNumerify();
                    if (VGValue.isPrecision(a) || VGValue.isPrecision(b)) { 
                        vgexp.genps(a.doubleValue() * b.doubleValue());
                    } else {
                        vgexp.genps(a.longValue() * b.longValue());
                    }
                }
            });    
        // Always divides as doubles, so 7 / 2 gives 3.5. A zero divisor gives Infinity or NaN
        // rather than an exception.
        operatorCommands_.put(VGSymbol.SymDiv, new VGExpOperation() {
                public void exec(VGExpression vgexp) {
                    Number b = vgexp.popNumerify();
                    Number a = vgexp.popNumerify();
                    vgexp.genps(a.doubleValue() / b.doubleValue());
                }
            });    
        // A zero divisor takes the double branch, giving NaN instead of the ArithmeticException
        // that long % would throw. Otherwise both operands are truncated to long, so 7.5 % 2
        // becomes 7 % 2 = 1.
        operatorCommands_.put(VGSymbol.SymMod, new VGExpOperation() {
                public void exec(VGExpression vgexp) {
                    Number b = vgexp.popNumerify();
                    Number a = vgexp.popNumerify();
                    if (b.longValue() == 0) {
                        vgexp.genps(a.doubleValue() % b.doubleValue());
                    } else {
                        vgexp.genps(a.longValue() % b.longValue());
                    }
                }
            });    
        // Results are pushed as Integer 1 or 0, not Boolean. A Boolean operand forces a numeric
        // comparison with true as 1.0. Otherwise, if either side is a String, both sides are
        // compared as strings with equals, and the remaining cases compare as doubles.
        operatorCommands_.put(VGSymbol.SymEq, new VGExpOperation() {
                // EQ, NE は他の比較と少し違う
                // もし、どちらかが文字形であれば、文字列比較を行う
                public void exec(VGExpression vgexp) {
                    double na;
                    double nb;
                    Object b = vgexp.popNative();
                    Object a = vgexp.popNative();
                    if (a instanceof Boolean && b instanceof Boolean) {
                        na = doubleFromBoolean(a);
                        nb = doubleFromBoolean(b);
                        vgexp.genps(na == nb ? 1 : 0);
                    } else if (a instanceof Boolean) {
                        na = doubleFromBoolean(a);
                        nb = VGValue.asDouble(b);
                        vgexp.genps(na == nb ? 1 : 0); 
                    } else if (b instanceof Boolean) {
                        na = VGValue.asDouble(a);
                        nb = doubleFromBoolean(b);
                        vgexp.genps(na == nb ? 1 : 0);
                    } else if (a instanceof String || b instanceof String) {
                        String a1 = VGValue.asString(a);
                        String b1 = VGValue.asString(b);                    
                        boolean r = a1.equals(b1);
                        vgexp.genps(r?1:0);
                    } else {
                        na = VGValue.asDouble(a);                    
                        nb = VGValue.asDouble(b);
                        vgexp.genps(na == nb ? 1 : 0);
                    }
                }
            });    
        // Same case order as SymEq with the 1 and 0 results swapped.
        operatorCommands_.put(VGSymbol.SymNe, new VGExpOperation() {
                public void exec(VGExpression vgexp) {
                    double na;
                    double nb;
                    Object b = vgexp.popNative();
                    Object a = vgexp.popNative();
                    if (a instanceof Boolean && b instanceof Boolean) {
                        na = doubleFromBoolean(a);
                        nb = doubleFromBoolean(b);
                        vgexp.genps(na == nb ? 0 : 1);
                    } else if (a instanceof Boolean) {
                        na = doubleFromBoolean(a);
                        nb = VGValue.asDouble(b);
                        vgexp.genps(na == nb ? 0 : 1); 
                    } else if (b instanceof Boolean) {
                        na = VGValue.asDouble(a);
                        nb = doubleFromBoolean(b);
                        vgexp.genps(na == nb ? 0 : 1);
                    } else if (a instanceof String || b instanceof String) {
                        String a1 = VGValue.asString(a);
                        String b1 = VGValue.asString(b);                    
                        boolean r = a1.equals(b1);
                        vgexp.genps(r?0:1);
                    } else {
                        na = VGValue.asDouble(a);                    
                        nb = VGValue.asDouble(b);
                        vgexp.genps(na == nb ? 0 : 1);
                    }
                }
            });    
        // If either side is a String, both sides are compared lexicographically with compareTo, so
        // "10" > "9" gives 0 because '1' sorts before '9'. Otherwise the two sides are compared as
        // doubles.
        operatorCommands_.put(VGSymbol.SymGt, new VGExpOperation() {
                public void exec(VGExpression vgexp) {
                    Object b = vgexp.popNative();
                    Object a = vgexp.popNative();
                    if(a instanceof String || b instanceof String) {
                        String sa = VGValue.asString(a);
                        String sb = VGValue.asString(b);
                        int r = sa.compareTo(sb);
                        vgexp.genps(r > 0 ? 1 : 0);
                    } else { 
                        double na = VGValue.asDouble(a);
                        double nb = VGValue.asDouble(b);
                        
                        vgexp.genps(na > nb ? 1 : 0);
                    }
                }
            });    
        operatorCommands_.put(VGSymbol.SymLt, new VGExpOperation() {
                public void exec(VGExpression vgexp) {
                    Object b = vgexp.popNative();
                    Object a = vgexp.popNative();
                    
                    if(a instanceof String || b instanceof String) {
                        String sa = VGValue.asString(a);
                        String sb = VGValue.asString(b);
                        int r = sa.compareTo(sb);
                        vgexp.genps(r < 0 ? 1 : 0);
                    } else { 
                        double na = VGValue.asDouble(a);
                        double nb = VGValue.asDouble(b);                    
                        vgexp.genps(na < nb ? 1 : 0);
                    }
                }
            });    
        operatorCommands_.put(VGSymbol.SymGe, new VGExpOperation() {
                public void exec(VGExpression vgexp) {
                    Object b = vgexp.popNative();
                    Object a = vgexp.popNative();
                    
                    if(a instanceof String || b instanceof String) {
                        String sa = VGValue.asString(a);
                        String sb = VGValue.asString(b);
                        int r = sa.compareTo(sb);
                        vgexp.genps(r >= 0 ? 1 : 0);
                    } else { 
                        double na = VGValue.asDouble(a);
                        double nb = VGValue.asDouble(b);
                        vgexp.genps(na >= nb ? 1 : 0);
                    }
                }
            });    
        operatorCommands_.put(VGSymbol.SymLe, new VGExpOperation() {
                public void exec(VGExpression vgexp) {
                    Object b = vgexp.popNative();
                    Object a = vgexp.popNative();
                    
                    if(a instanceof String || b instanceof String) {
                        String sa = VGValue.asString(a);
                        String sb = VGValue.asString(b);
                        int r = sa.compareTo(sb);
                        vgexp.genps(r <= 0 ? 1 : 0);
                    } else { 
                        double na = VGValue.asDouble(a);
                        double nb = VGValue.asDouble(b);                    
                        vgexp.genps(na <= nb ? 1 : 0);
                    }
                }
            });    
        // Concatenates the stringified operands in their source order (a then b), resolving
        // symbols first.
        operatorCommands_.put(VGSymbol.SymStrAdd, new VGExpOperation() {
                public void exec(VGExpression vgexp) {
                    String b = vgexp.popStringify();
                    String a = vgexp.popStringify();
                    
                    vgexp.genps(a + b);
                }
            });    
        // Negates a single operand and keeps it long unless VGValue.isPrecision reports it. The
        // unary minus seen in simpleValueExpression is instead built as 0 - operand with SymSub.
        operatorCommands_.put(VGSymbol.SymUnaryMinus, new VGExpOperation() {
                public void exec(VGExpression vgexp) {
                    Number a = vgexp.popNumerify();

                    if (VGValue.isPrecision(a)) { 
                        vgexp.genps(-a.doubleValue());
                    } else {
                        vgexp.genps(-a.longValue());
                    }
                }
            });    
        // Pops the right side raw because factorExpression pushes the token after the operator
        // unevaluated, as a key name or number. The left side is resolved, and if it is a macro it
        // is first called with no arguments. The operation pushes the member value, or "" when the
        // left side is neither a Map nor an ArrayList.
        operatorCommands_.put(VGSymbol.SymDot, new VGExpOperation() {
                public void exec(VGExpression vgexp) {
                    // 右辺は常にリテラルであることから、数値あるいは識別子
                    // しか入らない
        
                    Object b = vgexp.popRaw();  // 辞書のキーとして使われる
                    Object a = vgexp.popRefnize();
                    
                    if (a instanceof IVGTemplateFunction) {
                        IVGTemplateFunction macro = (IVGTemplateFunction) a;		
                        a = vgexp.evalEmptyArgMacro(macro);
                    }

                    if(a instanceof Map) {
                        // DICTIONARY VALUE
                        Object val;
                        // The key is b.toString(), so a numeric token 0 looks up the string key
                        // "0". A missing or null value becomes "", and the key is kept in
                        // lastSymbol.
                        val = ((Map)a).get(b.toString());
                        if(val == null) {
                            val = "";
                            vgexp.lastSymbol = b.toString();
                        }
                        vgexp.genps(val);
                    } else if(a instanceof ArrayList) { 
                        // ARRAY VALUE
                        ArrayList vec = (ArrayList)a;
                        int ib;

                        // A non-numeric index pushes the error text itself as the value rather
                        // than setting _error.
                        if(!(b instanceof Number)) {
                            String e = "Invalid array index '"+ b.toString()+"'";
                            System.err.println(e);
                            vgexp.genps(e);
                        } else { 
                            // For example list.1 reads the element at index 1, and an index
                            // outside 0..size-1 yields "".
                            ib = (int)VGValue.asLong(b);
                            if (ib >= 0 && ib < vec.size()) {
                                vgexp.genps(vec.get(ib));
                            } else {
                                vgexp.genps("");
                            }
                        }
                    } else {
                        // INVALD VALUE OR UNDEFINED SYMBOL VALUE
                        vgexp.genps("");
                    }
                }
            });    
        // Both bounds go through popNumerify and then VGValue.asLong, so a non-numeric bound
        // becomes 0.
        operatorCommands_.put(VGSymbol.SymRange, new VGExpOperation() {
                public void exec(VGExpression vgexp) {
                    // 文法: lhs .. rhs
        
                    long b = VGValue.asLong(vgexp.popNumerify());
                    long a = VGValue.asLong(vgexp.popNumerify());
                    vgexp.genps(new VGRange(a, b));
                }
            });    
    }
    
	// TOKENIZING

	private static final boolean isOperator(Object op, int operatorPriority) {
		// True only for an operator VGSymbol whose priority equals the requested level. This code
		// uses level 2 for comparisons, 3 for the additive level, 4 for the multiplicative level,
		// and 6 for operators whose right side is one raw token.
		boolean beOperatorAndItsPriorityEquals = false;
		
		if (op instanceof VGSymbol) {
			VGSymbol s;
			s = (VGSymbol)op;
			beOperatorAndItsPriorityEquals = (s != null) && 
                s.isOperator && (s.priority == operatorPriority);
		}
		return beOperatorAndItsPriorityEquals;
	}

	/**
	 * A VGIdentifier always counts as an identifier. A VGSymbol counts only when it is neither an
	 * operator nor special.
	 */
	private static final boolean isIdentifier(Object ident) {
        boolean beIdentifier = false;
        
		if(ident instanceof VGIdentifier) {
            beIdentifier = true;
        }
		else if(ident instanceof VGSymbol) {
            VGSymbol s = (VGSymbol)ident;
            if(!s.isOperator && !s.isSpecial) { 
                beIdentifier = true;
            }
        }
        return beIdentifier;
    }

	/**
	 * String and Number tokens are literals and are pushed as they are.
	 */
	private static final boolean isConstant(Object ident) {
		return (ident instanceof String) || (ident instanceof Number);
	}

	/**
	 * Also copies the token into lastSymbol. A null token means the input is exhausted, which is
	 * what ends the filter loop in expression().
	 */
	private final Object getNextToken() {
        // Tokenizer
		lastSymbol = lastIdent = _reader.next();
		return lastIdent;
	}

	/**
	 * On a mismatch it sets EVG_ERROR and does not advance, so the loops guarded by _error stop
	 * there.
	 */
	private final void checkWith(VGSymbol symbol, String msg) { 
		if (lastIdent != symbol) { 
            System.err.println(msg);
            _error = EVGExpressionError.EVG_ERROR;
		} else { 
            getNextToken();
        }
	}

	// この辺が再帰下降構文
	
	private final boolean but(VGSymbol symbol) {
		// Consumes the token only when it matches, for optional separators such as commas.
		boolean result = (lastIdent == symbol);
		if (result) { 
			getNextToken();			
		}
        return result;
	}

	/**
	 * Each argument is a full comparison-level expression (filters are not allowed inside) and is
	 * resolved when popped. For example f(1, x) with x unregistered yields the list [1, ""]. An
	 * immediate ')' yields an empty list.
	 */
	private final ArrayList makeArgument() {
		// 引数リストをつくる
		// 引数: funcCall, filterの各場所から呼ばれる
		// 先頭の'('をすでに読んで来ている

		ArrayList args = new ArrayList();
		
		if (lastIdent != VGSymbol.SymClosePar) {
			do {
				relExpression();
                Object obj = popRefnize();
                if(obj == null) { 
                    obj = "";   // undefined values are passed as empty strings
                }
				args.add(obj);
			} while (but(VGSymbol.SymComma));
		}
		checkWith(VGSymbol.SymClosePar, "')'がありません");
		return args;
	}


	/**
	 * Called with '[' as the lookahead. The index is evaluated onto the stack above the
	 * collection, so the index is popped first and the collection second.
	 */
	private final void subscript() {
		// VALUE([)VALUE(])
        Object a;	// collection
        Object b;	// index/key

        getNextToken();		// skip left bracket
        relExpression();
        b = popRefnize();
        a = popRefnize();
		
        // A null index, such as an unregistered symbol, pushes null without inspecting the
        // collection.
        if(b == null) {
            genps(null);
        } else if(a instanceof Map) {
			Map h = (Map)a;
			String key = b.toString();
            Object val;
			val = h.get(key);
			if(val == null) {
                val = "";
				lastSymbol = key;
			}
			genps(val);
		} else if(a instanceof ArrayList) { 
			ArrayList aa = (ArrayList)a;
			if(b instanceof Number) {
				// A numeric index is truncated by intValue, so a[1.9] reads element 1.
				int ib = ((Number)b).intValue();
				if(ib >= 0 && ib < aa.size()) {
					genps(aa.get(ib));
				} else {
					genps("");
				}
			} else {
				String s = String.valueOf(b);

				try {
					// A numeric string also works as an index, so a["2"] reads element 2.
					Integer i = Integer.valueOf(s);
					int ib = i.intValue();
					if(ib >= 0 && ib < aa.size()) {
						genps(aa.get(ib));
					} else {
						genps("");
					}
				} catch (NumberFormatException ex) {
					// A blank index string selects the first element, or "" for an empty list.
					if ("".equals(s.trim())) {
						// Case a[]
						genps( aa.isEmpty() ? "" : aa.get(0) ); 
					} else {
						String e = String.format("Invalid array index %s", b);
            			System.err.println(e);
            			genps(e);
					}
				}
           	}
        } else {
			// Indexing anything other than a Map or an ArrayList yields "".
			genps("");
		}
		checkWith(VGSymbol.SymCloseBracket, "']'がありません。");
    }

    
	/**
	 * Called after '{' has been consumed. Each pair pushes key then value, so the value is popped
	 * first. The key is stored raw, so an identifier key is stored as its token object, while a
	 * string literal key stays a String that later dot and subscript lookups (which use toString)
	 * can match.
	 */
	private final void jsonHashObject() { 
        // '{' is read
		HashMap result = new HashMap();
		boolean done = false;
		// "{}" skips the loop and produces an empty map.
		if(lastIdent == VGSymbol.SymCloseBrace) { 
			done = true;
		}
        while(!done && _error == EVGExpressionError.EVG_OK) {
            relExpression();
			checkWith(VGSymbol.SymColon, "コロンがありません");
            relExpression();
            Object val = popRefnize();
            Object key = popRaw();
			result.put(key, val);
			if (!but(VGSymbol.SymComma)) {
				done = true;
			}
		}		
		checkWith(VGSymbol.SymCloseBrace, "}がありません");
		genps(result);
    }
    
	/**
	 * Called after '[' has been consumed. Elements are resolved, and an unregistered symbol is
	 * stored as null, unlike function arguments, which become "".
	 */
	private final void jsonArrayObject() {
		// '['をすでに読んできている。
		ArrayList result = new ArrayList();
		boolean done = false;
		
		if (lastIdent == VGSymbol.SymCloseBracket) { 
			done = true;
        }

        while (!done && _error == EVGExpressionError.EVG_OK) {
            relExpression();
			Object val = popRefnize();
            result.add(val);
            if (!but(VGSymbol.SymComma)) {
				done = true;
			}
		}		
		checkWith(VGSymbol.SymCloseBracket, "]がありません");
        genps(result);
	}

	private final boolean dotExpression() {
		// identifier followed by any number of dot operations
		boolean result = false;

		if (isIdentifier(lastIdent)) {
			lastSymbol = lastIdent;
			genps(lastIdent);
			getNextToken();
			while (isOperator(lastIdent,6)) {
				Object op = lastIdent;
				genps(getNextToken());
				genOperation(op);
				getNextToken();
			}
			result = true;
		}
		return result;
	}

	
	/**
	 * Returns true only after pushing exactly one value, possibly followed by one subscript. It
	 * returns false without touching the stack when the token cannot start a value.
	 */
	private final boolean simpleValueExpression() {
		// 値を表す式
		// [a-Z_0-9][_0-Za-z0]*		// Identifier/Symbol
		// { jsonの辞書 }	// JsonHashObject
		// [ jsonの配列 ]	// JsonArrayObject
		// ( 式 )			// 括弧
		// "文字列" 含む
		// 数値含む
		// 変数（識別子）は、 Identifier に含める。
		// 値を表さない場合、 falseを返す
		// ArrayIndex または ハッシュリファレンスを解決する

		boolean result = false;
		
        // json dict
		if(lastIdent == VGSymbol.SymOpenBrace) {
			getNextToken();
			jsonHashObject();
			result = true;
		} else if (lastIdent == VGSymbol.SymOpenBracket) {
			getNextToken();
			jsonArrayObject();
			result = true;
		} else if(lastIdent == VGSymbol.SymOpenPar) {
            // parenthese
            getNextToken();
            // The parenthesized part is parsed at comparison level, so it cannot contain a filter.
            relExpression();
            checkWith(VGSymbol.SymClosePar, ")がありません");
            result = true;
        } else if(isConstant(lastIdent)) {
            genps(lastIdent);
            getNextToken();
            result = true;
        } else if(lastIdent == VGSymbol.SymSub) {
            // UNARY MINUS
            genps(0);
            getNextToken();
            factorExpression();
            genOperation(VGSymbol.SymSub);
            result = true;
        } else if (isIdentifier(lastIdent)) { 
			// Identifier
			// こいつらはRHSを持たないので直接genpsする
			genps(lastIdent);
			getNextToken();
			result = true;
		}

		// Only one subscript is applied here; later '[' tokens are handled in factorExpression
		// after priority-6 operators.
		if (result && lastIdent == VGSymbol.SymOpenBracket) {
            // Array subscript or Hash index
            subscript();
		}
        return result;
	}

	/**
	 * Called with '(' as the lookahead. The arguments are parsed first, so the callee must already
	 * be on the stack beneath them, and it must be an IVGTemplateFunction rather than an
	 * unresolved symbol.
	 */
	private final void makeFuncCall() {
		// markup macro call
        ArrayList args;
        Object mayBeMacro;
        IVGTemplateFunction macro;

        getNextToken();
		args = makeArgument();    // '(' is already skipped
        mayBeMacro = popRaw();
        // A non-function callee sets EVG_UNDEFINED_SYMBOL and pushes nothing, and eval then
        // returns the undefined-symbol message.
        if(mayBeMacro == null || !(mayBeMacro instanceof IVGTemplateFunction)) {
			_error = EVGExpressionError.EVG_UNDEFINED_SYMBOL;
			if (mayBeMacro != null)
				System.err.println("MACROERROR" + mayBeMacro.toString()+":"+mayBeMacro.getClass().getName());
        } else { 
            macro = (IVGTemplateFunction)mayBeMacro;
            // The result is pushed even when the macro reports an error; eval replaces the
            // returned value with the macro's lastError().
            genps(macro.evalWithParam(args));
            if(macro.lastError() != null) { 
                _lastEvalMacro = macro;
                _error = EVGExpressionError.EVG_MACRO_ERROR;
            }
        }
	}

	/**
	 * After the first value, repeatedly applies priority-6 operators, each taking the next raw
	 * token as its right side. A call or subscript may follow each one, so obj.fn(1) first pushes
	 * the member fn and then calls it with [1].
	 */
	private final void factorExpression() {
		// 右辺に . があった場合、その後ろを取り、値を決定する。
		// DOT評価命令をつくる。
		// 関数呼び出し、添字も続けて処理する
		simpleValueExpression();
		while (true) {
			if (isOperator(lastIdent,6)) {
				Object op = lastIdent;
				genps(getNextToken()); // 右辺のトークンをそのまま積む
				genOperation(op);  // 2引数を1つの値にする
				getNextToken();
				if (lastIdent == VGSymbol.SymOpenPar) {
					// function call
					makeFuncCall();
				} else if (lastIdent == VGSymbol.SymOpenBracket) { 
					// subscript
					subscript();        
				}
				continue;
			}

			if (lastIdent == VGSymbol.SymOpenPar) {
				// function call on the current value
				genps(popRefnize());
				makeFuncCall();
			}
			// Loops again only if another priority-6 operator follows a call; any other token ends
			// the factor.
			if (!isOperator(lastIdent,6)) {
				return;
			}
		}
	}

	// operatorPriority: 4
	private final void termExpression(boolean skipfactor) {
		// 項式
		// 乗算、除算（あれば）
		if(!skipfactor) factorExpression();
		// Left-associative: a / b * c evaluates (a / b) * c. When skipfactor is true, the caller
		// has already pushed the first factor.
		while (isOperator(lastIdent,4)) {
			Object op = lastIdent;
			getNextToken();
			factorExpression();
			genOperation(op);
		}
	}

	// operatorPriority: 3
	private final void simpleExpression() {
		// 単項式
		// 単項 '-'  など

		if (isOperator(lastIdent,3)) {
			// leading sign is treated as 0 <op> factor
			genps(0);
			// A leading sign becomes 0 op factor, and the multiplicative tail then applies to that
			// result, so -a * b evaluates (0 - a) * b.
			Object op = lastIdent;
			getNextToken();
			factorExpression();
			genOperation(op);
			termExpression(true);
		} else { 
			termExpression(false); 
        }

        // Left-associative, so a - b - c evaluates (a - b) - c. The loop stops as soon as _error
        // is set.
        while (isOperator(lastIdent, 3) && _error == EVGExpressionError.EVG_OK) {
			Object op = lastIdent;
			getNextToken();
            termExpression(false);
            genOperation(op);
        }
	}
	
	// for comparison operators, operatorPriority: 2
	private final void relExpression() {
		simpleExpression();
        // Comparisons chain left to right on their 1 or 0 results, so a < b < c compares the 0 or
        // 1 from a < b with c.
        while (isOperator(lastIdent, 2) && _error == EVGExpressionError.EVG_OK) {
			Object op = lastIdent;
			getNextToken();
			simpleExpression();
			genOperation(op);
		}	
	}
	
	// expression followed by filters
	private final void expression() {
		relExpression();

        // After the value, only filter tokens may follow, each filter taking the current top value
        // as input and replacing it with its output, so x | f | g applies f and then g. Any other
        // token sets EVG_ERROR.
        while(lastIdent != null && _error == EVGExpressionError.EVG_OK) {
            Object op = lastIdent;
            if(op != VGSymbol.SymFilter) {
                _error = EVGExpressionError.EVG_ERROR;
                break;
            }
            // filter func (Token)
            IVGSymToStr filterSymbol;
            try {
                // The filter name must be a symbol token; anything else ends parsing with
                // EVG_ERROR.
                filterSymbol = (IVGSymToStr)getNextToken();
            }
            catch (ClassCastException cce) { 
                _error = EVGExpressionError.EVG_ERROR;
                return;
            }
            if (filterSymbol == null) {
                _error = EVGExpressionError.EVG_ERROR;
                return;
            }
            ArrayList args;

            getNextToken();	// skip filter name
            if (lastIdent == VGSymbol.SymOpenPar) {
                // make argument
                getNextToken();
                args = makeArgument();
            } else {
                // empty argument
                args = EMPTYARG;
            }

            // The filter input is popped only after the arguments are parsed, because the
            // arguments were popped into a list and the input remained beneath them.
            Object input = popRefnize();
            IVGTemplateFilterFunction f = _filters != null ? _filters.get(filterSymbol.symbol()) : null;

            if (f == null) {
                // failed to locate filter function
                lastSymbol = filterSymbol.symbol();
                System.err.println("FILTERERROR");
                _error = EVGExpressionError.EVG_UNDEFINED_SYMBOL;
                // An unknown filter still pushes "" so the stack keeps one value; eval returns the
                // undefined-symbol message instead.
                genps("");
            } else { 
                genps(f.execFor(input, args));
            }
		}
	}

    // public usage interface
    public final Object eval(IVGArrayReader reader) {
        Object result;

		// Clears values left from an earlier eval on this instance so they cannot be counted as
		// leftovers.
		_valStack.clear(); 	// holding stack

        // clear all 
		lastSymbol = "";
		lastErrorStr = "no fatal error";
		_error = EVGExpressionError.EVG_OK;
        _reader = reader;
        
        // Primes the lookahead, since every parse routine reads lastIdent before advancing.
        getNextToken();
		expression();

        _reader = null;     // free

        if(_error == EVGExpressionError.EVG_OK) { 
            result = popRefnize();
            // More than one value means some tokens did not combine, e.g. two adjacent literals.
            // The error is recorded, but the popped top value is still returned.
            if(!_valStack.isEmpty()) { 
                _error = EVGExpressionError.EVG_ERROR;
                lastErrorStr = "operator doesn't exists";             
            }
        } else { 
            if(_error == EVGExpressionError.EVG_UNDEFINED_SYMBOL) { 
                result = "Undefined filter or function '" + lastSymbol + "'";
            } else if(_error == EVGExpressionError.EVG_MACRO_ERROR) { 
                // Returns the recorded macro's own error object rather than a generic message.
                result = _lastEvalMacro.lastError();
            } else { 
                result = "Expression error";
            }
            lastErrorStr = result.toString();
        }
        return result;
    }

    /**
     * A stack operation that pops its operands from the given expression's value stack and pushes
     * exactly one result.
     */
    abstract static class VGExpOperation {
        public abstract void exec(VGExpression vgexp);
    }
}
