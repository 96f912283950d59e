/*
 * Filter named reverse: an ArrayList gives a new list in reverse order, and a String gives its
 * characters reversed. Any other value is logged to standard error and yields an empty list.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;

class VGReverseTemplateFilter implements IVGTemplateFilterFunction {

    @Override
    public Object execFor(Object anObject, ArrayList arg) {
        
        Object o;
        
        if (anObject instanceof ArrayList) {
            
            ArrayList src = (ArrayList)anObject;
            o = new ArrayList(src.size());
            ArrayList list = (ArrayList)o;
            
            // The pre-decrement walks indices from size-1 down to 0 and leaves the source list
            // untouched.
            for (int i = src.size(); --i >= 0; ) {
                
                list.add(src.get(i));
            }
        }
        else if (anObject instanceof String) {
            
            char[] src = ((String)anObject).toCharArray();
            
            // Swaps chars pairwise toward the middle, e.g. abc becomes cba with b unmoved.
            for (int i = 0; i < src.length / 2; i++) {
                char a = src[i];
                src[i] = src[src.length - i - 1];
                src[src.length - i - 1] = a;
            }
            
            o = new String(src);
        }
        else {
            
            System.err.println("Error reverse filter はArray, Stringにしか使えません");
            o = new ArrayList();
        }

        return o;
    }
    
    @Override
    public String filterName() {
        
        return "reverse";
    }

}
