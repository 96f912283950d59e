/*
 * Interned set of template tokens: operators, punctuation, keywords and tag delimiters, each
 * created once as a static constant. Each private constructor registers its instance in
 * dictionary_ so toSymbol can map text to a symbol. Two-char punctuation such as == or {% also
 * fills isLeadChar_ and twicePunctMap_, so a lead char can be tested and then the pair looked up.
 * The tables are declared before the constants because Java runs static initializers in textual
 * order and the constructors write into them.
 */
package jp.co.bellatix.vgtemplate;

import java.util.HashMap;

public class VGSymbol extends jp.co.bellatix.vgtemplate.VGIdentifier {

    private static final int MAX_US_ASCII = 0x80;
    /**
     * Flags ASCII chars that begin some two-char punctuation symbol, such as =, ! and {.
     */
    private static final boolean[] isLeadChar_ = new boolean[MAX_US_ASCII];

    /**
     * Maps text to symbol; a later registration under the same key replaces the earlier one.
     */
    private static final HashMap<String, VGSymbol> dictionary_ = new HashMap<String, VGSymbol>();

    /**
     * Indexed by the two chars of a two-char punctuation symbol; unused pairs stay null.
     */
    private static final VGSymbol[][] twicePunctMap_ = new VGSymbol[MAX_US_ASCII][MAX_US_ASCII];

    public static final boolean isPunct(char c) {
        
        int val = (int)c;
        // Covers the four printable non-alphanumeric ASCII ranges, so letters, digits, space and
        // control chars are not punctuation.
        return ((val >= '!' && val <= '/') || (val >= ':' && val <= '@') || (val >= '[' && val <= '`') || (val >= '{' && val <= '~'));
    }

    public static final VGSymbol toSymbol(String s) {

        return dictionary_.get(s);
    }

    public static final VGSymbol toSymbol(char c) {

        return dictionary_.get(String.valueOf(c));
    }

    public static final boolean isLeadingSpecialChar(char c) {

        int ic = (int)c;
        // Chars at or above 0x80 are rejected before indexing the 128-entry table.
        return (ic < MAX_US_ASCII && isLeadChar_[ic]);
    }
    
    public static final VGSymbol symbolFromLeadingSpecialChar(char c1, char c2) {
        
        // Indexes the table directly, so both chars must be below 0x80; a pair that is no symbol,
        // such as = followed by >, gives null.
        return twicePunctMap_[c1][c2];
    }
    
    private static final void putDictionary(String key, VGSymbol sym) {

        dictionary_.put(key, sym);

        char lead = key.charAt(0);
        // Only keys with a punctuation first char and at least two chars feed the pair tables,
        // keyed on their first two chars; single chars like + and words like if go only into the
        // dictionary.
        if (isPunct(lead) && key.length() >= 2) {

            isLeadChar_[(int)lead] = true;
            twicePunctMap_[lead][key.charAt(1)] = sym;
        }
    }

    /**
     * Operator priorities run from 1 for the pipe and colon to 7 for unary minus; non-operator
     * symbols use 0.
     */
    public static final int PRIORITY_PIPE_REL = 1;
    public static final int PRIORITY_REL_OP = 2;
    public static final int PRIORITY_TERM_OP = 3;
    public static final int PRIORITY_FACTOR_OP = 4;
    public static final int PRIORITY_SUBSCRIPT_OP = 5;  // [] {}
    public static final int PRIORITY_DOT_OP = 6;  // foo.boo
    public static final int PRIORITY_UNARY = 7;
    
    public static final VGSymbol SymAdd = new VGSymbol(true, "+", PRIORITY_TERM_OP);
    public static final VGSymbol SymStrAdd = new VGSymbol(true, "~", PRIORITY_TERM_OP);  // 文字列結合
    public static final VGSymbol SymSub = new VGSymbol(true, "-", PRIORITY_TERM_OP);
    /**
     * Registered under its alias key, so toSymbol of - still returns SymSub.
     */
    public static final VGSymbol SymUnaryMinus = new VGSymbol(true, "-", PRIORITY_UNARY, "special unary -");  // 内部用シンボル
    public static final VGSymbol SymDot = new VGSymbol(true, ".", PRIORITY_DOT_OP);
    /**
     * Two chars, so it also enters twicePunctMap_ under a dot followed by a dot.
     */
    public static final VGSymbol SymRange = new VGSymbol(true, "..", PRIORITY_FACTOR_OP);  // 範囲演算子
    public static final VGSymbol SymMul = new VGSymbol(true, "*", PRIORITY_FACTOR_OP);
    public static final VGSymbol SymDiv = new VGSymbol(true, "/", PRIORITY_FACTOR_OP);
    public static final VGSymbol SymMod = new VGSymbol(true, "%", PRIORITY_FACTOR_OP);
    public static final VGSymbol SymColon = new VGSymbol(true, ":", PRIORITY_PIPE_REL);
    public static final VGSymbol SymOpenParForFuncall = new VGSymbol(true, "(", PRIORITY_DOT_OP);  // 関数呼び出し用の() 優先順位は.に同じ
    public static final VGSymbol SymOpenBracket = new VGSymbol(true, "[", PRIORITY_SUBSCRIPT_OP);
    public static final VGSymbol SymOpenBrace = new VGSymbol(true, "{", PRIORITY_SUBSCRIPT_OP);
    public static final VGSymbol SymFilter = new VGSymbol(true, "|", PRIORITY_PIPE_REL);  // フィルター
    
