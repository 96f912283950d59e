/*
 * Filter named key: returns a new ArrayList of a HashMap's keys. For any other input it logs to
 * standard error and returns the shared EMPTY list.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;
import java.util.HashMap;

class VGKeyTemplateFilter implements IVGTemplateFilterFunction {

    private static final ArrayList EMPTY = new ArrayList(); 
    
    @Override
    public Object execFor(Object anObject, ArrayList arg) {

        if (anObject instanceof HashMap) {

            HashMap h = (HashMap)anObject;
            return new ArrayList(h.keySet());
        }
        else {

            System.err.println("Error key filter はハッシュにしか使えません");
            // The same static instance is returned on every failure.
            return EMPTY;
        }
    }

    @Override
    public String filterName() {

        return "key";
    }
}
