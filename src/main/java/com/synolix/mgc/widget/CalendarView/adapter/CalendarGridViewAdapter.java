/*
 * Backs a month grid of calendar cells. Each cell shows the solar day number and a caption, with
 * colors that separate this month's weekdays, weekends and days outside the month. getView
 * restyles a cell in a fixed order: base colors first, then the today label and festival icons,
 * then the diary highlight for dates in the host activity's diary list, and last the checked
 * state. The host activity supplies the diary list and the checked year, month and day. A
 * GetInitialCheckedView listener is told the position of the checked cell.
 */
package com.synolix.mgc.widget.CalendarView.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.LeftMenu.FavoriteActivity;
import com.synolix.mgc.entity.Diary.DiaryListEntity;
import com.synolix.mgc.utils.DateUtils;
import com.synolix.mgc.widget.CalendarView.data.CalendarDate;
import com.synolix.mgc.widget.CalendarView.data.Lunar;
import com.synolix.mgc.widget.CalendarView.data.Solar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The same object as mContext, cast to FavoriteActivity so that getView can read the diary
     * list and the checked date; the constructor throws ClassCastException for any other context.
     */
    private FavoriteActivity mActivity;
    private List<CalendarDate> mListData = new ArrayList<>();
    private GetInitialCheckedView getInitialCheckedView;

    /**
     * Caches the four child views of an item_calendar cell so that recycled cells skip
     * findViewById.
     */
    public static class ViewHolder {
        private TextView tv_day;
        private TextView tv_lunar_day;
        private LinearLayout dayGroupLl;
        private ImageView festivalIconIv;

        public ViewHolder(View convertView) {
            this.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            this.tv_lunar_day = (TextView) convertView.findViewById(R.id.tv_lunar_day);
            this.festivalIconIv = (ImageView) convertView.findViewById(R.id.festival_icon_iv);
            dayGroupLl = (LinearLayout) convertView.findViewById(R.id.day_group_ll);
        }
    }

    public CalendarGridViewAdapter(Context mContext, List<CalendarDate> mListData) {
        this.mContext = mContext;
        this.mActivity = (FavoriteActivity) mContext;
        this.mListData = mListData;
    }

    public List<CalendarDate> getListData() {
        return mListData;
    }

    public void setGetInitialCheckedView(GetInitialCheckedView getInitialCheckedView) {
        this.getInitialCheckedView = getInitialCheckedView;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a CalendarDate, so callers must index
        // getListData() to get the date.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and tagged with its holder; a recycled one gets its holder back
        // from the tag and is fully restyled below.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) parent.getContext().getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_calendar, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 初始化日期
        CalendarDate date = mListData.get(position);
        Solar solarDate = date.getSolar();
        Lunar lunarDate = date.getLunar();

        // 设置日期文字
        holder.tv_day.setText("" + solarDate.solarDay);
        // 设置农历/节日等文字
        String lunar = !TextUtils.isEmpty(solarDate.solarFestivalName) ? solarDate
                .solarFestivalName
                : !TextUtils.isEmpty(lunarDate.lunarFestivalName) ? lunarDate.lunarFestivalName
                : !TextUtils.isEmpty(solarDate.solar24Term) ? solarDate
                        .solar24Term : Lunar.getChinaDayString(lunarDate.lunarDay);
        holder.tv_lunar_day.setText(lunar);

        // 设置文字颜色，区分本月工作日、周末和非本月日期
        if (date.isInThisMonth()) {
            // A week value of 1 or 7 gets the weekend selector; days outside this month also use
            // the weekend selector.
            if (solarDate.getSolarWeek() == 1 || solarDate.getSolarWeek() == 7) {
                holder.tv_day.setTextColor(mContext.getResources()
                        .getColorStateList(R.color.selector_active_calendar_grid_item_weekend_text));
                holder.tv_lunar_day.setTextColor(mContext.getResources()
                        .getColorStateList(R.color.selector_active_calendar_grid_item_weekend_text));
            } else {
                holder.tv_day.setTextColor(mContext.getResources()
                        .getColorStateList(R.color.selector_active_calendar_grid_item_weekday_text));
                holder.tv_lunar_day.setTextColor(mContext.getResources()
                        .getColorStateList(R.color.selector_active_calendar_grid_item_weekday_text));
            }
        } else {
            holder.tv_day.setTextColor(mContext.getResources()
                    .getColorStateList(R.color.selector_active_calendar_grid_item_weekend_text));
            holder.tv_lunar_day.setTextColor(mContext.getResources()
                    .getColorStateList(R.color.selector_active_calendar_grid_item_weekend_text));
        }

        // Runs after the base colors so that today's label and colors replace them.
        setSpecialDate(holder, solarDate);
        // Resets the background on every bind, so a recycled cell that showed a diary style does
        // not keep it.
        holder.dayGroupLl.setBackground(
                ContextCompat.getDrawable(mContext, R.drawable.selector_active_calendar_grid_item));

        // 有日记的日期使用日记样式
        if (date.isInThisMonth()) {
            List<DiaryListEntity> diaryLists = mActivity.getDiaryLists();
            if (diaryLists != null && diaryLists.size() > 0) {
                for (DiaryListEntity entity : diaryLists) {
                    // Takes the first 10 characters of DiaryDate, so each diary date must be at
                    // least that long. The split parts are compared as year, month and day, in
                    // that order.
                    Integer[] dateSplit = DateUtils.getDateSplit(entity.DiaryDate.substring(0, 10));
                    if (solarDate.solarYear == dateSplit[0] && solarDate.solarMonth == dateSplit[1] &&
                            solarDate.solarDay == dateSplit[2]) {
                        holder.dayGroupLl.setBackground(ContextCompat.getDrawable(mContext, R.drawable
                                .selector_diary_calendar_grid_item));
                        holder.tv_day.setTextColor(mContext.getResources().getColor(R.color
                                .calendar_checked_text));
                        holder.tv_lunar_day.setTextColor(mContext.getResources().getColor(R.color
                                .calendar_checked_text));
                        // The first matching diary entry is enough, because every match applies
                        // the same style.
                        break;
                    }
                }
            }
        }
        // Cleared first because a recycled cell may still be activated from an earlier position.
        holder.dayGroupLl.setActivated(false);
        // Only a date in this month can be the checked cell, so the same day number shown from a
        // neighboring month is never activated.
        if (date.isInThisMonth() && solarDate.solarYear == mActivity.getCheckedYear() && solarDate
                .solarMonth == mActivity.getCheckedMonth() && solarDate.solarDay == mActivity
                .getCheckedDay()) {
            holder.dayGroupLl.setActivated(true);
            // The listener must already be set, or this call throws when the checked date is in
            // view; it runs on every bind of that cell, not only the first.
            getInitialCheckedView.getCheckedView(position);
        }
        return convertView;
    }

    private void setSpecialDate(ViewHolder holder, Solar solarDate) {
        // Compares against the device's current date each time a cell is bound. Calendar.MONTH
        // counts from 0, so it adds 1: in March MONTH is 2, and 2 + 1 matches solarMonth 3.
        Calendar now = Calendar.getInstance();
        //如果是今天
        if (solarDate.solarYear == now.get(Calendar.YEAR) && solarDate.solarMonth == now.get
                (Calendar.MONTH) + 1 && solarDate.solarDay == now.get(Calendar.DAY_OF_MONTH)) {
            holder.tv_day.setText(R.string.calendar_today);
            holder.tv_day.setTextColor(mContext.getResources()
                    .getColorStateList(R.color.selector_active_calendar_grid_item_today_text));
            holder.tv_lunar_day.setTextColor(mContext.getResources()
                    .getColorStateList(R.color.selector_active_calendar_grid_item_today_text));
        }
        //如果是节日
        if (solarDate.solarMonth == 2 && solarDate.solarDay == 14) {//情人节
            holder.festivalIconIv.setImageResource(R.mipmap.calendar_valentine_icon);
        }
        if (solarDate.solarMonth == 12 && solarDate.solarDay == 25) {//圣诞节
            holder.festivalIconIv.setImageResource(R.mipmap.calendar_christmas_icon);
        }
    }

    /**
     * Lets the owner learn which grid position holds the checked date when that cell is bound.
     */
    public interface GetInitialCheckedView {
        void getCheckedView(int position);
    }
}
