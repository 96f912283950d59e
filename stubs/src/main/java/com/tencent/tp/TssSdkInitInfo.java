// Stand-in of the anti-cheat SDK's types (not the SDK): what the game starts it with.
package com.tencent.tp;

public class TssSdkInitInfo {
    public int game_id;
}
