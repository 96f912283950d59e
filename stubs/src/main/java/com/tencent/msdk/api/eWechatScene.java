// Stand-in of the sign-in/social SDK (not the real SDK): where a WeChat share goes.
package com.tencent.msdk.api;

public enum eWechatScene {
    WechatScene_Session, WechatScene_Timeline
}
