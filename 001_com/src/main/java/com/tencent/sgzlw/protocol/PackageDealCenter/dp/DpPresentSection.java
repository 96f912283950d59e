/*
 * Clears the present lists when none are available, then passes the section to the inherited
 * BaseSection conversion; getInstance adds three filter keys the first time it creates the shared
 * instance.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.Map;

public class DpPresentSection extends BaseSection {

    private static DpPresentSection instance;

    public static synchronized BaseSection getInstance() {
        if (instance == null)
        {
            instance = new DpPresentSection();
            instance.fileterKeys.add("presentrec_id_list");
            instance.fileterKeys.add("present_list");
            instance.fileterKeys.add("present_log_list");
        }


        return instance;
    }

    public DpPresentSection() {

    }

    @Override
    public Object convertSection(Object source) {

        Map<String,Object> out_present = (Map<String,Object>)source;

        if(out_present.get("available_num") != null ){
            // The count is compared as text, so both the integer 0 and the string "0" match; the
            // two sh_ keys are then set to null rather than removed.
            if(out_present.get("available_num").toString().equalsIgnoreCase("0")){
                out_present.put("sh_presentrec_id_list", null);
                out_present.put("sh_present_list", null);
            }
        }
        Object result = super.convertSection(out_present);
        return result;
    }
}
