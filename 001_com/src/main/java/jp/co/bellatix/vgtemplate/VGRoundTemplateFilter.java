/*
 * Filter named round: a Number becomes the Long from Math.round, so halves round up, e.g. 2.5
 * gives 3 and -2.5 gives -2; other values are reported and returned.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;

class VGRoundTemplateFilter implements IVGTemplateFilterFunction {

    @Override
    public Object execFor(Object anObject, ArrayList arg) {
        
        if (anObject instanceof Number) {
            
            anObject = Math.round(((Number)anObject).doubleValue());
        }
        else {
            System.out.println("Error round filter は数値にしか使えません");
        }
        
        return anObject;
    }

    @Override
    public String filterName() {
        
        return "round";
    }

}
