/*
 * A lazily created singleton holding startQuestHelperID, which starts out empty, plus a static
 * helper-id lookup.
 */
package com.tencent.sgzlw.protocol.handler;

import java.util.ArrayList;
import java.util.Map;

public class SGZGlobalProtocol {
    private static SGZGlobalProtocol instance;
    public String startQuestHelperID;

    public SGZGlobalProtocol() {
        startQuestHelperID = "";
    }

    public static SGZGlobalProtocol getInstance() {
        if (instance == null) {
            instance = new SGZGlobalProtocol();
        }

        return instance;
    }




    public static String getHelperID(ArrayList<Object> helperList) {

        String tmp;
        // Returns the first non-empty helper_id in list order, read through toString so numbers
        // become strings. For example, [{helper_id:""},{helper_id:42}] gives "42", and an empty
        // list gives "".
        for (int i = 0; i < helperList.size(); i++) {
            @SuppressWarnings("unchecked")
            Map<String, Object> obj = (Map<String, Object>) helperList.get(i);
            tmp = obj.get("helper_id").toString();
            if (!tmp.equals("")) {
                return tmp;
            }
        }

        return "";
    }
}
