/*
 * Holds one request's address and raw query string and turns them into what the newer protocol
 * needs. The address can be rewritten from a /protocol/ path to /sgz/?cmd=N, have its cmd value
 * swapped, or get a new base URL, with parsed parts cached by regex until setAddress resets them.
 * createQueryDict turns the query into a typed map, and setContentByQueryDict then builds the JSON
 * body in content, with a "head" section filled from UserInfo and SGZProtocolManager.
 */
package com.tencent.sgzlw.protocol;

import com.tencent.sgzlw.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.bellatix.utils.VGLog;

import net.arnx.jsonic.JSON;

public class ProtocolConvertNode {

	public static Pattern protocolPattern = Pattern.compile("(/protocol/[\\w/]+)");
	/**
	 * Captures the digits after /cmd/, so ".../cmd/1203" gives "1203".
	 */
	public static Pattern cmdPattern = Pattern.compile("/cmd/(\\d+)");
	public static Pattern baseUrlPattern = Pattern.compile("(https?://[\\w.:]+)");

    /**
     * 当前请求地址
     */
	private String address;

	/**
	 * The JSON body written by setContentByQueryDict, or set directly through setContent.
	 */
	private String content;

	private String method;
	private String cmd;
	/**
	 * Null until changeAddressMethodByCmd stores "/sgz/?cmd=N"; changeCMDByNewCmd calls substring
	 * on it, so that method must run first for the same address.
	 */
	private String cmdMethod;
	private String baseUrl;
	/**
	 * Raw "a=1&b=2" text that createQueryDict splits; values are not URL-decoded.
	 */
	private String query;
    /**
     * 转换为字符串类型的key
     */
    private List<String> stringKeys;
    /**
     * 本次请求的数据，是否需要全部转换为字符串
     */
    private boolean isAllStringKeys;

	public List<String> getStringKeys() {
		return stringKeys;
	}

	/**
	 * Names are matched exactly as they appear in the query, so an array key must be given with
	 * its brackets, for example "ids[]".
	 */
	public void setStringKeys(List<String> stringKeys) {
		this.stringKeys = stringKeys;
	}

	public boolean isAllStringKeys() {
		return isAllStringKeys;
	}

	public void setAllStringKeys(boolean allStringKeys) {
		isAllStringKeys = allStringKeys;
	}

	public String getAddress() {
		return address;
	}

	public String getQuery() {
		return query;
	}
	
	public void setQuery(String query){
		this.query = query;
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String middleContent) {
		this.content = middleContent;
	}

	/**
	 * Clearing the cached parts makes the getters parse the new address again; the change methods
	 * below assign address directly and skip this reset.
	 */
	public void setAddress(String address){
		method = null;
		cmd = null;
		cmdMethod = null;
		baseUrl = null;

		this.address = address;
	}
	@Override
	public String toString() {
		return "ProtocolConvertNode [address=" + address + ", content=" + content + "]";
	}

	public String getMethodOfAddress() {

		// A failed match leaves method null, so the regex runs again on each call until something
		// is found.
		if(method == null){
			
			Matcher matcher = protocolPattern.matcher(address);

			if(matcher.find())
				method = matcher.group(1);

		}
		return method;
	}

	public String getCmdOfAddress() {

		if(cmd == null){

			Matcher matcher = cmdPattern.matcher(address);

			if(matcher.find())
				cmd = matcher.group(1);

		}
		return cmd;
	}

	public String getBaseUrlOfAddress() {

		if(baseUrl == null){

			Matcher matcher = baseUrlPattern.matcher(address);

			if(matcher.find())
				baseUrl = matcher.group(1);

		}
		return baseUrl;
	}

	public boolean isNewProtocolAddress()
	{
		// indexOf must be greater than 0, so a marker at the very start of the address does not
		// count.
		return ((address.indexOf("/cmd/")) > 0 || (address.indexOf("/sgz/")) > 0);
	}

	public void changeAddressMethodByCmd(String cmd){
        if (address == null) {
            VGLog.e(ProtocolConvertNode.class.getSimpleName(), "no address value");
            return;
        }

        String oldMethod = getMethodOfAddress();

        if (oldMethod == null) {
            VGLog.e(ProtocolConvertNode.class.getSimpleName(), "no method value");
            return;
        }

        // 将地址中的/protocol/路径替换为/sgz/?cmd=参数
		cmdMethod = "/sgz/?cmd=" + cmd;
		address = address.replaceFirst(oldMethod, cmdMethod);
	}

