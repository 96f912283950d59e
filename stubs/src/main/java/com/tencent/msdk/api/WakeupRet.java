// Stand-in of the sign-in/social SDK (not the real SDK): the account the app was woken up for.
package com.tencent.msdk.api;

public class WakeupRet {
    public int flag = -1;
    public String open_id = "";
}
