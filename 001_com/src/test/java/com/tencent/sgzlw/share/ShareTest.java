/*
 * Drives the share flows the way the game's page does, by handing app-api links to the WebView
 * client, and checks what follows: a composed card image, the ShareActivity sheet with its
 * platform buttons, alert dialogs, and the report commands the test server records. Each test gets
 * a fresh activity and a started server in setUp. GameHost.tearDown waits for background
 * AsyncTasks before stopping the server, so a report still in flight ends within its own test.
 * Tests that must reach the sheet sign in through GameHost.signedIn first. The last two tests call
 * ImageHelper directly and check its layout pixel by pixel.
 */
package com.tencent.sgzlw.share;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.sgz.R;
import com.tencent.sgzlw.msdk.MsdkSingleInstance;
import com.valvirio.sangokushi_rumble.GameHost;
import com.valvirio.sangokushi_rumble.WebViewActivity;
import com.valvirio.sangokushi_rumble.applicationdata.FilePath;
import com.valvirio.sangokushi_rumble.dat.DataController;
import com.valvirio.sangokushi_rumble.systemview.WebViewController;

import host.GameServer;
import host.NativeHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Image share and message share from the page's app-api links to the server's report. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * A new server per test instance; setUp starts it and GameHost.tearDown stops it, and its
     * requests map is keyed by command number (4400 for a card share, 4450 for a message share).
     */
    private final GameServer server = new GameServer();
    private WebViewActivity activity;
    private WebViewController web;

    @Before
    public void setUp() throws Exception {
        // Recorded native calls are forgotten before the activity is built, so nothing from an
        // earlier test is seen here.
        NativeHost.clear();
        // setup() takes the activity through create, start, resume and visible, so its views and
        // system services exist before any link is clicked.
        activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        server.start();
        // The controller is initialised only after the server has started.
        web = WebViewController.sharedInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        GameHost.tearDown(server);
    }

    /** A tap on a page's link. */
    public static void click(WebViewController web, String link) {
        // Calls the client's URL hook directly, as the browser would on a tap, then drains the
        // main looper so UI work posted by the handler runs before the caller checks anything.
        shadowOf(web.getWebView()).getWebViewClient().shouldOverrideUrlLoading(web.getWebView(), link);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The sheet starts only after the image has been composed in the background, so this polls;
     * peek leaves the intent queued, and getNext then takes it off, so a later awaitSheet waits
     * for a new start.
     */
    private Intent awaitSheet() throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Matches on the exact message, so an older dialog still returned as the latest is not taken
     * for the one expected; String.valueOf also turns a null message into the text "null" instead
     * of throwing.
     */
    private static AlertDialog awaitDialog(String message) throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void shareLinkComposesTheCardsShowsTheSheetAndReportsTheShare() throws Exception {
        // Source 4 with cards 1 and 2 under a limit of 5; after the QQ login method, the sheet's
        // friend button uses the QQ artwork.
        GameHost.signedIn(activity, MsdkSingleInstance.LOGIN_METHOD_QQ);
        click(web, "app-api://share?share_source=4&share_card_ids=1-2&share_card_max_limit=5&size=m");
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, awaitSheet()).setup().get();
        Bitmap image = ShareWorker.sharedInstance().getShareImage();
        // Comparing both sizes as one list reports width and height together when either is wrong.
        assertEquals(Arrays.asList(932, 480), Arrays.asList(image.getWidth(), image.getHeight()));
        // The sheet shows the same Bitmap instance the worker composed, not a copy.
        assertSame(image, ((BitmapDrawable) ((ImageView) sheet.findViewById(R.id.ShareActivity_ShareImage)).getDrawable()).getBitmap());
        StateListDrawable friend = (StateListDrawable) sheet.findViewById(R.id.ShareActivity_FriendButton).getBackground();
        // An empty state array selects the default item of the state list; the pressed state
        // selects the highlighted one.
        friend.setState(new int[0]);
        assertEquals(R.drawable.button_share_to_qq, shadowOf(friend.getCurrent()).getCreatedFromResId());
        friend.setState(new int[] {android.R.attr.state_pressed});
        assertEquals(R.drawable.button_share_to_qq_highlighted, shadowOf(friend.getCurrent()).getCreatedFromResId());

        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        // 39L << 20 is 39 × 1,048,576 = 40,894,464 bytes, low enough that tapping a share button
        // asks for confirmation first.
        low.availMem = 39L << 20;
        shadowOf(sheet.getSystemService(ActivityManager.class)).setMemoryInfo(low);
        sheet.findViewById(R.id.ShareActivity_FriendButton).performClick();
        // After the dialog's negative button, the sheet finishes and the server still receives the
        // 4400 report.
        awaitDialog("系统内存不足，使用分享功能可能导致程序崩溃，是否继续分享？").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.isFinishing());
        await(() -> server.requests.containsKey(4400));
    }

    @Test
    public void singleGachaShareReadsTheCardsStatsFromTheShippedData() throws Exception {
        // Source 5 takes card stats from the shipped data, so resources.zip must be unzipped into
        // the cache and DataController set up before the link is clicked.
        GameHost.signedIn(activity, MsdkSingleInstance.LOGIN_METHOD_QQ);
        GameHost.resourcesInCache(activity);
        DataController.sharedController().setup(activity);
        click(web, "app-api://share?share_source=5&share_card_ids=1&share_card_max_limit=1&size=m");
        // Passes when the sheet opens and its cancel button runs without throwing.
        Robolectric.buildActivity(ShareActivity.class, awaitSheet()).setup().get().findViewById(R.id.ShareActivity_CancelButton).performClick();
    }

    @Test
    public void messageShareLinkGoesOutWithoutAPictureFromOutsideTheFolderAndReports() throws Exception {
        // A real 4×4 PNG named p.png sits in the cache folder, so pic_path "../../p.png" points at
        // an existing file outside the share folder.
        GameHost.signedIn(activity, MsdkSingleInstance.LOGIN_METHOD_WX);
        try (FileOutputStream outside = new FileOutputStream(new File(FilePath.cacheDirectory(activity), "p.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, outside);
        }
        // Clearing the recorded platform shares leaves only this link's send in the list.
        WGPlatform.shares.clear();
        click(web, "app-api://message_share?message=hi&pic_url=http%3A%2F%2F127.0.0.1%2Fp.png&pic_path=..%2F..%2Fp.png");
        await(() -> server.requests.containsKey(4450));
        // The send carries no picture, shown as [0], even though a file exists at the path given.
        assertEquals("[WGSendToWeixin[0]]", WGPlatform.shares.toString());
    }

    @Test
    public void missingAppsAlertAndAFailedDownloadOffersARetry() throws Exception {
        // The login method is set without installing the matching app, so a share shows the
        // missing-app alert.
        MsdkSingleInstance.getInstance().setLoginMethod(MsdkSingleInstance.LOGIN_METHOD_WX);
        click(web, "app-api://share?share_source=4&share_card_ids=1&share_card_max_limit=1&size=m");
        AlertDialog alert = awaitDialog("微信没有安装");
        click(web, "app-api://message_share?message=hi&pic_url=x&pic_path=p.png");
        // A second link shows a new dialog instance with the same text, not the one still held.
        assertNotSame(alert, awaitDialog("微信没有安装"));

        GameHost.signedIn(activity, MsdkSingleInstance.LOGIN_METHOD_QQ);
        // Card 9 is not on the server, so composing the image fails, a retry dialog shows, and no
        // 4400 report is sent.
        click(web, "app-api://share?share_source=4&share_card_ids=1-9&share_card_max_limit=2&size=m");
        AlertDialog failed = awaitDialog("加载分享图片失败");
        assertFalse(server.requests.containsKey(4400));
        // Once the server has card 9, the positive button retries the same share, which now
        // reaches the sheet.
        server.cards.add("9");
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, awaitSheet()).setup().get();
        sheet.findViewById(R.id.ShareActivity_CancelButton).performClick();
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void aShareAfterBackOnTheSheetOrTheFailedDialogCancelledOpensTheSheet() throws Exception {
        GameHost.signedIn(activity, MsdkSingleInstance.LOGIN_METHOD_QQ);
        String share = "app-api://share?share_source=4&share_card_ids=1&share_card_max_limit=1&size=m";
        click(web, share);
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, awaitSheet()).setup().get();
        sheet.onBackPressed();
        assertTrue(sheet.isFinishing());
        // Replacing "ids=1" gives share_card_ids=9, a card the server does not have.
        click(web, share.replace("ids=1", "ids=9"));
        awaitDialog("加载分享图片失败").cancel();
        // The cancel callback is posted, so the looper is drained before the next share.
        shadowOf(Looper.getMainLooper()).idle();
        click(web, share);
        awaitSheet();
    }

    @Test
    public void cardsSideBySideKeepASeparatorBeforeBetweenAndAfterThem() {
        Bitmap card = Bitmap.createBitmap(172, 240, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.GREEN);
        // Two 172 px cards with a 2 px separator: 2 + 172 + 2 + 172 + 2 = 350 px wide.
        Bitmap row = ImageHelper.horizontallyConcatenatedImage(Arrays.asList(card, card), 932, 318, 2);
        assertEquals(350, row.getWidth());
        // Columns on both sides of each boundary: 0–1 separator, 2–173 first card, 174–175
        // separator, 176–347 second card, 348–349 separator; separator pixels are 0, fully
        // transparent.
        int[] columns = {1, 2, 173, 174, 175, 176, 347, 348};
        int[] expected = {0, Color.GREEN, Color.GREEN, 0, 0, Color.GREEN, Color.GREEN, 0};
        for (int i = 0; i < columns.length; i++) {
            assertEquals("x " + columns[i], expected[i], row.getPixel(columns[i], 100));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coverFlowCardsLieUnderTheirInnerNeighboursAlikeOnBothSides() {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN};
        Bitmap[] cards = new Bitmap[colors.length];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = Bitmap.createBitmap(200, 318, Bitmap.Config.ARGB_8888);
            cards[i].eraseColor(colors[i]);
        }
        Bitmap image = ImageHelper.draftImage(Arrays.asList(cards), "p", "c");
        // The 200 px centre at x 366; each card outward is 0.9 as wide and 20 px under its inner neighbour.
        StringBuilder edges = new StringBuilder();
        // Records each x where a pixel in this row differs from its left neighbour, so each card's
        // visible edge is one number.
        for (int x = 14; x < 918; x++) {
            if (image.getPixel(x, 328) != image.getPixel(x - 1, 328)) {
                edges.append(x).append(' ');
            }
        }
        // Centre 366–565; the inner cards are 180 px wide with 20 px hidden, so 160 px show (206
        // and 566–726); the outer ones are 162 px with 142 showing (64 and 726–868).
        assertEquals("64 206 366 566 726 868 ", edges.toString());
    }
}
