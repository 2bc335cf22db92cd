/*
 * A full-screen, swipeable viewer for one album of recommended pictures. onCreate reads the album
 * and start index from the Intent, then fills a ViewPager with zoomable PhotoViews loaded by URL.
 * Each page change copies that picture's name, like count, date and like state into the bottom
 * info bar. Tapping a picture shows or hides the action bar and the info bar with short scale
 * animations. The heart sends a like toggle to the server, and the download button saves the
 * current picture to the device gallery.
 */
package com.synolix.mgc.activity.Homepage;

import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.activity.LeftMenu.LoginActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.CommendPicture;
import com.synolix.mgc.entity.CommendPictureAlbum;
import com.synolix.mgc.invokeItem.CommendPictureLikeInvokeItem;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.DateUtils;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.PreferencesUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CommendPictureDetailActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Length in milliseconds of every show/hide scale animation built in iniAnimation.
     */
    private static int DURATION_TIME = 50;

    private View mActionBar;
    private RelativeLayout mLinearLayoutBottomInfo;
    private TextView mTextViewPictureName;
    private TextView mTextViewPictureDate;
    private TextView mTextViewFavoriteCount;
    private ImageView mImageViewLike;
    private ViewPager mViewPagerBiggerImage;

    /**
     * Starts true; each tap on a page flips it before setOptionViewVisibility runs, which hides
     * the bars when it is true and shows them when it is false.
     */
    private boolean mIsOpenOptionView = true;
    private PagerAdapter mPagerAdapter;
    private Context mContext;
    private CommendPictureAlbum mCommendPictureAlbum;
    /**
     * Copy of the album's list taken once in initData; the pager adapter reads only this list,
     * while onPageSelected and the like callback read and write the album's own list.
     */
    private List<CommendPicture> mPictures;
    private CommendPicture mCurrentCommendPicture;
    private int mInitialPosition = 0;
    /**
     * Like state shown by the heart icon, held apart from the picture so a click can flip it
     * before the server answers.
     */
    private boolean mIsLike;

    private AnimationSet mAnimationSetOpenBottom, mAnimationSetCloseBottom,
            mAnimationSetOpenActionBar, mAnimationSetCloseActionBar;
    private String mRestaurantName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in dependency order: initData sets the current picture and mPictures,
        // initView finds the views, the action bar and pager need those views and the list, and
        // updateView fills the bar last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commend_picture_detail);
        initData();
        iniAnimation();
        initView();
        initActionBar();
        setViewPager();
        initClickListener();
        updateView();
    }

    private void initData() {
        // Registered here and removed in onDestroy, so the activity stays in the manager's list
        // only while alive.
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;
        Intent intent = getIntent();
        mRestaurantName = "";
        if (intent.hasExtra("restaurantName")) {
            mRestaurantName = intent.getStringExtra("restaurantName");
        }
        // Index into the album's pictures; it selects the first picture shown and the pager's
        // starting page, and defaults to 0.
        mInitialPosition = intent.getIntExtra("position", 0);
        if (intent.hasExtra("commendPictureAlbum")) {
            mCommendPictureAlbum = intent.getParcelableExtra("commendPictureAlbum");
        }
        if (mCommendPictureAlbum != null) {
            mCurrentCommendPicture = mCommendPictureAlbum.getCommendPictures().get(mInitialPosition);
            mIsLike = mCurrentCommendPicture.isLike();
        }
        mPictures = new ArrayList<>();
        mPictures.addAll(mCommendPictureAlbum.getCommendPictures());
    }

    private void iniAnimation() {
        //动画
        mAnimationSetOpenBottom = new AnimationSet(true);
        // Scales only Y, from 0 to full height, pivoting on the view's bottom edge (relative 1.0),
        // so the bottom bar grows upward from the screen edge.
        ScaleAnimation scaleAnimationOpenBottom = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f);

        scaleAnimationOpenBottom.setDuration(DURATION_TIME);
        mAnimationSetOpenBottom.addAnimation(scaleAnimationOpenBottom);

        mAnimationSetCloseBottom = new AnimationSet(true);
        ScaleAnimation scaleAnimationCloseBottom = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0, ScaleAnimation.RELATIVE_TO_SELF, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimationCloseBottom.setDuration(DURATION_TIME);
        mAnimationSetCloseBottom.addAnimation(scaleAnimationCloseBottom);

        mAnimationSetOpenActionBar = new AnimationSet(true);
        // Same Y-only scale but pivoting on the top edge (relative 0.0), so the action bar grows
        // downward from the top.
        ScaleAnimation scaleAnimationOpenActionBar = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f);

        scaleAnimationOpenActionBar.setDuration(DURATION_TIME);
        mAnimationSetOpenActionBar.addAnimation(scaleAnimationOpenActionBar);

        mAnimationSetCloseActionBar = new AnimationSet(true);
        ScaleAnimation scaleAnimationCloseActionBar = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
        scaleAnimationCloseActionBar.setDuration(DURATION_TIME);
        mAnimationSetCloseActionBar.addAnimation(scaleAnimationCloseActionBar);
    }

    private void initView() {
        mActionBar = findViewById(R.id.action_bar_commend_picture_detail);
        mLinearLayoutBottomInfo = (RelativeLayout) findViewById(R.id.linear_layout_bottom_parent);
        mTextViewPictureName = (TextView) findViewById(R.id.text_view_picture_name);
        mTextViewPictureDate = (TextView) findViewById(R.id.text_view_picture_date);
        mTextViewFavoriteCount = (TextView) findViewById(R.id.text_view_favorite_count);
        mImageViewLike = (ImageView) findViewById(R.id.image_view_like);
        mViewPagerBiggerImage = (ViewPager) findViewById(R.id.view_pager_picture);
    }

    private void initActionBar() {
        // Alpha 0 makes the action bar background fully transparent over the picture.
        mActionBar.setBackgroundColor(Color.argb(0, 189, 35, 51));

        ImageView imageViewLeft = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_left);
        imageViewLeft.setImageDrawable(getResources().getDrawable(R.mipmap.commend_picture_detail_left_back));
        imageViewLeft.setVisibility(View.VISIBLE);

        ImageView imageViewRight = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_right);
        imageViewRight.setImageDrawable(getResources().getDrawable(R.drawable.commend_picture_detail_download_selector));
        imageViewRight.setVisibility(View.VISIBLE);
        // The icon and its surrounding layout both get this listener, so onClick handles both ids
        // as the download action.
        imageViewRight.setOnClickListener(this);
    }

    private void setViewPager() {
        initPagerAdapter();
        mViewPagerBiggerImage.setAdapter(mPagerAdapter);
        // The page is set before the listener is attached, so onPageSelected does not fire for the
        // starting page; initData has already loaded that picture.
        mViewPagerBiggerImage.setCurrentItem(mInitialPosition);
        mViewPagerBiggerImage.setOnPageChangeListener(this);
    }

    private void initClickListener() {
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
        mActionBar.findViewById(R.id.action_bar_relative_layout_right).setOnClickListener(this);
        findViewById(R.id.linear_layout_favourite).setOnClickListener(this);
        mImageViewLike.setOnClickListener(this);
    }

    private void updateView() {
        if (mCommendPictureAlbum != null && mCurrentCommendPicture != null) {
            mTextViewPictureName.setText(mCurrentCommendPicture.getPictureName());
            // Prefixing an empty string turns the numeric like count into text for setText.
            mTextViewFavoriteCount.setText("" + mCurrentCommendPicture.getLikeCount());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mCurrentCommendPicture.getDate());
            String date;
            // A true language preference picks the Chinese date format; otherwise the English one
            // is used.
            if (PreferencesUtils.getLanguage()) {
                date = DateUtils.getCommendPictureChineseDate(calendar);
            } else {
                date = DateUtils.getCommendPictureEnglishDate(calendar);
            }
            // The formatted date is inserted as the argument of the commend_picture_date string
            // resource.
            mTextViewPictureDate.setText(getString(R.string.commend_picture_date, date));
            setLikeStatusView();
        }
    }

    private void setLikeStatusView() {
        if (mIsLike) {
            mImageViewLike.setImageResource(R.mipmap.commend_picture_favorite_solid);
        } else {
            mImageViewLike.setImageResource(R.mipmap.commend_picture_favorite_hollow);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_image_view_right:
            case R.id.action_bar_relative_layout_right:
                downLoadAndSavePicture();
                break;
            case R.id.action_bar_relative_layout_left:
                finish();
                break;
            case R.id.image_view_like:
            case R.id.linear_layout_favourite:
                if (PreferencesUtils.isLogin()) {
                    mIsLike = !mIsLike;
                    // The like flag is flipped before the request is sent, and every unsuccessful
                    // outcome in updateLikeStatus flips it back; the icon changes only when the
                    // server reports success.
                    updateLikeStatus(mCurrentCommendPicture.getId().toStringD(), PreferencesUtils.getUser().Id, mIsLike);
                } else {
                    // Users who are not logged in go to the login screen instead, and mIsLike
                    // stays unchanged.
                    Intent intent = new Intent(mContext,LoginActivity.class);
                    intent.putExtra("FromTag", 10007);
                    startActivityForResult(intent, 10017);
                }
                break;
            default:
                // Any other view id wired to this listener is treated as a programming error and
                // throws.
                throw new ApplicationException("UnKnown View Id : " + v.getId());
        }
    }

    private void downLoadAndSavePicture() {

        // The full image URL is the configured image base URL combined with the picture's relative
        // path.
        String imageUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, mCurrentCommendPicture.getPictureUrl());
        MGCApplication.getImageLoader().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Toast.makeText(mContext, R.string.commend_picture_download_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The file is named after mCurrentCommendPicture as it is when loading ends, so
                // swiping during the download names the file after the newly shown picture.
                saveImageToGallery(mContext, loadedImage, mCurrentCommendPicture.getPictureName());
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Writes the bitmap as a JPEG into an app folder on external storage, adds it to the media
     * store, asks the media scanner to index it, and shows the saved path in a toast.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap, String pictureName) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "mgcCommendPicture");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A timestamp suffix keeps repeat saves from overwriting each other; a picture named Soup
        // saved at time 12345 becomes Soup_12345.jpg.
        pictureName = pictureName + "_" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, pictureName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            // Write errors are only printed, and the gallery insert and toast below still run.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //把文件插入到系统图库
        try {
            // insertImage adds the written file to the system image store under the generated file
            // name.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), pictureName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        //保存图片后发送广播通知更新数据库
        Uri uri = Uri.parse("file://" + file.getPath());
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Toast.makeText(context, context.getString(R.string.save_commend_picture) + file.getPath(), Toast.LENGTH_LONG).show();
    }

    private void setOptionViewVisibility() {
        if (mIsOpenOptionView) {
            // Visibility changes first and the close animation is then played on the now-hidden
            // view.
            mActionBar.setVisibility(View.GONE);
            mActionBar.startAnimation(mAnimationSetCloseActionBar);
            mLinearLayoutBottomInfo.setVisibility(View.GONE);
            mLinearLayoutBottomInfo.startAnimation(mAnimationSetCloseBottom);
        } else {
            mActionBar.setVisibility(View.VISIBLE);
            mActionBar.startAnimation(mAnimationSetOpenActionBar);
            mLinearLayoutBottomInfo.setVisibility(View.VISIBLE);
            mLinearLayoutBottomInfo.startAnimation(mAnimationSetOpenBottom);
        }
    }

    private void initPagerAdapter() {
        // Each page is a new PhotoView that the adapter returns as its page key, which is why
        // isViewFromObject compares by identity and destroyItem removes that same view.
        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mPictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final CommendPicture model = mPictures.get(position);
                PhotoView view = new PhotoView(mContext);
                // A local placeholder is shown until the image loader replaces it with the
                // downloaded picture.
                view.setImageResource(R.mipmap.user_info_top_bg);
                view.setBackgroundColor(getResources().getColor(R.color.black));
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                String imageUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, model.getPictureUrl());
                ImageLoader.getInstance().displayImage(imageUrl, view);
                // Tapping any page toggles the bars for the whole screen, not just that page.
                view.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        mIsOpenOptionView = !mIsOpenOptionView;
                        setOptionViewVisibility();
                    }
                });
                container.setBackgroundColor(getResources().getColor(R.color.filterBlack));
                container.addView(view);
                return view;
            }
        };
    }

    /**
     * Sends the like or unlike request asynchronously; on success it shows the new icon and takes
     * the server's updated picture, and on every other outcome it undoes the optimistic flip made
     * in onClick.
     */
    private void updateLikeStatus(String restaurantPictureId, String userId, boolean isLike) {

        CommendPictureLikeInvokeItem invokeItem = new CommendPictureLikeInvokeItem(restaurantPictureId, userId, isLike);
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {

            @Override
            public void handleSuccess(HttpInvokeItem invokeItem, boolean isCache) {
                final CommendPictureLikeInvokeItem item = (CommendPictureLikeInvokeItem) invokeItem;
                final CommendPictureLikeInvokeItem.Result result = item.getOutPut();
                // JudgeResponseCode receives the result's code and message and calls back one of
                // the handlers below.
                new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {

                    @Override
                    public void successNormal() {
                        setLikeStatusView();
                        // It also replaces the album's entry, which onPageSelected reads back
                        // after a swipe.
                        mCurrentCommendPicture = result.commendPicture;
                        mCommendPictureAlbum.getCommendPictures().set(mViewPagerBiggerImage.getCurrentItem(), mCurrentCommendPicture);
                        // updateView refreshes name, count and date from the server's picture but
                        // draws the heart from mIsLike, not from that picture.
                        updateView();
                    }

                    @Override
                    public void successTokenExpired() {
                        // Each non-normal outcome flips mIsLike back; the icon was never changed,
                        // so it already matches.
                        mIsLike = !mIsLike;
                    }

                    @Override
                    public void successError() {
                        mIsLike = !mIsLike;
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successComingSoon() {
                        mIsLike = !mIsLike;
                    }

                    @Override
                    public void successTokenUnAuthorized() {
                        mIsLike = !mIsLike;
                    }
                });

            }

            @Override
            public void handleFailure(HttpInvokeItem invokeItem, boolean isCache) {
                // On a transport failure the flag is also restored, and a network-error toast is
                // shown.
                mIsLike = !mIsLike;
                Toast.makeText(CommendPictureDetailActivity.this, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (mCommendPictureAlbum == null && mCurrentCommendPicture == null) {
            return;
        }
        // Reads from the album's list, not mPictures, so a picture replaced after a like is what
        // reloads here when the user swipes back to it.
        mCurrentCommendPicture = mCommendPictureAlbum.getCommendPictures().get(position);
        // Swiping drops any unsent optimistic like state and resets the flag from the newly
        // selected picture.
        mIsLike = mCurrentCommendPicture.isLike();
        updateView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerUtils.getInstance().remove(this);
    }
}
