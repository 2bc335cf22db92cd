/*
 * Feeds a ViewPager with pages built from drawable resource ids and keeps a row of dot indicators
 * in step with the selected page. The constructor creates one placeholder ImageView per id and
 * builds the dots. instantiateItem rebuilds the view list and shows an image only for positions
 * below the id count. getCount reports Integer.MAX_VALUE, so later positions yield blank pages,
 * and creating one fires BannerClickListener with the last filled position. The dots follow
 * selection only if the pager is given the listener from getBannerPageChangeListener.
 */
package com.synolix.mgc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synolix.mgc.R;
import com.synolix.mgc.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：banner的适配器
 */
public class GuideBannerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Drawable resource ids passed to setImageResource; the constructor keeps the caller's list,
     * not a copy.
     */
    private List<Integer> mImageUrls = new ArrayList<>();
    /**
     * The last position below the id count that instantiateItem filled; this is what the click
     * listener receives.
     */
    private int mPosition;
    private List<ImageView> mImageViewContainer = new ArrayList<>();
    /**
     * Index of the dot that is currently enabled; it starts at 0 to match the initial state from
     * setDotGroup.
     */
    private int mPreDotPosition = 0;
    private LinearLayout mLlDotGroup;
    private BannerClickListener mBannerClickListener;

    public GuideBannerAdapter(Context context, LinearLayout llDotGroup, List<Integer> imageUrls) {
        mContext = context;
        mLlDotGroup = llDotGroup;
        mImageUrls = imageUrls;
        setImageViewContainer(imageUrls);
        setDotGroup();
    }

    /**
     * Drops the old views and makes one placeholder per id, or a single placeholder when the list
     * is empty.
     */
    private void setImageViewContainer(List<Integer> imageUrls) {
        mImageViewContainer.clear();
        if (imageUrls.size() > 0) {
            for (int i = 0; i < imageUrls.size(); i++) {
                addImageChild();
            }
        } else {
            addImageChild();
        }
    }

    private void addImageChild() {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.mipmap.default_image_big);
        mImageViewContainer.add(imageView);
    }

    /**
     * 设置小圆点
     */
    private void setDotGroup() {
        mLlDotGroup.removeAllViews();
        // Dots appear only for two or more images; the first dot starts highlighted and enabled.
        if (mImageUrls.size() > 1) {
            for (int i = 0; i < mImageUrls.size(); i++) {
                createDot();
            }
            mLlDotGroup.getChildAt(0).setBackgroundResource(R.mipmap.guide_dot_selected2);
            mLlDotGroup.getChildAt(0).setEnabled(true);
        }
    }

    private void createDot() {
        View view = new CircleImageView(mContext);
        view.setBackgroundResource(R.mipmap.guide_dot_unselected2);
        // The 18 by 18 size and the 15 left margin are raw pixels, as LayoutParams takes them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(18, 18);
        layoutParams.leftMargin = 15;
        view.setEnabled(false);
        view.setLayoutParams(layoutParams);
        mLlDotGroup.addView(view);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The view list is rebuilt on each call, so every page gets a newly created ImageView.
        setImageViewContainer(mImageUrls);
        ImageView refreshableView = new ImageView(mContext);
        if (position < mImageUrls.size()) {
            mPosition = position;
            refreshableView = mImageViewContainer.get(position % mImageViewContainer.size());
            if (mImageUrls.size() > 0) {
                refreshableView.setImageResource(mImageUrls.get(position % mImageUrls.size()));
            } else {
                refreshableView.setImageResource(R.mipmap.default_image_big);
            }
            if (refreshableView.getParent() != null) {
                container.removeView(refreshableView);
            }
        } else {
            // Positions at or past the id count get an empty ImageView and trigger the callback.
            // For example, with 3 ids, creating position 3 reports mPosition, which is 2 if pages
            // 0 to 2 were created first.
            if (mBannerClickListener != null) {
                mBannerClickListener.onBannerItemClick(mPosition);
            }
        }
        container.addView(refreshableView);
        return refreshableView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Effectively unbounded, but only the first mImageUrls.size() positions carry images.
        return Integer.MAX_VALUE;
    }

    public class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

        BannerPageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (mImageUrls.size() > 1) {
                // Maps the page to a dot index; for example, 3 images and page 4 give dot 1.
                int realPosition = position % mImageUrls.size();
                mLlDotGroup.getChildAt(mPreDotPosition).setEnabled(false);
                mLlDotGroup.getChildAt(realPosition).setEnabled(true);
                mPreDotPosition = realPosition;
                // Repaints every dot with the guide_dot_selected and guide_dot_unselected pair.
                // The initial highlight from setDotGroup uses the pair ending in 2 instead.
                setSelectedDot(realPosition);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public BannerPageChangeListener getBannerPageChangeListener() {
        return new BannerPageChangeListener();
    }

    /**
     * 改变底部指示点为选中状态
     */
    private void setSelectedDot(int realPosition) {
        for (int i = 0; i < mLlDotGroup.getChildCount(); i++) {
            mLlDotGroup.getChildAt(i).setBackgroundResource((i == realPosition) ? R.mipmap.guide_dot_selected : R.mipmap.guide_dot_unselected);
        }
    }

    public void setOnBannerItemClickListener(BannerClickListener bannerClickListener) {
        mBannerClickListener = bannerClickListener;
    }

    public interface BannerClickListener {
        void onBannerItemClick(int mCurrentPosition);
    }
}
