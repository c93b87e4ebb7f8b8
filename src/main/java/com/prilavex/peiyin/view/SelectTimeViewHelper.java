package com.prilavex.peiyin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.prilavex.peiyin.R;

import java.util.Calendar;

/**
 * A date picker starting at the given date (month 1 to 12), or at today when the year is 0. The
 * confirm button hands the picked date, month again 1 to 12, to the listener.
 */
public class SelectTimeViewHelper {

	private View vRoot;

	public SelectTimeViewHelper(Context context, final OnTimeSelectListener listener, int year, int month, int day) {
		vRoot = LayoutInflater.from(context).inflate(R.layout.select_time_view, null);
		final DatePicker datePicker = (DatePicker) vRoot.findViewById(R.id.dp_select_time);
		if (year == 0) {
			Calendar today = Calendar.getInstance();
			year = today.get(Calendar.YEAR);
			month = today.get(Calendar.MONTH) + 1;
			day = today.get(Calendar.DAY_OF_MONTH);
		}
		datePicker.updateDate(year, month - 1, day);
		vRoot.findViewById(R.id.tv_select_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTimeSelected(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
			}
		});
	}

	public View getView() {
		return vRoot;
	}

	public interface OnTimeSelectListener {
		void onTimeSelected(int year, int month, int day);
	}
}
