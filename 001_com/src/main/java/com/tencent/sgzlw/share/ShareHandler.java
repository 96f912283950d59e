/*
 * Turns a share request URI into a composed image and hands it to ShareWorker, picking
 * SharePlatformQQ or SharePlatformWX from MsdkSingleInstance's login method.
 * handleShareRequestReal parses share_source and the card parameters, builds one image URL per
 * card and starts one download thread per URL. Each download writes its bitmap into the matching
 * slot of _imageLoaded and calls oneImageLoaded, which counts down toLoadImageCount. At zero,
 * allImageLoaded either runs doShare, which composes the image through ImageHelper, or shows a
 * dialog whose retry downloads only the slots that are still empty. ShareWorker later reports the
 * outcome through the ShareWorkerDelegate methods at the end.
 */
package com.tencent.sgzlw.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.valvirio.sangokushi_rumble.WebViewActivity;
import com.valvirio.sangokushi_rumble.connection.TDAppData;
import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.valvirio.sangokushi_rumble.dat.DataController;
import com.tencent.sgz.report.ReportManager;
import com.tencent.sgzlw.Utils;
import com.tencent.sgzlw.msdk.MsdkSingleInstance;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;

public class ShareHandler implements ShareWorkerDelegate {

    /**
     * Created lazily on the first sharedInstance call and then kept, so the request state below
     * carries over between requests until handleShareRequestReal resets it.
     */
    private static ShareHandler instance = null;

    public static ShareHandler sharedInstance() {
        if (instance == null) {
            instance = new ShareHandler();
        }
        return instance;
    }

    private String LOG_TAG = "ShareHandler";

    /**
     * One slot per entry of _toLoadUrls at the same index, null until that download succeeds;
     * doShare reads slot 0 or the whole list, depending on the source.
     */
    private List<Bitmap> _imageLoaded = new ArrayList<Bitmap>();
    private List<String> _toLoadUrls = new ArrayList<String>();
    /**
     * Downloads still outstanding in the current batch: the card count at first, then the number
     * of empty slots on a retry; the batch ends when oneImageLoaded brings it to zero.
     */
    private int toLoadImageCount = 0;
    /**
     * Set by any failed download in the batch and cleared at each request and each retry, so one
     * failure makes the whole batch fail.
     */
    private boolean hasFailedLoading = false;
    /**
     * The raw request, which doShare parses again for source-specific parameters such as atk, lv,
     * def, hp and scenario_name.
     */
    private String _request;
    private ShareConst.ShareSource _shareSource = ShareConst.ShareSource.ShareSourceInvalid;
    private ShareConst.SharePlatform _platform = ShareConst.SharePlatform.SharePlatformInvalid;
    /**
     * Blocks a second request while one is in progress. Every ending path clears it: the install
     * alerts, an invalid source, a null image, the result dialog's close button or cancel, and the
     * three ShareWorkerDelegate callbacks.
     */
    private boolean _alreadyHasShareTask = false;
    /**
     * The first toLoadImageCount card IDs of the request, index-aligned with _toLoadUrls and
     * _imageLoaded.
     */
    private List<String> _shareCardIDs;

