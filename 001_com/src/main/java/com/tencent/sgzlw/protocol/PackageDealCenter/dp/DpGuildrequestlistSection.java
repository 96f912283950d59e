/*
 * Holds one lazily created shared instance whose convertSection returns its input untouched and
 * never calls the inherited BaseSection conversion, so guild request lists pass through as
 * received.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

public class DpGuildrequestlistSection extends BaseSection {


    private static DpGuildrequestlistSection instance;

    public static synchronized BaseSection getInstance() {
        if (instance == null)
        {
            instance = new DpGuildrequestlistSection();
        }


        return instance;
    }

    public DpGuildrequestlistSection() {

    }


    @Override
    public Object convertSection(Object source) {
        return source;
    }
}
