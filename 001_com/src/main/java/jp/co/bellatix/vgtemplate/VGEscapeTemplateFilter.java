package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;

/**
 * Escapes the value's text for HTML: &amp; &lt; &gt; &quot; and &#39;.
 */
class VGEscapeTemplateFilter implements IVGTemplateFilterFunction {

    @Override
    public Object execFor(Object anObject, ArrayList arg) {
        String s = VGValue.asString(anObject);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    @Override
    public String filterName() {

        return "escape";
    }
}
