// Stand-in of the sign-in/social SDK (not the real SDK): the app's ids given at start.
package com.tencent.msdk.api;

public class MsdkBaseInfo {
    public String qqAppId;
    public String qqAppKey;
    public String wxAppId;
    public String wxAppKey;
    public String offerId;
}
