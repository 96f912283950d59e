/*
 * Friend-card handler that returns the reply map unchanged, skipping the base response conversion.
 */
package com.tencent.sgzlw.protocol.handler.friend;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

import java.util.Map;

public class GetFriendCardProtocolHandler extends SGZBaseProtocolHandler	{
	public GetFriendCardProtocolHandler() {
	}
	@Override
	public Map<String, Object> convertResponseDict(final Map<String, Object> resDict) 	{

		return resDict;
	}
}
