/*
 * Shows a date picker that opens on a stored date and writes the picked day back into a TextView
 * as year年month月day日 text. The constructor supplies the activity and the starting text, and each
 * dateTimePicKDialog call opens one dialog.
 */
package com.mimenex.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimePickDialogUtil {

	private Activity activity;
	private String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void dateTimePicKDialog(final TextView inputDate) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		// A null or empty start string leaves the calendar on today, and so does an unparseable
		// one, because the parse failure is only logged.
		if (initDateTime != null && !initDateTime.equals("")) {
			try {
				calendar.setTime(format.parse(initDateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar chosen = Calendar.getInstance();
				// The month from the picker is zero-based, as Calendar expects, so it passes
				// straight through.
				chosen.set(year, month, dayOfMonth);
				inputDate.setText(format.format(chosen.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
}
