/*
 * Shows an optional title and reminder text for a restaurant. The constructor stores both strings,
 * inflates the layout, and updateView hides each TextView whose string is empty while filling the
 * other.
 */
package com.synolix.mgc.widget.RestaurantDetailModule;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.utils.StringUtils;

public class RestaurantDetailReminderView extends LinearLayout{

    private String mTittle;
    private String mReminder;
    private Context mContext;
    private TextView mTextViewRestaurantReminderTittle;
    private TextView mTextViewRestaurantReminder;

    /**
     * Both strings may be empty or null-checked by StringUtils.isEmpty; the view is complete once
     * construction returns.
     */
    public RestaurantDetailReminderView(Context mContext, String mTittle, String mReminder) {
        super(mContext);
        this.mContext = mContext;
        this.mTittle = mTittle;
        this.mReminder = mReminder;
        initView();
    }

    private void initView(){
        inflate(mContext, R.layout.restaurant_detail_reminder,this);
        mTextViewRestaurantReminderTittle = (TextView) findViewById(R.id.text_view_restaurant_detail_reminder_tittle);
        mTextViewRestaurantReminder = (TextView) findViewById(R.id.text_view_restaurant_detail_reminder);

        updateView();
    }

    private void updateView(){
        /**
         * 设置提示是否为空，为空就不显示
         */
        if(StringUtils.isEmpty(mTittle)){
            // The title and the reminder are checked independently, so either one can appear
            // without the other.
            mTextViewRestaurantReminderTittle.setVisibility(View.GONE);
        }else{
            mTextViewRestaurantReminderTittle.setText(mTittle);
        }
        if(StringUtils.isEmpty(mReminder)){
            mTextViewRestaurantReminder.setVisibility(View.GONE);
        }else{
            mTextViewRestaurantReminder.setText(mReminder);
        }

    }
}
