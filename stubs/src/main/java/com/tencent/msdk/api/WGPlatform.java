// Stand-in of the sign-in/social SDK (not the real SDK). It authenticates nobody: a login gives
// a record for the asked platform with an id and tokens made up here, and every answer reaches
// the registered observer on the main thread after the call has returned, as the SDK does. It
// keeps what it is asked to share.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.notice.eMSG_NOTICETYPE;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;

import java.util.ArrayList;
import java.util.List;

public class WGPlatform {
    /** The extra of an intent that wakes the game up for an account (handleCallback). */
    public static final String EXTRA_WAKEUP_OPEN_ID = "wakeup_open_id";

    private static Activity sActivity;
    private static WGPlatformObserver sObserver;
    private static LoginRet sRecord;
    private static int sTokenSerial;
    /** The shares asked for, in order: the call, and for WeChat the picture's length in bytes. */
    public static final List<String> shares = new ArrayList<String>();

    public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
        sActivity = activity;
    }

    public static void WGSetPermission(int permission) {
    }

    public static void WGSetObserver(WGPlatformObserver observer) {
        sObserver = observer;
    }

    public static void handleCallback(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_WAKEUP_OPEN_ID) == null) {
            return;
        }
        final WakeupRet ret = new WakeupRet();
        ret.flag = 0;
        ret.open_id = intent.getStringExtra(EXTRA_WAKEUP_OPEN_ID);
        answer(new Runnable() {
            public void run() {
                sObserver.OnWakeupNotify(ret);
            }
        });
    }

    public static void WGLogin(EPlatform platform) {
        sRecord = newRecord(platform.val(), "openid_" + platform.name().substring("ePlatform_".length()).toLowerCase());
        notifyLogin(copyOfRecord());
    }

    public static void WGLogout() {
        sRecord = null;
    }

    public static boolean WGGetLoginRecord(LoginRet ret) {
        if (sRecord == null) {
            ret.flag = -1;
            return false;
        }
        ret.flag = sRecord.flag;
        ret.platform = sRecord.platform;
        ret.open_id = sRecord.open_id;
        ret.user_id = sRecord.user_id;
        ret.pf = sRecord.pf;
        ret.pf_key = sRecord.pf_key;
        ret.token.clear();
        ret.token.addAll(sRecord.token);
        return true;
    }

    public static boolean WGIsPlatformInstalled(EPlatform platform) {
        String pkg = platform == EPlatform.ePlatform_Weixin ? "com.tencent.mm" : "com.tencent.mobileqq";
        try {
            sActivity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String WGGetChannelId() {
        return "00000000";
    }

    public static void WGQueryQQMyInfo() {
        queryMyInfo();
    }

    public static void WGQueryWXMyInfo() {
        queryMyInfo();
    }

    /** Gives the WeChat record new tokens; without a WeChat record the refresh fails. */
    public static void WGRefreshWXToken() {
        LoginRet ret;
        if (sRecord != null && sRecord.platform == EPlatform.ePlatform_Weixin.val()) {
            sRecord = newRecord(sRecord.platform, sRecord.open_id);
            ret = copyOfRecord();
        } else {
            ret = new LoginRet();
            ret.flag = 2005;
            ret.platform = EPlatform.ePlatform_Weixin.val();
        }
        notifyLogin(ret);
    }

    public static void WGShowNotice(eMSG_NOTICETYPE type, String scene) {
    }

    public static void WGSendToQQ(eQQScene scene, String title, String desc, String url, String imgUrl, int imgUrlLen) {
        notifyShare("WGSendToQQ");
    }

    public static void WGSendToQQWithPhoto(eQQScene scene, String imgFilePath) {
        notifyShare("WGSendToQQWithPhoto");
    }

    public static void WGSendToWeixin(eWechatScene scene, String title, String desc, String url, String mediaTagName, byte[] thumbImgData, int thumbImgDataLen) {
        notifyShare("WGSendToWeixin[" + thumbImgDataLen + "]");
    }

    public static void WGSendToWeixinWithPhoto(eWechatScene scene, String mediaTagName, byte[] imgData, int imgDataLen) {
        notifyShare("WGSendToWeixinWithPhoto[" + imgDataLen + "]");
    }

    private static LoginRet newRecord(int platform, String openId) {
        LoginRet ret = new LoginRet();
        ret.flag = 0;
        ret.platform = platform;
        ret.open_id = openId;
        ret.user_id = openId;
        ret.pf = "desktop_m_" + (platform == EPlatform.ePlatform_QQ.val() ? "qq" : "wx");
        ret.pf_key = "pfkey_" + openId;
        int serial = ++sTokenSerial;
        if (platform == EPlatform.ePlatform_QQ.val()) {
            ret.token.add(new TokenRet(1, "qq_access_" + serial));
            ret.token.add(new TokenRet(2, "qq_pay_" + serial));
        } else {
            ret.token.add(new TokenRet(3, "wx_access_" + serial));
            ret.token.add(new TokenRet(5, "wx_refresh_" + serial));
        }
        return ret;
    }

    private static LoginRet copyOfRecord() {
        LoginRet ret = new LoginRet();
        WGGetLoginRecord(ret);
        return ret;
    }

    private static void notifyLogin(final LoginRet ret) {
        answer(new Runnable() {
            public void run() {
                sObserver.OnLoginNotify(ret);
            }
        });
    }

    private static void queryMyInfo() {
        final RelationRet ret = new RelationRet();
        if (sRecord != null) {
            PersonInfo person = new PersonInfo();
            person.nickName = "player_" + sRecord.open_id;
            ret.persons.add(person);
        }
        answer(new Runnable() {
            public void run() {
                sObserver.OnRelationNotify(ret);
            }
        });
    }

    private static void notifyShare(String share) {
        shares.add(share);
        final ShareRet ret = new ShareRet();
        ret.flag = 0;
        answer(new Runnable() {
            public void run() {
                sObserver.OnShareNotify(ret);
            }
        });
    }

    private static void answer(Runnable runnable) {
        if (sObserver != null) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
