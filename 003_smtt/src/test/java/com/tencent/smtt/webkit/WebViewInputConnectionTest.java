/*
 * Drives WebViewInputConnection against a real WebViewClassic and checks what reaches the engine
 * through NativeHost's recorded calls. The tests cover editor setup from a field's init data, text
 * mirrored to the engine, deletes sent as key events with only one delete in flight at a time, and
 * text cut down to the field's maximum length. setUp loads a URL, which later shows up in the
 * editor extras, and makes the connection the view's mInputConnection. It then clears the calls
 * recorded while building the view.
 */
package com.tencent.smtt.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import host.NativeHost;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewInputConnectionTest {
    /**
     * Key events are recorded as action, key code and meta state. Here the action is down (0) or
     * up (1), 67 is Android's KEYCODE_DEL and the meta state is 0.
     */
    private static final String DEL = "WebViewClassic.sendKeyEvent[0, 67, 0]", DEL_UP = "WebViewClassic.sendKeyEvent[1, 67, 0]";
    private WebViewClassic classic;
    private WebViewInputConnection ic;

    @Before
    public void setUp() {
        classic = new WebViewClassic(RuntimeEnvironment.getApplication());
        classic.loadUrl("http://127.0.0.1/form");
        ic = new WebViewInputConnection(classic, true);
        classic.mInputConnection = ic;
        NativeHost.clear();
    }

    @After
    public void tearDown() {
        NativeHost.clear();
    }

    /**
     * Feeds the connection the data of a focused field. The id and the label come back as the
     * "heid" extra and as the hint text of the EditorInfo.
     */
    private void field(int type, int maxLength) {
        WebViewCore.TextFieldInitData data = new WebViewCore.TextFieldInitData();
        data.mType = type;
        data.mMaxLength = maxLength;
        data.mId = "mail";
        data.mLabel = "Mail";
        ic.initEditorInfo(data);
    }

    @Test
    public void mirrorsTextToTheEngineDeletesTrimsAndSetsUpTheEditor() {
        // Field type 4 with a maximum length of 5. The length matters further down, where the
        // seven-letter text is cut down.
        field(4, 5);
        EditorInfo info = new EditorInfo();
        ic.setupEditorInfo(info);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS, info.inputType);
        assertEquals(EditorInfo.IME_ACTION_GO, info.imeOptions & EditorInfo.IME_MASK_ACTION);
        assertEquals("Mail", info.hintText);
        assertEquals("mail", info.extras.getString("heid"));
        assertEquals("http://127.0.0.1/form", info.extras.getString("curl"));

        // setComposingText and commitText each go through commonHandleForIME, with 1 for composing
        // and 2 for committing, and then through updateHitTestEditable. deleteSurroundingText(1,
        // 0) becomes one DEL down and up, and "abcdefg" is cut to the first five letters.
        ic.setComposingText("ab", 1);
        ic.commitText("ab", 1);
        ic.deleteSurroundingText(1, 0);
        ic.setTextFromMessage("abcdefg");
        assertEquals(Arrays.asList("WebViewClassic.commonHandleForIME[1, ab, 1]", "WebViewClassic.updateHitTestEditable[ab]",
                "WebViewClassic.commonHandleForIME[2, ab, 1]", "WebViewClassic.updateHitTestEditable[ab]", DEL, DEL_UP,
                "WebViewClassic.updateHitTestEditable[abcde]"), NativeHost.calls());
        // The delete just sent leaves message 162 queued on the private handler.
        // cancelDetectWhetherDeleteFinish removes this message in the next test.
        assertTrue(classic.mPrivateHandler.hasMessages(162));
    }

    @Test
    public void deletesOneRequestAtATimeAndReplaysTheLatest() {
        ic.commitText("abcd", 1);
        NativeHost.clear();
        // Deleting 2 sends two DEL pairs. The requests for 9 and then 1 arrive while it is in
        // flight, so nothing is sent for them yet.
        ic.deleteSurroundingText(2, 0);
        ic.deleteSurroundingText(9, 0);
        ic.deleteSurroundingText(1, 0);
        // The page still holds "abcd", so this check finds the first delete unfinished and sends
        // nothing.
        ic.detectWhetherDeleteSurroundingFinish(2, false);
        ic.setTextFromMessage("ab");
        // Once the page reports "ab", the first delete counts as done. Only the latest waiting
        // request, 1, is replayed as one DEL pair; the request for 9 is dropped.
        ic.detectWhetherDeleteSurroundingFinish(2, false);
        assertEquals(Arrays.asList(DEL, DEL_UP, DEL, DEL_UP, "WebViewClassic.updateHitTestEditable[ab]", DEL, DEL_UP),
                NativeHost.calls());

        ic.cancelDetectWhetherDeleteFinish();
        assertFalse(classic.mPrivateHandler.hasMessages(162));
        ic.setSelection(0, 0);
        NativeHost.clear();
        ic.deleteSurroundingText(0, 5);
        // A delete after the cursor goes out as DEL with meta 1, which is META_SHIFT_ON. Two pairs
        // are expected for an after-length of 5 with the cursor at the start of "ab".
        String shiftDel = "WebViewClassic.sendKeyEvent[0, 67, 1]", shiftDelUp = "WebViewClassic.sendKeyEvent[1, 67, 1]";
        assertEquals(Arrays.asList(shiftDel, shiftDelUp, shiftDel, shiftDelUp), NativeHost.calls());
    }

    @Test
    public void aDeleteOnBothSidesFinishesWhenThePageHasItAndTheNextDeleteRuns() {
        ic.commitText("abcd", 1);
        ic.setSelection(2, 2);
        ic.deleteSurroundingText(1, 1);
        // The page reports "ad" with the cursor at 1, which matches one character removed on each
        // side of "ab|cd". Idling the looper for 200 ms then runs whatever was queued, so the next
        // delete goes out at once.
        ic.setTextFromMessage("ad");
        ic.setSelectionFromMessage(1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        NativeHost.clear();
        ic.deleteSurroundingText(1, 0);
        assertEquals(Arrays.asList(DEL, DEL_UP), NativeHost.calls());
    }

    @Test
    public void trimsInsertionsToTheMaxLength() {
        field(0, 5);
        // With a limit of 5, "abcd" leaves one free place, so only the "x" of "xyz" fits. The
        // later "q" finds no room and is dropped.
        ic.commitText("abcd", 1);
        ic.replaceSelection("xyz");
        assertEquals("abcdx", ic.getEditable().toString());
        ic.replaceSelection("q");
        assertEquals("abcdx", ic.getEditable().toString());
        ic.setSelectionFromMessage(1, 3);
        // Replacing the selection 1 to 3 frees two places, so "123" is cut to "12" and gives
        // "a12dx".
        ic.replaceSelection("123");
        assertEquals("a12dx", ic.getEditable().toString());
        // A maximum length of 0 means no limit at all.
        field(0, 0);
        ic.setTextFromMessage("no limit at all");
        assertEquals("no limit at all", ic.getEditable().toString());
    }
}
