/*
 * Checks that the anti-cheat adapter reports the activity's lifecycle and the signed-in user to
 * the TssSdk library, and that the library's outgoing data reaches the server only once a server
 * is chosen and login has finished. ShadowTssSdk records every library call in NativeHost and
 * exposes the registered send callback and the scan's settings. The scan tests set a malware
 * action, pattern and tip, run TssSdkSafeScan.scan against the installed packages, and read the
 * resulting dialog.
 */
package com.tencent.tp;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.sgzlw.GlobalStatus;
import com.tencent.sgzlw.msdk.MsdkSingleInstance;
import com.valvirio.sangokushi_rumble.GameHost;
import com.valvirio.sangokushi_rumble.WebViewActivity;
import com.valvirio.sangokushi_rumble.connection.TDLogin;

import host.GameServer;
import host.NativeHost;
import host.ShadowTssSdk;

import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The anti-cheat adapter TpAdapter and the safe scan. */
@RunWith(RobolectricTestRunner.class)
public class AntiCheatTest {
    private final GameServer server = new GameServer();
    private ActivityController<WebViewActivity> controller;

    @Before
    public void setUp() {
        NativeHost.clear();
        // GlobalStatus is a singleton that outlives a test; clearing serverChosen keeps the first
        // send refused until this test chooses a server.
        GlobalStatus.sharedInstance().serverChosen = false;
        controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        PackageInfo cheat = new PackageInfo();
        // The one installed package the scan patterns are matched against.
        cheat.packageName = "org.example.speedhack.pro";
        shadowOf(controller.get().getPackageManager()).installPackage(cheat);
    }

    @After
    public void tearDown() throws Exception {
        GameHost.tearDown(server);
        // The pattern is cleared after each test so a later scan does not reuse it.
        ShadowTssSdk.malwarePattern = null;
    }

    private static String tssCalls() {
        // Keeps only the library calls, in call order and joined by spaces, so a whole sequence
        // compares as one string.
        return NativeHost.calls().stream().filter(call -> call.startsWith("TssSdk.")).collect(Collectors.joining(" "));
    }

    @Test
    public void adapterTellsTheLibraryAndSendsItsDataOnlyOnceAServerIsChosen() throws Exception {
        controller.pause();
        // After setup and pause, the library has been initialised, given the send callback, and
        // told two game states.
        assertEquals("TssSdk.init[0] TssSdk.setsenddatatosvrcb TssSdk.setgamestatus[1] TssSdk.setgamestatus[2]", tssCalls());
        // With no server chosen the callback returns 0 and nothing is sent.
        assertEquals(0, ShadowTssSdk.sendDataCallback.sendDataToSvr(new byte[] {1, 2, 3}, 3));

        server.start();
        GameHost.signedIn(controller.get(), MsdkSingleInstance.LOGIN_METHOD_QQ);
        assertTrue(tssCalls().endsWith("TssSdk.setuserinfo[1, openid_qq, YOUR_QQ_APP_ID]"));
        TDLogin.sharedInstance().enterGame();
        await(() -> NativeHost.calls().contains("TDLogin.loginSequenceFinishedJni"));
        // After the login sequence the callback returns 1 and the bytes go out in command 4432,
        // Base64-encoded: {1, 2, 3} is "AQID".
        assertEquals(1, ShadowTssSdk.sendDataCallback.sendDataToSvr(new byte[] {1, 2, 3}, 3));
        await(() -> server.requests.containsKey(4432));
        assertTrue(server.requests.get(4432).contains("\"anti_data\":\"AQID\""));
    }

    private AlertDialog scan(int action, String pattern) {
        // Resetting first means a null return shows that this scan opened no dialog.
        ShadowAlertDialog.reset();
        ShadowTssSdk.malwareAction = action;
        ShadowTssSdk.malwarePattern = pattern;
        ShadowTssSdk.malwareTip = "检测到外挂";
        TssSdkSafeScan.scan(controller.get());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Closes the scan's dialog with its button, as the player does. */
    private static void close(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void safeScanShowsTheTipOfAMatchedPackageAndAction2ExitsWhenItCloses() {
        // The pattern is split on ";"; "ab" matches nothing, but "speedhack" matches the installed
        // package, so one matching piece is enough.
        AlertDialog dialog = scan(2, "ab;speedhack");
        assertEquals("检测到外挂", ((TextView) shadowOf(dialog).getView()).getText().toString());
        close(dialog);
        assertTrue(NativeHost.calls().contains("TssSdk.forceExit"));
    }

    @Test
    public void safeScanActionsPatternsAndOneDialogAtATime() {
        // Action 0 shows nothing even on a match; "hack" and "speed" separately do not match, so
        // part of the name component is not enough; "cheatengine" matches no installed package.
        assertNull(scan(0, "speedhack"));
        assertNull(scan(1, "hack;speed"));
        assertNull(scan(1, "cheatengine"));
        AlertDialog dialog = scan(1, "speedhack");
        // While the first dialog is open, a second matching scan opens no other.
        assertNull(scan(1, "speedhack"));
        close(dialog);
        // Closing the dialog under action 1 does not force an exit.
        assertFalse(NativeHost.calls().contains("TssSdk.forceExit"));
    }
}