    /**
     * @param cmd 新的cmd值
     * <p>
     * 将地址中的cmd=旧值替换为cmd=新值
     */
	public void changeCMDByNewCmd(String cmd){
		if(address == null){
			VGLog.e(ProtocolConvertNode.class.getSimpleName(), "no address value");
			return;
		}

		String newCMDMethod = "cmd=" + cmd;
        // Takes the "cmd=..." tail, so "/sgz/?cmd=1203" gives "cmd=1203". It is then replaced by
        // "cmd=1305", and cmdMethod is updated so a later call finds the new value.
        String matter = cmdMethod.substring(cmdMethod.indexOf("cmd="), cmdMethod.length());
        address = address.replaceFirst(matter, newCMDMethod);
		cmdMethod = newCMDMethod;
	}

	public void changeAddressBaseUrl(String baseUrl){
		if(address == null){
			VGLog.e(ProtocolConvertNode.class.getSimpleName(), "no address value");
			return;
		}

		String oldUrl = getBaseUrlOfAddress();

		if(oldUrl == null){
			VGLog.e(ProtocolConvertNode.class.getSimpleName(), "no method value");
			return;
		}

		// The cache is updated to the new value, so getBaseUrlOfAddress returns it without parsing
		// again.
		this.baseUrl = baseUrl;

		address = address.replaceFirst(oldUrl, baseUrl);

	}

