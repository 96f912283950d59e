package com.tencent.sgzlw.util;

import java.util.HashMap;

import jp.co.bellatix.utils.VGLog;

public class SGZSectionMap extends HashMap<String,String> {

    // An existing value is never overwritten: "remove" it first, then "put" the new one
    @Override
    public String put(String key, String value) {
        String ret = null;

        // A key mapped to null counts as undefined and can be put again. A rejected put returns
        // null, not the stored value.
        if( this.get(key) != null ) {
            VGLog.e( "SGZSectionMap", key + " is allready defined" );
        } else {
            ret = super.put(key, value); }

        return ret;
    }
}
