// Stand-in of the sign-in/social SDK (not the real SDK): the platforms a player signs in with.
package com.tencent.msdk.consts;

public enum EPlatform {
    ePlatform_Weixin(1), ePlatform_QQ(2);

    private final int value;

    EPlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
