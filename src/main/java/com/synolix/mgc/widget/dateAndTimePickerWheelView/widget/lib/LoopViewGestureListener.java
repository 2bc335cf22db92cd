/*
 * Gesture listener that turns a fling into a WheelView scroll, passing only the vertical velocity
 * to scrollBy.
 */
package com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.lib;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    final WheelView loopView;

    LoopViewGestureListener(WheelView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        loopView.scrollBy(velocityY);
        // Returning true consumes the fling.
        return true;
    }
}
