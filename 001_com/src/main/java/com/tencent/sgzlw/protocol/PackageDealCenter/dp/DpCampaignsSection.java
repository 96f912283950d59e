/*
 * Turns a list of campaign maps into one map from each display_tag, as a string, to that
 * campaign's tag list; for [{display_tag: 3, tag: [x]}] the result is {"3": [x]}.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DpCampaignsSection extends BaseSection {

    private static DpCampaignsSection instance;

    public static synchronized BaseSection getInstance() {
        if (instance == null)
        {
            instance = new DpCampaignsSection();
        }


        return instance;
    }

    public DpCampaignsSection() {

    }


    @Override
    public Object convertSection(Object source) {

        ArrayList<Object> campaigns = (ArrayList<Object>)source;
        Map<String,Object> outCampaigns = new HashMap<>();
        for(int i = 0; i < campaigns.size(); i++)
        {
            Map<String,Object> campaign = (Map<String,Object>)campaigns.get(i);
            // display_tag must be present, because toString on null throws; when a tag repeats,
            // only the last campaign's list is kept.
            String key = campaign.get("display_tag").toString();
            ArrayList<Object> value = (ArrayList<Object>)campaign.get("tag");
            outCampaigns.put(key,value);
        }

        return outCampaigns;
    }

}
