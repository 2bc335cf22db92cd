/*
 * Draws the image as a centered circle. onDraw turns the drawable into a Bitmap through getBitmap,
 * scales it with a BitmapShader so it covers the circle, then strokes an optional ring outside it.
 * The setters only change the border fields and force a redraw. ImageView's own onDraw is never
 * called, so scaleType and the image matrix have no effect and only padding decides placement.
 */
package com.synolix.mgc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像），可加圆形描边。没有图片时只画背景，所以也可直接当作分页圆点使用。
 */
public class CircleImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private int mBorderWidth = 0;
    private int mBorderColor = Color.WHITE;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The border paint must stroke, because with the default fill style the border circle
        // would paint over the image.
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 描边宽度，单位 px
     */
    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColorResource(int borderColorRes) {
        // Takes a color resource id, not a color value, and resolves it once here.
        mBorderColor = ContextCompat.getColor(getContext(), borderColorRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(contentWidth, contentHeight);
        // Nothing is drawn for a missing or unsizable drawable or for an empty content area; View
        // has already drawn the background before onDraw.
        if (bitmap == null || diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentWidth / 2;
        float cy = getPaddingTop() + contentHeight / 2;
        // The border sits inside the content square: with a 100 px square and a 4 px border the
        // image radius is 46 and the ring spans 46 to 50.
        float radius = diameter / 2 - mBorderWidth;

        // 居中裁剪（centerCrop）图片到圆内
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The larger scale makes the shorter side fill the diameter: a 200x100 bitmap with radius
        // 46 gives max(0.46, 0.92) = 0.92, so the bitmap becomes 184x92 and is centered, with its
        // sides cropped by the circle.
        float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, mBitmapPaint);

        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centered on its path, so radius + border/2 places the ring exactly
            // between the image edge and the content edge.
            canvas.drawCircle(cx, cy, radius + mBorderWidth / 2F, mBorderPaint);
        }
    }

    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A ColorDrawable has no intrinsic size, so a 2x2 bitmap of the color is made, and the
        // shader scale then stretches it over the circle.
        int width = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
        int height = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
        // Other drawables without an intrinsic size give null here, and onDraw then draws nothing.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
