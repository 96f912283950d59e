/*
 * Default conversion hooks for protocol handlers. Requests and response strings pass through
 * unchanged, response maps go to the DpSection singleton, and subclasses override only the hooks
 * they need. preConvertResponseDict is final and cannot be overridden. It flattens selected fields
 * of head into the same map, renaming ecode to error_ecode and estr to error_string, and then
 * drops head. getStringKeys returns null here, while subclasses return their own key lists.
 */
package com.tencent.sgzlw.protocol.handler;

import com.tencent.sgzlw.protocol.PackageDealCenter.DpSection;
import com.tencent.sgzlw.protocol.ProtocolConvertNode;

import java.util.List;
import java.util.Map;

public class SGZBaseProtocolHandler {
    /**
     * Returns the same map instance, so a subclass that calls super gets back its own changes.
     */
    public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
        return reqDict;
    }

    public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
        // A fresh getInstance call is made on each conversion, and the converter's result is cast
        // to a map.
        DpSection dpSection = DpSection.getInstance();

        @SuppressWarnings("unchecked")
        Map<String, Object> resultDict = (Map<String, Object>) dpSection.convertSection(resDict);
        return resultDict;
    }

    public String convertResponseString(String resStr) {
        return resStr;
    }

    /**
     * Empty hook that subclasses can override to adjust the node.
     */
    public void changeProtocolNodeifNeeded(ProtocolConvertNode node) {

    }

    // Lifts the fields of the "head" section to the top level of the response
    public final Map<String, Object> preConvertResponseDict(Map<String, Object> resDict) {
        @SuppressWarnings("unchecked")
        Map<String, Object> dictHead = (Map<String, Object>) resDict.get("head");
        // Without a head map the response is returned as it came. For example, head {ecode:0,
        // estr:"ok"} becomes top-level error_ecode 0 and error_string "ok", and head is removed.
        if (dictHead != null) {
            Object location = dictHead.get("location");
            if (location != null) {
                resDict.put("location", location);
            }

            Object currentTime = dictHead.get("current_time");
            if (currentTime != null) {
                resDict.put("current_time", currentTime);
            }

            Object ecode = dictHead.get("ecode");
            if (ecode != null) {
                resDict.put("error_ecode", ecode);
            }

            Object dataver = dictHead.get("dataver");
            if (dataver != null) {
                resDict.put("dataver", dataver);
            }

            Object error_string = dictHead.get("estr");
            if (error_string != null) {
                resDict.put("error_string", error_string);
            }

            // Fields that are absent from head leave any existing top-level keys as they are.
            resDict.remove("head");
        }
        return resDict;
    }

    /**
     * Null means this handler lists no keys.
     */
    public List<String> getStringKeys() {
        return null;
    }


}
