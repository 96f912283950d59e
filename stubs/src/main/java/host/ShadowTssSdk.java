// Stand-in of the anti-cheat library (tersafe): records the calls and keeps the send-data
// callback so that a run can drive it. Its malware scan finds nothing unless a test sets what it
// looks for (malwarePattern, malwareTip, malwareAction); forceExit records and never exits.
package host;

import com.tencent.tp.TssSdk;
import com.tencent.tp.TssSdkGameStatusInfo;
import com.tencent.tp.TssSdkInitInfo;
import com.tencent.tp.TssSdkMalwareInfo;
import com.tencent.tp.TssSdkUserInfo;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = TssSdk.class, isInAndroidSdk = false)
public class ShadowTssSdk {
    public static TssSdk.ISendDataToSvr sendDataCallback;
    /** The scan's ";"-separated package patterns, its tip and its action (1 tell, 2 tell and exit). */
    public static String malwarePattern;
    public static String malwareTip;
    public static int malwareAction;

    @Implementation
    protected static void init(TssSdkInitInfo initInfo) {
        NativeHost.record("TssSdk.init", initInfo.game_id);
    }

    @Implementation
    protected static void setsenddatatosvrcb(TssSdk.ISendDataToSvr callback) {
        sendDataCallback = callback;
        NativeHost.record("TssSdk.setsenddatatosvrcb");
    }

    @Implementation
    protected static void setgamestatus(TssSdkGameStatusInfo gameStatusInfo) {
        NativeHost.record("TssSdk.setgamestatus", gameStatusInfo.game_status);
    }

    @Implementation
    protected static void setuserinfo(TssSdkUserInfo userInfo) {
        NativeHost.record("TssSdk.setuserinfo", userInfo.entry_id, userInfo.uin_str, userInfo.app_id_str);
    }

    @Implementation
    protected static void loadMalwareScanInfo(TssSdkMalwareInfo malwareInfo) {
        if (malwarePattern != null) {
            malwareInfo.action = malwareAction;
            malwareInfo.findMalwarePattern = malwarePattern.getBytes(StandardCharsets.UTF_8);
            malwareInfo.findMalwareTip = malwareTip.getBytes(StandardCharsets.UTF_8);
        }
    }

    @Implementation
    protected static void forceExit() {
        NativeHost.record("TssSdk.forceExit");
    }
}