    public static final VGSymbol SymEq = new VGSymbol(true, "==", PRIORITY_REL_OP);
    public static final VGSymbol SymNe = new VGSymbol(true, "!=", PRIORITY_REL_OP);
    public static final VGSymbol SymGt = new VGSymbol(true, ">", PRIORITY_REL_OP);
    public static final VGSymbol SymLt = new VGSymbol(true, "<", PRIORITY_REL_OP);
    public static final VGSymbol SymGe = new VGSymbol(true, ">=", PRIORITY_REL_OP);
    public static final VGSymbol SymLe = new VGSymbol(true, "<=", PRIORITY_REL_OP);
    /**
     * The comma is marked as an operator but has priority 0, the same value as non-operator
     * symbols.
     */
    public static final VGSymbol SymComma = new VGSymbol(true, ",", 0);
        
    /**
     * Registers ( again, so toSymbol of ( returns this symbol rather than SymOpenParForFuncall.
     */
    public static final VGSymbol SymOpenPar = new VGSymbol("(");
    public static final VGSymbol SymClosePar = new VGSymbol(")");
    public static final VGSymbol SymCloseBracket = new VGSymbol("]");
    public static final VGSymbol SymCloseBrace = new VGSymbol("}");
    
    /**
     * = is not an operator; == and the other relational pairs are separate symbols.
     */
    public static final VGSymbol SymBecome = new VGSymbol("=");
    public static final VGSymbol SymIf = new VGSymbol("if");
    public static final VGSymbol SymElse = new VGSymbol("else");
    public static final VGSymbol SymEndif = new VGSymbol("endif");
    public static final VGSymbol SymMacro = new VGSymbol("macro");
    public static final VGSymbol SymEndmacro = new VGSymbol("endmacro");
    public static final VGSymbol SymFor = new VGSymbol("for");
    public static final VGSymbol SymIn = new VGSymbol("in");
    public static final VGSymbol SymEndfor = new VGSymbol("endfor");
    public static final VGSymbol SymSet = new VGSymbol("set");
    public static final VGSymbol SymEndset = new VGSymbol("endset");
    public static final VGSymbol SymKeys = new VGSymbol("keys");
    
    /**
     * Each delimiter is two-char punctuation, so the pair lookup finds it; %} and -} also make %
     * and - lead chars.
     */
    public static final VGSymbol SymStartTag = new VGSymbol("{%");
    public static final VGSymbol SymStartJs = new VGSymbol("{-");
    public static final VGSymbol SymStartEval = new VGSymbol("{{");
    public static final VGSymbol SymStartComment = new VGSymbol("{#");
    public static final VGSymbol SymEndTag = new VGSymbol("%}");
    public static final VGSymbol SymEndJs = new VGSymbol("-}");
    public static final VGSymbol SymEndEval = new VGSymbol("}}");
    public static final VGSymbol SymEndComment = new VGSymbol("#}");
    
    public static final VGSymbol SymInclude = new VGSymbol("include");
    public static final VGSymbol SymImport = new VGSymbol("import");
    public static final VGSymbol SymAs = new VGSymbol("as");

    /**
     * True when the text starts with ASCII punctuation, e.g. for { but not for if.
     */
    final public boolean isSpecial;
    final public boolean isOperator;
    final public int priority;
    
    /**
     * The constructor registers the symbol, so each constant is entered in the shared tables as
     * soon as it is built.
     */
    private VGSymbol(boolean isOperator, String s, int priority) {
        super(s);

        this.isSpecial = VGSymbol.isPunct(s.charAt(0));
        this.isOperator = isOperator;
        this.priority = priority;
        VGSymbol.putDictionary(s, this);
    }

    /**
     * Keeps s as the symbol text but registers it under dictionaryAliasName, so it does not take
     * over the dictionary entry for s.
     */
    private VGSymbol(boolean isOperator, String s, int priority, String dictionaryAliasName) {
        super(s);
        
        this.isSpecial = VGSymbol.isPunct(s.charAt(0));
        this.isOperator = isOperator;
        this.priority = priority;
        VGSymbol.putDictionary(dictionaryAliasName, this);
    }

    /**
     * Non-operator symbols always get priority 0.
     */
    private VGSymbol(String s) {
        super(s);

        this.isSpecial = VGSymbol.isPunct(s.charAt(0));
        this.isOperator = false;
        this.priority = 0;
        VGSymbol.putDictionary(s, this);
    }

    public boolean isOperator() {

        return this.isOperator;
    }

}
