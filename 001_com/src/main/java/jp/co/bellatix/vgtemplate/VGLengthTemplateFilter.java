/*
 * Filter named length: returns the size of a HashMap or ArrayList as an int, and 0 for null or any
 * other type.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;
import java.util.HashMap;

class VGLengthTemplateFilter implements IVGTemplateFilterFunction {

    @Override
    public Object execFor(Object anObject, ArrayList arg) {
        int sz = 0;
        if (anObject == null) {
            return sz;
        }

        // Each cast is tried in turn and a failed one is swallowed, so sz keeps its earlier value;
        // a String input gives 0, not its length.
        try {
            
            HashMap h = (HashMap)anObject;
            sz = h.size();
        }
        catch (ClassCastException cce) {
            // nothing to do
        }

        try {
            
            ArrayList a = (ArrayList)anObject;
            sz = a.size();
        }
        catch (ClassCastException cce) {
            // nothing to do
        }
        
        return sz;
    }
    
    @Override
    public String filterName() {
        
        return "length";
    }
}
