/*
 * Runs a manual share check and acts as its own ShareDelegate. doTest runs only the WeChat photo
 * case, which loads BG_0001.jpg from the battle map directory and sends it to a WeChat friend
 * through Share. testQZonePhoto builds the same path but shares nothing.
 */
package com.tencent.sgzlw.msdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.valvirio.sangokushi_rumble.applicationdata.FilePath;
import com.tencent.msdk.api.ShareRet;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGUtils;

public class TestShare implements ShareDelegate {

    private static TestShare instance = null;

    public static TestShare sharedInstance() {
        return instance == null ? (instance = new TestShare()) : instance;
    }

    public void doTest() {

        testWeChatPhoto();
    }


    private void testQZonePhoto() {
        Context context = VGApplicationManager.sharedInstance().getApplicationContext();
        String directory = FilePath.getFilePathDirectoryBattleMap(context);

        String imagePath = directory + "BG_0001.jpg";
    }

    private void testWeChatPhoto() {
        Context context = VGApplicationManager.sharedInstance().getApplicationContext();
        String directory = FilePath.getFilePathDirectoryBattleMap(context);

        String imagePath = directory + "BG_0001.jpg";

        Bitmap image = VGUtils.imageWithFilePath(imagePath, 1.0f);

        Share.sharedInstance().shareToWeChatFriend(this, image);
    }

    @Override
    public void shareComplete(int shareType, ShareRet ret) {
        // The result is not inspected; the callback only fetches the Share object.
        Share.sharedInstance();
    }


}
