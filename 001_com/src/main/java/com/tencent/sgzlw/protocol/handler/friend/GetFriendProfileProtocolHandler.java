/*
 * Friend-profile handler that turns the request's friend id into text and passes the reply back
 * untouched. Neither conversion calls the base handler.
 */
package com.tencent.sgzlw.protocol.handler.friend;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class GetFriendProfileProtocolHandler extends SGZBaseProtocolHandler	{
	public GetFriendProfileProtocolHandler() {
	}
	@Override
	public Map<String, Object> convertRequestDict(final Map<String, Object> reqDict) 	{
		// A number such as 12345 is sent as "12345". An absent id stays absent.
		Object friend_user_id = reqDict.get("friend_user_id");
		if (friend_user_id != null) {
			reqDict.put("friend_user_id", friend_user_id.toString());
		}
		return reqDict;
	}
	@Override
	public Map<String, Object> convertResponseDict(final Map<String, Object> resDict) 	{

		return resDict;
	}
}
