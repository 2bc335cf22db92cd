/*
 * Shows the signed-in user's profile tab: name and avatar, post, note and star counts, a city
 * header image, the next festival, and a collapsible pair of restaurant lists (wish and eaten). On
 * creation, and on later resumes or unhides, it fetches the user, the favorite id lists and the
 * profile through the global HTTP engine. Favorite ids are resolved through the local database,
 * and the results feed the tab counts and the star total. Both tabs share one adapter and one
 * footer. Tapping the avatar starts a chain: camera or album, then crop, then an OSS upload, a
 * user update and an avatar reload.
 */
package com.synolix.mgc.fragment;

import android.Manifest;
import android.app.Activity;
import android.common.Guid;
import android.common.PhotoUtility;
import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.activity.InvitationCard.MyInvitationCardActivity;
import com.synolix.mgc.activity.LeftMenu.FavoriteActivity;
import com.synolix.mgc.activity.LeftMenu.SettingActivity;
import com.synolix.mgc.activity.User.ShareCollectedStarActivity;
import com.synolix.mgc.activity.User.UserInfoActivity;
import com.synolix.mgc.adapter.RestaurantListAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.cropimage.CropImage;
import com.synolix.mgc.entity.FavoriteListEntity;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.entity.SystemConfig.CityInfo;
import com.synolix.mgc.entity.SystemConfig.FilterOption;
import com.synolix.mgc.entity.SystemConfig.UserProfileCityBg;
import com.synolix.mgc.entity.User;
import com.synolix.mgc.entity.UserProfile;
import com.synolix.mgc.invokeItem.FavoriteListInvokeItem;
import com.synolix.mgc.invokeItem.GetUserInvokeItem;
import com.synolix.mgc.invokeItem.GetUserProfileInvokeItem;
import com.synolix.mgc.invokeItem.UpdateUserInvokeItem;
import com.synolix.mgc.utils.DateUtils;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.FastBlurUtil;
import com.synolix.mgc.utils.FileUtils;
import com.synolix.mgc.utils.ImageUtils;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.NetWorkState;
import com.synolix.mgc.utils.OSSUploadService;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.utils.Tag;
import com.synolix.mgc.widget.CircleImageView;
import com.synolix.mgc.widget.CustomDialog;
import com.synolix.mgc.widget.LoadingView;
import com.synolix.mgc.widget.SharePopupWindow;
import com.synolix.mgc.widget.SingleSelectedTabView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the listener for its own clicks, tab open and close, list item taps, the
 * picture-source dialog, and both OSS upload outcomes, so every callback below reads and writes
 * the same fields.
 */
