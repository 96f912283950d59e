/*
 * Shows an AlertDialog with a date picker and a time picker and, when its set button is clicked,
 * formats the picked values as a string for the current DateTimeType and passes it to the
 * ValueCallback. Callers set the type and callback, then call show. The type decides both which
 * pickers are visible and the output format, and it starts as DATETIME_LOCAL.
 */
package com.tencent.smtt.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.tencent.smtt.webkit.SmttResource;

import java.util.Calendar;


public class DateTimePicker {
	/**
	 * Called with the formatted string on each click of the set button; it must be set before that
	 * click, since onClick calls it with no null check.
	 */
	private ValueCallback<String> mUploadMessage;
	DateTimeType eDateTimeType;
	/**
	 * Replaced on each call to show; the click handler dismisses whichever dialog this holds when
	 * clicked.
	 */
	private AlertDialog mAlert;

	public enum DateTimeType {
		DATE, TIME, WEEK, DATETIME_UTC, DATETIME_LOCAL, MONTH
	}

	public void setUploadMessage(ValueCallback<String> uploadMsg) {
		mUploadMessage = uploadMsg;
	}

	public DateTimePicker() {
		eDateTimeType = DateTimeType.DATETIME_LOCAL;
	}

	public void seteDateTimeType(DateTimeType eType) {
		eDateTimeType = eType;
	}

	public void show(Context context) {
		if(context == null) return;
		LayoutInflater factory = SmttResource.getLayoutInflater();
		final ScrollView DTPicker = (ScrollView) factory.inflate(
				SmttResource.loadIdentifierResource("x5_date_time_picker",
						"layout"), null);
		Button btnSet = (Button)DTPicker
				.findViewById(SmttResource.loadIdentifierResource("x5_btnSetDateTime", "id"));
		final DatePicker dp = (DatePicker)DTPicker
				.findViewById(SmttResource.loadIdentifierResource("x5_datePicker", "id"));
		final TimePicker tp = (TimePicker)DTPicker
				.findViewById(SmttResource.loadIdentifierResource("x5_timePicker", "id"));

		// Hours read back run from 0 to 23, matching the two-digit hour in the formats below.
		tp.setIs24HourView(true);

		// The date picker is hidden only for TIME; the time picker shows only for TIME and the two
		// date-time types, so WEEK and MONTH show the date picker alone.
		dp.setVisibility((eDateTimeType == DateTimeType.TIME) ? View.GONE
				: View.VISIBLE);
		tp.setVisibility((eDateTimeType != DateTimeType.TIME && //
				eDateTimeType != DateTimeType.DATETIME_UTC && //
				eDateTimeType != DateTimeType.DATETIME_LOCAL) ? View.GONE
				: View.VISIBLE);

		btnSet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String strDateTime = "";
				switch (eDateTimeType) {
				case DATE:
					// DatePicker months start at 0, so one is added for printing; the Calendar
					// fields below take the 0-based month as is.
					strDateTime = String.format("%04d-%02d-%02d",
							dp.getYear(), dp.getMonth() + 1,
							dp.getDayOfMonth());
					break;

				case TIME:

					strDateTime = String.format("%02d:%02d",
							tp.getCurrentHour(), tp.getCurrentMinute());

					break;

				case WEEK:
					String strWeek;
					Calendar c = Calendar.getInstance();
					c.setFirstDayOfWeek(Calendar.MONDAY);
					c.setMinimalDaysInFirstWeek(4);
					c.set(Calendar.YEAR, dp.getYear());
					c.set(Calendar.MONTH, dp.getMonth());
					c.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
					// The week number follows ISO 8601 week rules (weeks start on Monday, the first
					// week has at least four days) and is paired with the year the week belongs
					// to: week 1 in December is the next year's, a last week in January the year
					// before's.
					int week = c.get(Calendar.WEEK_OF_YEAR);
					int weekYear = dp.getYear();
					// With picked year Y, a late-December day that Calendar puts in week 1 prints
					// as (Y+1)-W01, and an early-January day in week 52 or 53 prints with Y-1.
					if (week == 1 && dp.getMonth() == Calendar.DECEMBER) {
						weekYear++;
					} else if (week >= 52 && dp.getMonth() == Calendar.JANUARY) {
						weekYear--;
					}
					strWeek = String.format("%04d-W%02d", weekYear, week);
					strDateTime = strWeek;

					break;

				case DATETIME_UTC:

					String strZ;
					Calendar cal = Calendar.getInstance();
					// The offset is taken for the picked moment.
					cal.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(),
							tp.getCurrentHour(), tp.getCurrentMinute());
					// Both offsets are in milliseconds; a zone offset of 19800000 with no DST
					// gives z = 330 and +05:30, while -18000000 gives -300 and -05:00; a zero
					// total prints as Z.
					int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
					int dstOffset = cal.get(Calendar.DST_OFFSET);
					// total UTC offset in minutes
					int z = (zoneOffset + dstOffset) / (60 * 1000);

					if (z != 0)
						strZ = String.format("%c%02d:%02d",
								(z >= 0) ? '+' : '-',
								Math.abs(z) / 60, Math.abs(z) % 60);
					else
						strZ = "Z";

					strDateTime = String
							.format("%04d-%02d-%02dT%02d:%02d%s",
									dp.getYear(), dp.getMonth() + 1,
									dp.getDayOfMonth(), tp
											.getCurrentHour(), tp
											.getCurrentMinute(), strZ);

					break;

				case DATETIME_LOCAL:
					strDateTime = String.format(
							"%04d-%02d-%02dT%02d:%02d", dp.getYear(),
							dp.getMonth() + 1, dp.getDayOfMonth(), tp
									.getCurrentHour(), tp
									.getCurrentMinute());

					break;

				case MONTH:
					strDateTime = String.format("%04d-%02d", dp.getYear(),
							dp.getMonth() + 1);
					break;

				default:
					break;

				}
				Log.v("DateTime in DateTimePicker:", strDateTime);
				mUploadMessage.onReceiveValue(strDateTime);
				mAlert.dismiss();
			}
		});

		// The listener reads mAlert only when clicked, so creating the dialog after attaching it
		// still lets the click dismiss it.
		mAlert =new AlertDialog.Builder(context).create();

		mAlert.setTitle("Reminder");

		mAlert.setView(DTPicker);

		mAlert.show();
	}

}
