/*
 * Shows three mutually exclusive tabs, wish, eaten and diary, and tells a listener when the
 * selection moves to one of them. The selection lives in public static flags shared by every
 * instance, and each constructor resets them so that diary is selected. onClick records which tab
 * was selected before the tap, switches the flags, redraws backgrounds and icons through
 * updateView, then notifies the matching listener. A tap on the tab that is already selected only
 * records the previous position.
 */
package com.synolix.mgc.widget;

import android.common.exception.ApplicationException;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synolix.mgc.R;

public class SingleSwitchTabView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private LinearLayout mLinearLayoutWish;
    private LinearLayout mLinearLayoutEaten;
    private LinearLayout mLinearLayoutDiary;
    private ImageView mImageViewWish;
    private ImageView mImageViewEaten;
    private ImageView mImageViewDiary;
    private ClickWishListener mClickWishListener;
    private ClickEatenListener mClickEatenListener;
    private ClickDiaryListener mClickDiaryListener;

    /**
     * These flags are static and shared by all instances. This initial true does not last, because
     * constructing any instance runs initSelected, which selects diary.
     */
    public static boolean mIsWishSelected = true;
    public static boolean mIsEatenSelected;
    public static boolean mIsDiarySelected;

    // 用于储存上一次的选中项
    public static int mPreSelectedPosition = -1;

    public SingleSwitchTabView(Context context) {
        super(context);
        mContext = context;
        initView();
        // initView must run first, because it looks up the three layouts that receive the click
        // listener here.
        setClickListener();
    }

    private void setClickListener() {
        mLinearLayoutWish.setOnClickListener(this);
        mLinearLayoutEaten.setOnClickListener(this);
        mLinearLayoutDiary.setOnClickListener(this);
    }

    private void initView() {
        // The layout is attached to this view, so the findViewById calls below search this view's
        // children.
        inflate(mContext, R.layout.single_switch_tab, this);
        mLinearLayoutWish = (LinearLayout) findViewById(R.id.linear_layout_favorite_wish);
        mLinearLayoutEaten = (LinearLayout) findViewById(R.id.linear_layout_favorite_eaten);
        mLinearLayoutDiary = (LinearLayout) findViewById(R.id.linear_layout_favorite_diary);
        mImageViewWish = (ImageView) findViewById(R.id.image_view_favorite_wish);
        mImageViewEaten = (ImageView) findViewById(R.id.image_view_favorite_eaten);
        mImageViewDiary = (ImageView) findViewById(R.id.image_view_favorite_diary);

        // The flags are set before updateView, so the first drawing already shows diary as
        // selected.
        initSelected();
        updateView();
    }

    /**
     * 每次都默认显示日记
     */
    private void initSelected() {

        // 默认显示日记
        mIsWishSelected = false;
        mIsEatenSelected = false;
        mIsDiarySelected = true;
    }

    /**
     * 设置view为选中状态和非选中状态
     */
    private void updateView() {
        // Each tab is drawn from its own flag, with one background and one icon for the selected
        // state and another pair for the unselected state.
        if (mIsWishSelected) {
            mLinearLayoutWish.setBackground(mContext.getResources().getDrawable(R.drawable.favorite_wish_selected));
            mImageViewWish.setImageResource(R.mipmap.restaurant_detail_wish_normal);
        } else {
            mLinearLayoutWish.setBackground(mContext.getResources().getDrawable(R.drawable.favorite_wish_normal));
            mImageViewWish.setImageResource(R.mipmap.restaurant_detail_wish_selected);
        }
        if (mIsEatenSelected) {
            mLinearLayoutEaten.setBackground(mContext.getResources().getDrawable(R.drawable.favorite_eaten_selected));
            mImageViewEaten.setImageResource(R.mipmap.homepage_eaten_selected);
        } else {
            mLinearLayoutEaten.setBackground(mContext.getResources().getDrawable(R.drawable.favorite_eaten_normal));
            mImageViewEaten.setImageResource(R.mipmap.restaurant_detail_eaten_selected);
        }
        if (mIsDiarySelected) {
            mLinearLayoutDiary.setBackground(mContext.getResources().getDrawable(R.drawable.favorite_diary_selected));
            mImageViewDiary.setImageResource(R.mipmap.restaurant_detail_diary_normal);
        } else {
            mLinearLayoutDiary.setBackground(mContext.getResources().getDrawable(R.drawable.favorite_diary_normal));
            mImageViewDiary.setImageResource(R.mipmap.favorite_diary_tab_normal);
        }
    }

    @Override
    public void onClick(View v) {

        // Every case follows the same order: record the previous position, stop if this tab is
        // already selected, make it the only selected flag, redraw, then notify.
        switch (v.getId()) {
            case R.id.linear_layout_favorite_wish:
                // For example, with wish selected, tapping eaten stores 0 here and then selects
                // eaten. Tapping eaten again stores 1 and returns without notifying.
                setPreSelectedPosition();
                if (mIsWishSelected) {
                    return;
                }
                mIsWishSelected = true;
                mIsDiarySelected = false;
                mIsEatenSelected = false;
                updateView();
                if (mClickWishListener != null) {
                    mClickWishListener.onClickWishListener();
                }
                break;

            case R.id.linear_layout_favorite_diary:
                setPreSelectedPosition();
                if (mIsDiarySelected) {
                    return;
                }
                mIsDiarySelected = true;
                mIsWishSelected = false;
                mIsEatenSelected = false;
                updateView();
                if (mClickDiaryListener != null) {
                    mClickDiaryListener.onClickDiaryListener();
                }
                break;

            case R.id.linear_layout_favorite_eaten:
                setPreSelectedPosition();
                if (mIsEatenSelected) {
                    return;
                }
                mIsEatenSelected = true;
                mIsWishSelected = false;
                mIsDiarySelected = false;
                updateView();
                if (mClickEatenListener != null) {
                    mClickEatenListener.onClickEatenListener();
                }
                break;

            default:
                // Only the three tab layouts are given this listener, so a click from any other
                // view id throws.
                throw new ApplicationException("UnKnow View Id: " + v.getId());
        }
    }

    public void setOnClickWishListener(ClickWishListener clickWishListener) {
        mClickWishListener = clickWishListener;
    }

    public void setOnClickEatenListener(ClickEatenListener clickEatenListener) {
        mClickEatenListener = clickEatenListener;
    }

    public void setOnClickDiaryListener(ClickDiaryListener clickDiaryListener) {
        mClickDiaryListener = clickDiaryListener;
    }

    public interface ClickWishListener {
        void onClickWishListener();
    }

    public interface ClickEatenListener {
        void onClickEatenListener();
    }

    public interface ClickDiaryListener {
        void onClickDiaryListener();
    }

    /**
     * Returns the selection held before the latest tab tap (0 wish, 1 eaten, 2 diary), not the
     * current one. The value stays -1 until the first tap on any instance.
     */
    public static int getSelectedPotion() {
        return mPreSelectedPosition;
    }

    /**
     * 用于储存上一次的选中项
     */
    private void setPreSelectedPosition() {
        // The checks are independent, but onClick and initSelected set exactly one flag true, so
        // in that state only one value is written.
        if (mIsWishSelected) {
            mPreSelectedPosition = 0;
        }
        if (mIsEatenSelected) {
            mPreSelectedPosition = 1;
        }
        if (mIsDiarySelected) {
            mPreSelectedPosition = 2;
        }
    }
}
