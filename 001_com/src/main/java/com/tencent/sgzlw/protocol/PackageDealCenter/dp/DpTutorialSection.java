/*
 * Keeps one lazily created shared instance whose convertSection hands back the tutorial section
 * exactly as received, never calling the inherited BaseSection conversion.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

public class DpTutorialSection extends BaseSection {


    private static DpTutorialSection instance;

    public static synchronized BaseSection getInstance() {
        if (instance == null)
        {
            instance = new DpTutorialSection();
        }


        return instance;
    }

    public DpTutorialSection() {

    }

    @Override
    public Object convertSection(Object source) {
        return source;
    }

}
