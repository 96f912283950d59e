/*
 * Replaces the exchange_list array inside a response map with a map keyed by each entry's
 * exchange_id, editing and returning the same map; without exchange_list the map is returned
 * untouched.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DpExchangeSection extends BaseSection {

    private static DpExchangeSection instance;

    public static synchronized BaseSection getInstance() {
        if (instance == null)
        {
            instance = new DpExchangeSection();
        }


        return instance;
    }

    public DpExchangeSection() {

    }


    @Override
    public Object convertSection(Object source) {

        Map<String,Object> returnDic = (Map<String,Object>)source;
        Map<String,Object> exchange = new HashMap<>();

        ArrayList<Object> middleArr = (ArrayList<Object>)returnDic.get("exchange_list");
        if(middleArr != null) {
            for (int i = 0; i < middleArr.size(); i++) {
                Map<String, Object> value = (Map<String, Object>) middleArr.get(i);
                // Each entry needs a non-null exchange_id; entries that share an id collapse to
                // the last one, so [{exchange_id: 4}, {exchange_id: 4}] yields the single key "4".
                String key = value.get("exchange_id").toString();
                exchange.put(key, value);
            }
            returnDic.remove("exchange_list");
            returnDic.put("exchange_list",exchange);
        }

        return returnDic;
    }

}
