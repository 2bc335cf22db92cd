/*
 * Runs an endlessly scrolling image banner in a ViewPager with a row of page dots. With two or
 * more URLs, getCount reports Integer.MAX_VALUE, and every page position maps back to a URL as
 * position modulo the list size. The same mapping picks the dot to highlight and the index passed
 * to BannerClickListener. Pages removed by destroyItem are pooled and reused by instantiateItem.
 * The dots are rebuilt in the constructor and on each notifyDataSetChanged, so that call must
 * follow any change to the URL list. The dots follow the pages only when the pager has the
 * listener from getBannerPageChangeListener attached.
 */
package com.synolix.mgc.adapter;

import android.app.Activity;
import android.common.UrlUtility;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.widget.CircleImageView;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class BannerAdapter extends PagerAdapter {
    private static final String IMAGE_POLICY = "@482h_640w_1e_1c";
    private BannerClickListener mBannerClickListener;
    private Context mContext;
    private LinearLayout mLlDotGroup;
    /**
     * Index of the dot currently enabled; it is reset to 0 whenever the dots are rebuilt.
     */
    private int mPreDotPosition = 0;
    /**
     * Holds up to 20 released page views for reuse.
     */
    private Queue<ImageView> mImageViewContainer = new ArrayBlockingQueue<>(20);
    private List<String> mImageUrls;

    public BannerAdapter(Context context, LinearLayout llDotGroup, List<String> imageUrls) {
        mContext = context;
        mLlDotGroup = llDotGroup;
        mImageUrls = imageUrls;
        setImageViewContainer(imageUrls);
        setDotGroup();
    }

    private void setImageViewContainer(List<String> imageUrls) {
    }

    /**
     * Takes a pooled view when one exists. Only a newly created view gets the crop scale type and
     * placeholder, so a reused view keeps its last image until instantiateItem loads the new one.
     */
    private ImageView getImageView() {
        ImageView imageView = mImageViewContainer.poll();
        if (null == imageView) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.mipmap.default_image_big);
        }

        return imageView;
    }


    /**
     * Dots are created only when there are at least two URLs, so a single image or an empty list
     * leaves the group empty. Otherwise dot 0 starts out selected and enabled.
     */
    private void setDotGroup() {
        mLlDotGroup.removeAllViews();
        mPreDotPosition = 0;
        if (mImageUrls.size() > 1) {
            for (int i = 0; i < mImageUrls.size(); i++) {
                createDot();
            }

            mLlDotGroup.getChildAt(0).setBackgroundResource(R.mipmap.point_pager_selected);
            mLlDotGroup.getChildAt(0).setEnabled(true);

        }
    }


    private void createDot() {
        CircleImageView v = new CircleImageView(mContext);
        v.setBackgroundResource(R.mipmap.point_pager_normal);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
        layoutParams.leftMargin = 12;
        v.setEnabled(false);
        v.setLayoutParams(layoutParams);
        mLlDotGroup.addView(v);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The removed view goes back into the pool for the next instantiateItem.
        mImageViewContainer.add((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = getImageView();
        String baseImageUrl = PreferencesUtils.getSystemConfig().BaseUrlImage;
        // The height is 241/320 of the screen width, using integer division: 1080*241/320 = 813
        // pixels. The context must be an Activity.
        final int height = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 241 / 320;
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        // The size check keeps the modulo from dividing by zero. With 3 URLs, page 7 shows URL 7 %
        // 3 = 1.
        if (mImageUrls.size() > 0) {
            final String imageUrl = mImageUrls.get(position % mImageUrls.size());
            if (!StringUtils.isEmpty(imageUrl)) {
                MGCApplication.getImageLoader().displayImage(UrlUtility.combine(baseImageUrl, imageUrl), imageView, MGCApplication.getImageLoaderOptions());
            } else {
                imageView.setImageResource(R.mipmap.default_image_big);
            }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports the URL index rather than the pager position, so a listener gets a value
                // from 0 to size-1.
                if (mBannerClickListener != null && mImageUrls.size() > 0) {
                    mBannerClickListener.onBannerItemClick(position % mImageUrls.size());
                }
            }
        });

        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // changed URLs show up.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        setImageViewContainer(mImageUrls);
        setDotGroup();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mImageUrls.size() == 0) {
            return 0;
        }
        else if (mImageUrls.size() == 1) {
            return 1;
        }
        
        // The huge count lets swiping continue far past the end of the list, with pages repeating
        // through the modulo.
        return Integer.MAX_VALUE;
    }

    public BannerPageChangeListener getBannerPageChangeListener() {
        return new BannerPageChangeListener();
    }

    private void setSelectedDot(int index) {
        for (int i = 0; i < mLlDotGroup.getChildCount(); i++) {
            mLlDotGroup.getChildAt(i).setBackgroundResource(i == index ? R.mipmap.point_pager_selected : R.mipmap.point_pager_normal);
        }
    }

    public void setOnBannerItemClickListener(BannerClickListener listener) {
        mBannerClickListener = listener;
    }

    public interface BannerClickListener {
        void onBannerItemClick(int position);
    }

    public class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // With fewer than two URLs there are no dots, so getChildAt would return null.
            if (mImageUrls.size() > 1) {
                int nextPosition = position % mImageUrls.size();
                mLlDotGroup.getChildAt(mPreDotPosition).setEnabled(false);
                mLlDotGroup.getChildAt(nextPosition).setEnabled(true);
                mPreDotPosition = nextPosition;
                setSelectedDot(nextPosition);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
