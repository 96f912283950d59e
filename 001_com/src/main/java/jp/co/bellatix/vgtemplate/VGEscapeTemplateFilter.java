package jp.co.bellatix.vgtemplate;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Escapes the value's text for HTML: &amp; &lt; &gt; &quot; and &#39;.
 */
class VGEscapeTemplateFilter implements IVGTemplateFilterFunction {

    @Override
    public Object execFor(Object anObject, ArrayList arg) {
        return TextUtils.htmlEncode(VGValue.asString(anObject));
    }

    @Override
    public String filterName() {

        return "escape";
    }
}
