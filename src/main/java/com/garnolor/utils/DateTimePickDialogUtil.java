/*
 * Creates and shows a date picker in a single call. The format and Calendar are shared by the
 * setup and the confirm listener, so the initial text is read and the result is written with the
 * same pattern.
 */
package com.garnolor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog: starts at initDateTime and on "确定" writes the picked date into the given
 * TextView as "yyyy-MM-dd". Every caller passes showTime false, so no time is picked.
 */
public class DateTimePickDialogUtil {

	private Activity mActivity;
	private String mInitDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime, boolean showTime) {
		mActivity = activity;
		// Only the activity and the initial text are kept; the showTime argument is not stored.
		mInitDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		final Calendar c = Calendar.getInstance();
		try {
			// Parsing fails on null or on text that is not in yyyy-MM-dd form, which leaves the
			// Calendar at the current time.
			c.setTime(format.parse(mInitDateTime));
		} catch (Exception e) {
			// no or unreadable initial text: today
		}
		final DatePicker datePicker = new DatePicker(mActivity);
		// Calendar months and DatePicker months both start at 0, so the values pass straight
		// through; index 2 means the third month in both.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		// Returned already shown, so callers do not call show().
		return new AlertDialog.Builder(mActivity).setTitle("选择日期").setView(datePicker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Writes the picked day into the same Calendar and then formats it. The
						// time of day in c does not matter because the pattern has no time fields.
						c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						inputDate.setText(format.format(c.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
