/*
 * Add-friend reply handler: it converts the "friends" section through the DpFriendsSction
 * singleton, stores the result under "friend" and drops the old key, all in place, without the
 * base response conversion.
 */
package com.tencent.sgzlw.protocol.handler.friend;

import com.tencent.sgzlw.protocol.PackageDealCenter.dp.DpFriendsSction;
import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class AddFriendProtocolHandler extends SGZBaseProtocolHandler	{
	public AddFriendProtocolHandler() {
	}
	@Override
	public Map<String, Object> convertResponseDict(final Map<String, Object> resDict) 	{
		Object convertedFriendsValue = DpFriendsSction.getInstance().convertSection(resDict.get("friends"));
		resDict.put("friend", convertedFriendsValue);
		resDict.remove("friends");
		return resDict;
	}
}
