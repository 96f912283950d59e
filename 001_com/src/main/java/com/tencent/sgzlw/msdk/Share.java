/*
 * Wraps the WGPlatform share calls for QQ friends, QZone and WeChat behind one lazily created
 * shared object. Each share method stores the caller's ShareDelegate and a share type code, then
 * hands the content to WGPlatform. When the share result comes back, returnedFromShare passes that
 * code and the ShareRet to the delegate and drops it. Only one pending delegate is held, so
 * starting a second share before the first returns replaces the earlier delegate. QQ photo shares
 * go through a PNG file in the cache directory, while WeChat photo shares send PNG bytes from
 * memory.
 */
package com.tencent.sgzlw.msdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.valvirio.sangokushi_rumble.applicationdata.FilePath;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.sgzlw.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.bellatix.VGApplicationManager;

public class Share {

    /**
     * @ClassName: Share
     * @Description: 腾讯SDK QQ空间、微信、好友分享相关接口封装
     */
    static Share instance = null;

    /**
     * Created on first call without any locking; every later call returns the same object.
     */
    public static Share sharedInstance() {
        return instance == null ? (instance = new Share()) : instance;
    }

    /**
     * These codes, 1 to 6, are what ShareDelegate.shareComplete receives as shareType, so a
     * delegate can tell which kind of share finished.
     */
    public int shareTypeJumpQZonePhoto = 1;
    public int shareTypeJumpWeChatFriendPhoto = 2;
    public int shareTypeJumpWeChatFriendCirclePhoto = 3;
    public int shareTypeJumpQQFriendPhoto = 4;
    public int shareTypeJumpQQFriendMessage = 5;
    public int shareTypeJumpWXFriendMessage = 6;
    private ShareDelegate _delegate = null;
    /**
     * Written by each share method before WGPlatform is called, read by returnedFromShare; it
     * stays 0 until the first share starts.
     */
    private int _shareType = 0;

    /**
     * The delegate is cleared after one call, so a repeated result for the same share reaches
     * nobody; _shareType keeps its last value.
     */
    public void returnedFromShare(ShareRet ret) {
        if (_delegate != null) {
            _delegate.shareComplete(_shareType,ret);
            _delegate = null;
        }

    }

    public void shareMessageToQQFriend(ShareDelegate delegate, String title, String description, String url, String imgURL) {
        _delegate = delegate;
        _shareType = shareTypeJumpQQFriendMessage;
        // The last argument is the character length of the image URL string.
        WGPlatform.WGSendToQQ(eQQScene.QQScene_Session, title, description,
                url, imgURL, imgURL.length());
    }

    public void shareMessageToWXFriend(ShareDelegate delegate, String title, String description, String url, Bitmap image) {
        _delegate = delegate;
        _shareType = shareTypeJumpWXFriendMessage;
        // Without a picture the message goes out with an empty thumbnail.
        byte[] data = image == null ? new byte[0] : Utils.byteArrayFromBitmap(image);
        // The length argument is the byte count, which is 0 when no picture was given.
        WGPlatform.WGSendToWeixin(eWechatScene.WechatScene_Session, title,
                description, url, "sgz_media_tag_name", data, data.length);
    }

    public void shareToQQfriend(Bitmap image, ShareDelegate delegate) {
        _delegate = delegate;
        _shareType = shareTypeJumpQQFriendPhoto;
        WGPlatform.WGSendToQQWithPhoto(eQQScene.QQScene_Session,
                tempFilePathForBitmap(image));
    }

    public void shareToQZone(Bitmap image, ShareDelegate delegate) {
        _delegate = delegate;
        _shareType = shareTypeJumpQZonePhoto;
        WGPlatform.WGSendToQQWithPhoto(eQQScene.QQScene_QZone,
                tempFilePathForBitmap(image));
    }

    public void shareToWeChatFriend(ShareDelegate delegate, Bitmap image) {
        // For WeChat photo shares the type is set here, while shareToWeChat stores the delegate.
        _shareType = shareTypeJumpWeChatFriendPhoto;
        shareToWeChat(eWechatScene.WechatScene_Session, image, delegate);
    }

    public void shareToWeChatCircle(ShareDelegate delegate, Bitmap image) {
        _shareType = shareTypeJumpWeChatFriendCirclePhoto;
        shareToWeChat(eWechatScene.WechatScene_Timeline, image, delegate);
    }

    private void shareToWeChat(eWechatScene scene, Bitmap image, ShareDelegate delegate) {
        _delegate = delegate;
        // 将位图压缩为PNG字节数据
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageData = baos.toByteArray();
        WGPlatform.WGSendToWeixinWithPhoto(scene, "SGZ", imageData, imageData.length);
    }


    /**
     * 分享到QQ好友、QQ空间用到的临时方法，将bitmap写入缓存目录的临时文件并返回其路径，MSDK发送QQ图片消息时使用文件路径
     */
    private String tempFilePathForBitmap(Bitmap bitmap) {
        Context context = VGApplicationManager.sharedInstance().getApplicationContext();
        String directory = FilePath.cacheDirectory(context);
        // A fixed file name means each QQ or QZone photo share overwrites the image written for
        // the previous one.
        String fileName = "tempShareImage.png";
        File f = new File(directory, fileName);
        try {
            FileOutputStream fOut = new FileOutputStream(f);
            bitmap.equals(bitmap);

            fOut.equals(fOut);
            // As with any PNG, the quality value of 70 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return f.getPath();
    }
}
