/*
 * A ListView that measures itself tall enough to hold every row instead of being cut short.
 */
package com.synolix.mgc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/*****************************************
 * 功能说明: 自动获取高度的ListView
 *****************************************
 */
public class AutoHeightListView extends ListView {
    public AutoHeightListView(Context context) {
        super(context);
    }

    public AutoHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //适配listview高度，否则会显示不全
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // An AT_MOST spec whose size, Integer.MAX_VALUE >> 2, fits the spec's size bits makes
        // ListView sum the heights of all its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
