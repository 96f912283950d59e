/*
 * Delete-friend reply handler: it converts "friends" through DpFriendsSction, stores the result
 * under "friend" and removes the old key. When the friend count is zero, it then sets both id and
 * list entries to empty lists.
 */
package com.tencent.sgzlw.protocol.handler.friend;

import com.tencent.sgzlw.protocol.PackageDealCenter.dp.DpFriendsSction;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.ArrayList;
import java.util.Map;

public class DeleteFriendProtocolHandler extends SGZBaseProtocolHandler	{
	public DeleteFriendProtocolHandler() {
	}
	@Override
	public Map<String, Object> convertResponseDict(final Map<String, Object> resDict) 	{
		Object convertedFriendsValue = DpFriendsSction.getInstance().convertSection(resDict.get("friends"));
		resDict.put("friend", convertedFriendsValue);
		resDict.remove("friends");
		
		@SuppressWarnings("unchecked")
		Map<String, Object> friendDic = (Map<String, Object>)convertedFriendsValue;
		
		// The converted section must be a map. friend_num goes through toString, so 0 and "0" both
		// parse to 0 and get the empty lists. A null or non-numeric count throws.
		Object friendNum = friendDic.get("friend_num");
		int friendNumInt = Integer.valueOf(friendNum.toString());
		if (friendNumInt == 0) {
			friendDic.put("#friend_ids", new ArrayList<Object>());
			friendDic.put("#friend_list", new ArrayList<Object>());
		}
		return resDict;
	}
}
