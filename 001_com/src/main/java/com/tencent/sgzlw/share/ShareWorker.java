/*
 * Runs one image share to QQ or WeChat. shareImage stores the bitmap, platform and caller's
 * delegate in the singleton and opens ShareActivity; getShareImage and the drawable getters expose
 * that state. The chosen target arrives through shareTrigger, which passes the bitmap to the
 * matching Share method with this object as the callback, while shareCanceled ends the share
 * without sending anything. shareComplete turns the Share result into success or failure on the
 * delegate, and both endings clear the image and delegate. A new shareImage call overwrites any
 * state still pending.
 */
package com.tencent.sgzlw.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.tencent.msdk.api.ShareRet;
import com.tencent.sgz.R;
import com.tencent.sgzlw.msdk.Share;
import com.tencent.sgzlw.msdk.ShareDelegate;

import jp.co.bellatix.VGApplicationManager;

public class ShareWorker implements ShareActivityDelegate, ShareDelegate {

    /**
     * Created on the first sharedInstance call and reused after that.
     */
    private static ShareWorker instance = null;

    private ShareWorkerDelegate delegate= null;
    private ShareConst.SharePlatform platform = null;

    private Bitmap shareImage = null;

    /**
     * Set by shareTrigger and read by shareComplete, so the result can name the destination that
     * was used.
     */
    private ShareConst.ShareTarget target = null;

    public static ShareWorker sharedInstance(){
        if( instance == null ){
            instance = new ShareWorker();
        }
        return instance;
    }

    public static boolean canJumpQQ(){
        return appInstalled("com.tencent.mobileqq");
    }

    public static boolean canJumpWX(){
        return appInstalled("com.tencent.mm");
    }

    /**
     * PackageManager throws NameNotFoundException for a package that is not installed, which
     * leaves pi null and gives false; canJumpWX, for example, asks about "com.tencent.mm".
     */
    private static boolean appInstalled(String uristr){
        PackageInfo pi=null;
        try
        {
            PackageManager pm = VGApplicationManager.sharedInstance().getApplicationContext().getPackageManager();
            pi= pm.getPackageInfo(uristr,0);
        }
        catch(PackageManager.NameNotFoundException e)
        {
        }
        if(pi!=null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * The fields are set before the activity starts, so they are already in place when
     * shareTrigger or the getters read them.
     */
    public void shareImage(Bitmap bitmap, ShareConst.SharePlatform platform, ShareWorkerDelegate delegate){
        this.delegate = delegate;
        this.platform = platform;
        this.shareImage = bitmap;

        Context context = VGApplicationManager.sharedInstance().getOnTopActivity();
        Intent intent = new Intent(context, ShareActivity.class );
        // NEW_TASK lets startActivity work from a Context that is not an Activity, and
        // NO_ANIMATION suppresses the transition.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION );
        context.startActivity(intent);
    }

    public Bitmap getShareImage(){
        return this.shareImage;
    }

    /**
     * Reads the platform saved by shareImage, so shareImage must come first: a switch on a null
     * enum throws NullPointerException.
     */
    public Drawable getFriendButtonDrawable(){
        int normalResourceID = 0;
        int highlightedResourceID = 0;

        switch (this.platform ){

            case SharePlatformQQ:
                normalResourceID = R.drawable.button_share_to_qq;
                highlightedResourceID = R.drawable.button_share_to_qq_highlighted;
                break;

            case SharePlatformWX:
                normalResourceID = R.drawable.button_share_to_wechat_friend;
                highlightedResourceID = R.drawable.button_share_to_wechat_friend_highlighted;
                break;

            default:
                break;
        }

        return buttonDrawable(normalResourceID, highlightedResourceID );
    }

    /**
     * Has the same platform precondition as getFriendButtonDrawable; QQ maps to the Qzone images
     * and WX to the WeChat circle images.
     */
    public Drawable getSNSButtonDrawable(){
        int normalResourceID = 0;
        int highlightedResourceID = 0;

        switch (this.platform ){

            case SharePlatformQQ:
                normalResourceID = R.drawable.button_share_to_qzone;
                highlightedResourceID = R.drawable.button_share_to_qzone_highlighted;
                break;

            case SharePlatformWX:
                normalResourceID = R.drawable.button_share_to_wechat_friend_circle;
                highlightedResourceID = R.drawable.button_share_to_wechat_friend_circle_highlighted;
                break;

            default:
                break;
        }

        return buttonDrawable(normalResourceID, highlightedResourceID );
    }

    public Drawable getCancelButtonDrawable(){
        int normalResourceID = R.drawable.share_dialog_button_close;
        int highlightedResourceID = R.drawable.share_dialog_button_close_highlighted;

        return buttonDrawable(normalResourceID, highlightedResourceID );
    }

    /**
     * Builds a drawable that shows the highlighted image while pressed or focused and the normal
     * image otherwise.
     */
    private Drawable buttonDrawable(int normalResourceID, int highlightedResourceID ){

        Context context = VGApplicationManager.sharedInstance().getApplicationContext();

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed},
                context.getResources().getDrawable(highlightedResourceID));
        states.addState(new int[] {android.R.attr.state_focused},
                context.getResources().getDrawable(highlightedResourceID));
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so this fallback must be added last or it would hide the pressed and focused
        // images.
        states.addState(new int[] { },
                context.getResources().getDrawable(normalResourceID));

        return states;
    }

