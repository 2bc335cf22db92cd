/*
 * Builds one non-cyclic WheelView with a DateAndTimeBean for each day from today and lets it fill
 * the width of this LinearLayout. When the wheel settles on a new row, the listener reads that
 * row's bean. It reports the bean's year, month and day together with the row index, which is also
 * the number of days after today. Row 0 is selected without a callback, so a caller hears of a
 * choice only after the user moves the wheel.
 */
package com.synolix.mgc.widget.dateAndTimePickerWheelView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.adapter.ArrayWheelAdapter;
import com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.lib.WheelView;
import com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Date wheel whose first row is today ("today", then "MM-dd weekday" rows), running DAY_COUNT days
 * into the future; not cyclic. Mirrors TimePickerView.
 */
public class DatePickerView extends LinearLayout {
	/**
	 * Number of days offered, today included.
	 */
	private static final int DAY_COUNT = 365;

	private WheelView days;
	private ArrayList<DateAndTimeBean> dayList;

	public DatePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March comes back as 2 and is stored as 3.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		dayList = new ArrayList<>();
		// Row i is today plus i days; only row 0 matches today and reads "today".
		for (int i = 0; i < DAY_COUNT; i++) {
			dayList.add(new DateAndTimeBean(context, year, month, day, i));
		}

		days = new WheelView(context);
		// Zero width with weight 1 lets the wheel take all of the layout's horizontal space.
		LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		days.setLayoutParams(params);
		// The length cap equals the list size, so all 365 rows reach the wheel.
		days.setAdapter(new ArrayWheelAdapter<DateAndTimeBean>(dayList, DAY_COUNT));
		days.setCyclic(false);
		days.setCurrentItem(0);
		days.setChangingListener(onDaysChangedListener);
		days.setTextSize(18f);
		addView(days);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * init hands it to the wheel.
	 */
	private OnWheelChangedListener onDaysChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			change();
		}
	};

	private OnChangeListener onChangeListener;

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	private void change() {
		if (onChangeListener != null) {
			DateAndTimeBean bean = dayList.get(days.getCurrentItem());
			onChangeListener.onChange(bean.getYear(), bean.getMonth(), bean.getDay(), days.getCurrentItem());
		}
	}

	/**
	 * @param month 1-12
	 * @param dayCount days from today of the chosen row (0 = today)
	 */
	public interface OnChangeListener {
		void onChange(int year, int month, int day, int dayCount);
	}
}
