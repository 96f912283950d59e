// Stand-in of the sign-in/social SDK (not the real SDK): where a QQ share goes.
package com.tencent.msdk.api;

public enum eQQScene {
    QQScene_Session, QQScene_QZone
}
