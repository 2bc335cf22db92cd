/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry
 * serves. A FrameLayout whose children from the layout are the content and whose menu, inflated
 * by setMenu, lies behind it. showMenu/toggle open it by moving the content to the right (leaving
 * the behind offset of it in view) and fire OnOpenListener then OnOpenedListener; a tap on the
 * content still in view closes the menu. There is no drag gesture, animation, shadow or fade:
 * those setters are no-ops, and only LEFT mode is laid out.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    private final FrameLayout mBehind;
    private View mContent;
    private View mMenu;
    private int mBehindOffset;
    private boolean mMenuShowing;
    private OnOpenListener mOpenListener;
    private OnOpenedListener mOpenedListener;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBehind = new FrameLayout(context);
        mBehind.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout's children are the content; with more than one they share a frame.
        if (getChildCount() == 1) {
            mContent = getChildAt(0);
        } else {
            FrameLayout content = new FrameLayout(getContext());
            while (getChildCount() > 0) {
                View child = getChildAt(0);
                removeViewAt(0);
                content.addView(child);
            }
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mContent = content;
        }
        attachBehind();
    }

    /** Puts the menu frame under the content, leaving the behind offset free on its right. */
    private void attachBehind() {
        if (mBehind.getParent() == null) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.rightMargin = mBehindOffset;
            addView(mBehind, 0, params);
        }
    }

    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    /** How much of the content stays in view while the menu shows. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
        if (params != null) {
            params.rightMargin = mBehindOffset;
            mBehind.setLayoutParams(params);
        }
        if (mMenuShowing) {
            placeContent();
        }
    }

    public void setFadeDegree(float degree) {
    }

    /** Inflates the menu layout into the view behind the content. */
    public void setMenu(int layoutResId) {
        attachBehind();
        mBehind.removeAllViews();
        mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, false);
        mBehind.addView(mMenu);
    }

    public View getMenu() {
        return mMenu;
    }

    public View getContent() {
        return mContent;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        if (mMenuShowing) {
            return;
        }
        if (mOpenListener != null) {
            mOpenListener.onOpen();
        }
        mMenuShowing = true;
        mBehind.setVisibility(VISIBLE);
        placeContent();
        // onOpened fires right after onOpen because nothing slides, while the library calls it
        // only once its slide has finished.
        if (mOpenedListener != null) {
            mOpenedListener.onOpened();
        }
    }

    /**
     * This is private here, while the library's showContent is public; closing fires no listener,
     * since this class has no OnCloseListener or OnClosedListener.
     */
    private void showContent() {
        if (!mMenuShowing) {
            return;
        }
        mMenuShowing = false;
        mBehind.setVisibility(GONE);
        placeContent();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeContent();
    }

    private void placeContent() {
        if (mContent != null) {
            mContent.setTranslationX(mMenuShowing ? Math.max(0, getWidth() - mBehindOffset) : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the menu shows, the strip of content still in view only closes it.
        return mMenuShowing && mContent != null && event.getX() >= mContent.getX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMenuShowing && mContent != null && event.getX() >= mContent.getX()) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                showContent();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
