/*
 * Indexes medal exchange entries by their ID field. It accepts either a bare list or a response
 * map that nests the list under list.list and carries a result. Both shapes produce a new map
 * {list: {ID string: entry}}, and result is copied over only for the map shape. Any other input is
 * returned as is.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DpExchangemedalSection extends BaseSection {
    private static DpExchangemedalSection instance;

    public static synchronized BaseSection getInstance() {
        if (instance == null)
        {
            instance = new DpExchangemedalSection();
        }


        return instance;
    }

    public DpExchangemedalSection() {
    }


    @Override
    public Object convertSection(Object source) {

        ArrayList<Object> exchange_medal;
        Map<String, Object> out_list = new HashMap<>();
        Map<String, Object> out_exchang_list = new HashMap<>();

        if(source instanceof  ArrayList) {
            exchange_medal = (ArrayList<Object>)source;
        }else if(source instanceof  Map) {

            Map<String, Object> dic = (Map<String, Object>)source;
            // The map shape must contain a list map that itself holds a list; otherwise a
            // NullPointerException follows.
            exchange_medal = (ArrayList<Object>)((Map<String, Object>)dic.get("list")).get("list");
            out_exchang_list.put("result", dic.get("result"));
        }else{
            return source;
        }

        for(int i = 0; i < exchange_medal.size(); i++)
        {
            Map<String, Object> midExchangeMedal = (Map<String,Object>)exchange_medal.get(i);
            String exchangeMedalKey = midExchangeMedal.get("ID").toString();

            out_list.put(exchangeMedalKey, midExchangeMedal);
        }
        out_exchang_list.put("list", out_list);

        source = out_exchang_list;
        return source;
    }
}