    public void handleShareRequest(final String request) {
        final String requestCopyString = request;
        // The real handler and its flag check run on the UI thread of the activity
        // VGApplicationManager holds as top; ShareActivity registers itself there in onStart.
        VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleShareRequestReal(requestCopyString);
            }
        });
    }

    public void handleShareRequestReal(String request) {
        // A request that arrives while another is in progress is dropped, not queued.
        if (_alreadyHasShareTask) {
            return;
        }
        _alreadyHasShareTask = true;
        _request = request;
        // Clears everything left from the previous request, so stale slots, counts or sources
        // cannot mix into this one.
        _toLoadUrls.clear();
        _imageLoaded.clear();
        hasFailedLoading = false;
        toLoadImageCount = 0;
        _shareSource = ShareConst.ShareSource.ShareSourceInvalid;
        _platform = ShareConst.SharePlatform.SharePlatformInvalid;

        // Login method 1 selects SharePlatformQQ and 2 selects SharePlatformWX; any other value
        // leaves SharePlatformInvalid, which passes both install checks below and goes on to share
        // with that platform.
        if (MsdkSingleInstance.getInstance().getLoginMethod() == 1) {
            _platform = ShareConst.SharePlatform.SharePlatformQQ;
        } else if (MsdkSingleInstance.getInstance().getLoginMethod() == 2) {
            _platform = ShareConst.SharePlatform.SharePlatformWX;
        }

        if (_platform == ShareConst.SharePlatform.SharePlatformQQ && !ShareWorker.canJumpQQ()) {

            // Nothing asynchronous starts on this path, so the flag is cleared at once after the
            // alert.
            showCanNotShareAlert("手机QQ没有安装");
            _alreadyHasShareTask = false;

        } else if (_platform == ShareConst.SharePlatform.SharePlatformWX && !ShareWorker.canJumpWX()) {

            showCanNotShareAlert("微信没有安装");
            _alreadyHasShareTask = false;

        } else {

            Uri uri = Uri.parse(request);
            String shareSourcesString = uri.getQueryParameter("share_source");
            // Integer.parseInt throws NumberFormatException for a missing or non-numeric
            // share_source, and nothing here catches it.
            int shareSourceInt = Integer.parseInt(shareSourcesString);

            // The number is used as an index into values(), so 3, for example, selects
            // ShareSourceEvolveRankMax; 0, negatives and anything from 7 up end the request
            // quietly with no alert.
            if (shareSourceInt == ShareConst.ShareSource.ShareSourceInvalid.getValue()
                    || shareSourceInt < 0
                    || shareSourceInt >= ShareConst.ShareSource.values().length) {

                _alreadyHasShareTask = false;

            } else {

                _shareSource = ShareConst.ShareSource.values()[shareSourceInt];
                switch (_shareSource) {
                    case ShareSourceScenarioPass:
                        // scenario pass share does not need to load any image
                        VGApplicationManager.sharedInstance().stopIndicator();
                        // The return skips loadImages and startIndicator below, so this source
                        // shares at once on the UI thread.
                        doShare();
                        return;

                    case ShareSourceEvolveLevelMax:
                    case ShareSourceEvolveRankMax:
                    case ShareSourceShowDrafts:
                    case ShareSourceGachaSingle:
                    case ShareSourceGacha11:
                        // Example: share_card_ids=101-205-330 with share_card_max_limit=2 gives
                        // toLoadImageCount 2 and _shareCardIDs [101, 205], then two URLs built
                        // with the size parameter as a path segment, and two null slots.
                        String[] cardIDsArray = uri.getQueryParameter("share_card_ids").split("-");
                        int cardMaxLimit = Integer.parseInt(uri.getQueryParameter("share_card_max_limit"));
                        String type = uri.getQueryParameter("size");

                        List<String> cardIDs = Arrays.asList(cardIDsArray);
                        toLoadImageCount = Math.min(cardIDs.size(), cardMaxLimit);
                        _shareCardIDs = cardIDs.subList(0, toLoadImageCount);

                        for (String cardID : _shareCardIDs) {
                            _toLoadUrls.add(imageURLForHero(cardID, type));
                        }

                        // The pre-filled nulls give loadImage a slot to match by index and let
                        // retryLoadImage tell which images are still missing.
                        for (int i = 0; i < toLoadImageCount; i++) {
                            _imageLoaded.add(null);
                        }
                        break;

                    default:
                        VGLog.e(LOG_TAG, "fatal error, unknown share source");
                        break;

                }
                // Downloads finish on background threads, so oneImageLoaded, allImageLoaded and
                // doShare then run off the UI thread.
                loadImages(_toLoadUrls);
                VGApplicationManager.sharedInstance().startIndicator();
            }
        }
    }

    private String imageURLForHero(String heroID, String type) {
        String baseURLsString = TDAppData.sharedInstance().imageBaseUrl();
        // The base URL is joined without a separator, so it has to end with a slash; type m and
        // hero 101 give base + c/m/101.png.
        String path = "c/" + type + "/" + heroID + ".png";
        return baseURLsString + path;
    }

    private void loadImages(List<String> urls) {
        // Starts one thread per URL without waiting; the end of the batch is detected only through
        // the countdown in oneImageLoaded.
        for (String url : urls) {
            loadImage(url);
        }
    }

    /**
     * Synchronized on this handler, the same monitor loadImage holds while filling a slot, so the
     * countdown and slot writes from concurrent downloads do not interleave. Example with three
     * URLs and one failure: the count goes 2, 1, 0, and at zero hasFailedLoading makes
     * allImageLoaded receive false.
     */
    private synchronized void oneImageLoaded(boolean succeed, String url) {
        if (succeed == false) {
            hasFailedLoading = true;
        }
        toLoadImageCount--;
        if (toLoadImageCount <= 0) {
            allImageLoaded(hasFailedLoading == true ? false : true);
        }
    }

    private void allImageLoaded(boolean allSucceed) {
        VGApplicationManager.sharedInstance().stopIndicator();

        if (allSucceed == false) {
            // _alreadyHasShareTask stays set so that the result dialog can retry. Its close button
            // or its cancel clears the flag.
            showShareResultDialog(false, "加载分享图片失败");
        } else {
            doShare();
        }
    }

    private void doShare() {
        // Reached either directly for ShareSourceScenarioPass or from allImageLoaded once every
        // slot holds a bitmap, so the cases below can index _imageLoaded by card position.
        Uri uri = Uri.parse(_request);
        Bitmap shareImage = null;
        switch (_shareSource) {
            case ShareSourceScenarioPass:
                String scenarioName = uri.getQueryParameter("scenario_name");
                shareImage = ImageHelper.scenarioPassImage(scenarioName, playerName(), "打通关了，来超越我吧~");
                break;
            case ShareSourceEvolveLevelMax:
                String attack = uri.getQueryParameter("atk");
                String level = uri.getQueryParameter("lv");
                String defense = uri.getQueryParameter("def");
                String hp = uri.getQueryParameter("hp");
                String skill = skillNameForCardID(_shareCardIDs.get(0));
                shareImage = ImageHelper.evolveLevelMaxImage(_imageLoaded.get(0), playerName(), "膜拜我满级的神一般的英雄吧！", level, hp, attack, defense, skill);
                break;
            case ShareSourceEvolveRankMax:
                attack = uri.getQueryParameter("atk");
                level = uri.getQueryParameter("lv");
                defense = uri.getQueryParameter("def");
                hp = uri.getQueryParameter("hp");
                skill = skillNameForCardID(_shareCardIDs.get(0));
                shareImage = ImageHelper.evolveRankMaxImage(_imageLoaded.get(0), playerName(), "膜拜我进化成功的神一般的英雄吧！", level, hp, attack, defense, skill);
                break;
            case ShareSourceGacha11:
                List<Bitmap> cardsWithName = new ArrayList<Bitmap>();
                // Each card image is paired with its ID by index and labelled with the card's
                // close_name before they are laid out together.
                for (int i = 0; i < _shareCardIDs.size(); i++) {
                    String cardID = _shareCardIDs.get(i);
                    Bitmap bitmap = _imageLoaded.get(i);
                    String cardName = charaNameForCardID(cardID);
                    Bitmap cardWithName = ImageHelper.addNameToVerticalCard(bitmap, cardName);
                    cardsWithName.add(cardWithName);
                }
                shareImage = ImageHelper.gacha11Image(cardsWithName, playerName(), "大家快看我的11连抽直播！");
                break;
            case ShareSourceGachaSingle:
                String cardID = _shareCardIDs.get(0);
                // For this source the stats come from the card's stored minimum values, not from
                // the request.
                Map<String, Object> card = cardDataForCardID(cardID);
                attack = card.get("attack_min").toString();
                defense = card.get("defense_min").toString();
                hp = card.get("hp_min").toString();
                skill = skillNameForCardID(_shareCardIDs.get(0));
                shareImage = ImageHelper.singleGachaImage(_imageLoaded.get(0), playerName(), "人品大爆发，快看我抽到的英雄！", hp, attack, defense, skill);
                break;
            case ShareSourceShowDrafts:
                shareImage = ImageHelper.draftImage(_imageLoaded, playerName(), "膜拜我无敌的阵容吧！");
                break;

            default:
                VGLog.e(LOG_TAG, "fatal error, unknown share source");
                break;
        }

        System.gc();
        // On success the flag stays set until ShareWorker calls one of the three
        // ShareWorkerDelegate methods on this handler; a null image ends the task here.
        if (shareImage != null) {
            ShareWorker.sharedInstance().shareImage(shareImage, _platform, this);
        } else {
            showCanNotShareAlert("生成分享图片失败");
            _alreadyHasShareTask = false;
        }
    }


    private Map<String, Object> cardDataForCardID(String cardID) {
        // Card IDs arrive as strings from the request and are converted with Utils.castObjectToInt
        // before the DataController lookup.
        int cardIDInt = Utils.castObjectToInt(cardID);
        return DataController.sharedController().getCardFromID(cardIDInt);
    }

    private String charaNameForCardID(String cardID) {
        Map<String, Object> card = cardDataForCardID(cardID);
        return (String) card.get("close_name");
    }

    private String skillNameForCardID(String cardID) {
        Map<String, Object> card = cardDataForCardID(cardID);
        String skillIDString = card.get("skill").toString();
        int specialSkillIDInt = Utils.castObjectToInt(skillIDString);
        Map<String, Object> specialSkill = DataController.sharedController().getSpecialSkillFromID(specialSkillIDInt);
        String name = (String) specialSkill.get("name");
        // Cuts the name at the first case-insensitive lv unless it is at the start: Fire Lv3 gives
        // index 5 and becomes Fire with its trailing space kept, while a name starting with lv
        // stays whole.
        int index = name.toLowerCase().indexOf("lv");
        if (index > 0) {
            name = name.substring(0, index);
        }
        return name;
    }

    /**
     * Returns an empty string when the data pool or its pc map is missing; otherwise it returns
     * pc's name entry, which can still be null.
     */
    private String playerName() {
        HashMap<String, Object> data = TDDataPool.sharedInstance().data();
        String s;
        if (data == null) {
            s = "";
        } else {
            @SuppressWarnings("unchecked")
            Map<String, Object> pc = (Map<String, Object>) data.get("pc");
            if (pc == null) {
                s = "";
            } else {
                s = (String) pc.get("name");
            }
        }
        return s;
    }

    private void showCanNotShareAlert(String message) {
        // This context is cast to Activity further down, so it has to be one; the builder is made
        // on the calling thread and only create and show are posted to the UI thread.
        Context context = WebViewActivity.getContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("分享失败");
        builder.setMessage(message);
        builder.setCancelable(true);

        builder.setNeutralButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    private void runOnUIThread(Runnable runable) {
        Context context = WebViewActivity.getContext();
        Activity activity = (Activity) context;
        activity.runOnUiThread(runable);
    }

    private void showShareResultDialog(boolean succ, String detail) {
        String title;
        VGLog.d("carmelosui", "show result dialog");
        if (succ) {
            title = "分享成功";
        } else {
            title = "分享失败";
        }

        Context context = WebViewActivity.getContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(detail);
        builder.setCancelable(true);
        // Back or an outside touch cancels the dialog, which also ends the task.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                _alreadyHasShareTask = false;
            }
        });

        builder.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        _alreadyHasShareTask = false;
                        // cancel also fires the cancel listener above, so the flag is cleared a
                        // second time, which is harmless.
                        dialog.cancel();
                    }
                });

        builder.setPositiveButton("重试",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        retryLoadImage();
                        // dismiss, unlike cancel, does not fire the cancel listener, so the flag
                        // stays set while the retry downloads run.
                        dialog.dismiss();
                    }
                });

        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    private void retryLoadImage() {
        // only load image that has not been loaded yet.
        List<String> toLoadURLs = new ArrayList<String>();
        // Example: three URLs with slot 1 still null after a failure give one URL, a
        // toLoadImageCount of 1 and a fresh hasFailedLoading, so only that download decides the
        // retry's outcome.
        for (int i = 0; i < _toLoadUrls.size(); i++) {
            if (_imageLoaded.get(i) == null) {
                toLoadURLs.add(_toLoadUrls.get(i));
            }
        }
        hasFailedLoading = false;
        toLoadImageCount = toLoadURLs.size();
        loadImages(toLoadURLs);
    }

    private void loadImage(final String imageURLString) {

        Runnable newRunnable = new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                InputStream in = null;
                try {
                    URL url = new URL(imageURLString);
                    URLConnection connection = url.openConnection();
                    // Only connecting is bounded, at ten seconds; no read timeout is set here.
                    connection.setConnectTimeout(10 * 1000);
                    in = connection.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(in, 8192);

                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // Copies the stream 1024 bytes at a time until read returns -1 at the end of
                    // the stream.
                    while ((len = bis.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    bis.close();

                    byte[] data = out.toByteArray();
                    // decodeByteArray returns null for data it cannot decode; that result and any
                    // exception above both leave result null and count as a failure.
                    result = BitmapFactory.decodeByteArray(data, 0, data.length);

                } catch (Exception ignore) {
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignoreClose) {
                        }
                    }
                }

                if (result == null) {
                    // A failed download leaves its slot null, which is how retryLoadImage finds it
                    // later.
                    oneImageLoaded(false, imageURLString);
                    return;
                }

                synchronized (ShareHandler.this) {
                    // Fills the first still-empty slot whose URL matches, ignoring case; equal
                    // URLs from a repeated card ID such as 101-101 therefore fill slots 0 and 1 in
                    // arrival order.
                    for (int i = 0; i < _imageLoaded.size(); i++) {
                        if (_imageLoaded.get(i) == null) {
                            String urlAtIndex = _toLoadUrls.get(i);
                            if (urlAtIndex.equalsIgnoreCase(imageURLString)) {
                                _imageLoaded.set(i, result);
                                oneImageLoaded(true, imageURLString);
                                return;
                            }
                        }
                    }
                }
            }
        };
        com.growthpush.Thread thread = new com.growthpush.Thread(newRunnable);
        thread.start();
    }

    /**
     * All three callbacks ignore their arguments; only success reports to the server before the
     * task ends.
     */
    @Override
    public void shareSucceeded(ShareConst.SharePlatform platform, ShareConst.ShareTarget target) {
        // report when share successed.
        ReportManager.reportImageShareToServer();
        _alreadyHasShareTask = false;
    }

    @Override
    public void shareCanceled() {
        _alreadyHasShareTask = false;
    }

    @Override
    public void shareFailedWithError(Error error) {
        _alreadyHasShareTask = false;
    }
}
