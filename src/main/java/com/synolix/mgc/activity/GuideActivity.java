/*
 * Shows a first-run guide over two pagers sharing the dot row mLlDotGroup. mNoScrollViewPager uses
 * GuideBannerAdapter over five images; tapping a page opens InvitationActivity when the
 * hasInvitation extra was true, otherwise IndexActivity, then finishes. viewPager uses
 * ImageAdapter, which has the same images plus a trailing more page. Its listener turns that
 * page's arrow once the user drags more than a quarter of the way past the last image, and opens
 * the same next screen when the animation ends. The listener also moves the selected dot and snaps
 * the pager back to the last image when it settles.
 */
package com.synolix.mgc.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.adapter.GuideBannerAdapter;
import com.synolix.mgc.widget.CircleImageView;
import com.synolix.mgc.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    /**
     * NoScrollViewPager
     */
    private NoScrollViewPager mNoScrollViewPager;
    private GuideBannerAdapter mGuideBannerAdapter;

    private LinearLayout mLlDotGroup;
    //上下文
    private Context mContext;
    /**
     * The same drawable ids as images, stored as a list for GuideBannerAdapter; filled in
     * initData.
     */
    private List<Integer> mImageResourceIds;

    //是否有邀请
    private boolean mHasInvitation;

    private ViewPager viewPager;
    private ImageAdapter imageAdapter;
    /**
     * One page per entry plus a trailing more page, so five entries give six pages, indexes 0 to
     * 5.
     */
    private int[] images = {R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3, R.mipmap.guide4, R.mipmap.guide5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // Order matters: initData sets mContext and the id list, initView finds mLlDotGroup and
        // both pagers, and setViewPage uses all of them.
        initData();
        initView();
        setViewPage();

    }

    private void initData() {
        mContext = this;
        Intent intent = getIntent();
        // Without the extra mHasInvitation stays false, so the guide ends on IndexActivity.
        if (intent.hasExtra("hasInvitation")) {
            mHasInvitation = intent.getBooleanExtra("hasInvitation", false);
        }

        mImageResourceIds = new ArrayList<>();
        mImageResourceIds.add(R.mipmap.guide1);
        mImageResourceIds.add(R.mipmap.guide2);
        mImageResourceIds.add(R.mipmap.guide3);
        mImageResourceIds.add(R.mipmap.guide4);
        mImageResourceIds.add(R.mipmap.guide5);

    }

    private void initView() {

        mNoScrollViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);

        mLlDotGroup = (LinearLayout) findViewById(R.id.ll_dot_group);


        viewPager = (ViewPager) findViewById(R.id.view_pager);
        imageAdapter = new ImageAdapter();
        viewPager.setAdapter(imageAdapter);

        viewPager.addOnPageChangeListener(new ViewPagerOnPageChangeListener());
    }

    private void setViewPage() {
        mGuideBannerAdapter = new GuideBannerAdapter(mContext, mLlDotGroup, mImageResourceIds);

        //设置可以滑动的page
        mNoScrollViewPager.setAdapter(mGuideBannerAdapter);
        // Page changes on this pager go to the adapter's own listener, not to
        // ViewPagerOnPageChangeListener.
        mNoScrollViewPager.setOnPageChangeListener(mGuideBannerAdapter.getBannerPageChangeListener());
        mNoScrollViewPager.setCurrentItem(0);
        mGuideBannerAdapter.setOnBannerItemClickListener(new GuideBannerAdapter.BannerClickListener() {
            @Override
            public void onBannerItemClick(int position) {
                if (mHasInvitation) {
                    startActivity(new Intent(getApplication(), InvitationActivity.class));
                } else {
                    startActivity(new Intent(getApplication(), IndexActivity.class));
                }
                // finish() removes the guide from the back stack, so Back does not return to it.
                finish();
            }
        });
    }

    private int dip2px(float lxy) {
        // dp和px之间的比例
        float scale = getResources().getDisplayMetrics().density;
        // Example: 11 dp at density 1.5 gives 16.5 + 0.5 = 17.0, cast to 17; plain truncation
        // would give 16.
        return (int) (lxy * scale + 0.5f);// 0.5f 四舍五入的角色
    }

    public class ImageAdapter extends PagerAdapter {
        private TextView slideText;
        private ImageView arrowImage;

        //获取要滑动的控件的数量，在这里就是引导图片的数量再加上最后的更多页
        @Override
        public int getCount() {
            // The extra position, index images.length, is the page instantiateItem builds from
            // more_view.
            return images.length + 1;
        }

        /******************** 设置界面小圆点代码设置 ********************/
        private void setDotGroup() {
            // Clearing first keeps repeated calls from duplicating dots. With one image or none,
            // no dots are added, and the getChildAt(0) calls are skipped.
            mLlDotGroup.removeAllViews();
            if (images.length > 1) {
                //将点点加入到ViewGroup中
                for (int i = 0; i < images.length; i++) {

                    createDot();
                }


                //设置第一个默认选中
                mLlDotGroup.getChildAt(0).setBackgroundResource(R.mipmap.guide_dot_selected2);
                // Only the first dot starts enabled; onPageSelected later moves the enabled state
                // to the selected page's dot.
                mLlDotGroup.getChildAt(0).setEnabled(true);  //状态可用


            }


        }

        /****
         * 创建点跟设置点状态样式
         */
        private void createDot() {
            View point = new CircleImageView(mContext);
            point.setBackgroundResource(R.mipmap.guide_dot_unselected2);

            //设置点的宽跟高

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);
            // Sizes are raw pixels, not passed through dip2px: an 18 px square dot with a 15 px
            // left gap, so dots look smaller on denser screens.
            params.leftMargin = 15; //设置左边距
            point.setEnabled(false);  //状态 不可用
            point.setLayoutParams(params);

            mLlDotGroup.addView(point);
        }


        //对滑动之后显示的控件的处理，在这里也就是创建ImageView并放到ViewPage中
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //超出图片数目时，显示更多页
            if (position < images.length) {
                ImageView view = new ImageView(mContext);
                // Image pages fill the width and are 300 dp tall, converted with dip2px, then
                // center-cropped.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(300)));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setImageResource(images[position]);
                container.addView(view);
                return view;
            } else {
                // Inflated with attachToRoot false and added by hand, so the view is attached
                // once. slideText and arrowImage stay null until this page is first built, and the
                // listener checks for that.
                View view = LayoutInflater.from(container.getContext()).inflate(R.layout.more_view, container, false);
                slideText = (TextView) view.findViewById(R.id.tv);
                arrowImage = (ImageView) view.findViewById(R.id.iv);
                container.addView(view);
                return view;
            }
        }

        //销毁对应的view
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override

        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view == object;
        }
    }

    /**
     * currPosition holds the last selected page. canLeft is false while scrolling from the last
     * image. isObjAnmatitor and isObjAnmatitor2 let each arrow animation start only once until the
     * other one finishes.
     */
    public class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        int currPosition = 0;
        boolean canJump = false;
        boolean canLeft = true;

        boolean isObjAnmatitor = true;
        boolean isObjAnmatitor2 = false;
        /**
         * 小圆点的位置
         */
        private int mPreDotPosition = 0;

        //当ViewPage滑动时执行
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the pair, so with five images this is 4, and
            // positionOffset is how far the more page has slid in.
            if (position == images.length - 1) {

                // Past a quarter, e.g. offset 0.4, the arrow turns from 0 to 180 degrees once.
                // When the 300 ms animation ends, the next screen opens and the guide finishes.
                if (positionOffset > .25) {
                    canJump = true;
                    //最好在ImageAdapter中创建成静态方法，可省略这个判断。
                    //动态修改箭头控件让其展示动画
                    if (imageAdapter.arrowImage != null && imageAdapter.slideText != null && isObjAnmatitor) {
                        isObjAnmatitor = false;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(imageAdapter.arrowImage, "rotation", 0f, 180f);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                if (mHasInvitation) {
                                    startActivity(new Intent(getApplication(), InvitationActivity.class));
                                } else {
                                    startActivity(new Intent(getApplication(), IndexActivity.class));
                                }
                                finish();
                                isObjAnmatitor2 = true;

                            }
                        });
                        animator.setDuration(300).start();

                    }

                } else if (positionOffset <= .25 && positionOffset > 0) {
                    // Between 0 and 0.25 the reverse turn from 180 to 360 runs, but only after the
                    // forward turn has ended and set isObjAnmatitor2; it also opens the next
                    // screen when done.
                    canJump = false;
                    //最好在ImageAdapter中创建成静态方法，可省略这个判断。
                    //动态修改箭头控件让其展示动画
                    if (imageAdapter.arrowImage != null && imageAdapter.slideText != null && isObjAnmatitor2) {
                        isObjAnmatitor2 = false;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(imageAdapter.arrowImage, "rotation", 180f, 360f);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                if (mHasInvitation) {
                                    startActivity(new Intent(getApplication(), InvitationActivity.class));
                                } else {
                                    startActivity(new Intent(getApplication(), IndexActivity.class));
                                }
                                finish();
                                isObjAnmatitor = true;
                            }
                        });
                        animator.setDuration(300).start();

                    }
                }
                // onPageScrollStateChanged reads this flag to decide whether to snap back.
                canLeft = false;
            } else {
                canLeft = true;
            }


        }

        //设置选中的page
        @Override
        public void onPageSelected(int position) {
            currPosition = position;

            /******************** 设置界面小圆点代码控制 ********************/

            if (images.length > 1) {

                // With five images, position 5 (the more page) maps to dot 0, keeping the index
                // within the dot count.
                int newPosition = position % images.length;
                //把当前的page 索引存起来
                //然后把前一个设置为未选中
                mLlDotGroup.getChildAt(mPreDotPosition).setEnabled(false);
                // The group must hold at least images.length children, or getChildAt returns null
                // here.
                mLlDotGroup.getChildAt(newPosition).setEnabled(true);

                mPreDotPosition = newPosition;

                //设置选中的

                setSelectedDot(newPosition);

            }

        }

        private void setSelectedDot(int newPosition) {
            for (int i = 0; i < mLlDotGroup.getChildCount(); i++) {
                // Every dot is redrawn, so only newPosition shows the selected image.
                mLlDotGroup.getChildAt(i).setBackgroundResource(i == newPosition ? R.mipmap.guide_dot_selected2 : R.mipmap.guide_dot_unselected2);
            }
        }

        //在滑动时的状态。
        @Override
        public void onPageScrollStateChanged(final int state) {
            //在最后一张图片且 canLeft 为 false 时，滑动状态为 2 就固定回最后一张图片
            if (currPosition == images.length - 1 && !canLeft && state == 2) {

                //通过Handler延后设置当前页
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // State 2 is ViewPager.SCROLL_STATE_SETTLING. Posting to the current
                        // thread's looper defers the reset until this callback returns, so the
                        // pager lands on index images.length - 1.
                        viewPager.setCurrentItem(images.length - 1);
                    }
                });

            }
        }
    }


}
