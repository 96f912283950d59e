// Stand-in of the sign-in/social SDK (not the real SDK): kinds of notice.
package com.tencent.msdk.notice;

public enum eMSG_NOTICETYPE {
    eMSG_NOTICETYPE_ALERT
}
