/*
 * Reads an Object array one element at a time, with one-step pushback. The cursor starts before
 * the first element, next advances and returns the element, and any position outside the array
 * reads as null.
 */
package jp.co.bellatix.vgtemplate;

public class VGObjectArrayReader implements IVGArrayReader {

    private int _cursor = -1;

    private final int _limit;

    private final Object[] _list;

    public VGObjectArrayReader(Object[] dataList) {

        this._limit = dataList.length;
        this._list = dataList;
    }

    @Override
    public final Object next() {

        // The cursor stops at length, so repeated next calls keep returning null, and one pushback
        // then returns to the last element.
        if (this._cursor < this._limit) {
            this._cursor++;
        }

        return this.current();
    }

    @Override
    public final Object current() {

        return (this._cursor < 0 || this._cursor >= this._limit) ? null : this._list[this._cursor];
    }

    @Override
    public final void pushback() {

        if (this._cursor >= 0) {

            this._cursor--;
        }
    }

}
