package com.tencent.sgzlw.protocol.handler.union;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

/**
 * Union battle confirmation (cmd 4359/4360, and 4231/4232 that ends the union tutorial). The
 * request passes unchanged, and the reply goes through DpSection as in the base class, which
 * converts the union sections (union, union_rank, union_mogi_schedule, union_last_battle, ...).
 */
public class SGZUnionBattleConfirmProtocol extends SGZBaseProtocolHandler {
}
