/*
 * Turns a share request URL from web content into a friend-invite share on QQ or WeChat, chosen
 * from the current login method. If the chosen client cannot be opened, it shows an alert on the
 * UI thread instead. Otherwise it decodes the message, pic_url and pic_path query parameters and
 * loads the picture only when pic_path resolves inside the views image directory. It then passes
 * everything to Share, with itself as the completion delegate, and reports the share to the
 * server.
 */
package com.tencent.sgzlw.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;

import com.valvirio.sangokushi_rumble.WebViewActivity;
import com.valvirio.sangokushi_rumble.applicationdata.FilePath;
import com.tencent.msdk.api.ShareRet;
import com.tencent.sgz.report.ReportManager;
import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.msdk.MsdkSingleInstance;
import com.tencent.sgzlw.msdk.Share;
import com.tencent.sgzlw.msdk.ShareDelegate;
import com.tencent.sgzlw.share.ShareConst.SharePlatform;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGUtils;

import static com.tencent.sgzlw.share.ShareConst.SharePlatform.SharePlatformInvalid;
import static com.tencent.sgzlw.share.ShareConst.SharePlatform.SharePlatformQQ;
import static com.tencent.sgzlw.share.ShareConst.SharePlatform.SharePlatformWX;

public class MessageShareHandler implements ShareDelegate {

	static MessageShareHandler instance = null;
	
	/**
	 * Created on the first call and reused after that; the same instance is passed to Share as the
	 * result delegate.
	 */
	public static MessageShareHandler sharedInstance() {
		if (instance == null) {
			instance = new MessageShareHandler();
		}
		return instance;
	}
	
	public void handleRequestFromWeb(String request) {
		SharePlatform platform = SharePlatformInvalid;
		// Login method 1 selects QQ and 2 selects WeChat. Any other value leaves the platform
		// invalid, which skips the not-installed alert and both share calls but still sends the
		// share report.
		if(MsdkSingleInstance.getInstance().getLoginMethod() == 1){
			platform = SharePlatformQQ;
		}else if(MsdkSingleInstance.getInstance().getLoginMethod() == 2){
			platform = SharePlatformWX;
		}
		// Shows the alert instead of sharing when the chosen client cannot be opened. The message
		// defaults to the QQ text and is replaced for WeChat.
		if((platform == SharePlatformQQ && !ShareWorker.canJumpQQ()) || (platform == SharePlatformWX && !ShareWorker.canJumpWX())){
			String msg = "手机QQ没有安装";

			if(platform == SharePlatformWX)
			{
				msg = "微信没有安装";
			}
			showCanNotShareAlert(msg);
		}
		else{
			Uri uri = Uri.parse(request);
			String messageEncoded = uri.getQueryParameter("message");
			String picUrlEncoded = uri.getQueryParameter("pic_url");
			String imagePathEncoded = uri.getQueryParameter("pic_path");
			// These stay null if decoding throws; the exception is only printed and the method
			// carries on.
			String message = null;
			String url = null;
			String picUrl = null;
			String imagePath = null;
			try {
				message = URLDecoder.decode(messageEncoded, "utf-8");
				// Only QQ logins get a jump link; other logins share with an empty link.
				if(UserInfo.getInstance().isQQLogin())
				{
					url = "http://gamecenter.qq.com/gcjump?game_tag=MSG_SHARE_FRIEND_PVP&plat=qq&pf=invite&appid=YOUR_APP_ID&from=androidqq&platformId=qq_m";
				}
				else
				{
					url = "";
				}					
				picUrl = URLDecoder.decode(picUrlEncoded, "utf-8");
				imagePath = URLDecoder.decode(imagePathEncoded, "utf-8");
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
			
			String viewImagePathWithSlash = FilePath.getViewsImgPath(VGApplicationManager.sharedInstance().getApplicationContext());
			String imageFilePath = viewImagePathWithSlash + imagePath;
			Bitmap imageBitmap = null;
			// pic_path comes from the request, so the image is loaded only when its resolved path
			// stays inside the views image directory. Otherwise the WeChat share goes out with a
			// null bitmap.
			if (isInsideDirectory(viewImagePathWithSlash, imageFilePath)) {
				imageBitmap = VGUtils.imageWithFilePath(imageFilePath, 1.0f);
			}
			
			// QQ shares the picture by its URL, while WeChat shares the loaded bitmap.
			if(platform == SharePlatformQQ){
				Share.sharedInstance().shareMessageToQQFriend(this, "好友邀请", message, url, picUrl);
			}
			else if(platform == SharePlatformWX)
			{
				Share.sharedInstance().shareMessageToWXFriend(this, "好友邀请", message, url, imageBitmap);
			}
			
			ReportManager.reportMessageShareToServer();
		}	
	}
	
	/**
	 * Compares canonical paths, which resolve ".." segments and symbolic links. Appending the
	 * separator stops a sibling such as img2 from matching a base of img. Returns false if either
	 * path cannot be resolved.
	 */
	private static boolean isInsideDirectory(String baseDir, String filePath) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * The builder is set up on the calling thread, but the dialog is created and shown on the UI
	 * thread. The context must be an Activity, or the cast throws.
	 */
	private void showCanNotShareAlert(String msg) {
		Context context = WebViewActivity.getContext();
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("分享失败");
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		Activity activity = (Activity)context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog alert = alertDialogBuilder.create();
				alert.show();
			}
		});
	}
	/**
	 * Share results are not acted on.
	 */
	@Override
	public void shareComplete(int shareType, ShareRet ret) {
	}
}
