package jp.co.bellatix.vgtemplate;

/**
 * 配列の中身を順に参照するインターフェース
 * <p>
 * next で次の位置
 * current で現在の位置にある値。
 * current は繰り返して呼ばれても値は変わりません。
 * pushback でひとつ戻ります。
 * </p>
 * 
 */
public interface IVGArrayReader {

    public Object next();

    public Object current();

    /**
     * Steps back one position, so the next call to next returns the same value again.
     */
    public void pushback();

}
