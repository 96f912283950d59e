/*
 * Walks a list with a cursor that starts before the first element, moving forward with next and
 * back with pushback, and returning null whenever the cursor is outside the list.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;

/**
 * リストの要素を順番に参照するリーダー。
 */
public class VGArrayReader implements IVGArrayReader {
    
    public static final VGArrayReader createReader(ArrayList datalist) {
        return new VGArrayReader(datalist);
    }

    /**
     * コンストラクタ
     * @param dataList    処理対象のリスト
     */
    public VGArrayReader(ArrayList dataList) {
        _limit = dataList.size();
        _list = dataList;
    }

    /**
     * At the end the cursor stays at size, so for [a, b] next gives a, b, then null on every later
     * call; one pushback then makes current return b.
     */
    public final Object next() {
        if (_cursor < _limit) {
            ++_cursor;
        }
        return current();
    }

    public final Object current() {
        return (_cursor >= 0 && _cursor < _limit) ? _list.get(_cursor) : null;
    }

    public final void pushback() {
        if (_cursor >= 0) {
            --_cursor;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("[");
        for (int i =0 ; i < _list.size(); ++i) {
            sb.append(" ");
            sb.append(_list.get(i));
        }
        sb.append("]");
        
        return sb.toString();
    }
    private int _cursor = -1;
    private final int _limit;
    private final ArrayList _list;
}
