/*
 * Clips ImageView's drawing to a rounded rectangle the size of the view. The radius is fixed at
 * construction from screen density, for example 4 dp × 3.0 = 12 px.
 */
package com.synolix.mgc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片，圆角半径 4dp。
 */
public class RoundRectImageView extends ImageView {

    private static final float RADIUS_DP = 4F;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRadius = RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        // The path is rebuilt from the current size on every draw, and save/restore keeps the clip
        // off anything drawn after onDraw.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
