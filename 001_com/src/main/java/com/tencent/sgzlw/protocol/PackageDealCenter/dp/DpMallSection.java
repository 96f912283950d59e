/*
 * Builds a new mall map from a response whose product, report and adv parts each wrap a list under
 * the same key again. Products become a map keyed by exchange_id, the report list is copied
 * across, and each adv entry's link_url is rewritten as an int. Keys other than these three are
 * not carried over.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp;

import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DpMallSection extends BaseSection {


    private static DpMallSection instance;

    public static synchronized BaseSection getInstance() {
        if (instance == null)
        {
            instance = new DpMallSection();
        }


        return instance;
    }

    public DpMallSection() {

    }

    @Override
    public Object convertSection(Object source) {

        Map<String,Object> out_mall = new HashMap<>();
        Map<String,Object> sourceDic = (Map<String,Object>)source;

        Map<String,Object> temp = (Map<String,Object>)sourceDic.get("product");
        // If a wrapper or its inner list is missing, that key is simply left out of the result
        // instead of causing a failure.
        if(temp != null){
            ArrayList<Object> product = (ArrayList<Object>)temp.get("product");
            if(product != null){
                Map<String,Object> exchange = new HashMap<>();
                for (int i = 0; i < product.size(); i++) {
                    // For products [{exchange_id: 9}, {exchange_id: 11}] the result is {"9": ...,
                    // "11": ...}; a null exchange_id throws, and duplicate ids keep the last
                    // entry.
                    String key = ((Map<String,Object> )product.get(i)).get("exchange_id").toString();
                    Map<String, Object> value = (Map<String, Object>) product.get(i);
                    exchange.put(key, value);
                }

                out_mall.put("product", exchange);
            }
        }

        Map<String,Object> temp1 = (Map<String,Object>)sourceDic.get("report");
        if(temp1 != null){
            ArrayList<Object> report = (ArrayList<Object>)temp1.get("report");
            if(report != null){
                out_mall.put("report", report);
            }
        }

        Map<String,Object> temp2 = (Map<String,Object>)sourceDic.get("adv");
        if(temp2 != null){
            ArrayList<Object> adv = (ArrayList<Object>)temp2.get("adv");
            if(adv != null){
                for (int i = 0; i < adv.size(); i++) {
                    // Each adv element is edited in place, so the returned list is the same one
                    // the source holds.
                    Object linkURLObject = Utils.getObjectWithKeyPath((Map<String,Object> )adv.get(i), "link_url");
                    int urlBase = Utils.castObjectToInt(linkURLObject);
                    Utils.setObjectWithKeyPath((Map<String,Object> )adv.get(i),"link_url", urlBase);
                }
                out_mall.put("adv", adv);
            }
        }
        return out_mall;
    }

}
