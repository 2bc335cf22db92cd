/*
 * A GridView that measures itself tall enough to show all of its rows, for layouts where it would
 * otherwise be cut off.
 */
package com.synolix.mgc.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

public class CommendPictureGridView extends GridView {
    public CommendPictureGridView(Context context) {
        super(context);
    }

    public CommendPictureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommendPictureGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommendPictureGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //适配gridview高度，否则会显示不全
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The given width is kept, but AT_MOST with a size that still fits a MeasureSpec's size
        // bits, Integer.MAX_VALUE >> 2, lets GridView add up every row's height rather than report
        // a single row.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
