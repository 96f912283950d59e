package com.tencent.sgzlw.protocol.handler.gacha;

/**
 * The gacha page with another sheet: its reply is converted as the gacha info's is, only "pc"
 * through DpPcSection.
 */
public class GachaChangeSheetProtocolHandler extends GetGachaInfoProtocolHandler {
}
