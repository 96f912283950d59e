package com.tencent.sgzlw.protocol.handler.gacha;

/**
 * Has no members and does not extend SGZBaseProtocolHandler.
 */
public class GachaChangeSheetProtocolHandler {
	
}
