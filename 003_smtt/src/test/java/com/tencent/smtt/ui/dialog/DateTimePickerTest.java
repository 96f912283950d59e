/*
 * Drives the date-time dialog once for each input type. Each pick sets both pickers to fixed
 * values, presses the set button, and checks the string the value callback received along with
 * which pickers were visible. All picks go through one helper. That helper reads the month and day
 * fields, which the test changes between assertions, so the order of assertions matters.
 */
package com.tencent.smtt.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.tencent.sgz.R;
import com.tencent.smtt.ui.dialog.DateTimePicker.DateTimeType;
import com.tencent.smtt.webkit.ContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickerTest {
    /**
     * Each call to pick removes the first entry, so each pick needs exactly one callback call. If
     * the callback never fired, remove(0) throws on the empty list.
     */
    private final List<Object> values = new ArrayList<Object>();
    private final ValueCallback<String> callback = new ValueCallback<String>() {
        public void onReceiveValue(String value) {
            values.add(value);
        }
    };
    /**
     * DatePicker months start at 0, so 2 is March, 6 is July and 11 is December.
     */
    private int month = 2;
    private int day = 5;

    /** Picks 2024-(month + 1)-day 07:09 in a picker of that type and gives what the callback got, and which pickers showed. */
    private String pick(DateTimeType type) {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.getInstance().setContext(app);
        DateTimePicker picker = new DateTimePicker();
        picker.seteDateTimeType(type);
        picker.setUploadMessage(callback);
        picker.show(app);
        // The shadow returns the most recently shown dialog, which is the one show just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker date = (DatePicker) dialog.findViewById(R.id.x5_datePicker);
        TimePicker time = (TimePicker) dialog.findViewById(R.id.x5_timePicker);
        date.updateDate(2024, month, day);
        time.setCurrentHour(7);
        time.setCurrentMinute(9);
        dialog.findViewById(R.id.x5_btnSetDateTime).performClick();
        assertFalse(dialog.isShowing());
        // For example, DATE with 2024, 2, 5 gives "2024-03-05", and only the date picker being
        // visible adds " date".
        return values.remove(0) + (date.getVisibility() == View.VISIBLE ? " date" : "") + (time.getVisibility() == View.VISIBLE ? " time" : "");
    }

    @Test
    public void givesThePickedValueInTheFormatOfEachInputType() {
        assertEquals("2024-03-05 date", pick(DateTimeType.DATE));
        assertEquals("07:09 time", pick(DateTimeType.TIME));
        // March 5, 2024 falls in ISO week 10.
        assertEquals("2024-W10 date", pick(DateTimeType.WEEK));
        // 2024-12-30 lies in the first week of 2025.
        month = 11;
        day = 30;
        assertEquals("2025-W01 date", pick(DateTimeType.WEEK));
        // Restored so the picks that follow land on March 5 again.
        month = 2;
        day = 5;
        assertEquals("2024-03-05T07:09 date time", pick(DateTimeType.DATETIME_LOCAL));
        assertEquals("2024-03 date", pick(DateTimeType.MONTH));
        assertEquals("2024-03-05T07:09Z date time", pick(DateTimeType.DATETIME_UTC));
        // The default zone is global, so it is saved here and put back in finally even when an
        // assertion fails.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:30"));
            assertEquals("2024-03-05T07:09-05:30 date time", pick(DateTimeType.DATETIME_UTC));
            // With summer time the offset is that of the picked moment, whatever the date today.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            assertEquals("2024-03-05T07:09-05:00 date time", pick(DateTimeType.DATETIME_UTC));
            month = 6;
            // July 5 is under daylight saving in New York, so the offset is -04:00, while March 5
            // gave -05:00.
            assertEquals("2024-07-05T07:09-04:00 date time", pick(DateTimeType.DATETIME_UTC));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
