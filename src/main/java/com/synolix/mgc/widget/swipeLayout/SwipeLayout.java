/*
 * Makes a row whose last child slides left over its first child, driven by a ViewDragHelper that
 * this layout feeds with touch events. mSurfaceLeft records the surface offset and is applied
 * again after every layout, so an open row stays open through relayouts. open and close either
 * settle through the helper and computeScroll or jump at once. Listeners get onStartOpen when an
 * opening begins, and onOpen or onClose only when the surface rests at an end.
 */
package com.synolix.mgc.widget.swipeLayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 左滑显示操作按钮的行布局。
 *
 * 子 View：第一个是底层（如"删除"按钮），最后一个是表层内容。底层靠右摆放，表层向左拖动，
 * 最多拖动底层的宽度。拖过一半或快速左滑时打开，否则关闭。
 * 没有拖动的点击：打开时关闭，关闭时交给所在的 AdapterView 作为列表项点击。
 */
public class SwipeLayout extends FrameLayout {

    public enum Status {
        Open, Close, Middle
    }

    private ViewDragHelper mDragHelper;
    private int mTouchSlop;
    /**
     * 表层的左边位置：0 为关闭，-dragDistance 为打开
     */
    private int mSurfaceLeft = 0;
    private float mDownX, mDownY;
    private boolean mIsBeingDragged;
    /**
     * The last status sent to listeners, so each end is reported once even when a jump and a
     * drag-state change both try to report it.
     */
    private Status mLastNotified = Status.Close;
    private List<SwipeListener> mSwipeListeners = new ArrayList<>();

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, mDragHelperCallback);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    private View getSurfaceView() {
        // With one child, that child is the surface but there is no bottom view, so nothing can be
        // dragged.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public Status getOpenStatus() {
        if (mSurfaceLeft == 0) {
            return Status.Close;
        }
        // With no bottom view the drag distance is 0, so the first test already returns Close.
        if (mSurfaceLeft == -getDragDistance()) {
            return Status.Open;
        }
        return Status.Middle;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        slideTo(-getDragDistance(), smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        slideTo(0, smooth);
    }

    private void slideTo(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // smoothSlideViewTo returns false when the surface is already at the target; that case,
        // and a view not laid out yet, fall through to the jump below.
        if (smooth && isLaidOut() && mDragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            if (left != 0) {
                dispatchStartOpen();
            }
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // abort stops any settle still running before the surface is moved by hand.
            mDragHelper.abort();
            surface.offsetLeftAndRight(left - surface.getLeft());
            mSurfaceLeft = left;
            // A jump may not reach the helper's idle-state callback, so the status is sent here;
            // mLastNotified drops any repeat.
            dispatchStatus();
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout puts the surface back at its own position, which is why the offset is
        // applied again below.
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        View bottomView = getBottomView();
        if (bottomView != null) {
            // 底层靠右
            bottomView.layout(width - bottomView.getMeasuredWidth(), bottomView.getTop(), width,
                    bottomView.getTop() + bottomView.getMeasuredHeight());
            // If the bottom view got narrower, the stored offset is pulled back inside the new
            // range: a width of 120 turns -200 into -120.
            mSurfaceLeft = Math.max(-getDragDistance(), Math.min(0, mSurfaceLeft));
        }
        View surface = getSurfaceView();
        if (surface != null) {
            // offsetLeftAndRight moves by a difference, so subtracting the current left turns it
            // into an absolute position.
            surface.offsetLeftAndRight(mSurfaceLeft - surface.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mIsBeingDragged = false;
                // The helper needs the down event to know the pointer and the start point of a
                // later drag.
                mDragHelper.processTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (mIsBeingDragged) {
                    // Until checkDrag accepts the motion, the helper sees no moves and this method
                    // returns false, so the events stay with the children.
                    mDragHelper.processTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragHelper.processTouchEvent(ev);
                break;
        }
        // Returning true once a drag starts takes the rest of the gesture from the children and
        // sends it to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
                if (!mIsBeingDragged) {
                    // 没有拖动：打开时关闭，关闭时作为列表项点击
                    if (getOpenStatus() != Status.Close) {
                        close();
                    } else {
                        performAdapterViewItemClick();
                    }
                }
                break;
        }
        mDragHelper.processTouchEvent(ev);
        // Returning true keeps the whole gesture here, including the ACTION_UP that decides the
        // click.
        return true;
    }

    /**
     * 横向移动超过 touch slop 且大于纵向移动时开始拖动，并禁止父布局（ListView）拦截
     */
    private void checkDrag(MotionEvent ev) {
        if (mIsBeingDragged) {
            return;
        }
        float dx = ev.getRawX() - mDownX;
        float dy = ev.getRawY() - mDownY;
        // With a touch slop of 8 px, a move of 20 px sideways and 5 px down starts a drag; a move
        // of 6 px sideways does not.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mIsBeingDragged = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void performAdapterViewItemClick() {
        ViewParent parent = getParent();
        View item = this;
        // Climbs until the parent is an AdapterView and keeps the view directly under it, since
        // that is the row the list has a position for. For example, a SwipeLayout inside a row's
        // LinearLayout clicks that LinearLayout.
        while (parent instanceof ViewGroup && !(parent instanceof AdapterView)) {
            item = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView adapterView = (AdapterView) parent;
            int position = adapterView.getPositionForView(item);
            if (position != AdapterView.INVALID_POSITION) {
                adapterView.performItemClick(item, position, adapterView.getAdapter().getItemId(position));
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle started by slideTo or onViewReleased and asks for another
        // frame until it ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void dispatchStartOpen() {
        for (SwipeListener listener : mSwipeListeners) {
            listener.onStartOpen(this);
        }
    }

    private void dispatchStatus() {
        Status status = getOpenStatus();
        if (status == Status.Middle || status == mLastNotified) {
            return;
        }
        mLastNotified = status;
        for (SwipeListener listener : mSwipeListeners) {
            if (status == Status.Open) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    private ViewDragHelper.Callback mDragHelperCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (getBottomView() == null) {
                return false;
            }
            if (child != getSurfaceView()) {
                // 按在露出的底层上时也拖动表层
                mDragHelper.captureChildView(getSurfaceView(), pointerId);
                return false;
            }
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(-getDragDistance(), Math.min(0, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning the current top keeps the surface from moving vertically.
            return child.getTop();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper's touch-slop check accept horizontal drags, even
            // over clickable children.
            return getDragDistance();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The start of opening is reported once, on the first leftward move from closed during
            // a finger drag, and never while settling.
            if (mSurfaceLeft == 0 && left < 0 && mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                dispatchStartOpen();
            }
            mSurfaceLeft = left;
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int minVelocity = mDragHelper.getMinVelocity() > 0 ? (int) mDragHelper.getMinVelocity() : 0;
            boolean open;
            // A fast enough leftward release opens and a fast rightward one closes, whatever the
            // position. Otherwise the halfway point decides: with a drag distance of 200, a
            // surface at -120 opens and one at -80 closes.
            if (xvel < -minVelocity && xvel != 0) {
                open = true;
            } else if (xvel > minVelocity && xvel != 0) {
                open = false;
            } else {
                open = mSurfaceLeft < -getDragDistance() / 2;
            }
            mDragHelper.settleCapturedViewAt(open ? -getDragDistance() : 0, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                // Settling has ended here, so the surface rests in place and the status can be
                // reported.
                dispatchStatus();
            }
        }
    };

    /**
     * 打开和关闭的回调
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }
}
