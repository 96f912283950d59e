/*
 * Template filter named floor: a Number becomes a Long holding its floor. Any other value is
 * reported on standard output and returned unchanged.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;

class VGFloorTemplateFilter implements IVGTemplateFilterFunction {

    @Override
    public Object execFor(Object anObject, ArrayList arg) {
        
        if (anObject instanceof Number) {
            
            double val = ((Number)anObject).doubleValue();
            // Rounds toward negative infinity, so -2.5 gives -3 and 2.9 gives 2.
            anObject = new Long((long)Math.floor(val));
        }
        else {
            System.out.println("Error floor filter は数値にしか使えません");
        }

        return anObject;
    }

    @Override
    public String filterName() {

        return "floor";
    }
}
