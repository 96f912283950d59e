/*
 * Filter named raw: returns its input unchanged and ignores any arguments.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;

class VGRawTemplateFilter implements IVGTemplateFilterFunction {

    @Override
    public Object execFor(Object anObject, ArrayList arg) {

        return anObject;
    }

    @Override
    public String filterName() {

        return "raw";
    }
}
