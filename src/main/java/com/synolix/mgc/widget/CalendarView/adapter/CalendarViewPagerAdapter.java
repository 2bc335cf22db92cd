/*
 * Supplies a ViewPager with 200 month pages, with position 100 set to the current month. Each
 * position maps to a year and month through a running month index, and instantiateItem builds a
 * CalendarPageView for that month. Calling notifyDataSetChanged makes the pager drop and rebuild
 * its pages.
 */
package com.synolix.mgc.widget.CalendarView.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.synolix.mgc.widget.CalendarView.utils.DateUtils;
import com.synolix.mgc.widget.CalendarView.view.CalendarPageView;

/********************************************
 * 功能说明: 日历ViewPager控件的适配器
 ********************************************/
public class CalendarViewPagerAdapter extends PagerAdapter {
    public static final int NUM_ITEMS = 200;//ViewPage最大生成数量,限制最大值
    public static final int NUM_ITEMS_CURRENT = 100;//ViewPage默认显示View,定位到当前月份
    /**
     * A running month index, year * 12 + month - 1; year Y and month M give Y*12 + M - 1.
     */
    private int mThisMonthPosition = DateUtils.getYear() * 12 + DateUtils.getMonth() - 1;//当前自然月
    /**
     * Offset that puts the current month at position 100: position 100 plus number equals
     * mThisMonthPosition.
     */
    private int number = mThisMonthPosition - NUM_ITEMS_CURRENT;//position 0 对应的月份序号
    private CalendarPageView mCurrentView;
    private Context mContext;
    /**
     * Counts how many getItemPosition calls after notifyDataSetChanged still report POSITION_NONE.
     */
    private int mChildCount = 0;
    private boolean isChoiceModelSingle;

    public CalendarViewPagerAdapter(Context context, boolean isChoiceModelSingle) {
        super();
        this.mContext = context;
        this.isChoiceModelSingle = isChoiceModelSingle;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the CalendarPageView itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int year = getYearByPosition(position);
        int month = getMonthByPosition(position);
        CalendarPageView calendarView = CalendarPageView.newInstance(mContext, year, month, isChoiceModelSingle);
        calendarView.setTag(position);
        container.addView(calendarView);
        return calendarView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getYearByPosition(int position) {
        // Converts back from the month index: for position 100 the index is Y*12 + M - 1, and
        // dividing by 12 gives Y.
        return (position + number) / 12;
    }

    public int getMonthByPosition(int position) {
        // The remainder M - 1 plus 1 gives M, so months run from 1 to 12 and December rolls into
        // the next year at the next position.
        return (position + number) % 12 + 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sets the counter to the full page count so that each existing page is reported as gone.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // While the counter is above zero, every page is reported as POSITION_NONE, which makes
        // ViewPager destroy it and call instantiateItem again. After 200 calls it falls back to
        // the default answer.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