public class MyFragment extends BaseTabFragment implements View.OnClickListener,
        SingleSelectedTabView.TabCloseListener, SingleSelectedTabView.TabOpenListener,
        AdapterView.OnItemClickListener, CustomDialog.DialogItemClickListener,
        OSSUploadService.OssSuccessListener, OSSUploadService.OssFailureListener {

    /**
     * Duration in milliseconds for the two shrinking animations, bottom panel and list. The
     * growing animations use CLOSE_DURATION_TIME, which is 200 ms.
     */
    private static int OPEN_DURATION_TIME = 50;
    /**
     * Duration in milliseconds for the growing animations, which run when a tab opens the list or
     * when closing a tab brings the bottom panel back.
     */
    private static int CLOSE_DURATION_TIME = 200;

    private LinearLayout mActionBar;
    private LinearLayout mLinearLayoutBottom;
    private LinearLayout mLinearLayoutTabParent;
    /**
     * Restaurants resolved from the server's eaten id list. Each favorites response replaces it
     * with a new list, and setBottomView reads it to count stars.
     */
    private List<RestaurantListEntity> mEatenRestaurantList;
    /**
     * Restaurants resolved from the server's wish id list. Like the eaten list, it starts empty
     * and each favorites response replaces it with a new list object.
     */
    private List<RestaurantListEntity> mWishRestaurantList;//愿望清单数据
    private CircleImageView mCircleImageViewAvatar;
    private ImageView mImageViewTitleBg;
    private TextView mTextViewUserName;
    private LinearLayout mLinearLayoutCalendar;
    private LinearLayout mLinearLayoutDairy;
    /**
     * The user object that updateUserInfo sends after an avatar upload. Each successful
     * getUserData response replaces it.
     */
    private User mCurrentUser;
    /**
     * Image id returned by the last upload that was marked legal. It is used to build the avatar
     * URL once the user update succeeds.
     */
    private String mUserAvatarLocalId;

    private TextView mTextViewPostCount;
    /**
     * The last profile returned by getUserProfile. It stays null until that request succeeds, and
     * it is passed as is to the star-share activity and the share popup.
     */
    private UserProfile mCurrentUserProfile;
    private TextView mTextViewNoteCount;
    private TextView mTextViewFestival;
    private TextView mTextViewStarCount;

    private SingleSelectedTabView mSingleSelectedTabView;
    private ListView mListView;
    /**
     * Maps each star option id to its image value. It is built once, on the first setBottomView
     * call that has a profile, and never rebuilt.
     */
    private HashMap<String, String> mStarIconMap;
    /**
     * When true, favorite refreshes put the eaten list into the adapter. When false, they put the
     * wish list.
     */
    private boolean mTabEatenOpen = false;//是否以打开“去过的”Tab

    private boolean mTabWishOpen = false;//是否已打开“想去的”Tab(首次初始化的时候，设置为false)
    private boolean mIsLogin;
    private static Uri srcPicFileUri;
    /**
     * One adapter serves both tabs. onTabOpen and selectFavoriteRestaurants swap its data.
     */
    private RestaurantListAdapter mRestaurantListAdapter;
    private AnimationSet mAnimationSetOpenBottom;
    private AnimationSet mAnimationSetCloseBottom;
    private AnimationSet mAnimationSetOpenList;
    private AnimationSet mAnimationSetCloseList;
    /**
     * Footer row that shows the empty-list message. It is hidden by giving it a negative top
     * padding equal to its own height, which pulls it out of view.
     */
    private LinearLayout mFootView;
    /**
     * Skips the refresh in the first onResume, because onCreateView has already started the same
     * requests.
     */
    private boolean isFirstLoad = true;
    /**
     * Set when a crop result arrives and cleared when the upload or user update ends. While it is
     * true, onResume does not refetch data in the middle of an avatar change.
     */
    private boolean isUploadPicture = false;
    private OSSUploadService mOssUploadService;
    private UpdateUserInfoReceiver mUpdateUserInfoReceiver;
    private TextView mTextViewNoDataContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment host attaches the returned view.
        mContentView = inflater.inflate(R.layout.activity_user_profile, null);
        // Cached because the async callbacks below use mActivity for toasts, UI-thread posts, the
        // database and starting activities.
        mActivity = getActivity();
        //初始化数据
        initData();
        //初始化View
        initView();

        // setActionBar and setClickListener must run after initView, because they use mActionBar
        // and mListView, which initView assigns.
        setActionBar();

        setClickListener();

        return mContentView;
    }

    /**
     * The lists start empty and the user starts from the stored copy, so callbacks and tab clicks
     * that run before the first responses see existing data rather than null.
     */
    private void initData() {
        mCurrentUser = PreferencesUtils.getUser();
        if (mCurrentUser == null) {
            mCurrentUser = new User();
        }
        mOssUploadService = new OSSUploadService(getActivity());
        mWishRestaurantList = new ArrayList<>();
        mEatenRestaurantList = new ArrayList<>();
    }

    /**
     * Binds views, fills placeholder values, builds the animations, adapter, footer and tabs, then
     * starts the user and favorites requests. The requests come last so their callbacks find every
     * view already bound.
     */
    private void initView() {
        mActionBar = (LinearLayout) mContentView.findViewById(R.id.user_info_action_Bar);
        mTextViewUserName = (TextView) mContentView.findViewById(R.id.text_view_user_name_title);
        mContentView.findViewById(R.id.linear_layout_user_info).setOnClickListener(this);
        mContentView.findViewById(R.id.linear_layout_setting).setOnClickListener(this);
        mContentView.findViewById(R.id.linear_layout_my_invitation_card).setOnClickListener(this);
        mCircleImageViewAvatar = (CircleImageView) mContentView.findViewById(R.id.image_view_avatar);
        mCircleImageViewAvatar.setBorderWidth(3);
        mCircleImageViewAvatar.setBorderColorResource(R.color.homepage_bg);
        mCircleImageViewAvatar.setOnClickListener(this);

        mLinearLayoutBottom = (LinearLayout) mContentView.findViewById(R.id.bottom);
        mListView = (ListView) mContentView.findViewById(R.id.list_view);
        mLinearLayoutTabParent = (LinearLayout) mContentView.findViewById(R.id.layout_tab_parent);

        mTextViewPostCount = (TextView) mContentView.findViewById(R.id.text_view_post_count);
        mTextViewNoteCount = (TextView) mContentView.findViewById(R.id.text_view_note_count);

        mTextViewFestival = (TextView) mContentView.findViewById(R.id.text_view_festival);

        mTextViewStarCount = (TextView) mContentView.findViewById(R.id.text_view_star_count);

        mImageViewTitleBg = (ImageView) mContentView.findViewById(R.id.image_view_title_bg);

        initViewData();

        initAnimation();

        // The adapter starts with an empty list of its own, and its wish and eaten toggles on rows
        // are switched off for this screen.
        mRestaurantListAdapter = new RestaurantListAdapter(mActivity, new ArrayList<RestaurantListEntity>(), false);
        mRestaurantListAdapter.setWishAndEatenEnabled(false, false);

        mFootView = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.user_profile_wish_no_data, null);
        mTextViewNoDataContent = (TextView) mFootView.findViewById(R.id.text_view_no_data_content);
        mTextViewNoDataContent.setText(R.string.favorite_wish_no_data);
        mListView.addFooterView(mFootView);
        // The footer is added before setAdapter and starts invisible. Before layout, getHeight
        // returns 0, so this padding is 0. The real hiding happens later, after layout, in
        // selectFavoriteRestaurants and onTabOpen.
        mFootView.setVisibility(View.INVISIBLE);
        mFootView.setPadding(0, -mFootView.getHeight(), 0, 0);
        mListView.setAdapter(mRestaurantListAdapter);

        // initTabs needs mListView and the bottom layout already found. It also creates
        // mSingleSelectedTabView, which the listener calls below need.
        initTabs();

        mLinearLayoutDairy = (LinearLayout) mContentView.findViewById(R.id.linear_layout_diary);
        mLinearLayoutCalendar = (LinearLayout) mContentView.findViewById(R.id.linear_layout_calendar);

        mSingleSelectedTabView.setOnTabCloseListener(this);
        mSingleSelectedTabView.setOnTabOpenListener(this);
        mLinearLayoutDairy.setOnClickListener(this);
        mLinearLayoutCalendar.setOnClickListener(this);

        // getUserData shows the loading view. On success, getUserProfile (called from either
        // success path) is what dismisses it.
        getUserData();
        getFavoriteList();
    }

    /**
     * Each set scales only vertically, from 0 to 1 or from 1 to 0. The bottom animations pivot at
     * the view's bottom edge (relative 1), and the list animations pivot at its top (relative 0).
     * So the bottom panel folds toward its base while the list unfolds downward from the tabs.
     */
    private void initAnimation() {
        mAnimationSetOpenBottom = new AnimationSet(true);
        Animation scaleAnimation = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
        scaleAnimation.setDuration(CLOSE_DURATION_TIME);
        mAnimationSetOpenBottom.addAnimation(scaleAnimation);

        mAnimationSetCloseBottom = new AnimationSet(true);
        Animation scaleAnimation2 = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
        scaleAnimation2.setDuration(OPEN_DURATION_TIME);
        mAnimationSetCloseBottom.addAnimation(scaleAnimation2);

        mAnimationSetOpenList = new AnimationSet(true);
        Animation scaleAnimation3 = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        scaleAnimation3.setDuration(CLOSE_DURATION_TIME);
        mAnimationSetOpenList.addAnimation(scaleAnimation3);

        mAnimationSetCloseList = new AnimationSet(true);
        Animation scaleAnimation4 = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        scaleAnimation4.setDuration(OPEN_DURATION_TIME);
        mAnimationSetCloseList.addAnimation(scaleAnimation4);
    }

    /**
     * Tab order is wish, then eaten. setTabs must build them in the same order, because updateTab
     * receives a fresh list. Both counts show 0 until favorites arrive.
     */
    private void initTabs() {
        SingleSelectedTabView.Tab tab1 = new SingleSelectedTabView.Tab();
        tab1.TabCount = String.valueOf(0);
        tab1.TabName = getString(R.string.user_profile_wish);

        SingleSelectedTabView.Tab tab2 = new SingleSelectedTabView.Tab();
        tab2.TabCount = String.valueOf(0);
        tab2.TabName = getString(R.string.user_profile_eaten);

        List<SingleSelectedTabView.Tab> tabs = new ArrayList<>();
        tabs.add(tab1);
        tabs.add(tab2);

        mSingleSelectedTabView = new SingleSelectedTabView(mActivity);
        mSingleSelectedTabView.addTabView(tabs);

        mLinearLayoutTabParent.addView(mSingleSelectedTabView);

        //设置底部
        mLinearLayoutBottom.setVisibility(View.VISIBLE);
        // Starts collapsed, with the bottom panel shown and the list gone. onTabOpen and
        // onTabClose swap the two.
        mListView.setVisibility(View.GONE);
    }

    /**
     * Resolves the ids first, so the counts below come from restaurants found in the local
     * database rather than from the raw id lists. For example, 5 wish ids of which 4 are found
     * gives a wish tab count of 4.
     */
    private void setTabs(FavoriteListEntity favoriteRestaurant) {
        selectFavoriteRestaurants(favoriteRestaurant);

        SingleSelectedTabView.Tab tab1 = new SingleSelectedTabView.Tab();
        tab1.TabCount = String.valueOf(mWishRestaurantList.size());
        tab1.TabName = getString(R.string.user_profile_wish);

        SingleSelectedTabView.Tab tab2 = new SingleSelectedTabView.Tab();
        tab2.TabCount = String.valueOf(mEatenRestaurantList.size());
        tab2.TabName = getString(R.string.user_profile_eaten);

        List<SingleSelectedTabView.Tab> tabs = new ArrayList<>();
        tabs.add(tab1);
        tabs.add(tab2);

        mSingleSelectedTabView.updateTab(tabs);
    }

    //初始化文字数字信息之类的
    private void initViewData() {
        // Placeholder zeros, shown until setBottomView writes the profile values.
        mTextViewPostCount.setText(getString(R.string.user_profile_post_count, String.valueOf(0)));
        mTextViewNoteCount.setText(getString(R.string.user_profile_note_count, String.valueOf(0)));
        mTextViewStarCount.setText(String.valueOf(0));

        String[] nextFestivalData = DateUtils.getNextFestivalData();

        // Only element 0 is checked for null. When it is present, elements 0 and 1 fill the
        // festival string. Otherwise the default label and 0 are used.
        if (nextFestivalData != null && nextFestivalData[0] != null) {
            mTextViewFestival.setText(getString(R.string.user_profile_festival, nextFestivalData[0], nextFestivalData[1]));
        } else {
            mTextViewFestival.setText(getString(
                    R.string.user_profile_festival,
                    getString(R.string.user_profile_festival_default),
                    String.valueOf(0)));
        }

        setTitleBg();
    }

    /**
     * Picks the header image for the current city from the system config, downloads it on a worker
     * thread, sets it on the UI thread, and sizes the header to the screen width.
     */
    private void setTitleBg() {
        final CityInfo currentCityInfo = PreferencesUtils.getCurrentCityInfo();

        List<UserProfileCityBg> userProfileCityBgList = PreferencesUtils.getSystemConfig().mUserProfileCityBgs;

        String cityBg = null;

        // Every entry is checked without breaking, so if several entries share the city id, the
        // last one wins.
        for (UserProfileCityBg bg : userProfileCityBgList) {
            if (bg.Id.equals(currentCityInfo.Id)) {
                cityBg = bg.CityImage;
            }
        }

        // With no matching city, the method returns before the sizing below, so the header keeps
        // the size from its layout.
        if (cityBg == null) {
            return;
        }

        final String url = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, cityBg);

        // The download runs off the main thread. Only setBackground is posted back with
        // runOnUiThread, because views may be touched only on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(url)) {
                    Bitmap bitmap = FastBlurUtil.GetUrlBitmap(url, 2);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImageViewTitleBg.setBackground(new BitmapDrawable(bitmap));
                        }
                    });
                }
            }
        }).start();

        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        // Height keeps a 750:414 ratio to the width. For example, a 1080 px wide screen gives 1080
        // * 414 / 750 = 596 px after integer division.
        int height = screenWidth * 414 / 750;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mImageViewTitleBg.setLayoutParams(layoutParams);
        mImageViewTitleBg.setScaleType(ImageView.ScaleType.FIT_XY);

    }

    //初始化actionBar
    private void setActionBar() {
        // Alpha 0 makes the action bar fully transparent over the header image. The RGB part shows
        // only if the alpha is raised elsewhere.
        mActionBar.setBackgroundColor(Color.argb(0, 189, 35, 51));

        ImageView imageViewLeft = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_left);
        imageViewLeft.setImageResource(R.mipmap.discover_list_back);
    }

    private void setClickListener() {
        mListView.setOnItemClickListener(this);
        mContentView.findViewById(R.id.relative_layout_star_collect).setOnClickListener(this);//我的分享
        mContentView.findViewById(R.id.text_view_more).setOnClickListener(this);
    }

    //设置具体的点击事件
    @Override
    public void onClick(View v) {
        // Dispatches by view id. Any id without a case throws ApplicationException, so every view
        // given this listener needs a matching case.
        Intent intent;
        switch (v.getId()) {
            case R.id.linear_layout_order_info:
                break;
            case R.id.linear_layout_setting:
                MobclickAgent.onEvent(mActivity, "homepage_leftmenu_setting");
                startActivity(new Intent(mActivity, SettingActivity.class));//设置
                break;
            case R.id.linear_layout_user_info:
                //点击进入“相信信息”
                MGCApplication.sensorTrackEvent(null, "account_user_info");
                startActivity(new Intent(mActivity, UserInfoActivity.class));
                break;
            case R.id.linear_layout_my_invitation_card:
                //点击进入“我的邀请函”
                startActivity(new Intent(mActivity, MyInvitationCardActivity.class));
                break;
            case R.id.image_view_avatar://点击头像进行设置
                CustomDialog.showListDialog(mActivity, getString(R.string.new_note_select_picture),
                        getResources().getStringArray(R.array.select_picture_arrays), this);
                break;
            case R.id.relative_layout_star_collect:
                MGCApplication.sensorTrackEvent(null, "account_stars_collection");
                intent = new Intent(mActivity, ShareCollectedStarActivity.class);
                // The profile may still be null here if the profile request has not succeeded yet.
                intent.putExtra("userProfile", mCurrentUserProfile);
                // Request code 10034 returns a share image path, which onActivityResult turns into
                // the share popup.
                startActivityForResult(intent, 10034);
                break;
            case R.id.linear_layout_calendar:
                MGCApplication.sensorTrackEvent(null, "account_more");

                // The calendar, diary and "more" entries all open FavoriteActivity. Only the diary
                // entry adds the showDiaryFragment extra.
                intent = new Intent(mActivity, FavoriteActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_layout_diary:
                MGCApplication.sensorTrackEvent(null, "account_more");//事件跟踪（记录+1）

                intent = new Intent(mActivity, FavoriteActivity.class);
                intent.putExtra("showDiaryFragment", true);
                startActivity(intent);
                break;
            case R.id.text_view_more:
                MGCApplication.sensorTrackEvent(null, "account_more");
                intent = new Intent(mActivity, FavoriteActivity.class);
                startActivity(intent);
                break;
            default:
                throw new ApplicationException("UnKnow View Id:" + v.getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled camera, album, crop, share or detail
        // screen changes nothing here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10033) {//餐馆详情返回数据
                if (data == null) {
                    return;
                }
                // A restaurant detail result reloads favorites only when it reports isChange as
                // true.
                boolean isChange = data.getBooleanExtra("isChange", false);
                if (isChange) {
                    getFavoriteList();
                }
            } else if (requestCode == 10034) {//分享星数的返回数据
                if (data == null) {
                    return;
                }
                String shareImagePath = data.getStringExtra("shareImagePath");
                // The share screen returns a file path, not a bitmap, so the image is decoded from
                // disk before the popup is built.
                Bitmap shareBitmap = BitmapFactory.decodeFile(shareImagePath);

                showSharePopupWindow(shareBitmap, shareImagePath);
            } else if (requestCode == 1000) {//照相片返回数据
                // The camera result intent is not used. cameraResult reads the file path that
                // confirm saved in preferences.
                cameraResult();
            } else if (requestCode == 1001) {//相册返回数据
                // The album result needs the returned intent, which is checked for null inside
                // selectPictureResultFromAlbum.
                selectPictureResultFromAlbum(data);
            } else if (requestCode == 1004) {//图片裁剪返回数据
                //编辑返回了结果，就上传图片
                isUploadPicture = true;
                // isUploadPicture is set here, and onActivityResult runs before the onResume that
                // follows the crop activity, so that resume skips the refetch.
                uploadPicture(data);
            }
        }
    }

    private void showSharePopupWindow(Bitmap bitmap, String shareImagePath) {
        SharePopupWindow pop = new SharePopupWindow(
                mActivity, null, null, null, shareImagePath, bitmap, mCurrentUserProfile);

        // The popup is anchored at the bottom center of the profile's root layout, with no offset.
        pop.showAtLocation((View) mContentView.findViewById(R.id.layout_root_user_profile),
                Gravity.CENTER | Gravity.BOTTOM, 0, 0);
    }

    /**
     * Loads the user with an upper-cased id, stores it in preferences and in mCurrentUser, shows
     * the name and avatar, and chains getUserProfile.
     */
    private void getUserData() {
        LoadingView.show(mActivity, R.string.loading);
        GetUserInvokeItem item = new GetUserInvokeItem(PreferencesUtils.getUserId().toStringD().toUpperCase());
        // Every request in this class calls invokeAsync the same way, passing the item, 3 and
        // true, and handles the result through JudgeResponseCode.
        MGCApplication.getGlobalEngine().invokeAsync(item, 3, true,
                new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem invokeItem, boolean fromSession) {
                        final GetUserInvokeItem.Result result = ((GetUserInvokeItem) invokeItem).getOutPut();
                        new JudgeResponseCode(mActivity, result.Code, result.Message)
                                .setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                                    @Override
                                    public void successNormal() {
                                        // The profile request starts before the user is stored; it
                                        // does not depend on the new user.
                                        getUserProfile();
                                        PreferencesUtils.setUser(result.user);

                                        mCurrentUser = result.user;

                                        mTextViewUserName.setText(result.user.Name);
                                        if (!StringUtils.isEmpty(result.user.AvatorId)) {
                                            String avatorUri;

                                            // An AvatorId that contains "http" is used directly as
                                            // the URL. Any other value is treated as a path under
                                            // BaseUrlImage.
                                            if (result.user.AvatorId.contains("http")) {
                                                avatorUri = result.user.AvatorId;
                                            } else {
                                                avatorUri = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, result.user.AvatorId);
                                            }
                                            MGCApplication.getImageLoader().displayImage(avatorUri, mCircleImageViewAvatar, MGCApplication.getImageLoaderOptions());
                                        }

                                    }

                                    @Override
                                    public void successError() {
                                        LoadingView.dismiss();
                                        Toast.makeText(mActivity, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void successTokenExpired() {
                                        // An expired token repeats the whole request, including
                                        // LoadingView.show. The repeats stop once a response is no
                                        // longer TokenExpired or the call fails.
                                        getUserData();
                                    }

                                    @Override
                                    public void successTokenUnAuthorized() {
                                        LoadingView.dismiss();
                                    }

                                    @Override
                                    public void successComingSoon() {

                                    }
                                });
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem invokeItem, boolean fromCache) {
                        LoadingView.dismiss();
                        Toast.makeText(mActivity, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //获取收藏餐馆（愿望清单）
    private void getFavoriteList() {
        // Unlike the user and profile requests, the id here is not upper-cased.
        FavoriteListInvokeItem favoriteListInvokeItem = new FavoriteListInvokeItem(PreferencesUtils.getUserId().toStringD());
        MGCApplication.getGlobalEngine().invokeAsync(favoriteListInvokeItem, 3, true,
                new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem invokeItem, boolean fromSession) {
                        final FavoriteListInvokeItem.Result result = ((FavoriteListInvokeItem) invokeItem).getOutPut();
                        new JudgeResponseCode(mActivity, result.Code, result.Message)
                                .setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                                    @Override
                                    public void successNormal() {
                                        // Each favorites response also starts a profile request,
                                        // so the star counts are recomputed. setBottomView reads
                                        // mEatenRestaurantList at the moment the profile response
                                        // arrives.
                                        getUserProfile();
                                        //获取到去过，以及想去的的餐馆Id
                                        FavoriteListEntity favoriteListEntity = result.favoriteListEntity;

                                        // setTabs resolves the ids, refreshes the adapter and
                                        // footer, and then rewrites both tab counts.
                                        setTabs(favoriteListEntity);
                                    }

                                    @Override
                                    public void successError() {
                                        Toast.makeText(mActivity, R.string.login_sync_data_failed, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void successTokenExpired() {
                                        getFavoriteList();
                                    }

                                    @Override
                                    public void successTokenUnAuthorized() {
                                        Toast.makeText(mActivity, R.string.login_sync_data_failed, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void successComingSoon() {

                                    }
                                });
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem invokeItem, boolean fromCache) {
                        // Dismisses the loading view that getUserData started, which may still be
                        // waiting.
                        LoadingView.dismiss();
                        Toast.makeText(mActivity, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                        //同步服务器数据失败
                    }
                });
    }

    /**
     * Looks each id up in the local restaurant table and keeps the first match. Ids with no row
     * are dropped, and a repeated id adds the restaurant twice. The raw rows are converted to
     * RestaurantListEntity before use.
     */
    private void selectFavoriteRestaurants(FavoriteListEntity favoriteRestaurant) {
        //餐馆：想去的，去过的
        List wishRestaurantLists = new ArrayList();
        List eatenRestaurantLists = new ArrayList();

        List<String> wishLists = favoriteRestaurant.wishList;
        List<String> eatenLists = favoriteRestaurant.eatenList;

        for (String restaurantId : wishLists) {
            List allCityRestaurants = DbService.getInstance(mActivity).queryAllCityRestaurantById(restaurantId);
            if (allCityRestaurants.size() > 0)
                wishRestaurantLists.add(allCityRestaurants.get(0));
        }
        for (String restaurantId : eatenLists) {
            List allCityRestaurants = DbService.getInstance(mActivity).queryAllCityRestaurantById(restaurantId);
            if (allCityRestaurants.size() > 0)
                eatenRestaurantLists.add(allCityRestaurants.get(0));
        }
        // 转换为接口格式
        mWishRestaurantList = ListUtils.transListsToListEntities(wishRestaurantLists);
        mEatenRestaurantList = ListUtils.transListsToListEntities(eatenRestaurantLists);


        // Refreshes the adapter with whichever tab is marked open, so a background refresh never
        // switches the visible tab.
        if (mTabEatenOpen) {
            mRestaurantListAdapter.setData(mEatenRestaurantList);
        } else {
            mRestaurantListAdapter.setData(mWishRestaurantList);
        }

        // This footer decision uses the size of the server's wish id list, whichever tab is open.
        // onTabOpen decides again per tab when a tab is tapped.
        if (favoriteRestaurant.wishList.size() == 0) {
            mFootView.setVisibility(View.VISIBLE);
            mFootView.setPadding(0, 0, 0, 0);
        } else {
            mFootView.setVisibility(View.INVISIBLE);
            // The height is known only after layout, so the negative padding is applied in a
            // global layout listener that removes itself after its first call.
            mFootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mFootView.setPadding(0, -mFootView.getHeight(), 0, 0);
                    mFootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Fetches the profile with an upper-cased id. On success it stores the profile, dismisses the
     * loading view and refreshes the counts in the bottom panel.
     */
    private void getUserProfile() {
        GetUserProfileInvokeItem userProfileInvokeItem = new GetUserProfileInvokeItem(PreferencesUtils.getUserId().toStringD().toUpperCase());
        MGCApplication.getGlobalEngine().invokeAsync(userProfileInvokeItem, 3, true,
                new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem invokeItem, boolean fromSession) {
                        final GetUserProfileInvokeItem.Result result = ((GetUserProfileInvokeItem) invokeItem).getOutPut();
                        new JudgeResponseCode(mActivity, result.Code, result.Message)
                                .setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                                    @Override
                                    public void successNormal() {
                                        LoadingView.dismiss();
                                        mCurrentUserProfile = result.userProfile;
                                        setBottomView();
                                    }

                                    @Override
                                    public void successError() {
                                        LoadingView.dismiss();
                                        Toast.makeText(mActivity, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void successTokenExpired() {
                                        // An expired token repeats the profile request, and the
                                        // loading view stays up until a later response.
                                        getUserProfile();
                                    }

                                    @Override
                                    public void successComingSoon() {

                                    }

                                    // An unauthorized response shows nothing and leaves the
                                    // loading view as it is.
                                    @Override
                                    public void successTokenUnAuthorized() {

                                    }
                                });
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem invokeItem, boolean fromCache) {
                        LoadingView.dismiss();
                        Toast.makeText(mActivity, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                        //获取数据失败
                    }
                });
    }

    /**
     * Counts eaten restaurants by the image value of their star id: "o" counts as three stars, "n"
     * as two and "m" as one. Restaurants whose star id is missing from the map, or that map to
     * another value, are skipped. Without a profile, nothing is updated.
     */
    private void setBottomView() {
        if (mCurrentUserProfile == null) {
            return;
        }

        if (mStarIconMap == null) {
            mStarIconMap = new HashMap<>();
            List<FilterOption> starOptions = PreferencesUtils.getSystemConfig().Stars;
            for (FilterOption starOption : starOptions) {
                mStarIconMap.put(starOption.getId(), starOption.getImage());
            }
        }

        int oneStar = 0, twoStar = 0, threeStar = 0;

        for (RestaurantListEntity restaurantListEntity : mEatenRestaurantList) {
            if (!mStarIconMap.containsKey(restaurantListEntity.star)) {
                continue;
            }
            if (mStarIconMap.get(restaurantListEntity.star).equals("o")) {
                threeStar++;
            } else if (mStarIconMap.get(restaurantListEntity.star).equals("n")) {
                twoStar++;
            } else if (mStarIconMap.get(restaurantListEntity.star).equals("m")) {
                oneStar++;
            }
        }
        // The counts overwrite the profile's star fields as strings. The profile later passed to
        // the share activity and popup therefore carries these locally computed values.
        mCurrentUserProfile.ThreeStar = threeStar + "";
        mCurrentUserProfile.TwoStar = twoStar + "";
        mCurrentUserProfile.OneStar = oneStar + "";

        // The total is one + 2 × two + 3 × three. For example, 2 three-star and 1 one-star
        // restaurants give 1 + 0 + 6 = 7.
        mTextViewStarCount.setText(String.valueOf(oneStar + twoStar * 2 + threeStar * 3));

        // Post and note counts come straight from the server profile, formatted into their string
        // resources.
        mTextViewPostCount.setText(
                getString(R.string.user_profile_post_count,
                        mCurrentUserProfile.PostCount));
        mTextViewNoteCount.setText(
                getString(R.string.user_profile_note_count,
                        mCurrentUserProfile.NoteCount));
    }

    @Override
    public void onTabClose(View tab) {
        mTabEatenOpen = false;
        mTabWishOpen = false;
        // Each animation starts before the visibility change. The view being hidden still plays
        // its shrink, because startAnimation is called while it is visible.
        mLinearLayoutBottom.startAnimation(mAnimationSetOpenBottom);
        mLinearLayoutBottom.setVisibility(View.VISIBLE);
        mListView.startAnimation(mAnimationSetCloseList);
        mListView.setVisibility(View.GONE);
    }

    /**
     * Compares the tapped tab's tabType with the wish label string; any other tab is handled as
     * eaten. Sets the flags, swaps the adapter data, sets the footer for that list and logs an
     * analytics event.
     */
    @Override
    public void onTabOpen(View tab, boolean animation) {
        SingleSelectedTabView.ViewTag viewTag = (SingleSelectedTabView.ViewTag) tab.getTag();
        //点击了“想去的”或者刚刚初始化不久
        if (viewTag.tabType.equals(getString(R.string.user_profile_wish))) {
            mTabWishOpen = true;
            mTabEatenOpen = false;
            MGCApplication.sensorTrackEvent(null, "account_wish_list");

            mRestaurantListAdapter.setData(mWishRestaurantList);
            // An empty tab shows the footer at full size with a message for that tab. The zero
            // padding is applied after the next layout.
            if (mWishRestaurantList.size() == 0) {
                mFootView.setVisibility(View.VISIBLE);
                mFootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mFootView.setPadding(0, 0, 0, 0);
                        mFootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                mTextViewNoDataContent.setText(R.string.favorite_wish_no_data);
            } else {
                mFootView.setVisibility(View.INVISIBLE);
                mFootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The height check skips the padding while the footer has not been
                        // measured yet, leaving it as it was.
                        if (mFootView.getHeight() != 0) {
                            mFootView.setPadding(0, -mFootView.getHeight(), 0, 0);
                        }
                        mFootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }

        } else {
            //点击的是“去过的”
            mTabEatenOpen = true;
            mTabWishOpen = true;
            MGCApplication.sensorTrackEvent(null, "account_eaten_list");
            mRestaurantListAdapter.setData(mEatenRestaurantList);

            // Same footer handling as the wish branch, but keyed to the eaten list and using the
            // eaten empty message.
            if (mEatenRestaurantList.size() == 0) {
                mFootView.setVisibility(View.VISIBLE);
                mFootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mFootView.setPadding(0, 0, 0, 0);
                        mFootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                mTextViewNoDataContent.setText(R.string.favorite_eaten_no_data);
            } else {
                mFootView.setVisibility(View.INVISIBLE);
                mFootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mFootView.getHeight() != 0) {
                            mFootView.setPadding(0, -mFootView.getHeight(), 0, 0);
                        }
                        mFootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
        // The panel swap animations run only when animation is false. When it is true, only the
        // data and footer change.
        if (!animation) {
            mLinearLayoutBottom.startAnimation(mAnimationSetCloseBottom);
            mLinearLayoutBottom.setVisibility(View.GONE);
            mListView.startAnimation(mAnimationSetOpenList);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    //点击收藏餐厅列表
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer also counts as a position. With 3 restaurants, tapping the footer gives
        // position 3, and 3 <= 3 returns before any intent is built.
        List<RestaurantListEntity> list = mRestaurantListAdapter.getData();

        if (list == null || list.size() <= position || list.get(position) == null) {
            return;
        }

        Intent intent = new Intent(mActivity, RestaurantDetailActivity.class);
        intent.putExtra("restaurantId", list.get(position).id.toStringD().toUpperCase());
        // Request code 10033. A result with isChange set reloads favorites in onActivityResult.
        startActivityForResult(intent, 10033);
    }

    //点击相片照相之后的回调
    @Override
    public void confirm(int position) {
        // Position follows the select_picture_arrays order: 0 is camera and 1 is album. Any other
        // position throws ApplicationException.
        switch (position) {
            case 0://拍照
                // The camera permission is requested at runtime. The capture starts only on grant;
                // a denial shows a toast, and an error in the stream is only printed.
                new RxPermissions(requireActivity())
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                if (granted) {
                                    // The photo file gets a fresh GUID name in the PhotoUtility
                                    // cache folder. The camera writes to its URI through
                                    // EXTRA_OUTPUT.
                                    File file = new File(PhotoUtility.getPhotoUtilityCacheFolder(), Guid.newGuid() + ".jpg");
                                    srcPicFileUri = FileUtils.INSTANCE.getFileUri(requireContext(), file);
                                    Intent getImageByCamera = new Intent();
                                    getImageByCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, srcPicFileUri);
                                    startActivityForResult(getImageByCamera, 1000);
                                    // The absolute path is saved in preferences so cameraResult
                                    // can find the file when request 1000 returns, because the
                                    // camera result intent carries no path.
                                    PreferencesUtils.setCameraUri(file.getAbsolutePath());
                                } else {
                                    Toast.makeText(getContext(), "请开启拍照权限", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                e.printStackTrace();
                            }
                        });
                break;
            case 1://相册
                PhotoUtility.pickImage1(this, getString(R.string.new_note_select_picture));
                break;
            default:
                throw new ApplicationException("UnKnown Dialog Click Position:" + position);
        }
    }

    /**
     * The equal aspect values 7 and 7 request a square crop. The crop result returns as request
     * 1004 with an image-path extra, which uploadPicture reads.
     */
    private void runCropImage(String path) {
        Intent intent = new Intent(mActivity, CropImage.class);
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 7);
        intent.putExtra("aspectY", 7);
        startActivityForResult(intent, 1004);
    }

    private void cameraResult() {
        String cameraUri = PreferencesUtils.getCameraUri();
        // An empty stored path shows the not-exist toast. A stored path whose file is missing does
        // nothing at all.
        if (!TextUtils.isEmpty(cameraUri)) {
            File file = new File(cameraUri);
            if (file.exists()) {
                runCropImage(cameraUri);
                // The captured file is passed to ImageUtils.scanPhotos right after the crop
                // activity is started.
                ImageUtils.scanPhotos(file, mActivity);
            }
        } else {
            Toast.makeText(mActivity, getString(R.string.picture_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    //相册选图返回结果
    private void selectPictureResultFromAlbum(Intent data) {
        // A null intent shows the not-exist toast and stops here, before data.getData would be
        // called.
        if (data == null) {
            Toast.makeText(mActivity, getString(R.string.picture_not_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        // Tries onPhotoTaken on the returned URI first, then onImagePicked with the whole intent.
        // The toast shows only if both give an empty path.
        String photoPath = PhotoUtility.onPhotoTaken(mActivity, data.getData());
        if (photoPath == null || photoPath.equals("")) {
            photoPath = null;
        }
        if (TextUtils.isEmpty(photoPath)) {
            photoPath = PhotoUtility.onImagePicked(null, data, mActivity);
        }

        if (TextUtils.isEmpty(photoPath)) {
            Toast.makeText(mActivity, getString(R.string.picture_not_exist), Toast.LENGTH_SHORT).show();
        } else {
            File file = new File(photoPath);
            srcPicFileUri = Uri.fromFile(file);
            runCropImage(photoPath);
        }
    }

    //上传图片
    private void uploadPicture(Intent data) {
        // Without an image-path extra nothing happens here. Without a network connection the
        // upload flag is cleared and a toast is shown. The upload outcome arrives later through
        // ossOnSuccess or ossOnFailure.
        String pickImageFile = data.getStringExtra("image-path");
        if (pickImageFile != null) {
            if (NetWorkState.isNetworkAvailable(mActivity)) {
                LoadingView.show(mActivity, R.string.loading_text_upload);

                // initOss runs before OssUpload on every upload, so each upload starts from a
                // freshly initialised client.
                mOssUploadService.initOss();
                mOssUploadService.OssUpload(pickImageFile);
                mOssUploadService.setOnOssSuccessListener(this);
                mOssUploadService.setOnOssFailureListener(this);
            } else {
                isUploadPicture = false;
                Toast.makeText(mActivity, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void ossOnSuccess(PutObjectRequest request, PutObjectResult result, String avatarLocalId, boolean isLegal) {
        // isLegal false means the uploaded image was rejected. The flag is cleared, the loading
        // view dismissed, and the illegal-picture toast shown, without any user update.
        if (isLegal) {
            // 成功获取imageId 更新用户信息
            mUserAvatarLocalId = avatarLocalId;
            // Only the avatar field changes. The rest of mCurrentUser comes from the last
            // getUserData response, or from the stored user if that request has not succeeded yet.
            mCurrentUser.AvatorId = mUserAvatarLocalId;
            updateUserInfo();
        } else {
            isUploadPicture = false;
            LoadingView.dismiss();
            Toast.makeText(mActivity, R.string.picture_illegal, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void ossOnFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // Clears the flag and dismisses the loading view without a toast. Client errors are
        // printed, and service errors log their code, request id, host id and raw message.
        isUploadPicture = false;
        LoadingView.dismiss();
        // 请求异常
        if (clientException != null) {
            // 本地异常如网络异常等
            clientException.printStackTrace();
        }
        if (serviceException != null) {
            // 服务异常
            Log.e("ErrorCode", serviceException.getErrorCode());
            Log.e("RequestId", serviceException.getRequestId());
            Log.e("HostId", serviceException.getHostId());
            Log.e("RawMessage", serviceException.getRawMessage());
        }
    }

    /**
     * Sends mCurrentUser with its new AvatorId. On success it stores that user and loads the
     * avatar from BaseUrlImage plus the uploaded id. An expired token resends the same user.
     */
    private void updateUserInfo() {
        UpdateUserInvokeItem updateUserInvokeItem = new UpdateUserInvokeItem(mCurrentUser);
        MGCApplication.getGlobalEngine().invokeAsync(updateUserInvokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem invokeItem, boolean fromSession) {
                final UpdateUserInvokeItem.Result result = ((UpdateUserInvokeItem) invokeItem).getOutPut();
                new JudgeResponseCode(mActivity, result.Code, result.Message)
                        .setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                // 图片上传完毕 更新user
                                PreferencesUtils.setUser(mCurrentUser);
                                isUploadPicture = false;
                                LoadingView.dismiss();
                                // The avatar load is posted to the UI thread before the image view
                                // is touched.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String imageUri = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, mUserAvatarLocalId);
                                        MGCApplication.getImageLoader().displayImage(imageUri, mCircleImageViewAvatar, MGCApplication.getImageLoaderOptions());
                                    }
                                });
                            }

                            @Override
                            public void successError() {
                                isUploadPicture = false;
                                LoadingView.dismiss();
                                // An error response shows the server's own message rather than a
                                // fixed string.
                                Toast.makeText(mActivity, result.Message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successTokenExpired() {
                                updateUserInfo();
                            }

                            @Override
                            public void successComingSoon() {

                            }

                            @Override
                            public void successTokenUnAuthorized() {

                            }
                        });
            }

            @Override
            public void handleFailure(HttpInvokeItem invokeItem, boolean fromCache) {
                isUploadPicture = false;
                LoadingView.dismiss();
                Toast.makeText(mActivity, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //每次登录刷新头像
        initUpdateUserInfoReceiver();
        if (isFirstLoad) {
            isFirstLoad = false;
        } else {
            // Refetches user and favorites on every resume after the first, except while an avatar
            // upload is in progress.
            if (!isUploadPicture) {
                getUserData();
                getFavoriteList();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initUpdateUserInfoReceiver registered on the activity.
        mActivity.unregisterReceiver(mUpdateUserInfoReceiver);
    }

    /**
     * 广播接受者，刷新用户头像
     */
    class UpdateUserInfoReceiver extends BroadcastReceiver {
        /**
         * Reads the stored user, not the intent, so a sender must save the user to preferences
         * before broadcasting Tag.ACTION_UPDATE_USER_PROFILE.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final User user = PreferencesUtils.getUser();
            mTextViewUserName.setText(user.Name);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The stored AvatorId is always combined with BaseUrlImage here.
                    String imageUri = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, user.AvatorId);
                    MGCApplication.getImageLoader().displayImage(imageUri, mCircleImageViewAvatar, MGCApplication.getImageLoaderOptions());
                }
            });
        }
    }

    /**
     * 初始化广播
     */
    private void initUpdateUserInfoReceiver() {
        // 只注册一次，onDestroy中注销
        if (mUpdateUserInfoReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Tag.ACTION_UPDATE_USER_PROFILE);
        mUpdateUserInfoReceiver = new UpdateUserInfoReceiver();
        // Registers on the activity rather than the fragment context, and onDestroy unregisters
        // from the same activity.
        mActivity.registerReceiver(mUpdateUserInfoReceiver, intentFilter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible again refreshes the user and favorites without checking
        // isUploadPicture; hiding the fragment does nothing.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getUserData();
            getFavoriteList();
        }
    }

}
