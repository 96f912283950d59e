package com.tencent.sgzlw.protocol.handler.friend;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SendBonusToFriendProtocolHandler extends SGZBaseProtocolHandler{
	
	@Override
	public Map<String, Object> convertRequestDict(Map<String, Object> reqDict) {
		
		// friendsArray is a comma-separated list, e.g. "11,22" becomes the fixed-size list
		// ["11","22"] under friend_list; a single id arrives as a number, e.g. 11 gives ["11"].
		String friendids = reqDict.get("friendsArray").toString();
		String[] friendIDs = friendids.split(",");
		List<String> IDs = Arrays.asList(friendIDs);
		
		reqDict.put("friend_list", IDs);
		reqDict.remove("friendsArray");
		return reqDict;
	}
	
	@Override
	public Map<String, Object> convertResponseDict(Map<String, Object> resDict) {
		return resDict;
	}
}
