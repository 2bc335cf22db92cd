/*
 * Shows a three-tab strip (comment, price, info) inflated from a layout into this LinearLayout and
 * keeps one tab marked as current. A click on a tab container goes through onClick to
 * changeButtonStatus, which stores the index, updates the selection, enabled state and underline
 * of all three tabs, and tells the registered listener. setTabStatus runs the same update without
 * the callback, so a host can restore an index that getTabStatus returned. The top space view
 * above the tabs can be hidden or measured on its own.
 */
package com.synolix.mgc.widget.RestaurantDetailModule;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.mgc.R;

public class RestaurantDetailTabView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Index of the current tab: 0 is comment, 1 is price, 2 is info. Setting this field alone
     * changes no view; the tabs change only through changeButtonStatus.
     */
    private int mButtonStatus = 0;
    /**
     * Optional; while it is null, tab changes update the views and notify no one.
     */
    private RestaurantDetailTabCheckListener mRestaurantDetailTabCheckListener;

    private View mLineComment;
    private View mLinePrice;
    private View mLineInfo;

    private RelativeLayout mRelativeLayoutComment;
    private RelativeLayout mRelativeLayoutInfo;
    private RelativeLayout mRelativeLayoutPrice;

    private TextView mTextViewComment;
    private TextView mTextViewInfo;
    private TextView mTextViewPrice;

    private View mTopSpaceView;

    public RestaurantDetailTabView(Context context) {
        super(context);

        // initView must run before setListener, because setListener uses the containers that
        // initView looks up.
        this.mContext = context;
        initView();

        setListener();
    }

    /**
     * This constructor inflates the layout and registers listeners, as the single-argument one does.
     */
    public RestaurantDetailTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Runs the same sequence as the single-argument constructor; attrs is passed only to the
        // superclass.
        this.mContext = context;
        initView();

        setListener();
    }

    private void initView() {
        // Attaches the layout's views as children of this view, so the findViewById calls below
        // search them.
        inflate(mContext, R.layout.restaurant_detail_tab_view, this);

        mLineComment = findViewById(R.id.comment_line);
        mLinePrice = findViewById(R.id.price_line);
        mLineInfo = findViewById(R.id.info_line);

        mRelativeLayoutComment = (RelativeLayout) findViewById(R.id.relative_layout_comment);
        mRelativeLayoutInfo = (RelativeLayout) findViewById(R.id.relative_layout_info);
        mRelativeLayoutPrice = (RelativeLayout) findViewById(R.id.relative_layout_price);

        mTextViewComment = (TextView) findViewById(R.id.text_view_comment);
        mTextViewInfo = (TextView) findViewById(R.id.text_view_info);
        mTextViewPrice = (TextView) findViewById(R.id.text_view_price);

        mTopSpaceView = findViewById(R.id.top_space_view);
    }

    private void setListener() {
        mRelativeLayoutPrice.setOnClickListener(this);
        mRelativeLayoutInfo.setOnClickListener(this);
        mRelativeLayoutComment.setOnClickListener(this);
    }

    /**
     * Applies one tab index to all three tabs at once: the chosen tab's text is selected, its
     * container disabled and its line shown, and the other two get the reverse. callbackOnClick
     * decides whether the listener hears about it. An index other than 0, 1 or 2 is still stored
     * in mButtonStatus but changes no view and calls no listener.
     */
    private void changeButtonStatus(boolean callbackOnClick, int index) {
        mButtonStatus = index;
        switch (index) {
            case 0: {
                mTextViewComment.setSelected(true);
                mTextViewPrice.setSelected(false);
                mTextViewInfo.setSelected(false);

                // Disabling the current tab's container keeps a further tap on it from running the
                // change again and calling the listener a second time.
                mRelativeLayoutComment.setEnabled(false);
                mRelativeLayoutPrice.setEnabled(true);
                mRelativeLayoutInfo.setEnabled(true);

                // INVISIBLE rather than GONE keeps the space of the hidden lines, so the tabs do
                // not shift when the selection moves.
                mLineComment.setVisibility(VISIBLE);
                mLinePrice.setVisibility(INVISIBLE);
                mLineInfo.setVisibility(INVISIBLE);

                // Both checks are needed: the flag is false when called from setTabStatus, and the
                // listener may never have been set.
                if (callbackOnClick) {
                    if (mRestaurantDetailTabCheckListener != null) {
                        mRestaurantDetailTabCheckListener.onCommentTabCheck();
                    }
                }
            }
            break;

            case 1: {
                mTextViewComment.setSelected(false);
                mTextViewPrice.setSelected(true);
                mTextViewInfo.setSelected(false);

                mRelativeLayoutComment.setEnabled(true);
                mRelativeLayoutPrice.setEnabled(false);
                mRelativeLayoutInfo.setEnabled(true);

                mLineComment.setVisibility(INVISIBLE);
                mLinePrice.setVisibility(VISIBLE);
                mLineInfo.setVisibility(INVISIBLE);

                if (callbackOnClick) {
                    if (mRestaurantDetailTabCheckListener != null) {
                        mRestaurantDetailTabCheckListener.onPriceTabCheck();
                    }
                }
            }
            break;

            case 2: {
                mTextViewComment.setSelected(false);
                mTextViewPrice.setSelected(false);
                mTextViewInfo.setSelected(true);

                mRelativeLayoutComment.setEnabled(true);
                mRelativeLayoutPrice.setEnabled(true);
                mRelativeLayoutInfo.setEnabled(false);

                mLineComment.setVisibility(INVISIBLE);
                mLinePrice.setVisibility(INVISIBLE);
                mLineInfo.setVisibility(VISIBLE);

                if (callbackOnClick) {
                    if (mRestaurantDetailTabCheckListener != null) {
                        mRestaurantDetailTabCheckListener.onInfoTabCheck();
                    }
                }
            }
            break;
        }
    }

    /**
     * Selects the comment tab by simulating a click, so unlike setTabStatus(0) it goes through
     * onClick and notifies the listener.
     */
    public void setDefaultTab() {
        mRelativeLayoutComment.performClick();
    }

    public void setRestaurantDetailTabCheckListener(RestaurantDetailTabCheckListener restaurantDetailTabCheckListener) {
        mRestaurantDetailTabCheckListener = restaurantDetailTabCheckListener;
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked container's id to a tab index; a click from any other view matches no
        // case and is ignored.
        switch (v.getId()) {
            case R.id.relative_layout_comment:
                changeButtonStatus(true, 0);
                break;

            case R.id.relative_layout_price:
                changeButtonStatus(true, 1);
                break;

            case R.id.relative_layout_info:
                changeButtonStatus(true, 2);
                break;
        }
    }

    public int getTopSpace() {
        // Height from the last layout pass, so it is 0 before this view has been laid out.
        return mTopSpaceView.getBottom() - mTopSpaceView.getTop();
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setTopSpaceVisibility(int visibility) {
        mTopSpaceView.setVisibility(visibility);
    }

    public int getTabStatus() {
        return mButtonStatus;
    }

    /**
     * Lets a host restore an index from getTabStatus without firing the listener.
     */
    public void setTabStatus(int index) {
        changeButtonStatus(false, index);
    }

    /**
     * Called only for clicks, including the one from setDefaultTab, with one method per tab.
     */
    public interface RestaurantDetailTabCheckListener {
        void onCommentTabCheck();

        void onPriceTabCheck();

        void onInfoTabCheck();
    }
}
