package com.garnolor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog: starts at initDateTime and on "确定" writes the picked date into the given
 * TextView as "yyyy-MM-dd" (with showTime: "yyyy-MM-dd HH:mm", with a time picker too).
 */
public class DateTimePickDialogUtil {

	private Activity mActivity;
	private String mInitDateTime;
	private boolean mShowTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime, boolean showTime) {
		mActivity = activity;
		mInitDateTime = initDateTime;
		mShowTime = showTime;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		final String pattern = mShowTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
		final Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(mInitDateTime));
		} catch (Exception e) {
			// no or unreadable initial text: today
		}
		LinearLayout lay = new LinearLayout(mActivity);
		lay.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(mActivity);
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		lay.addView(datePicker);
		final TimePicker timePicker = new TimePicker(mActivity);
		if (mShowTime) {
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
			lay.addView(timePicker);
		}
		AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("选择日期").setView(lay)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						if (mShowTime) {
							c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
							c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
						}
						inputDate.setText(new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime()));
					}
				}).setNegativeButton("取消", null).show();
		return dialog;
	}
}
