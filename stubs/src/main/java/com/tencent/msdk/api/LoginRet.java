// Stand-in of the sign-in/social SDK (not the real SDK): a login record or login result.
package com.tencent.msdk.api;

import java.util.Vector;

public class LoginRet {
    public int flag = -1;
    public int platform;
    public String open_id = "";
    public String user_id = "";
    public String pf = "";
    public String pf_key = "";
    public Vector<TokenRet> token = new Vector<TokenRet>();
}
