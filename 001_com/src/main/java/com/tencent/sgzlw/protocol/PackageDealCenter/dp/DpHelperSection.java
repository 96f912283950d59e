/*
 * Exposes a lazily created shared instance and overrides nothing, so its conversion is whatever
 * BaseSection provides.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

public class DpHelperSection extends BaseSection {

    private static DpHelperSection instance;

    public static synchronized BaseSection getInstance() {
        if (instance == null)
        {
            instance = new DpHelperSection();
        }


        return instance;
    }

    public DpHelperSection() {

    }

}
