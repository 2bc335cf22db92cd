/*
 * Shows one restaurant evaluation string, with its first and last characters in a marker style and
 * the characters between them in a content style. A null or empty string hides the text view. The
 * styling is applied once, during construction.
 */
package com.synolix.mgc.widget.RestaurantDetailModule;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;

/**
 * 餐厅详情点评组件
 */
public class RestaurantDetailEvaluationView extends LinearLayout
{
    private Context mContext;
    private String mEvaluation;
    private TextView mTextViewRestaurantEvaluation;

    public RestaurantDetailEvaluationView(Context context, String evaluation) {
        super(context);
        mContext = context;
        mEvaluation = evaluation;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.restaurant_detail_evaluation, this);
        mTextViewRestaurantEvaluation = (TextView) findViewById(R.id.text_view_restaurant_detail_evaluation);
        updateView();
    }

    /**
     * A null or empty evaluation hides the view and leaves it without text.
     */
    private void updateView() {
        if (mEvaluation == null || mEvaluation.equals(""))
            mTextViewRestaurantEvaluation.setVisibility(View.GONE);
        else {
            // 首尾字符使用标记样式,中间为正文样式
            SpannableStringBuilder style = new SpannableStringBuilder(mEvaluation);
            // Span ranges are derived from the length. For length 6, the markers cover [0,1) and
            // [5,6) and the content covers [1,5). For length 1, both markers cover [0,1) and the
            // content span is skipped. For length 2, the content range [1,1) is empty.
            int length = mEvaluation.length();
            // Separate span objects are needed because setting the same span object again on a
            // Spannable moves it instead of adding a second copy.
            TextAppearanceSpan highlightSpan1 = new TextAppearanceSpan(mContext, R.style.evaluation_style_marker);
            TextAppearanceSpan highlightSpan2 = new TextAppearanceSpan(mContext, R.style.evaluation_style_marker);
            TextAppearanceSpan highlightSpan3 = new TextAppearanceSpan(mContext, R.style.evaluation_style_content);
            style.setSpan(highlightSpan1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(highlightSpan2, length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (length > 1)
                style.setSpan(highlightSpan3, 1, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextViewRestaurantEvaluation.setText(style);
        }
    }
}
