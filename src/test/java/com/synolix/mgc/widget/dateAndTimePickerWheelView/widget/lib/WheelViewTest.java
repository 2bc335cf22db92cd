/*
 * Robolectric tests that drive a WheelView with synthetic touch gestures. They check that the
 * wheel settles on whole items and reports the change through its listener, that a non-cyclic
 * wheel stops at the last item, and that a cyclic wheel wraps past item 0. wheel() builds a
 * ten-item wheel, lays it out and hooks a listener that writes into the shared changed array.
 * drag() sends a down, moves and an up, then runs the main looper so the settle finishes before
 * each test reads the results.
 */
package com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.adapter.ArrayWheelAdapter;
import com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.listener.OnWheelChangedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewTest {

    /**
     * Old and new value of the latest onChanged call, at index 0 and 1. JUnit makes a new instance
     * per test, so each test starts from zeros.
     */
    private final int[] changed = new int[2];

    private WheelView wheel(boolean cyclic) {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setAdapter(new ArrayWheelAdapter<>(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"), 10));
        wheel.setCyclic(cyclic);
        wheel.setCurrentItem(0);
        wheel.setChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changed[0] = oldValue;
                changed[1] = newValue;
            }
        });
        // Layout must run before drag(), which reads getHeight(); the height is unspecified so the
        // wheel picks its own.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        return wheel;
    }

    /**
     * Drags by the given number of rows (positive = towards later items), holds still, lifts the
     * finger and lets the wheel settle.
     */
    private static void drag(WheelView wheel, float rows) {
        float startY = wheel.getHeight() / 2F;
        // Moving the finger up (smaller y) scrolls towards later items. For example, rows 2.4 puts
        // endY 2.4 item heights above the centre.
        float endY = startY - rows * wheel.itemHeight;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, startY, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_MOVE, 200, (startY + endY) / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_MOVE, 200, endY, 0));
        // A move with no change in y, 600 ms later and again before the lift, so the gesture ends
        // at rest rather than mid-motion.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_MOVE, 200, endY, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1800, MotionEvent.ACTION_UP, 200, endY, 0));
        // Advances the paused main looper by five seconds of fake time, so posted scroll and
        // settle steps run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
    }

    @Test
    public void dragSnapsToNearestItemAndReportsIt() {
        WheelView wheel = wheel(false);
        // From item 0, 2.4 rows is 0.4 short of halfway to item 3, so the wheel rounds to item 2.
        drag(wheel, 2.4F);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals(0, changed[0]);
        assertEquals(2, changed[1]);
        // After settling, the scroll offset is an exact multiple of the item height.
        assertEquals(2 * wheel.itemHeight, wheel.totalScrollY, 0.01F);

        // past the last item a non-cyclic wheel stops on it
        drag(wheel, 20F);
        assertEquals(9, wheel.getCurrentItem());
    }

    @Test
    public void cyclicWheelWrapsAround() {
        WheelView wheel = wheel(true);
        // -1.3 rows from item 0 lands nearest index -1, which wraps to 9 among ten items.
        drag(wheel, -1.3F);
        assertEquals(9, wheel.getCurrentItem());
        assertEquals(9, changed[1]);
    }
}
