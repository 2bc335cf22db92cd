/*
 * Wraps a DatePicker built in code inside an AlertDialog whose OK and Cancel buttons both route to
 * this object's onClick, and only OK reports the date. Year, month and day pass straight into and
 * out of the picker, so the month stays 0-based throughout.
 */
package com.synolix.mgc.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

/**
 * 包含一个 DatePicker 的日期对话框；点"确定"时回调选中的日期（月份从 0 开始）。
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final DatePicker mDatePickerStart;
    private final OnDateSetListener mCallBack;

    /**
     * @param theme        对话框主题，0 为默认主题
     * @param monthOfYear  月份，从 0 开始
     * @param isDayVisible 是否显示"日"一栏
     */
    public DatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year,
                            int monthOfYear, int dayOfMonth, boolean isDayVisible) {
        super(context, theme);
        mCallBack = callBack;
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);

        mDatePickerStart = new DatePicker(context);
        mDatePickerStart.init(year, monthOfYear, dayOfMonth, null);
        if (!isDayVisible) {
            // The day column is found by the platform's internal "day" id; where there is no such
            // id or view, the lookup gives 0 or null and the column stays visible.
            int dayId = context.getResources().getIdentifier("day", "id", "android");
            View day = dayId == 0 ? null : mDatePickerStart.findViewById(dayId);
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
        setView(mDatePickerStart);
    }

    public DatePicker getDatePickerStart() {
        return mDatePickerStart;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && mCallBack != null) {
            // Clearing focus first makes a field that is still being typed into commit its value,
            // so the getters below read what is shown.
            mDatePickerStart.clearFocus();
            mCallBack.onDateSet(mDatePickerStart, mDatePickerStart.getYear(),
                    mDatePickerStart.getMonth(), mDatePickerStart.getDayOfMonth());
        }
    }

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }
}
