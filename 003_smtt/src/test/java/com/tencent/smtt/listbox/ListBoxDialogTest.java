/*
 * Opens ListBoxDialog for a select box and checks where its window lands and what reaches the web
 * view when items are tapped. open() builds a dialog with items 30 high, places the box at x, y
 * with the given width and a height of 40, adds unchecked, enabled items and computes the list
 * position. window() reads the result from the window's layout params. Replies are read from the
 * native log after the main looper is drained.
 */
package com.tencent.smtt.listbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;

import com.tencent.smtt.webkit.ContextHolder;
import com.tencent.smtt.webkit.WebViewClassic;

import host.NativeHost;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The list box of a select element, on a 400x1000 screen, items 30 high (34 with padding). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ListBoxDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        NativeHost.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Code that reaches the context through ContextHolder gets this activity.
        ContextHolder.getInstance().setContext(activity);
    }

    @After
    public void tearDown() {
        NativeHost.clear();
    }

    private ListBoxDialog open(boolean multiple, int x, int y, int width, String... values) {
        ListBoxDialog dialog = new ListBoxDialog(activity, 30, false, multiple, new WebViewClassic(activity), 16);
        // Gives the box a height of 40; the list's offsets at 350 and 373 are measured from this
        // height.
        dialog.setSelectBoxPos(x, y, width, 40, 30);
        boolean[] checked = new boolean[values.length];
        boolean[] enabled = new boolean[values.length];
        Arrays.fill(enabled, true);
        dialog.addItems(values, checked, enabled, 6);
        dialog.setSelectItemCount(values.length);
        dialog.computeListBoxPos();
        return dialog;
    }

    /** x, y, width, height of the list's window. */
    private static String window(ListBoxDialog dialog) {
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        return p.x + "," + p.y + " " + p.width + "x" + p.height;
    }

    private static List<String> replies() {
        shadowOf(Looper.getMainLooper()).idle();
        return NativeHost.calls();
    }

    @Test
    public void singleChoiceOpensBelowTheBoxAndRepliesTheTappedItem() {
        ListBoxDialog dialog = open(false, 100, 200, 150, "Apple", "Banana", "Cherry");
        dialog.show();
        // 242 = 200 + 40 + 2, a 2-pixel gap below the box, and 102 = 3 items × 34.
        assertEquals("100,242 150x102", window(dialog));
        dialog.getMenuView().getItemList().get(0).performClick();
        assertFalse(dialog.isShowing());
        // A single-choice tap closes the list and replies the tapped index.
        assertEquals("[WebViewClassic.replyListBox[0]]", replies().toString());
    }

    @Test
    public void multipleChoiceTogglesItemsAndRepliesTheLastOnBack() {
        ListBoxDialog dialog = open(true, 100, 200, 150, "Apple", "Banana", "Cherry", "Damson");
        dialog.show();
        List<ListBoxItemView> items = dialog.getMenuView().getItemList();
        items.get(0).performClick();
        items.get(3).performClick();
        items.get(3).performClick();
        items.get(1).performClick();
        assertTrue(dialog.isShowing());
        // Taps toggle: item 0 on, item 3 on and then off again, item 1 on, so only 0 and 1 end up
        // checked and the list stays open.
        assertTrue(items.get(0).getIsChecked() && items.get(1).getIsChecked() && !items.get(2).getIsChecked() && !items.get(3).getIsChecked());
        dialog.onBackPressed();
        // Back closes the list and replies 1, the index of the last item tapped.
        assertEquals("[WebViewClassic.replyListBox[1]]", replies().toString());
    }

    @Test
    public void placesTheListAboveLowBoxesAndWithinTheScreenWidth() {
        // The list opens above this box: 596 = 700 − 2 − 102.
        assertEquals("100,596 150x102", window(open(false, 100, 700, 150, "Apple", "Banana", "Cherry")));
        String[] many = new String[30];
        Arrays.fill(many, "Fig");
        // Thirty items would need 1020 pixels, so the height is capped at 442 = 13 × 34, placed
        // above the box: 56 = 500 − 2 − 442.
        assertEquals("100,56 150x442", window(open(false, 100, 500, 150, many)));
        // A box whose list would pass the right edge is moved left to end there.
        assertEquals("250,242 148x102", window(open(false, 300, 200, 150, "Apple", "Banana", "Cherry")));
        // A 100 wide box whose widest item is 200 gets a list as wide as that item.
        String wide = new String(new char[200]).replace('\0', 'W');
        assertEquals("100,242 200x34", window(open(false, 100, 200, 100, wide)));
        // Widened to the item's 200 and shifted left so it ends at 398 = 200 + 198.
        assertEquals("200,242 198x34", window(open(false, 300, 200, 100, wide)));
        String tooWide = new String(new char[2000]).replace('\0', 'W');
        // An item wider than the screen gives a list capped at 396 wide, starting at 0.
        assertEquals("0,242 396x34", window(open(false, 100, 200, 150, tooWide)));
        // A negative x is clamped to 0.
        assertEquals("0,242 150x34", window(open(false, -20, 200, 150, "Apple")));
    }
}
