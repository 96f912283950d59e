/*
 * Declares native methods backed by the library loaded in the static block, which runs on first
 * use of the class, and a callback interface that setsenddatatosvrcb hands to the native side.
 */
package com.tencent.tp;

public class TssSdk {
	public interface ISendDataToSvr{

		int sendDataToSvr(byte[] data,int datalen);
	}

	public static native void senddatatosdk(final byte[] data , int datalen);
    
	public static native void init(TssSdkInitInfo initInfo);
    public static native void forceExit();
    public static native void setuserinfo (TssSdkUserInfo userInfo );
    public static native void setgamestatus (TssSdkGameStatusInfo gameStatusInfo);
    public static native void setsenddatatosvrcb (ISendDataToSvr senddatatosvrcb);
    public static native void loadMalwareScanInfo (TssSdkMalwareInfo malwareInfo);

    static {
        System.loadLibrary("tersafe");
    }
}
