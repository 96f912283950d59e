// Stand-in of the anti-cheat SDK's types (not the SDK): the signed-in player.
package com.tencent.tp;

public class TssSdkUserInfo {
    public int entry_id;
    public int uin_type;
    public String uin_str;
    public int app_id_type;
    public String app_id_str;
}
