/*
 * Clips the image to a trapezoid on every draw, choosing which side to slant from where the view's
 * center lies against the root view's width.
 */
package com.synolix.mgc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 梯形图片：首页并排的两块图片之间是一条斜线。位于父布局左半边的图片斜切右边，
 * 位于右半边的斜切左边；斜边的水平跨度为高度的 1/4。
 */
public class TrapezoidImageView extends ImageView {

    private final Path mClipPath = new Path();

    public TrapezoidImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float slant = height / 4F;
        mClipPath.reset();
        // With width 300 and height 200 the slant is 50: the left image keeps (0,0), (300,0),
        // (250,200), (0,200), and the right one starts at (50,0), so both cut edges lean the same
        // way and meet.
        if (isOnLeftSide()) {
            mClipPath.moveTo(0, 0);
            mClipPath.lineTo(width, 0);
            mClipPath.lineTo(width - slant, height);
            mClipPath.lineTo(0, height);
        } else {
            mClipPath.moveTo(slant, 0);
            mClipPath.lineTo(width, 0);
            mClipPath.lineTo(width, height);
            mClipPath.lineTo(0, height);
        }
        mClipPath.close();
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * 按屏幕上的位置判断图片在左半边还是右半边
     */
    private boolean isOnLeftSide() {
        View root = getRootView();
        int[] location = new int[2];
        getLocationInWindow(location);
        // Window x plus half the width is the view's center; for example, x 0 and width 540 in a
        // 1080 root give 270 < 540, so the view counts as left.
        return location[0] + getWidth() / 2 < root.getWidth() / 2;
    }
}
