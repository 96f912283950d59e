/*
 * Filter named number_format: formats a Number with comma grouping through DecimalFormat, with a
 * fixed count of decimal places when that count is its single argument. null becomes an empty
 * string, and other values pass through unchanged.
 */
package jp.co.bellatix.vgtemplate;

import java.text.DecimalFormat;
import java.util.ArrayList;

class VGNumberFormatTemplateFilter implements IVGTemplateFilterFunction {

    /**
     * Supplies the zeros for the fraction pattern; its 20 characters cap the decimal places.
     */
    static String precision_ = "00000000000000000000";
    
    @Override
    public Object execFor(Object anObject, ArrayList arg) {
        
        if (anObject instanceof Number) {
            
            DecimalFormat df;
            
            if (arg.size() == 1 && arg.get(0) instanceof Number) {
                
                Number precNum = (Number)arg.get(0);
                int precCount = precNum.intValue();
                // Clamped to 20 places; e.g. an argument 3 gives the pattern ,##0.000, so 1234.5
                // formats as 1,234.500.
                if (precCount  >= precision_.length()) {
                    precCount = precision_.length();
                }
                
                df = new DecimalFormat(",##0." + precision_.substring(0,  precCount));                
                // With 0 places the pattern ends in a bare dot, and this setting keeps that dot
                // out of the output.
                df.setDecimalSeparatorAlwaysShown(false);
            }
            else {
            
                // Without exactly one Number argument the value is shown as a rounded integer,
                // e.g. 1234567 as 1,234,567.
                df = new DecimalFormat(",##0");                
            }
            
            anObject = df.format(anObject);
        }
        else if (anObject == null) {
            
            anObject = "";
        }
        
        return anObject;
    }
    
    @Override
    public String filterName() {
        
        return "number_format";
    }
}
