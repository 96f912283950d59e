/*
 * Reads a template source string one char at a time. next advances a cursor and returns the char
 * as an int, or -1 past the end, and pushback steps back one char. A 1-based line count follows
 * newlines in both directions for whereSource. mark and the substring methods return the text read
 * since a marked position.
 */
package jp.co.bellatix.vgtemplate;

public class VGStringReader {

    private int _markPoint;

    private int _lineNumber = 1;

    private int _cursor = -1;

    private int _size;

    private String _src;
    
    private String _name;

    public VGStringReader(String str, String sourceName) {

        super();
        
        this._size = str.length();
        this._src = str;
        this._name = sourceName;
    }

    public final int next() {

        // The cursor stops at size, so after the end next keeps returning -1.
        if (this._cursor < this._size) {

            this._cursor++;
        }

        int charAt;
        if (this._cursor < this._size) {
            
            charAt = this._src.charAt(this._cursor);
            if (charAt == '\n') {
                
                this._lineNumber++;
            }
        }
        else {
            
            charAt = -1; // EOF return -1
        }

        return charAt;
    }

    public final int current() {

        return (this._cursor < 0 || this._cursor >= this._size) ? -1 : this._src.charAt(this._cursor);
    }
    
    public final void pushback() {
        
        if (this._cursor >= 0) {
            
            // A newline under the cursor was counted when next reached it, so stepping back off it
            // undoes that count.
            if (this._cursor < this._size && this._src.charAt(this._cursor) == '\n') {
                
                this._lineNumber--;
            }
            
            this._cursor--;
        }
    }

    public final int currentLineNumber() {
        
        return this._lineNumber;
    }
    
    public final String whereSource() {
        
        return "'" + this._name + "' in line " + this._lineNumber;
    }
    
    public final void mark() {

        this._markPoint = this._cursor;
    }

    public final String subStringFromMark() {

        // Text from the marked char up to the current one, excluding it; e.g. with mark on a and
        // the cursor on d in abcd, it gives abc.
        return this._src.substring(this._markPoint, this._cursor);
    }
    
    public final String subStringFromMarkMinus(int n) {

        // Drops the last n chars of that span, and returns an empty string unless at least one
        // char remains.
        return ((this._cursor - this._markPoint - n) >= 1 ) ? this._src.substring(this._markPoint, this._cursor - n) : "";
    }

}
