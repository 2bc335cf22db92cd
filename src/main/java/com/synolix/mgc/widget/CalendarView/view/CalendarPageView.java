/*
 * Shows one month of dates in a GridView and reports taps to the host Context, which must
 * implement OnDateClickListener and, in multiple-choice mode, OnDateCancelListener. Construction
 * inflates the layout and takes the click listener. setDate then loads the month's CalendarDate
 * list, installs a fresh adapter, picks the choice mode and attaches the item-click handler. The
 * adapter reports its initially checked cell through getCheckedView. The single-choice path uses
 * that position once, to reset that cell when another date is tapped.
 */
package com.synolix.mgc.widget.CalendarView.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.synolix.mgc.R;
import com.synolix.mgc.utils.DateUtils;
import com.synolix.mgc.widget.CalendarView.adapter.CalendarGridViewAdapter;
import com.synolix.mgc.widget.CalendarView.controller.CalendarDateController;
import com.synolix.mgc.widget.CalendarView.data.CalendarDate;

import java.util.List;

public class CalendarPageView extends LinearLayout implements CalendarGridViewAdapter.GetInitialCheckedView {

    /**
     * Kept so setDate can build the adapter and cast the host to OnDateCancelListener after
     * construction.
     */
    private Context mContext;

    private GridView mGridView;

    private CalendarGridViewAdapter mAdapter;

    /**
     * Position of the cell the adapter reported as initially checked, or -1 when none is pending.
     */
    private int mInitialCheckedViewPosition = -1;

    private int mYear;

    private int mMonth;

    private OnDateClickListener onDateClickListener;

    private OnDateCancelListener onDateCancelListener;

    private boolean isChoiceModelSingle;

    /**
     * Both steps are needed: constructors alone leave the grid without an adapter or click handler
     * until setDate runs.
     */
    public static CalendarPageView newInstance(Context context, int year, int month, boolean isChoiceModelSingle) {
        CalendarPageView instance = new CalendarPageView(context);
        instance.setDate(year, month, isChoiceModelSingle);
        return instance;
    }

    public CalendarPageView(Context context) {
        this(context, null);
    }

    public CalendarPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflation must come before findViewById, since gv_calendar lives in the inflated layout.
        inflate(mContext, R.layout.fragment_calendar, this);
        mGridView = (GridView) findViewById(R.id.gv_calendar);
        initListener(context);
    }

    private void initListener(Context context) {
        try {
            // Runs from the constructor, before setDate, so isChoiceModelSingle is still false
            // here. The cancel listener is only taken when the host implements it; setDate
            // requires it once the choice mode is known.
            onDateClickListener = (OnDateClickListener) context;
            if (!isChoiceModelSingle && context instanceof OnDateCancelListener) {
                onDateCancelListener = (OnDateCancelListener) context;
            }
        } catch (ClassCastException e) {
            // Any host that does not implement OnDateClickListener fails here at construction,
            // with the host's toString in the message.
            throw new ClassCastException(context.toString()
                    + "must implement OnDateClickListener or OnDateCancelListener");
        }
    }

    public void setDate(int year, int month, boolean isChoiceModelSingle) {
        mYear = year;
        mMonth = month;
        this.isChoiceModelSingle = isChoiceModelSingle;
        if (!isChoiceModelSingle) {
            // In multiple-choice mode a host without OnDateCancelListener throws
            // ClassCastException here, before any adapter is set.
            onDateCancelListener = (OnDateCancelListener) mContext;
        }

        // Captured by the click handler below, which checks isInThisMonth on this list rather than
        // on the adapter's data.
        final List<CalendarDate> finalMListDataCalendar = CalendarDateController.getCalendarDate(mYear, mMonth, false);

        mAdapter = new CalendarGridViewAdapter(mContext, DateUtils.setNewYearEve(finalMListDataCalendar));
        // Registering this view lets the adapter fill mInitialCheckedViewPosition while it binds
        // cells.
        mAdapter.setGetInitialCheckedView(this);
        mGridView.setAdapter(mAdapter);

        // 设置选择模式，点击
        if (isChoiceModelSingle) {
            mGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        } else {
            mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        }

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                CalendarDate calendarDate = (CalendarDate) ((CalendarGridViewAdapter) mGridView.getAdapter()).getListData().get(position);

                if (isChoiceModelSingle) {
                    if (finalMListDataCalendar.get(position).isInThisMonth()) { // 判断单月单选
                        onDateClickListener.onDateClick(calendarDate);
                    } else {
                        // Dates outside the shown month are unchecked again, so the checked state
                        // never rests on them and no callback fires.
                        mGridView.setItemChecked(position, false);
                    }
                    // 模拟点中的时候有个颜色变换的效果
                    if (position != mInitialCheckedViewPosition && mInitialCheckedViewPosition != -1) {
                        View childView = mGridView.getChildAt(mInitialCheckedViewPosition);
                        childView.setActivated(true);
                        childView.setActivated(false);
                        mInitialCheckedViewPosition = -1;
                    }
                } else {
                    if (finalMListDataCalendar.get(position).isInThisMonth()) { // 判断单月多选
                        // GridView updates the check state before calling this handler, so an
                        // unchecked item here means the tap just deselected it.
                        if (!mGridView.isItemChecked(position)) {
                            onDateCancelListener.onDateCancel(calendarDate); // 反选，取消日期
                        } else {
                            onDateClickListener.onDateClick(calendarDate); // 日期选中
                        }
                    } else {
                        mGridView.setItemChecked(position, false);
                    }
                }
            }
        });
    }

    /**
     * {@link CalendarGridViewAdapter.GetInitialCheckedView}
     * Adapter回调
     */
    @Override
    public void getCheckedView(int position) {
        mInitialCheckedViewPosition = position;
    }

    /**
     * 重新绘制View，刷新日历
     */
    public void notifyAdapterChanged() {
        // mAdapter is created in setDate, so this must not be called before setDate.
        mAdapter.notifyDataSetChanged();
    }

    /** 用于响应某天日期【被点击】的事件 */
    public interface OnDateClickListener {
        public void onDateClick(CalendarDate selectCalendarDate);
    }

    /** 用于响应某天日期【被取消】的事件 */
    public interface OnDateCancelListener {
        public void onDateCancel(CalendarDate cancelCalendarDate);
    }
}
