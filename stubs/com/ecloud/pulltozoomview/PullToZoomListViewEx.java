/*
 * Stand-in for the PullToZoomView library (com.ecloud.pulltozoomview), which no registry serves:
 * a LinearLayout (vertical unless the layout sets an orientation) holding a ListView that fills
 * it. The list's first row is a real ListView header (addHeaderView) holding the zoom view,
 * inflated from the layout's app:zoomView attribute (declared in res/values/attrs_stubs.xml), so
 * list positions and row ids count that header. Views added with addView sit beside the list.
 * There is no pull-to-zoom or parallax: setZoomEnabled and setParallax are only kept.
 */
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToZoomListViewEx extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final ListView mListView;
    private final FrameLayout mHeaderContainer;
    private View mZoomView;
    private boolean mZoomEnabled = true;
    private boolean mParallax = true;

    public PullToZoomListViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "orientation") == null) {
            setOrientation(VERTICAL);
        }
        mListView = new ListView(context);
        mHeaderContainer = new FrameLayout(context);
        // Only app:zoomView is read here, while the library also takes app:headerView,
        // app:contentView and its parallax attribute from the layout.
        int zoomLayout = zoomViewLayout(context, attrs);
        if (zoomLayout != 0) {
            mZoomView = LayoutInflater.from(context).inflate(zoomLayout, mHeaderContainer, false);
            mHeaderContainer.addView(mZoomView);
        }
        mListView.addHeaderView(mHeaderContainer);
        LayoutParams params = getOrientation() == VERTICAL
                ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1)
                : new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        super.addView(mListView, -1, params);
    }

    /** The layout named by the app:zoomView attribute, or 0. */
    private static int zoomViewLayout(Context context, AttributeSet attrs) {
        int attr = context.getResources().getIdentifier("zoomView", "attr", context.getPackageName());
        if (attrs == null || attr == 0) {
            return 0;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        int layout = a.getResourceId(0, 0);
        a.recycle();
        return layout;
    }

    public void setParallax(boolean parallax) {
        mParallax = parallax;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        mZoomEnabled = zoomEnabled;
    }

    public View getZoomView() {
        return mZoomView;
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    /** Sizes the header row that holds the zoom view. */
    public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
        mHeaderContainer.setLayoutParams(layoutParams);
        if (mZoomView != null) {
            mZoomView.setLayoutParams(new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height));
        }
    }
}
