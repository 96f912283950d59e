// Stand-in of the sign-in/social SDK (not the real SDK): the result of a share.
package com.tencent.msdk.api;

public class ShareRet {
    public int flag = -1;
}
