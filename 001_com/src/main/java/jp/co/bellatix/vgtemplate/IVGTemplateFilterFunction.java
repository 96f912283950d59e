package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;

/**
 * フィルタ関数
 */
public interface IVGTemplateFilterFunction {
    /**
     * フィルタ名を返す
     */
    public String filterName();

    /**
     * フィルタ処理を実行する
     * @param arg フィルタに渡された引数列
     * @return 結果が返る
     */
    public Object execFor(Object anObject, ArrayList arg);

}
