/*
 * Plays a Movie decoded from a raw resource. onMeasure sizes the view to the movie plus padding,
 * and onDraw picks the frame from the time elapsed since the first draw, then schedules the next
 * frame while visible.
 */
package com.synolix.mgc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 循环播放 GIF（如 R.raw.loading）的 View，图片在 View 中居中显示。
 */
public class GifView extends View {

    private Movie mMovie;
    private long mMovieStart;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie 只能在软件绘制的画布上绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置要播放的 GIF 资源（res/raw）
     */
    public void setMovieResource(int movieResId) {
        mMovie = Movie.decodeStream(getResources().openRawResource(movieResId));
        // A start of 0 makes the next onDraw restart playback from the first frame; requestLayout
        // is needed because the measured size depends on the movie.
        mMovieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // resolveSize honours the parent's limits: a 100 px movie with 10 px padding on each side
        // asks for 120, and under AT_MOST 100 it gets 100.
        setMeasuredDimension(resolveSize(mMovie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mMovie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        if (duration <= 0) {
            // A duration of 0 would make the modulo below divide by zero.
            duration = 1000;
        }
        // Elapsed time wraps so playback loops: with a duration of 800 ms, 1900 ms after the start
        // gives frame time 300.
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        canvas.save();
        canvas.translate((getWidth() - mMovie.width()) / 2F, (getHeight() - mMovie.height()) / 2F);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // Redraws are requested only while VISIBLE, so a hidden view stops its own frame loop.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
