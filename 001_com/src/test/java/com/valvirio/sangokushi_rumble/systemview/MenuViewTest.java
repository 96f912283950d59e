/*
 * Each test signs in through PageHost against its own GameServer, merges badge data into the pool,
 * opens the start page and builds a MenuView on the activity; tearDown undoes these in reverse so
 * the shared singletons start the next test clean. Buttons are found by their id, set as the
 * view's tag, and read through helpers for the image file, the badge and the scroll arrow. The
 * second test drives the wall, both indicators, dialogs and level locks in one sequence, so each
 * step depends on the state the previous one left.
 */
package com.valvirio.sangokushi_rumble.systemview;

import static com.valvirio.sangokushi_rumble.systemview.PageHost.shown;
import static com.valvirio.sangokushi_rumble.systemview.PageHost.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirio.sangokushi_rumble.WebViewActivity;
import com.valvirio.sangokushi_rumble.connection.TDDataPool;

import host.GameServer;
import host.NativeHost;

import jp.co.bellatix.VGApplicationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Footer menu over the start page, and the rule it shares with the back key: taps wait while a wall is up. */
@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {
    private final GameServer server = new GameServer();
    /**
     * A singleton shared by every test; PageHost.signedIn resets it before this test's data is
     * merged.
     */
    private final TDDataPool pool = TDDataPool.sharedInstance();
    private WebViewActivity activity;
    private WebViewController controller;
    private MenuView menu;

    @Before
    public void setUp() throws Exception {
        NativeHost.clear();
        activity = PageHost.signedIn(server);
        long now = TDDataPool.serverTime();
        // The union battle runs from a minute before to a minute after the pool's server time, so
        // it is under way when the menu reads it; finished_task 120 shows as the task badge "99"
        // below.
        pool.mergeData("{\"pc\":{\"friendship_point\":250,\"free_gacha_fg\":1},\"finished_task\":120,"
                + "\"union_battle\":{\"begin_time\":" + (now - 60) + ",\"end_time\":" + (now + 60) + "}}", TDDataPool.DATAPOOL_KEY);
        controller = WebViewController.sharedInstance();
        // Loads the start page; shown() then waits for it and marks it seen, so each later shown()
        // call waits for a newer page.
        controller.initWithLocation(controller.getWebViewControllerDelegateJni());
        shown();
        menu = new MenuView(activity);
        menu.initWithDelegateJni(menu.getDelegateJni());
    }

    @After
    public void tearDown() {
        // The manager is a singleton, so no indicator is left showing to hold back the next test's
        // taps.
        VGApplicationManager.sharedInstance().stopIndicator();
        menu.dealloc();
        WebViewController.sharedInstance().destroy();
        server.stop();
        NativeHost.clear();
    }

    private View button(int id) {
        return menu.findViewWithTag(id);
    }

    /** A button's badge: its count, or "" when it has none, or "-" when hidden. */
    private String badge(int id) {
        // The badge is the second child of the button's parent.
        View badge = ((ViewGroup) button(id).getParent()).getChildAt(1);
        if (badge.getVisibility() != View.VISIBLE) {
            return "-";
        }
        // A badge with a count is a ViewGroup whose first child is the count's text; a plain
        // marker is not, and gives "".
        return badge instanceof ViewGroup ? ((TextView) ((ViewGroup) badge).getChildAt(0)).getText().toString() : "";
    }

    /** The file of the image a button shows. */
    private static String image(View button) {
        // getCurrent picks the drawable for the button's current state, so pressing it changes the
        // file seen; Robolectric records the path each bitmap was decoded from.
        return shadowOf(((BitmapDrawable) button.getBackground().getCurrent()).getBitmap()).getCreatedFromPath();
    }

    /** Whether the arrow is the turned copy of its image (pointing right, at more buttons). */
    private boolean arrowTurned() {
        ImageView arrow = (ImageView) menu.getChildAt(menu.getChildCount() - 1);
        // The turned arrow is a bitmap made from another bitmap, so it has a source bitmap; the
        // unturned one does not.
        return shadowOf(((BitmapDrawable) arrow.getDrawable()).getBitmap()).getCreatedFromBitmap() != null;
    }

    @Test
    public void footerBuiltBadgedScrolledAndTapped() throws Exception {
        assertSame(activity.getFrameLayout(), menu.getParent());
        String[] names = {"top", "quest", "union", "gacha", "card", "task", "friend", "mall", "challenge", "raid", "setting"};
        // names is indexed by button id, from 0 to MENU_BTN_ID_MAX - 1.
        for (int id = 0; id < MenuView.MENU_BTN_ID_MAX; id++) {
            assertTrue(image(button(id)), image(button(id)).endsWith("/footer_buttons/" + names[id] + ".png"));
        }
        button(MenuView.MENU_BTN_ID_QUEST).setPressed(true);
        assertTrue(image(button(MenuView.MENU_BTN_ID_QUEST)).endsWith("/questPressed.png"));
        // Gacha shows 3 and tasks 99; union (battle under way) and quest show a marker with no
        // count, giving "3 99  ".
        assertEquals("3 99  ", badge(MenuView.MENU_BTN_ID_GACHA) + " " + badge(MenuView.MENU_BTN_ID_TASK) + " "
                + badge(MenuView.MENU_BTN_ID_UNION) + " " + badge(MenuView.MENU_BTN_ID_QUEST));
        // With no finished tasks and a battle that has ended, updateMarkerJni rereads the pool and
        // hides both badges.
        pool.mergeData("{\"finished_task\":0,\"union_battle\":{\"end_time\":0}}", TDDataPool.DATAPOOL_KEY);
        menu.updateMarkerJni();
        assertEquals("- -", badge(MenuView.MENU_BTN_ID_TASK) + " " + badge(MenuView.MENU_BTN_ID_UNION));

        // Runs the pending layout so the views have sizes and positions.
        shadowOf(Looper.getMainLooper()).idle();
        View third = (View) button(2).getParent();
        // Cells are equal in width and laid side by side, so the cell at index 2 starts two widths
        // in.
        assertEquals(2 * third.getWidth(), third.getLeft());
        HorizontalScrollView row = (HorizontalScrollView) menu.getChildAt(0);
        assertTrue(arrowTurned());
        // Scrolling past the end stops at the right edge, where no buttons are left to point at
        // and the arrow is not turned.
        row.scrollTo(100000, 0);
        assertFalse(arrowTurned());
        row.scrollTo(0, 0);
        assertTrue(arrowTurned());

        button(MenuView.MENU_BTN_ID_QUEST).performClick();
        assertTrue(shown().contains("クエスト 101: AP 5"));
        button(MenuView.MENU_BTN_ID_SETTING).performClick();
        assertTrue(shown().contains("設定"));
        // An option's link on the option page: the page shows the new value when opened again.
        PageHost.tap("app-api://setoption/bgm=0");
        button(MenuView.MENU_BTN_ID_SETTING).performClick();
        assertTrue(shown().contains("BGM: OFF"));
    }

    @Test
    public void tapsWaitForWallIndicatorAndDialogsAndGoByLevel() throws Exception {
        controller.addWall();
        assertTrue(controller.isWall());
        // While the wall is up the back key sends nothing to the page, and the quest tap that
        // follows is held back too.
        controller.backPressed();
        assertFalse(shadowOf(top()).getLastLoadedUrl().contains("backKeyJs"));
        button(MenuView.MENU_BTN_ID_QUEST).performClick();
        controller.removeWall();
        controller.showIndicator();
        // The controller's own indicator is not a wall, so the back key now reaches the page's
        // backKeyJs.
        assertFalse(controller.isWall());
        controller.backPressed();
        assertEquals("javascript:backKeyJs();", shadowOf(top()).getLastLoadedUrl());
        controller.hideIndicator();
        VGApplicationManager.sharedInstance().startIndicator();
        button(MenuView.MENU_BTN_ID_QUEST).performClick();
        VGApplicationManager.sharedInstance().stopIndicator();
        // Neither the quest tap under the wall nor this one under the manager's indicator reached
        // the server with request 4192.
        assertFalse(server.requests.containsKey(4192));

        // Level 5: the challenge tower (13) and tasks (8) are shut, and say so in a dialog.
        button(MenuView.MENU_BTN_ID_CHALLENGE).performClick();
        assertTrue(shown().contains("レベル13で開放されます。"));
        // This tap is held back while the challenge dialog is up; closing that dialog with
        // backPage lets the next task tap open its own dialog.
        button(MenuView.MENU_BTN_ID_TASK).performClick();
        PageHost.tap("app-api://backPage/");
        button(MenuView.MENU_BTN_ID_TASK).performClick();
        assertTrue(shown().contains("レベル8で開放されます。"));
        // The locked task page sent no request 4384.
        assertFalse(server.requests.containsKey(4384));
    }
}
