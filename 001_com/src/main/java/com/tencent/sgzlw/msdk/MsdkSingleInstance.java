/*
 * Holds the app-wide login state for MSDK: the chosen platform, the observer object and the code
 * that turns login results into saved user info. loginMSDK starts a QQ or Weixin login from the
 * chosen method. MsdkCallback.OnLoginNotify passes results to
 * retrieveInfoFromLoginRetAndCheckIfNeedPerformLogin, which stores tokens in UserInfo and decides
 * whether login completion is posted. checkLoginRecord feeds a saved login record through the same
 * method. Toasts and dialogs are posted to the top activity's UI thread.
 */
package com.tencent.sgzlw.msdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.valvirio.sangokushi_rumble.connection.TDLogin;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;
import com.tencent.sgz.tp.TpAdapter;
import com.tencent.sgzlw.GlobalConsts;
import com.tencent.sgzlw.MSDKAdapter;
import com.tencent.sgzlw.UserInfo;

import java.util.Iterator;

import jp.co.bellatix.VGApplicationManager;

public class MsdkSingleInstance {
    /**
     * Values taken by setLoginMethod; the constructor starts at 0, which matches neither, so
     * loginMSDK does nothing until a method is set.
     */
    public static final int LOGIN_METHOD_QQ = 1;
    public static final int LOGIN_METHOD_WX = 2;

    /**
     * Created lazily by getInstance, which does no locking.
     */
    private static MsdkSingleInstance instance = null;

    public static MsdkSingleInstance getInstance() {
        if (instance == null) {

            instance = new MsdkSingleInstance();
        }

        return instance;
    }

    public MsdkCallback msdk = null;
    private int loginMethod; // 1 qq 2 WX

    // 智能登陆
    public int checkLoginRecord() {
        int resultcode = 1;
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);

        if (ret.platform == EPlatform.ePlatform_QQ.val()) {

            switch (ret.flag) {
                case 0: {
                    this.retrieveInfoFromLoginRetAndCheckIfNeedPerformLogin(ret);
                    resultcode = 101;
                    break;

                }
                default:
                    break;
            }

        }
        else if (ret.platform == EPlatform.ePlatform_Weixin.val()) {

            switch (ret.flag) {

                case 0:
                // Weixin also accepts flag 2007 here, the same extra flag the retrieve method
                // accepts; QQ accepts only 0.
                case 2007: {
                    this.retrieveInfoFromLoginRetAndCheckIfNeedPerformLogin(ret);
                    resultcode = 201;
                    break;
                }

                default:
                    break;

            }

        }

