package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;

/**
 * テンプレートに登録する関数を定義
 */
public interface IVGTemplateFunction {

    /**
     * 関数実行
     * @param arg   得られたパラメータ
     * @return  結果を任意のオブジェクトとして
     */
    public abstract Object evalWithParam(ArrayList arg);

    /**
     * エラーメッセージ
     */
    public abstract String lastError();

}
