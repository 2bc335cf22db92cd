/*
 * Builds a two-wheel hour and minute picker in code, with the two wheels at equal width. Each
 * wheel is backed by a list of DateAndTimeBean entries whose labels begin at the time of
 * construction, so item 0 on each wheel is the current hour or minute. When either wheel changes,
 * the listener reads the selected hour and minute back from those lists and reports them to an
 * OnChangeListener.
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

@SuppressWarnings("unused")
public class TimePickerView extends LinearLayout {
	private WheelView hours;
	private WheelView mins;
	private final int MARGIN_RIGHT =20;
	/**
	 * Captured once at construction; both lists are built from its hour and minute.
	 */
	private Calendar calendar = Calendar.getInstance();
	
	/**
	 * Used only as a loop temporary while the lists are built.
	 */
	private DateAndTimeBean dateObject;
	private ArrayList<DateAndTimeBean> hourList,minuteList;
	
	public TimePickerView(Context context){
		super(context);
		init(context);
	}
	public TimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		int start_hour = calendar.get(Calendar.HOUR_OF_DAY);
		int start_minute = calendar.get(Calendar.MINUTE);
		hourList = new ArrayList<>();
		minuteList = new ArrayList<>();
		// Both lists start at the current time and wrap around
		for(int i=0; i<24;i++){
			// Example at 22:58: i runs from 0 to 23, giving hours 22, 23, 0, ..., 21, since the
			// bean wraps values of 24 and above.
			dateObject = new DateAndTimeBean(start_hour + i, -1, true);
			hourList.add(dateObject);
		}
		for(int i=0; i<60;i++){
			// Covers 60 entries from the current minute, for example 58, 59, 0, ..., 57;
			// start_minute + i is at most 118, so the bean's single modulo is enough.
			dateObject = new DateAndTimeBean(-1, start_minute + i, false);
			minuteList.add(dateObject);
		}

		LinearLayout.LayoutParams params;
    	hours = new WheelView(context);
    	// A width of 0 with weight 1 splits the row's width evenly between the two wheels.
    	params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
    	params.weight=1;
    	hours.setLayoutParams(params);
		hours.setAdapter(new ArrayWheelAdapter<DateAndTimeBean>(hourList, 24));
		hours.setCyclic(true);
		// Index 0 holds the current hour, so the wheel opens on the present time.
		hours.setCurrentItem(0);
		hours.setChangingListener(onHoursChangedListener);
		hours.setTextSize(18f);
		addView(hours);
		
    	mins = new WheelView(context);
    	
    	params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
    	params.weight=1;
    	mins.setLayoutParams(params);
		mins.setAdapter(new ArrayWheelAdapter<DateAndTimeBean>(minuteList, 60));
		mins.setCyclic(true);
		mins.setChangingListener(onMinsChangedListener);
		mins.setTextSize(18f);
		mins.setCurrentItem(0);
		addView(mins);
	}
	
	private OnWheelChangedListener onHoursChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			calendar.set(Calendar.HOUR_OF_DAY, newValue);
			change();
		}
	};
	
	private OnWheelChangedListener onMinsChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			calendar.set(Calendar.MINUTE, newValue);
			change();
		}
	};
	
	private OnChangeListener onChangeListener;
	
	public void setOnChangeListener(OnChangeListener onChangeListener){
		this.onChangeListener = onChangeListener;
	}
	
	private void change(){
		// Reports values looked up in the lists rather than the wheels' raw indexes.
		if(onChangeListener!=null) onChangeListener.onChange(getHourOfDay(), getMinute());
	}
	
	public int getHourOfDay(){
		// Turns the wheel index back into an hour through hourList: at 22:58, index 3 gives 1.
		return hourList.get(hours.getCurrentItem()).getHour();
	}
	
	public int getMinute(){
		return minuteList.get(mins.getCurrentItem()).getMinute();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Called on every change of either wheel, with an hour from 0 to 23 and a minute from 0 to 59.
	 */
	public interface OnChangeListener{
		void onChange(int hour, int min);
	}
}