    @Override
    public void shareTrigger(ShareActivity activity, ShareConst.ShareTarget target) {

        // With no image there is nothing to send, so the request is handled as a cancel, which
        // notifies the delegate and clears state.
        if( this.shareImage == null ){
            this.shareCanceled(null);
        }
        else {

            Share s = Share.sharedInstance();
            if (target == ShareConst.ShareTarget.ShareTargetFriend) {

                // Recorded before sending so that shareComplete can report the target along with
                // the result.
                this.target = ShareConst.ShareTarget.ShareTargetFriend;

                if (this.platform == ShareConst.SharePlatform.SharePlatformQQ) {
                    // Share reports back through shareComplete on this object; note that the QQ
                    // and WeChat methods take the bitmap and the callback in opposite argument
                    // orders.
                    s.shareToQQfriend(this.shareImage, this);
                }

                if (this.platform == ShareConst.SharePlatform.SharePlatformWX) {
                    s.shareToWeChatFriend(this, this.shareImage);
                }
            }

            if (target == ShareConst.ShareTarget.ShareTargetSNS) {

                this.target = ShareConst.ShareTarget.ShareTargetSNS;

                if (this.platform == ShareConst.SharePlatform.SharePlatformQQ) {
                    s.shareToQZone(this.shareImage, this);
                }

                if (this.platform == ShareConst.SharePlatform.SharePlatformWX) {
                    s.shareToWeChatCircle(this, this.shareImage);
                }
            }
        }
    }

    @Override
    public void shareCanceled(ShareActivity activity) {

        // The delegate can be null, for example when shareImage received none or cleanUp has
        // already run.
        if( this.delegate != null ){
            this.delegate.shareCanceled();
        }

        this.cleanUp();
    }

    @Override
    public void shareComplete(int flag, ShareRet shareRet) {
        // a result flag of 0 means the share succeeded
        if( shareRet.flag == 0 ){
            if( this.delegate != null ){
                this.delegate.shareSucceeded(this.platform, this.target);
            }
        }
        else {
            // Failures carry no Error object, so delegates must accept null.
            if( this.delegate != null ){
                this.delegate.shareFailedWithError(null);
            }
        }

        this.cleanUp();
    }

    /**
     * Releases the bitmap and the delegate once a share ends; platform and target stay set until
     * the next shareImage or shareTrigger overwrites them.
     */
    private void cleanUp(){
        this.shareImage = null;
        this.delegate = null;
    }
}
