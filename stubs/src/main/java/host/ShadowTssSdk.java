// Stand-in of the anti-cheat library (tersafe): records the calls and keeps the send-data
// callback so that a run can drive it.
package host;

import com.tencent.tp.TssSdk;
import com.tencent.tp.TssSdkGameStatusInfo;
import com.tencent.tp.TssSdkInitInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = TssSdk.class, isInAndroidSdk = false)
public class ShadowTssSdk {
    public static TssSdk.ISendDataToSvr sendDataCallback;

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
}
