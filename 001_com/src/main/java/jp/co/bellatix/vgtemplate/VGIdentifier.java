/*
 * Wraps a symbol string as an identifier; symbol and toString both return the stored text, and
 * equality is based on that text.
 */
package jp.co.bellatix.vgtemplate;

public class VGIdentifier implements IVGSymToStr {

    final public String symStr;

    public static final VGIdentifier identifierWithString(String symbol) {

        return new VGIdentifier(symbol);
    }

    public VGIdentifier(String symbol) {
        this.symStr = symbol;
    }

    @Override
    public boolean equals(Object rhs) {

        // Any object whose toString equals symStr counts as equal, so an identifier for foo also
        // equals the String foo.
        return this == rhs || this.symStr.equals(rhs.toString());
    }

    @Override
    public String symbol() {
        return this.symStr;
    }

    @Override
    public String toString() {
        return this.symStr;
    }

}
