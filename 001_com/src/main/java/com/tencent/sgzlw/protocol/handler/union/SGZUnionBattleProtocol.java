package com.tencent.sgzlw.protocol.handler.union;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

/**
 * Union battle page (cmd 4357/4358). The request passes unchanged, and the reply goes through
 * DpSection as in the base class, which converts the union sections (union, union_rank,
 * union_mogi_schedule, union_last_battle, ...).
 */
public class SGZUnionBattleProtocol extends SGZBaseProtocolHandler {
}
