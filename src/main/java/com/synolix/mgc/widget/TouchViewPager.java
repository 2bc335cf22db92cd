/*
 * Reports the screen coordinates of each touch down and touch up to an optional listener, then
 * passes the event on to ViewPager's normal handling, so paging is unchanged.
 */
package com.synolix.mgc.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchViewPager extends ViewPager {

    public interface OnViewPagerTouchEvent {
        public void onTouchDown(float x, float y);
        public void onTouchUp(float x, float y);
    }

    private OnViewPagerTouchEvent listener;

    public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down and up are reported; moves and cancels pass straight through. getRawX and
        // getRawY give screen coordinates rather than coordinates relative to this view.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(listener != null) {
                    listener.onTouchDown(ev.getRawX(), ev.getRawY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if(listener != null) {
                    listener.onTouchUp(ev.getRawX(), ev.getRawY());
                }
                break;
        }
        // The result of normal dispatch is returned unchanged, so the listener cannot consume or
        // block the event.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnViewPagerTouchEventListener(OnViewPagerTouchEvent listener){
        this.listener = listener;
    }



}
