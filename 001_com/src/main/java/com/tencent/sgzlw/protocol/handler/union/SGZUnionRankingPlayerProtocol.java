package com.tencent.sgzlw.protocol.handler.union;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;

/**
 * Union ranking of the players (cmd 4367/4368). The request passes unchanged, and the reply goes
 * through DpSection as in the base class, which converts the union sections (union, union_rank,
 * union_mogi_schedule, union_last_battle, ...).
 */
public class SGZUnionRankingPlayerProtocol extends SGZBaseProtocolHandler {
}
