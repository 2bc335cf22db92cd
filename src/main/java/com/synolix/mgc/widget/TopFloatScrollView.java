/*
 * Forwards every scroll change of this ScrollView to a single optional listener, passing only the
 * new vertical offset.
 */
package com.synolix.mgc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 报告滚动位置的 ScrollView，用于让悬浮的标题和标签栏跟随滚动。
 */
public class TopFloatScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public TopFloatScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first so ScrollView's own handling is done before the listener reacts; a null
        // listener is skipped, and each setOnScrollListener call replaces the previous one.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        /**
         * @param scrollY 当前纵向滚动距离（px）
         */
        void onScroll(int scrollY);
    }
}
