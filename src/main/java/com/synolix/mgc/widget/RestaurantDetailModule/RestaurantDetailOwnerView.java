/*
 * Shows a restaurant owner's title, name, start date and experience as four text lines. The
 * constructor stores the four strings, and initView inflates the layout, looks up one TextView per
 * string and calls updateView. Each view is filled from its string or hidden when that string is
 * null or empty, so missing lines take no space.
 */
package com.synolix.mgc.widget.RestaurantDetailModule;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.utils.StringUtils;

/**
 * 餐厅详情   餐厅老板
 */
public class RestaurantDetailOwnerView extends LinearLayout {

    private Context mContext;
    /**
     * 餐馆老板头衔
     */
    private String mTittle;
    /**
     * 餐馆老板名字
     */
    private String mName;
    /**
     * 餐厅老板开餐厅的日期
     */
    private String mSince;
    /**
     * 餐厅老板的餐厅经验
     */
    private String mExperience;
    /**
     * 餐厅老板头衔
     */
    private TextView mTextViewRestaurantTittle;
    /**
     * 餐厅老板名字
     */
    private TextView mTextViewRestaurantName;
    /**
     * 餐厅老板开餐厅的日期
     */
    private TextView mTextViewRestaurantSince;
    /**
     * 餐厅老板的餐厅经验
     */
    private TextView mTextViewRestaurantExperience;

    /**
     * All four strings are set before initView runs, since updateView reads them at once.
     */
    public RestaurantDetailOwnerView(Context context, String tittle, String name, String since, String experience) {
        super(context);
        mContext = context;
        mTittle = tittle;
        mName = name;
        mSince = since;
        mExperience = experience;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.restaurant_detail_owner, this);
        mTextViewRestaurantTittle = (TextView) findViewById(R.id.text_view_restaurant_detail_tittle);
        mTextViewRestaurantName = (TextView) findViewById(R.id.text_view_restaurant_detail_owner_name);
        mTextViewRestaurantSince = (TextView) findViewById(R.id.text_view_restaurant_detail_owner_since);
        mTextViewRestaurantExperience = (TextView) findViewById(R.id.text_view_restaurant_detail_experience);
        updateView();
    }

    /**
     * Each field is checked on its own, so any mix of missing values hides only the matching
     * lines.
     */
    private void updateView() {
        // A hidden view is never shown again here, because updateView is only called once from
        // initView.
        if (StringUtils.isEmpty(mTittle)) {
            mTextViewRestaurantTittle.setVisibility(GONE);
        } else {
            mTextViewRestaurantTittle.setText(mTittle);
        }
        if (StringUtils.isEmpty(mName)) {
            mTextViewRestaurantName.setVisibility(GONE);
        } else {
            mTextViewRestaurantName.setText(mName);
        }
        if (StringUtils.isEmpty(mSince)) {
            mTextViewRestaurantSince.setVisibility(GONE);
        } else {
            mTextViewRestaurantSince.setText(mSince);
        }
        if (StringUtils.isEmpty(mExperience)) {
            mTextViewRestaurantExperience.setVisibility(GONE);
        } else {
            mTextViewRestaurantExperience.setText(mExperience);
        }
    }
}
