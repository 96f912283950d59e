// Stand-in of the anti-cheat SDK's types (not the SDK): whether the game is in front (1) or behind (2).
package com.tencent.tp;

public class TssSdkGameStatusInfo {
    public int game_status;
}
