/*
 * Rounds a numeric value up to a whole Long, so 2.1 becomes 3 and -2.5 becomes -2; any other value
 * is returned unchanged after an error is printed.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;

class VGCeilTemplateFilter implements IVGTemplateFilterFunction {

    public String filterName() {
        return "ceil";
    }

    public Object execFor(Object anObject, ArrayList arg) {
        Object cursor = anObject;
        if (cursor instanceof Number) {
            cursor = new Long((long) Math.ceil(((Number) cursor).doubleValue()));
        } else {
            System.out.println("Error ceil filter は数値にしか使えません");
        }
        return cursor;
    }
}
