/*
 * Prepares shared request data and handles common responses. Control keys whose names begin with
 * an underscore are consumed from the request map, with values derived from them or from UserInfo
 * put in their place. Responses go to the CommonProtocolSection singleton instead of DpSection.
 */
package com.tencent.sgzlw.protocol.handler;

import com.tencent.sgzlw.GlobalConsts;
import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.protocol.PackageDealCenter.CommonProtocolSection;

import java.util.Map;

//公共部分处理
public class SGZCommonProtocolHandler extends SGZBaseProtocolHandler {
    @Override
    public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
        // _strKey is a comma-separated list of keys whose values are replaced by their toString
        // form. For example, _strKey "id,helper_id" with id 5 makes id the string "5". Keys that
        // are missing or null are skipped.
        String forcedString =  (String)reqDict.get("_strKey");

        if (forcedString != null) {
            String[] forcedStringKeys = forcedString.split(",");
            for (String key : forcedStringKeys) {
                Object value = reqDict.get(key);
                if (value != null) {
                    reqDict.put(key, value.toString());
                }
            }

            reqDict.remove("_strKey");
        }

        // Only the presence of _payinfo matters; its value is ignored. pay_token is added only
        // when the login type is LoginTypeQQ, while pf and pfkey are added whenever _payinfo is
        // present.
        Object payinfo = reqDict.get("_payinfo");
        if (payinfo != null) {
            if (UserInfo.getInstance().getLoginType() == GlobalConsts.LoginType.LoginTypeQQ) {
                reqDict.put("pay_token", UserInfo.getInstance().getPayToken());
            }

            reqDict.put("pf", UserInfo.getInstance().getPayPf());
            reqDict.put("pfkey", UserInfo.getInstance().getPfKey());

            reqDict.remove("_payinfo");
        }

        // _currentTime is removed and its value is not forwarded.
        Object currentTime = reqDict.get("_currentTime");
        if (currentTime != null) {
            reqDict.remove("_currentTime");
        }
        return reqDict;
    }

    @Override
    public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
        CommonProtocolSection handler = CommonProtocolSection.getInstance();

        @SuppressWarnings("unchecked")
        Map<String, Object> resultDict = (Map<String, Object>) handler.convertSection(resDict);
        return resultDict;
    }
}
