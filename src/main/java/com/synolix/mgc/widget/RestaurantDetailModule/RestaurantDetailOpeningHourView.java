/*
 * Shows a restaurant's lunch hours, dinner hours and holiday text, each hidden when its data is
 * missing. The constructor stores both lists and the holiday string, and initView inflates the
 * layout, looks up the views and runs updateView once. Each non-empty list gets its own
 * OpeningHourAdapter, and the data is not changed after construction.
 */
package com.synolix.mgc.widget.RestaurantDetailModule;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.adapter.OpeningHourAdapter;
import com.synolix.mgc.entity.Restaurnat.RestaurantOpeningLunch;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.StringUtils;

import java.util.List;

/**
 * 餐厅详情  营业时间
 */
public class RestaurantDetailOpeningHourView extends LinearLayout {

    private Context mContext;
    /**
     * 中餐营业时间
     */
    private List<RestaurantOpeningLunch> mOpeningLunches;
    /**
     * 晚餐营业时间
     */
    private List<RestaurantOpeningLunch> mOpeningDinners;
    private ListView mListViewOpeningLunch;
    private ListView mListViewOpeningDinner;
    /**
     * 休假日期
     */
    private String mHoliday;
    /**
     * 休假日期
     */
    private TextView mTextViewHoliday;
    /**
     * 晚餐营业时间标题
     */
    private TextView mTextViewDinnerTitle;
    /**
     * 中餐营业时间标题
     */
    private TextView mTextViewLunchTitle;
    /**
     * 休假日期布局
     */
    private LinearLayout mLinearLayoutHoliday;

    /**
     * Lunch and dinner use the same entry type; only the list they are passed as decides which
     * section shows them.
     */
    public RestaurantDetailOpeningHourView(Context context, List<RestaurantOpeningLunch> lunches,
                                           List<RestaurantOpeningLunch> dinners, String holiday) {
        super(context);
        mContext = context;
        mOpeningLunches = lunches;
        mOpeningDinners = dinners;
        mHoliday = holiday;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.restaurant_detail_business_hours, this);
        mListViewOpeningLunch = (ListView) findViewById(R.id.list_view_restaurant_detail_lunch_hours);
        mListViewOpeningDinner = (ListView) findViewById(R.id.list_view_restaurant_detail_dinner_hours);
        mLinearLayoutHoliday = (LinearLayout) findViewById(R.id.linear_layout_holiday);
        // The holiday row starts hidden and becomes visible only when updateView finds a non-empty
        // holiday string.
        mLinearLayoutHoliday.setVisibility(GONE);
        mTextViewHoliday = (TextView) findViewById(R.id.text_view_holiday);
        mTextViewLunchTitle = (TextView) findViewById(R.id.text_view_lunch_title);
        mTextViewDinnerTitle = (TextView) findViewById(R.id.text_view_dinner_title);
        updateView();
    }

    private void updateView() {
        // A null or empty lunch list hides both the lunch title and its list, so no empty heading
        // remains.
        if (mOpeningLunches == null || mOpeningLunches.size() == 0) {
            mTextViewLunchTitle.setVisibility(GONE);
            mListViewOpeningLunch.setVisibility(GONE);
        } else {
            OpeningHourAdapter openingHourAdapterLunch = new OpeningHourAdapter(mContext, mOpeningLunches);
            mListViewOpeningLunch.setAdapter(openingHourAdapterLunch);
            // The height is worked out after setAdapter, so the adapter's rows are there for
            // ListUtils to measure.
            ListUtils.calculateListViewHeight(mListViewOpeningLunch);

        }
        // Dinner follows the same rule as lunch; either section can be hidden while the other
        // still shows.
        if (mOpeningDinners == null || mOpeningDinners.size() == 0) {
            mTextViewDinnerTitle.setVisibility(GONE);
            mListViewOpeningDinner.setVisibility(GONE);
        } else {
            OpeningHourAdapter openingHourAdapterDinner = new OpeningHourAdapter(mContext, mOpeningDinners);
            mListViewOpeningDinner.setAdapter(openingHourAdapterDinner);
            ListUtils.calculateListViewHeight(mListViewOpeningDinner);
        }
        // An empty holiday hides both the row and its text view; otherwise the row is shown and
        // filled.
        if (StringUtils.isEmpty(mHoliday)) {
            mLinearLayoutHoliday.setVisibility(GONE);
            mTextViewHoliday.setVisibility(GONE);
        } else {
            mLinearLayoutHoliday.setVisibility(VISIBLE);
            mTextViewHoliday.setText(mHoliday);
        }
    }
}
