/*
 * Checks that pressing the sure button on the amount input screen reports the amount with its
 * spaces trimmed but leaves the screen open, and that running a SaveAccountTask on that screen
 * then finishes it.
 */
package com.pay.ui.saveAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pay.tool.APDataReportManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Billing input helpers: the sure button's listener and the save task on the billing's input screen. */
@RunWith(RobolectricTestRunner.class)
public class SaveAccountTest {
    @Test
    public void sureReportsTheTrimmedAmountButPaysNothingAndTheSaveTaskRunsTheScreensSave() {
        APSaveAccountInputNumActivity screen = Robolectric.buildActivity(APSaveAccountInputNumActivity.class).setup().get();
        screen.saveType = 3;
        screen.numInput.setText(" 100 ");
        screen.sureButton.performClick();
        // Idling the main looper runs what the click posted before the reports are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> reports = APDataReportManager.getInstance().reports;
        // Only the newest report is compared, so reports made while the activity was set up do not
        // matter.
        assertEquals("[sdk.goods.sure, 3, null, d100, null]", reports.get(reports.size() - 1));
        assertFalse(screen.isFinishing());

        new SaveAccountTask(screen, (byte) 0).run();
        assertTrue(screen.isFinishing());
    }
}
