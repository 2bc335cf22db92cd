/*
 * A ListView whose first header is a search bar, hidden by a top padding of minus its own height.
 * While the list is at its top, dragging down reveals the bar by adding half of each move to that
 * padding. On release a Scroller animates the padding either to 0, fully shown, or to minus the
 * height, hidden, and computeScroll copies each animated value into the padding. mState tracks
 * whether a pull has started, and tapping the bar calls the OnClickToSearchListener.
 */
package com.synolix.mgc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

import com.synolix.mgc.R;

/**
 * 描述说明：下拉显示搜索框的自定义listView
 */
public class CustomSearchListView extends ListView implements AbsListView.OnScrollListener {


    //结束动画持续时间
    public static final int DURATION = 300;
    //头布局高度
    private int mHeaderHeight;
    //头布局,搜索框布局
    private View mHeaderView;

    //标记状态
    private int mState = STATE_NONE;
    /**
     * STATE_NONE means no pull has started since the bar was last hidden;
     * STATE_PULL_TO_SHOW_SEARCH_VIEW covers both dragging the bar and leaving it shown.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_PULL_TO_SHOW_SEARCH_VIEW = 1;

    //手指滑动的距离记录
    private int mDownX, mDownY, mMoveY, mLastMoveY, mUpX, mUpY, mDiff,mMoveDiff;


    private Scroller mScroller;

    public CustomSearchListView(Context context) {
        this(context, null);
    }

    public CustomSearchListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller();
        initHeaderView();
        setOnScrollListener(this);

    }

    private void initScroller() {
        mScroller = new Scroller(getContext(), new DecelerateInterpolator());
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            mHeaderView.setPadding(0, mScroller.getCurrY(), 0, 0);
        }
    }

    /**
     * 初始化头布局
     */
    private void initHeaderView() {
        mHeaderView = View.inflate(getContext(), R.layout.search_view, null);
        mHeaderView.measure(0, 0);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        // A negative top padding equal to the height hides the header, e.g. height 120 gives
        // padding -120; 0 shows it fully.
        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
        invalidate();
        // Added as not selectable, so the list does not treat the search bar as a selectable item.
        super.addHeaderView(mHeaderView, null, false);
        mHeaderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickToSearchListener) {
                    mOnClickToSearchListener.onClickSearch();
                }
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastMoveY = (int) ev.getY();
                mDownX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveY = (int) ev.getY();
                // Only half of each step moves the bar, e.g. a 40 px finger move since the
                // previous event adds 20 px of padding; mDiff, the total since touch down, is used
                // only for the 10 px threshold and the direction.
                mMoveDiff = (mMoveY - mLastMoveY) / 2;
                mLastMoveY = mMoveY;
                mDiff = mMoveY - mDownY;
                int paddingTop = mMoveDiff + mHeaderView.getPaddingTop();
                // Pulling works only while the header row is first visible and the finger has
                // moved more than 10 px from its down point.
                if (getFirstVisiblePosition() == 0 && Math.abs(mDiff) > 10) {
                    switch (mState) {
                        case STATE_NONE:
                            if (mDiff > 0) {
                                // The first downward pull enters the pull state and consumes the
                                // event so the list does not scroll as well.
                                mState = STATE_PULL_TO_SHOW_SEARCH_VIEW;
                                mHeaderView.setPadding(0, paddingTop, 0, 0);
                                postInvalidate();
                                return true;
                            }
                            break;
                        case STATE_PULL_TO_SHOW_SEARCH_VIEW:
                            // The padding is not limited here and can go above 0; when it lands
                            // exactly on 0 the event falls through to the list.
                            if (paddingTop != 0) {
                                mState = STATE_PULL_TO_SHOW_SEARCH_VIEW;
                                mHeaderView.setPadding(0, paddingTop, 0, 0);
                                postInvalidate();
                                return true;
                            } else {
                                mState = STATE_PULL_TO_SHOW_SEARCH_VIEW;
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mUpY = (int) ev.getY();
                mUpX = (int) ev.getX();
                // A release within 10 px of the down point on both axes counts as a tap and is
                // handled by ListView as usual.
                if (Math.abs(mUpY - mDownY) < 10 && Math.abs(mUpX - mDownX) < 10) {
                    return super.onTouchEvent(ev);
                }
                // Top padding at release: 0 is fully shown, -mHeaderHeight hidden, a positive
                // value pulled past full.
                int bottom = mHeaderView.getPaddingTop();
                switch (mState) {
                    case STATE_NONE:
                        break;
                    case STATE_PULL_TO_SHOW_SEARCH_VIEW:
                        //手指抬起时如果搜索框完全露出，保持显示
                        //否则判断露出的高度
                        if (bottom >= 0) {
                            // Animates from bottom by -bottom, ending at 0, e.g. from 30 back to
                            // 0.
                            mScroller.startScroll(0, bottom, 0, -bottom, DURATION);
                            postInvalidate();
                            mState = STATE_PULL_TO_SHOW_SEARCH_VIEW;
                        } else {
                            //露出不足25%时隐藏，超过75%时完全显示，其余按滑动方向决定
                            if ((mHeaderHeight - Math.abs(bottom)) <= ((double) mHeaderHeight * 0.25)) {
                                // The visible part is mHeaderHeight - |bottom|; with height 120
                                // and bottom -100, 20 px show, at most 30, so it animates by -20
                                // to -120 and hides.
                                mScroller.startScroll(0, bottom, 0, -mHeaderHeight - bottom, DURATION);
                                postInvalidate();
                                mState = STATE_NONE;
                            } else if ((mHeaderHeight - Math.abs(bottom)) >= ((double) mHeaderHeight * 0.75)) {
                                // With height 120 and bottom -20, 100 px show, at least 90, so it
                                // animates to 0.
                                mScroller.startScroll(0, bottom, 0, -bottom, DURATION);
                                postInvalidate();
                                mState = STATE_PULL_TO_SHOW_SEARCH_VIEW;
                            } else {
                                // Between the two thresholds, e.g. bottom -60, the last move
                                // decides: a downward step shows the bar, any other hides it.
                                if (mMoveDiff > 0) {
                                    mScroller.startScroll(0, bottom, 0, -bottom, DURATION);
                                    postInvalidate();
                                    mState = STATE_PULL_TO_SHOW_SEARCH_VIEW;
                                } else {
                                    mScroller.startScroll(0, bottom, 0, -mHeaderHeight - bottom, DURATION);
                                    postInvalidate();
                                    mState = STATE_NONE;
                                }
                            }
                        }
                        // Consumed so ListView does not also handle the release as a click or
                        // fling.
                        return true;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }




    /*设置点击搜索的监听事件*/
    private OnClickToSearchListener mOnClickToSearchListener;

    /**
     * 设置点击搜索事件的监听器
     *
     * @param onClickToSearchListener 点击搜索事件的监听器
     */
    public void setOnClickToSearchListener(OnClickToSearchListener onClickToSearchListener) {
        mOnClickToSearchListener = onClickToSearchListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 点击搜索事件的监听器接口
     */
    public interface OnClickToSearchListener {
        /**
         * 点击搜索事件
         */
        void onClickSearch();
    }
}