	/**
	 * "[0-9]*" also matches an empty string, but createQueryDict skips empty values before calling
	 * this.
	 */
	private boolean isStringNumeric(String value) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(value).matches();
	}

	/**
	 * Tries int, then long, then keeps the text: "123" gives Integer 123, "3000000000" gives a
	 * Long, and a 20-digit string stays a String.
	 */
	private Object parseNumeric(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// outside the int range
		}
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return value;
		}
	}

    /**
     * @Description: 将query整理为queryDict
     */
	public Map<String, Object> createQueryDict() {

		Map<String, Object> queryDict = new HashMap<>(0);

		// A null or empty query yields an empty map.
		if(query == null || query.length() == 0)
			return queryDict;

        Map<String, String> dupcateArrayMap = new HashMap<>();

		String[] params = query.split("&");
		for (String param : params) {
			// Only the first "=" splits, so a value may hold "=" (Base64 padding). An empty value
			// is skipped.
			String[] e = param.split("=", 2);

			// Pairs like "a=" or a bare "a" fail this test and add nothing.
			if(e.length == 2 && e[1].length() > 0) {
                String key = e[0];
                String value = e[1];
                // Example: "ids[]=3&ids[]=x&ids[]=0" gives ids = [3, "x"]. A "0" item is dropped
                // unless its bracketed key is in stringKeys, even when isAllStringKeys is set.
                if(key.contains("[]")){
                    //是a[]=b&a[]=c这种格式，传数组的时候用
                    dupcateArrayMap.put(key, "1");
                    if (("0").equals(value) && (stringKeys == null || !stringKeys.contains(key))){
                        continue;
                    }
                    Object valueReadyinMap = queryDict.get(key);
                    if(valueReadyinMap != null){

                        if (valueReadyinMap instanceof ArrayList){
                            ArrayList<Object> arrValur = (ArrayList<Object>) valueReadyinMap;

                            /**
                             * 全部转换为字符串或属于字符串key时，保持字符串
                              */
                            if (isAllStringKeys || (stringKeys != null && stringKeys.contains(key))) {
                                arrValur.add(value);
                            } else {// 数字字符串转换为int
                                if (isStringNumeric(value)) {
                                    arrValur.add(parseNumeric(value));
                                } else {
                                    arrValur.add(value);
                                }
                            }

                        }
                    }else{
                        ArrayList<Object> arrValur = new ArrayList<>();

                        /**
                         * 全部转换为字符串或属于字符串key时，保持字符串
                         */

                        if (isAllStringKeys || (stringKeys != null && stringKeys.contains(key))) {
                            arrValur.add(value);
                        } else {// 数字字符串转换为int
                            if (isStringNumeric(value)) {
                                arrValur.add(parseNumeric(value));
                            } else {
                                arrValur.add(value);
                            }
                        }

                        queryDict.put(key, arrValur);

                    }
                }else {

                    /**
                     * 全部转换为字符串或属于字符串key时，保持字符串
                     */
                    if (isAllStringKeys || (stringKeys != null && stringKeys.contains(key))) {
                        queryDict.put(key, value);
                    } else {// 数字字符串转换为int
                        if (isStringNumeric(value)) {
                            // Digit strings outside the int range become long, or stay text beyond that.
                            queryDict.put(key, parseNumeric(value));
                        } else {
                            queryDict.put(key, value);
                        }
                    }
                }
            }
		}
        // Renames each list, for example "ids[]" to "ids"; replaceAll removes every "[]" in the
        // key. A plain "ids" parsed earlier is overwritten, and a key whose items were all dropped
        // has no entry at all.
        if (dupcateArrayMap.size() > 0){
            for(String needReplaceKey : dupcateArrayMap.keySet() ){
                //为null就跳过，否则去掉key中的[]
                Object aval = queryDict.get(needReplaceKey);
                if (aval != null){
                    String realName = needReplaceKey.replaceAll("\\[\\]","");
                    queryDict.put(realName, queryDict.get(needReplaceKey));
                    queryDict.remove(needReplaceKey);
                }
            }
        }
		return queryDict;

	}

	/**
	 * The head carries the account fields, a fixed dev_type of 2, and the sequence under its key
	 * only when a sequence exists. "_append" lists key names separated by dots, and each one
	 * present in dict is joined as key=value with "&": "uid.zone" with uid=5 and no zone gives
	 * "uid=5".
	 */
	private Map<String, Object> fetchHeadDictFromDict(Map<String, Object> dict){

		Map<String, Object> headDict = new HashMap<>();		
		headDict.put("acc_token", UserInfo.getInstance().getAccToken());
		headDict.put("open_id", UserInfo.getInstance().getOpenID());
		headDict.put("dev_type", 2);
		headDict.put("appid", UserInfo.getInstance().getAppID());
		headDict.put("channel_id", UserInfo.getInstance().getChannelID());
		if (SGZProtocolManager.getInstance().getSequence() != null)
			headDict.put(SGZProtocolManager.getInstance().getSequenceKey(),SGZProtocolManager.getInstance().getSequence());

		// "_append" and "app-api" are cast to String, so a value that parsed as a number throws
		// ClassCastException unless those keys stay text through stringKeys or isAllStringKeys.
		String append = (String) dict.get("_append");
		
		if(append != null){

			String[] appendKeys = append.split("\\.");
			StringBuilder appendStr = new StringBuilder();
			int len = appendKeys.length;
			for(int i = 0; i < len; ++i){
				String appendKey = appendKeys[i];

				Object appendValue = dict.get(appendKey);

				if(appendValue != null){
					if(appendStr.length() > 0)
						appendStr.append("&");
					appendStr.append(appendKey).append("=").append(appendValue);
				}

			}			

			headDict.put("append", appendStr.toString());
		}

		String appApi = (String) dict.get("app-api");

		if(appApi != null)
			headDict.put("app_api", "app-api://" + appApi);

		return headDict;
	}

	public void setContentByQueryDict(Map<String, Object> queryDict){

		Map<String, Object> contentDict = new HashMap<>();

		Map<String, Object> headDict = fetchHeadDictFromDict(queryDict);
		contentDict.put("head", headDict);
        // Skipping "head" stops a query key of that name from replacing the built head, and
        // "_append" and "app-api" are already used inside it.
        String[] keys = {"head", "_append", "app-api"};
		List<String> ignoreList = Arrays.asList(keys);


		Iterator<Entry<String, Object>> iter = queryDict.entrySet().iterator();
		while (iter.hasNext()) { 

			Entry<String, Object> entry = iter.next(); 

			String key = entry.getKey(); 
			Object value = entry.getValue();

			if(ignoreList.contains(key))
				continue;

			contentDict.put(key, value);
		}

		try{

			// The battle_info text is spliced in unquoted in place of the placeholder, so a value
			// such as {"hp":3} appears in the body as a JSON object rather than a string. Its text
			// must therefore already be valid JSON.
			if(contentDict.get("battle_info") != null){	


				Object battle_Info = contentDict.get("battle_info");

				String battle_InfoStr = battle_Info.toString();

				contentDict.put("battle_info", "InsteadBattleInfoByMiddleStr");

				content = JSON.encode(contentDict);

				content = content.replace("\"InsteadBattleInfoByMiddleStr\"", battle_InfoStr);
			}
			else
			{
				content = JSON.encode(contentDict);				
			}

		}catch(Exception e)
		{
			// Any encoding failure leaves an empty JSON object as the body.
			content = "{}";
		}		

	}

}
