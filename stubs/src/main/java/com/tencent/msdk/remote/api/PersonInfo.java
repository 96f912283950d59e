// Stand-in of the sign-in/social SDK (not the real SDK): a player's profile.
package com.tencent.msdk.remote.api;

public class PersonInfo {
    public String nickName = "";
}
