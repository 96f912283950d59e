/*
 * Turns a value into a JSON-like literal, with strings and map keys in single quotes. execFor
 * gives one StringBuilder to evalObject, which picks a form by type. For nested ArrayList and
 * HashMap values it recurses through evalArray and evalDictionary, and every level appends to that
 * same buffer.
 */
package jp.co.bellatix.vgtemplate;

import java.util.ArrayList;
import java.util.HashMap;

class VGJsonTemplateFilter implements IVGTemplateFilterFunction {

    private static final void evalObject(StringBuilder output, Object anObject) {

        if (anObject == null) {

            output.append("null");
        }
        else if (anObject instanceof ArrayList) {

            evalArray(output, (ArrayList)anObject);
        }
        else if (anObject instanceof HashMap) {

            evalDictionary(output, (HashMap)anObject);
        }
        else if (anObject instanceof String) {

            output.append('\'');
            // Backslashes, single quotes and line breaks are escaped, e.g. it's becomes 'it\'s';
            // every other character is copied as is.
            output.append(((String)anObject).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r"));
            output.append('\'');
        }
        else {

            // Numbers, booleans and any other class, including a Map that is not a HashMap, are
            // written unquoted via toString, e.g. a Long 3 as 3.
            output.append(anObject.toString());
        }
    }

    private static final void evalArray(StringBuilder output, ArrayList anArray) {

        // fence is the text written before each element: the bracket before the first, then a
        // comma before each of the rest, so [1,2] has no trailing comma; an empty list writes just
        // the bracket in the else branch, giving [].
        String fence = "[";
        if (anArray.size() > 0) {
            
            for (Object obj : anArray) {
                
                output.append(fence);
                evalObject(output, obj);
                fence = ",";
            }
        }
        else {
            output.append(fence);
        }

        output.append(']');
    }

    private static final void evalDictionary(StringBuilder output, HashMap aDictionary) {

        String fence = "{";
        if (aDictionary.keySet().size() > 0) {

            // Entries follow the HashMap's iteration order, which need not match insertion order.
            for (Object key : aDictionary.keySet()) {
                
                output.append(fence);
                output.append('\'');
                // Keys are quoted via toString, escaped like string values.
                output.append(key.toString().replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r"));
                output.append('\'');
                output.append(':');
                
                evalObject(output, aDictionary.get(key));
                fence = ",";
            }
        }
        else {
            output.append(fence);
        }

        output.append('}');
    }

    @Override
    public Object execFor(Object anObject, ArrayList arg) {

        StringBuilder sb = new StringBuilder();
        evalObject(sb, anObject);
        return sb.toString();

    }

    @Override
    public String filterName() {

        return "json";
    }
}
