/*
 * A ListView that ignores the parent's height limit and measures tall enough for all its rows.
 */
package com.synolix.mgc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FixedElevationListView extends ListView {
    public FixedElevationListView(Context context) {
        super(context);
    }

    public FixedElevationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedElevationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is discarded; AT_MOST with Integer.MAX_VALUE >> 2 makes
        // ListView add up all row heights.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
