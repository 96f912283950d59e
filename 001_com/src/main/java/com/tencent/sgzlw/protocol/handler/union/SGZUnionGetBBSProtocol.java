package com.tencent.sgzlw.protocol.handler.union;

import com.tencent.sgzlw.protocol.handler.guild.SGZDealGuildGetBbsProtocol;

/**
 * Union board: the guild board's request (guild_id from dp.guild.id) and reply (guild_bbs through
 * DpSection).
 */
public class SGZUnionGetBBSProtocol extends SGZDealGuildGetBbsProtocol {
}