        return resultcode;
    }

    public MsdkSingleInstance() {
        msdk = new MsdkCallback();
        // Disables Logger output through its static setter as soon as the singleton is built.
        Logger.setIsLogged(false);
        this.loginMethod = 0;
    }

    public void setLoginMethod(int method) {
        loginMethod = method;
    }

    public int getLoginMethod() {
        return loginMethod;
    }

    /**
     * Starts login on the platform chosen by setLoginMethod; any other value does nothing. QQ
     * login starts at once. Weixin login starts only when the Weixin app is installed; otherwise a
     * dialog offers to open the Weixin website or cancel. Toasts and the dialog go through
     * runOnUiThread, while WGLogin runs on the caller's thread. The top activity must be non-null.
     */
    public void loginMSDK() {

        final Activity context = VGApplicationManager.sharedInstance().getOnTopActivity();

        switch (MsdkSingleInstance.getInstance().getLoginMethod()) {

            case LOGIN_METHOD_QQ: {
                context.runOnUiThread(new Runnable() {

                    public void run() {
                        Toast.makeText(context, "正在使用QQ登陆", Toast.LENGTH_SHORT).show();
                    }
                });

                // QQ登录
                WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
                break;
            }

            case LOGIN_METHOD_WX: {
                // 微信登录
                boolean bWxInstalled = WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin);
                if (bWxInstalled) {

                    context.runOnUiThread(new Runnable() {

                        public void run() {
                            Toast.makeText(context, "正在使用微信登陆", Toast.LENGTH_SHORT).show();
                        }
                    });


                    WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
                }
                else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("微信尚未安装，是否安装微信？");
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("安装微信", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A view intent lets the system choose an app to open the page.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com"));
                            context.startActivity(browserIntent);
                        }
                    });

                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            builder.create();
                            builder.show();
                        }
                    });
                }

                break;
            }
        }
    }

    public void logout() {
        WGPlatform.WGLogout();
    }

    /**
     * While a Weixin token refresh is running, flag 0 saves the new tokens and reports refresh
     * success, and any other flag reports refresh failure; both return false. Otherwise flag 0 or
     * 2007 saves the login, starts WGQueryQQMyInfo or WGQueryWXMyInfo, passes the open ID and
     * login type to TpAdapter, and returns true. Flags 1001 and 2002 show a toast and return
     * false; any other flag returns false silently.
     */
    public boolean retrieveInfoFromLoginRetAndCheckIfNeedPerformLogin(LoginRet ret) {
        boolean needPostLoginComplete = false;
        if (MSDKAdapter.sharedInstance().isRefreshingWXToken()) {
            // Refresh 情况 无论失败 与否都不post
            if (ret.flag == 0) {
                this.retrieveAndSaveLoginInfo(ret);
                MSDKAdapter.sharedInstance().wxAccessTokenRefreshSucceed();
            }
            else {
                MSDKAdapter.sharedInstance().wxAccessTokenRefreshFailed();
            }
        }
        else if (ret.flag == 0 || ret.flag == 2007) {
            this.retrieveAndSaveLoginInfo(ret);
            needPostLoginComplete = true;
            // Stays LoginTypeInvalid for a platform that is neither QQ nor Weixin, and TpAdapter
            // still receives that value.
            GlobalConsts.LoginType loginType = GlobalConsts.LoginType.LoginTypeInvalid;
            if (ret.platform == EPlatform.ePlatform_QQ.val()) {
                loginType = GlobalConsts.LoginType.LoginTypeQQ;
                WGPlatform.WGQueryQQMyInfo();
            }
            else if (ret.platform == EPlatform.ePlatform_Weixin.val()) {
                loginType = GlobalConsts.LoginType.LoginTYpeWX;
                WGPlatform.WGQueryWXMyInfo();
            }
            
            TpAdapter.sharedInstance().setUserInfoOnLoginComplete(ret.open_id, loginType);
        }
        else if (ret.flag == 1001 || ret.flag == 2002) {
            // The toast is posted to the current top activity's UI thread; the Runnable looks the
            // activity up again when it runs.
            final Activity context = VGApplicationManager.sharedInstance().getOnTopActivity();
            context.runOnUiThread(new Runnable() {

                public void run() {
                    Toast.makeText(VGApplicationManager.sharedInstance().getOnTopActivity(), "登陆取消", Toast.LENGTH_SHORT).show();
                }
            });

        }
        return needPostLoginComplete;
    }

    /**
     * Copies the open ID, tokens and platform fields into UserInfo and saves them with
     * saveUserInfoToDp last, after every setter. For QQ, token type 1 becomes the access token and
     * type 2 the pay token. For Weixin, type 3 is the access token, 5 the refresh value and 4 the
     * code. PayAdapter.pay later reads the pay token for QQ and the access token for Weixin. Other
     * types are skipped, and another platform leaves login type and tokens unchanged but still
     * saves the shared fields.
     */
    private void retrieveAndSaveLoginInfo(LoginRet ret) {

        String openID = ret.open_id;

        UserInfo.getInstance().setOpenID(openID);
        if (ret.platform == EPlatform.ePlatform_QQ.val()) {
            UserInfo.getInstance().setLoginType(GlobalConsts.LoginType.LoginTypeQQ);
            Iterator<TokenRet> iter = ret.token.iterator();
            while (iter.hasNext()) {
                TokenRet tmpTokenRet = (TokenRet)iter.next();
                if (tmpTokenRet.type == 1) {
                    UserInfo.getInstance().setAccToken(tmpTokenRet.value);
                }
                else if (tmpTokenRet.type == 2) {
                    UserInfo.getInstance().setPayToken(tmpTokenRet.value);
                }
            }

        }
        else if (ret.platform == EPlatform.ePlatform_Weixin.val()) {
            UserInfo.getInstance().setLoginType(GlobalConsts.LoginType.LoginTYpeWX);
            Iterator<TokenRet> iter = ret.token.iterator();
            while (iter.hasNext()) {
                TokenRet tmpTokenRet = (TokenRet)iter.next();
                if (tmpTokenRet.type == 3) {
                    UserInfo.getInstance().setAccToken(tmpTokenRet.value);
                }
                else if (tmpTokenRet.type == 5) {
                    UserInfo.getInstance().setWxRefresh(tmpTokenRet.value);
                }
                else if (tmpTokenRet.type == 4) {
                    UserInfo.getInstance().setWxCode(tmpTokenRet.value);
                }
            }
        }

        UserInfo.getInstance().setUserID(ret.user_id);
        UserInfo.getInstance().setPf(ret.pf);
        UserInfo.getInstance().setPfKey(ret.pf_key);
        String strChannelId = WGPlatform.WGGetChannelId();
        UserInfo.getInstance().setChannelID(strChannelId);
        UserInfo.getInstance().saveUserInfoToDp();
    }

    /**
     * Shows a one-button dialog on the top activity; pressing the button sends the player back to
     * the login scene through TDLogin.
     */
    public void showNeedReloginAlert(String title, String message) {
        final Activity context = VGApplicationManager.sharedInstance().getOnTopActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                TDLogin.sharedInstance().goToLoginSceneAndRelogin();

            }
        });

        context.runOnUiThread(new Runnable() {

            public void run() {
                builder.create();
                builder.show();
            }
        });
    }

}
