/*
 * Shows a centered horizontal row of small oval dots and paints one opaque white while the rest
 * stay translucent white. init clears and rebuilds the row and then highlights the first dot.
 * setCurrentSelection only recolors the children that init created, so it does nothing before init
 * has run.
 */
package com.vallavo.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page, with the current page's dot highlighted.
 */
public class DotIndicator extends LinearLayout {
    private static final int COLOR_SELECTED = Color.WHITE;
    private static final int COLOR_NORMAL = 0x80FFFFFF;

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Rebuilds the row with count dots; the first one is selected. Can be called again when the
     * number of pages changes.
     */
    public void init(Context context, int count) {
        removeAllViews();
        // Sizes are given in dp and converted to pixels, so a 6 dp dot becomes 12 px on a screen
        // with density 2.
        int size = dp(context, 6);
        int margin = dp(context, 3);
        // A count of zero or less leaves the row empty, and the selection call below then has no
        // dot to color.
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(params);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            addView(dot);
        }
        setCurrentSelection(0);
    }

    /**
     * Highlights the dot at index; an index outside the row (e.g. -1) leaves no dot highlighted.
     */
    public void setCurrentSelection(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds for children built by init, and each has its own GradientDrawable, so
            // recoloring one dot never changes another.
            GradientDrawable shape = (GradientDrawable) getChildAt(i).getBackground();
            shape.setColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private static int dp(Context context, float value) {
        // The float result is truncated: 3 dp at density 1.5 gives 4.5, which becomes a 4 px
        // margin.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
