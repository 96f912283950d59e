/*
 * Invite-code profile handler whose response conversion returns the reply map untouched rather
 * than calling the base conversion.
 */
package com.tencent.sgzlw.protocol.handler.friend;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class GetFriendProfileByInviteCodeProtocolHandler extends SGZBaseProtocolHandler	{
	public GetFriendProfileByInviteCodeProtocolHandler() {
	}
	@Override
	public Map<String, Object> convertResponseDict(final Map<String, Object> resDict) 	{

		return resDict;
	}
}
