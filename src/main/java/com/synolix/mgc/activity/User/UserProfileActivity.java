/*
 * Runs the signed-in user's profile screen: name and avatar, post, note and star counts, the next
 * festival line, a city header image, and two tabs that list wish and eaten restaurants. Creation
 * fills placeholder values, then starts two server requests in parallel, the user record and the
 * favorite id lists, and each one's success starts the profile-count request, whose success
 * dismisses the loading view. Favorite ids are turned into restaurant rows through the local
 * database, and one adapter is switched between the two lists as tabs open. Tapping the avatar
 * starts a chain of shoot or pick, crop, OSS upload and user update, driven through
 * onActivityResult and the upload listeners. A broadcast receiver registered in onResume refreshes
 * the name and avatar when user data changes elsewhere.
 */
package com.synolix.mgc.activity.User;

import android.app.Activity;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.activity.LeftMenu.FavoriteActivity;
import com.synolix.mgc.adapter.RestaurantListAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.cropimage.CropImage;
import com.synolix.mgc.entity.FavoriteListEntity;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.entity.SystemConfig.CityInfo;
import com.synolix.mgc.entity.SystemConfig.UserProfileCityBg;
import com.synolix.mgc.entity.User;
import com.synolix.mgc.entity.UserProfile;
import com.synolix.mgc.invokeItem.FavoriteListInvokeItem;
import com.synolix.mgc.invokeItem.GetUserInvokeItem;
import com.synolix.mgc.invokeItem.GetUserProfileInvokeItem;
import com.synolix.mgc.invokeItem.UpdateUserInvokeItem;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.DateUtils;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.FastBlurUtil;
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
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, list-item, tab open/close, dialog-choice and upload-result listener, so
 * every callback below is an entry point fired by views, the tab widget, CustomDialog or
 * OSSUploadService.
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener,
        SingleSelectedTabView.TabCloseListener, SingleSelectedTabView.TabOpenListener, AdapterView.OnItemClickListener,
        CustomDialog.DialogItemClickListener, OSSUploadService.OssSuccessListener, OSSUploadService.OssFailureListener{

    /**
     * ImageView: 标题背景
     * LinearLayout: ActionBar
     */
    private ImageView mImageViewTitleBg;
    private LinearLayout mActionBar;

    /**
     * TextView: 用户名
     */
    private TextView mTextViewUserName;

    /**
     * Filled from the user record on load, after a successful upload, and on each update
     * broadcast; tapping it opens the picture-source dialog.
     */
    private CircleImageView mCircleImageViewAvatar;


    /**
     * LinearLayout: TabView场景, Tabs
     */
    private LinearLayout mLinearLayoutBottom, mLinearLayoutTabParent;

    /**
     * ListView: 愿望/吃过
     */
    private ListView mListView;

    /**
     * TextView: 点评数, 游记数, 星星数, 节日
     */
    private TextView mTextViewPostCount, mTextViewNoteCount, mTextViewStarCount, mTextViewFestival;

    /**
     * RestaurantListAdapter: 餐厅List Adapter
     */
    private RestaurantListAdapter mRestaurantListAdapter;

    /**
     * SingleSelectedTabView: 自定义 愿望/吃过 tab
     */
    private SingleSelectedTabView mSingleSelectedTabView;

    /**
     * Context: 当前Context
     */
    private Context mContext;

    /**
     * @anchor mWishRestaurantList: 愿望餐厅List
     * @param mEatenRestaurantList: 吃过餐厅List
     */
    private List<RestaurantListEntity> mWishRestaurantList, mEatenRestaurantList;
    /**
     * @anchor animation: TabView 显示隐藏
     */
    private AnimationSet animationSetOpenList;
    private AnimationSet animationSetCloseList;
    private AnimationSet animationSetOpenBottom;
    private AnimationSet animationSetCloseBottom;
    /**
     * Times both open animations (200 ms), while OPEN_DURATION_TIME below times both close
     * animations (50 ms); both are static, so they are shared by every instance.
     */
    private static int CLOSE_DURATION_TIME = 200;
    private static int OPEN_DURATION_TIME = 50;
    /**
     * UserProfile: 当前用户Profile
     */
    private UserProfile mCurrentUserProfile;
    /**
     * Footer row of the restaurant list holding the no-data text; one footer serves both tabs, and
     * its text is switched in onTabOpen.
     */
    private LinearLayout mFootView;
    /**
     * FootView:餐厅ListView FootView中的TextView
     */
    private TextView mTextViewNoDataContent;

    /**
     * UpdateUserInfoReceiver: 用户信息更新广播
     */
    private UpdateUserInfoReceiver mUpdateUserInfoReceiver;

    /**
     * OSSUploadService: oss操作
     */
    private OSSUploadService mOssUploadService;

    /**
     * Uri: 拍照或相册选择的图片
     */
    private static Uri srcPicFileUri;

    /**
     * User: 当前用户
     */
    private User mCurrentUser;

    /**
     * String: 上传头像图片成功的返回
     */
    private String  mUserAvatarLocalId;


    /**
     * onCreate() : BaseActivity [onCreate]
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        // Translucent status and navigation bars let the content, header image included, extend
        // beneath the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Restores the picture URI from the saved state under key "srcPicFileUri" only when it
        // holds a non-empty string; the field is static, so otherwise it keeps whatever value it
        // already had.
        if(savedInstanceState != null) {
            String srcPicFileUriStr = savedInstanceState.getString("srcPicFileUri");
            if(!TextUtils.isEmpty(srcPicFileUriStr)){
                srcPicFileUri = Uri.parse(srcPicFileUriStr);
            }
        }

        // Order matters: initData creates the lists, upload service and current user that initView
        // and the request callbacks use, and setClickListener needs the action bar and list that
        // initView looks up.
        initData();
        initView();
        setActionBar();
        setClickListener();
    }

    /**initData()
     * User: 当前用户信息, starting from the stored copy until the user request succeeds
     */
    private void initData(){
        // Registers this activity with AppManagerUtils; onDestroy removes it again.
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;
        // Falls back to an empty User when none is stored, so ossOnSuccess can assign AvatorId
        // without a null check.
        mCurrentUser = PreferencesUtils.getUser();
        if (mCurrentUser == null) {
            mCurrentUser = new User();
        }
        mOssUploadService = new OSSUploadService(mContext);
        mWishRestaurantList = new ArrayList<>();
        mEatenRestaurantList = new ArrayList<>();
    }

    /**
     * initView() Initialize UI
     *  ListView,  TabView,  ImageView: 标题背景,  CircleImageView: 头像,  [用户信息]布局
     *
     * TextView: 用户名,  TextView: 点评数,  TextView: 游记数,  TextView: 星星数,  TextView: 节日
     *
     */
    private void initView() {
        mActionBar = (LinearLayout) findViewById(R.id.user_info_action_Bar);
        mTextViewUserName = (TextView) findViewById(R.id.text_view_user_name_title);

        // The user-info block opens UserInfoActivity through onClick.
        findViewById(R.id.linear_layout_user_info).setOnClickListener(this);

        mCircleImageViewAvatar = (CircleImageView) findViewById(R.id.image_view_avatar);
        mCircleImageViewAvatar.setBorderWidth(3);
        mCircleImageViewAvatar.setBorderColorResource(R.color.homepage_bg);
        mCircleImageViewAvatar.setOnClickListener(this);

        mLinearLayoutBottom = (LinearLayout) findViewById(R.id.bottom);
        mListView = (ListView) findViewById(R.id.list_view);
        mLinearLayoutTabParent = (LinearLayout) findViewById(R.id.layout_tab_parent);
        mTextViewPostCount = (TextView) findViewById(R.id.text_view_post_count);
        mTextViewNoteCount = (TextView) findViewById(R.id.text_view_note_count);
        mTextViewFestival = (TextView) findViewById(R.id.text_view_festival);
        mTextViewStarCount = (TextView) findViewById(R.id.text_view_star_count);

        mImageViewTitleBg = (ImageView) findViewById(R.id.image_view_title_bg);
        // Writes placeholder counts, the festival line and the header before any server data
        // arrives.
        initViewData();

        initAnimation();
        // The adapter starts empty; selectFavoriteRestaurants and onTabOpen later switch in the
        // wish or eaten list through setData.
        mRestaurantListAdapter = new RestaurantListAdapter(mContext, new ArrayList<RestaurantListEntity>(), false);
        mFootView = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.user_profile_wish_no_data, null);
        mTextViewNoDataContent = (TextView) mFootView.findViewById(R.id.text_view_no_data_content);
        mTextViewNoDataContent.setText(R.string.favorite_wish_no_data);
        // The footer is added before setAdapter, the order older ListView versions require, and
        // starts hidden.
        mListView.addFooterView(mFootView);
        mFootView.setVisibility(View.GONE);
        // A negative top padding equal to the footer's measured height pulls its content out of
        // view; the same pairing of GONE and negative padding hides it everywhere below, and zero
        // padding with VISIBLE shows it.
        mFootView.setPadding(0, -mFootView.getHeight(), 0, 0);
        mListView.setAdapter(mRestaurantListAdapter);

        // The tab widget must exist before the requests start, because the favorites success path
        // updates the tab counts and list data.
        initTabs();
        mSingleSelectedTabView.setOnTabCloseListener(this);
        mSingleSelectedTabView.setOnTabOpenListener(this);

        // Both requests run in parallel, and each success triggers getUserProfile, so the counts
        // may be requested twice per load.
        getUserData();
        getFavoriteList();
    }


    /**
     * Builds four vertical-only scale animations: the bottom block scales around its own
     * bottom-right corner (pivot 1,1 relative to itself), so it grows from or shrinks toward its
     * lower edge, and the list scales around its top-left corner, so it unrolls from or rolls up
     * to its top edge. Open sets last CLOSE_DURATION_TIME (200 ms), close sets OPEN_DURATION_TIME
     * (50 ms).
     */
    private void initAnimation(){
        animationSetOpenBottom = new AnimationSet(true);
        ScaleAnimation scaleAnimationOpenBottom = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimationOpenBottom.setDuration(CLOSE_DURATION_TIME);
        animationSetOpenBottom.addAnimation(scaleAnimationOpenBottom);


        animationSetCloseBottom = new AnimationSet(true);
        ScaleAnimation scaleAnimationCloseBottom = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimationCloseBottom.setDuration(OPEN_DURATION_TIME);
        animationSetCloseBottom.addAnimation(scaleAnimationCloseBottom);

        animationSetOpenList = new AnimationSet(true);
        ScaleAnimation scaleAnimationOpenList = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        scaleAnimationOpenList.setDuration(CLOSE_DURATION_TIME);
        animationSetOpenList.addAnimation(scaleAnimationOpenList);

        animationSetCloseList = new AnimationSet(true);
        ScaleAnimation scaleAnimationCloseList = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        scaleAnimationCloseList.setDuration(OPEN_DURATION_TIME);
        animationSetCloseList.addAnimation(scaleAnimationCloseList);

    }

    /**
     * Creates the tab widget with a wish tab and an eaten tab, both showing a count of 0 until
     * setTabs replaces them, and starts with the bottom summary visible and the restaurant list
     * hidden.
     */
    private void initTabs(){
        SingleSelectedTabView.Tab tabWish = new SingleSelectedTabView.Tab();
        tabWish.TabCount = String.valueOf(0);
        tabWish.TabName = getString(R.string.user_profile_wish);
        SingleSelectedTabView.Tab tabEated = new SingleSelectedTabView.Tab();
        tabEated.TabCount = String.valueOf(0);
        tabEated.TabName = getString(R.string.user_profile_eaten);
        List<SingleSelectedTabView.Tab> tabs = new ArrayList<>();
        tabs.add(tabWish);
        tabs.add(tabEated);
        mSingleSelectedTabView = new SingleSelectedTabView(this);
        mSingleSelectedTabView.addTabView(tabs);
        mLinearLayoutTabParent.addView(mSingleSelectedTabView);

        mLinearLayoutBottom.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    /**
     * Refreshes the tab counts from the sizes of the favorite id lists through the static
     * SingleSelectedTabView.updateTab, then resolves those ids into rows. The counts come from
     * ids, so 5 wish ids of which 4 exist in the local database show 5 on the tab and 4 rows in
     * the list.
     */
    private void setTabs(FavoriteListEntity favoriteListEntity){
        SingleSelectedTabView.Tab tabWish = new SingleSelectedTabView.Tab();
        tabWish.TabCount = String.valueOf(favoriteListEntity.wishList.size());
        tabWish.TabName = getString(R.string.user_profile_wish);
        SingleSelectedTabView.Tab tabEated = new SingleSelectedTabView.Tab();
        tabEated.TabCount = String.valueOf(favoriteListEntity.eatenList.size());
        tabEated.TabName = getString(R.string.user_profile_eaten);
        List<SingleSelectedTabView.Tab> tabs = new ArrayList<>();
        tabs.add(tabWish);
        tabs.add(tabEated);
        SingleSelectedTabView.updateTab(tabs);

        selectFavoriteRestaurants(favoriteListEntity);
    }

    /**
     * initViewData() Update UI data
     * TextView: 点评数,  TextView: 游记数,  TextView: 星星数,   TextView: 节日
     *
     * String[]: 节日信息
     */
    private void initViewData(){

        // Placeholders of 0 until setBottomView writes the server counts.
        mTextViewPostCount.setText(getString(R.string.user_profile_post_count,
                String.valueOf(0)));
        mTextViewNoteCount.setText(getString(R.string.user_profile_note_count,
                String.valueOf(0)));
        mTextViewStarCount.setText(String.valueOf(0));

        // Uses the festival name and second value from DateUtils when the array and its first
        // entry exist; otherwise it shows the default festival text with 0.
        String[] festival = DateUtils.getNextFestivalData();
        if (festival != null && festival[0] != null) {
            mTextViewFestival.setText(getString(R.string.user_profile_festival,
                    festival[0], festival[1]));
        } else {
            mTextViewFestival.setText(getString(R.string.user_profile_festival,
                    getString(R.string.user_profile_festival_default),
                    String.valueOf(0)));
        }
        setTitleBg();
    }

    /**
     * Finds the header image configured for the current city, downloads it on a worker thread,
     * posts the bitmap back to the UI thread, and sizes the header view.
     */
    private void setTitleBg(){
        CityInfo currentCity = PreferencesUtils.getCurrentCityInfo();
        String cityImage = null;
        // Scans every configured entry without stopping, so when several share the city's Id the
        // last match wins.
        for (UserProfileCityBg item : PreferencesUtils.getSystemConfig().mUserProfileCityBgs) {
            if (item.Id.equals(currentCity.Id)) {
                cityImage = item.CityImage;
            }
        }

        // With no entry for the city, the header keeps the layout's own background, and the height
        // adjustment below is skipped too.
        if (cityImage == null) {
            return;
        }

        final String imageUri = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, cityImage);
        // The download runs off the main thread; only setBackground is posted back with
        // runOnUiThread, because views may only be changed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(imageUri)) {

                    final Bitmap bitmap = FastBlurUtil.GetUrlBitmap(imageUri, 2);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImageViewTitleBg.setBackground(new BitmapDrawable(bitmap));
                        }
                    });
                }
            }
        }).start();

        // Height follows a 414:750 ratio of screen width using integer division: a 1080-pixel-wide
        // screen gives 1080 * 414 / 750 = 447120 / 750 = 596 pixels, and FIT_XY stretches the
        // image to fill that box.
        int screenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        int layoutHeight = screenWidth * 414 / 750;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, layoutHeight);
        mImageViewTitleBg.setLayoutParams(layoutParams);
        mImageViewTitleBg.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    private void setActionBar(){
        // Alpha 0 makes the action bar fully transparent over the header while keeping the red RGB
        // components in the colour value.
        mActionBar.setBackgroundColor(Color.argb(0, 189, 35, 51));

        ImageView imageViewLeft = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_left);
        imageViewLeft.setImageResource(R.mipmap.discover_list_back);
        imageViewLeft.setVisibility(View.VISIBLE);
    }

    /**
     * setClickListener() Set Click Listener for Views
     * Layout: ActionBar,  ListView
     * TextView: 查看全部
     *
     */
    private void setClickListener() {
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        findViewById(R.id.relative_layout_star_collect).setOnClickListener(this);
        findViewById(R.id.text_view_more).setOnClickListener(this);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Each clickable view registered in initView and setClickListener needs a case here; any
        // other id falls to the default and throws ApplicationException.
        switch (v.getId()) {
            case R.id.action_bar_relative_layout_left:
                finish();
                break;
            case R.id.linear_layout_user_info:
                MGCApplication.sensorTrackEvent(null, "account_user_info");
                Intent userInfoIntent = new Intent(mContext, UserInfoActivity.class);
                startActivity(userInfoIntent);
                break;
            case R.id.image_view_avatar:
                // The dialog reports the chosen row back through confirm, where 0 starts the
                // camera and 1 the album.
                CustomDialog.showListDialog(mContext,
                        getString(R.string.new_note_select_picture),
                        getResources().getStringArray(R.array.select_picture_arrays),
                        this
                );
                break;
            case R.id.linear_layout_order_info:

                break;
            case R.id.relative_layout_star_collect:
                MGCApplication.sensorTrackEvent(null, "account_stars_collection");
                Intent starsIntent = new Intent(mContext, ShareCollectedStarActivity.class);
                // Passes the loaded profile, which is still null if getUserProfile has not
                // succeeded yet; the screen answers with request 10034 carrying a share image
                // path.
                starsIntent.putExtra("userProfile", mCurrentUserProfile);
                startActivityForResult(starsIntent, 10034);
                break;
            case R.id.text_view_more:
                MGCApplication.sensorTrackEvent(null, "account_more");
                Intent intent = new Intent(mContext, FavoriteActivity.class);
                startActivity(intent);
                break;
            default:
                throw new ApplicationException("UnKnow View Id:" + v.getId());
        }
    }

    /**
     * onActivityResult() Handle result from other activity
     *  10033: Update Favorite RestaurantList according to need
     *  10034: Show ShareWindow
     *  1000: Camera,  1001: Album,  1004: Crop image and upload
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // Every result goes to the Umeng share API first, whatever its code; only RESULT_OK
        // results are handled below, and others are ignored.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            if (requestCode == 10033) {
                if(data == null){
                    return;
                }
                // Favorites reload only when the detail screen sets isChange to true; a missing
                // flag counts as false.
                boolean isFavIdChange = data.getBooleanExtra("isChange",false);
                if(isFavIdChange){
                    getFavoriteList();
                }
            }
            else if (requestCode == 10034) {
                if(data == null){
                    return;
                }
                String path = data.getStringExtra("shareImagePath");
                // Decodes the file named by the star collection screen into a bitmap for the share
                // window, which receives the path as well.
                Bitmap bitmap = BitmapFactory.decodeFile(path);

                showSharePopupWindow(bitmap, path);
            }
            else if (requestCode == 1000) {
                // The camera result needs no data from the Intent; cameraResult reads the stored
                // URI instead.
                cameraResult();
            }
            else if (requestCode == 1001) {
                selectPictureResultFromAlbum(data);
            }
            else if (requestCode == 1004) {
                // 1004 is the crop request started by runCropImage; its data carries the cropped
                // image path.
                uploadPicture(data);
            }
        }
    }
    /**
     * Anchors the share window to the root layout at bottom centre with no offset, passing the
     * image path, bitmap and loaded profile.
     */
    private void showSharePopupWindow(Bitmap bitmap, String shareImage){
        View view = findViewById(R.id.layout_root_user_profile);
        SharePopupWindow sharePopupWindow = new SharePopupWindow(mContext, null, null,
                null, shareImage, bitmap, mCurrentUserProfile);
        sharePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
    }

    /**1. 获取用户数据
     *
     */
    private void getUserData(){
        // Shows the loading view; getUserProfile's outcome or this request's failure paths dismiss
        // it, not this request's own success.
        LoadingView.show(mContext, R.string.loading);
        // The id is sent upper-cased, as in getUserProfile, while getFavoriteList sends it
        // unchanged.
        String userId = PreferencesUtils.getUserId().toStringD().toUpperCase();

        GetUserInvokeItem invokeItem = new GetUserInvokeItem(userId);
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem invokeItem, boolean fromCache) {
                final GetUserInvokeItem.Result result = ((GetUserInvokeItem)invokeItem).getOutPut();
                // JudgeResponseCode passes the server code to one of the callbacks below: normal
                // success, error, expired token, and two cases with no action.
                new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        // Starts the count request, then replaces both the stored user and
                        // mCurrentUser with the fresh record, which a later avatar update sends
                        // back whole.
                        getUserProfile();
                        PreferencesUtils.setUser(result.user);

                        mCurrentUser = result.user;

                        mTextViewUserName.setText(result.user.Name);

                        if(!StringUtils.isEmpty(result.user.AvatorId)) {
                            // 是否已经是完整的单张图片的URL
                            String imgUrl=null;
                            // An AvatorId containing "http" is used as a full URL; anything else,
                            // such as a relative image key, is joined to the configured image base
                            // URL.
                            if(result.user.AvatorId.contains("http")){
                                imgUrl = result.user.AvatorId;
                            }else{
                                String baseUrl = PreferencesUtils.getSystemConfig().BaseUrlImage;
                                imgUrl = UrlUtility.combine(baseUrl, result.user.AvatorId);
                            }

                            MGCApplication.getImageLoader().displayImage(imgUrl, mCircleImageViewAvatar, MGCApplication.getImageLoaderOptions());
                        }
                    }

                    @Override
                    public void successError() {
                        LoadingView.dismiss();
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successTokenExpired() {
                        // An expired token retries the whole request by calling this method again,
                        // and each retry shows the loading view again.
                        getUserData();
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
            public void handleFailure(HttpInvokeItem item, boolean fromCache) {
                LoadingView.dismiss();
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /** 2. 获取用户收藏数据
     *
     */
    private void getFavoriteList(){
        // Loads the wish and eaten id lists; it runs at startup and again when a detail screen
        // reports a favorite change.
        String userId = PreferencesUtils.getUserId().toStringD();

        FavoriteListInvokeItem itemData = new FavoriteListInvokeItem(userId);
        MGCApplication.getGlobalEngine().invokeAsync(itemData, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem invokeItem, boolean fromCache) {
                final FavoriteListInvokeItem.Result result = ((FavoriteListInvokeItem)invokeItem).getOutPut();
                new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        // Each successful favorites load also refreshes the star, post and note
                        // counts.
                        getUserProfile();

                        FavoriteListEntity favoriteListEntity = result.favoriteListEntity;
                        setTabs(favoriteListEntity);


                    }

                    @Override
                    public void successError() {
                        // Shows the sync-failed message and leaves the loading view as it is.
                        Toast.makeText(mContext, R.string.login_sync_data_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successTokenExpired() {
                        getFavoriteList();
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
            public void handleFailure(HttpInvokeItem item, boolean fromCache) {
                LoadingView.dismiss();
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 3.选择收藏的餐厅
     *
     *
     */
    private void selectFavoriteRestaurants(FavoriteListEntity favoriteListEntity){
        // The raw lists collect the first database row found for each id; ListUtils then turns
        // them into RestaurantListEntity lists.
        List wishRestaurantLists = new ArrayList<>();
        List eatenRestaurantLists = new ArrayList<>();

        // Ids with no row in the local database are skipped, so a resolved list keeps the id order
        // but can be shorter than its id list.
        for(String wishRestaurantId : favoriteListEntity.wishList){
            // 根据RestaurantId获取收藏餐厅信息
            List restaurantLists=null;
            DbService dbService=DbService.getInstance(mContext);
            restaurantLists=dbService.queryAllCityRestaurantById(wishRestaurantId);
            if(restaurantLists.size()>0){
                wishRestaurantLists.add(restaurantLists.get(0));
            }
        }

        for(String eatenRestaurantId : favoriteListEntity.eatenList){

            // 根据RestaurantId获取收藏餐厅信息
            List restaurantLists=null;
            DbService dbService=DbService.getInstance(mContext);
            restaurantLists=dbService.queryAllCityRestaurantById(eatenRestaurantId);
            if(restaurantLists.size()>0){
                eatenRestaurantLists.add(restaurantLists.get(0));
            }

        }

        mWishRestaurantList = ListUtils.transListsToListEntities(wishRestaurantLists);
        mEatenRestaurantList = ListUtils.transListsToListEntities(eatenRestaurantLists);

        // After every load the adapter shows the wish list, and the no-data footer is shown only
        // when the wish id list is empty.
        mRestaurantListAdapter.setData(mWishRestaurantList);
        if (favoriteListEntity.wishList.size() == 0) {
            mFootView.setVisibility(View.VISIBLE);
            mFootView.setPadding(0, 0, 0, 0);
        } else {
            mFootView.setVisibility(View.GONE);
            mFootView.setPadding(0, -mFootView.getHeight(), 0, 0);
        }
    }

    /** 4.获取用户评论数据
     * 数据 星星数 点评数 游记数 并更新UI
     */
    private void getUserProfile(){
        String userId = PreferencesUtils.getUserId().toStringD().toUpperCase();

        GetUserProfileInvokeItem invokeItem = new GetUserProfileInvokeItem(userId);
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem invokeItem, boolean fromCache) {
                final GetUserProfileInvokeItem.Result result = ((GetUserProfileInvokeItem)invokeItem).getOutPut();

                new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        // This success path dismisses the loading view shown by getUserData, then
                        // stores the profile that the stars screen and share window use.
                        LoadingView.dismiss();
                        mCurrentUserProfile = result.userProfile;
                        setBottomView();
                    }

                    @Override
                    public void successError() {
                        LoadingView.dismiss();
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successTokenExpired() {
                        getUserProfile();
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
            public void handleFailure(HttpInvokeItem item, boolean fromCache) {
                LoadingView.dismiss();
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 5.设置Bottom底层布局UI
     *
     */
    private void setBottomView(){
        // Nothing is shown until a profile has loaded.
        if(mCurrentUserProfile==null){
            return;
        }
        // Stars are weighted by level: OneStar "4", TwoStar "2" and ThreeStar "1" give 4 + 2*2 +
        // 1*3 = 11. The fields are strings, and Integer.parseInt throws NumberFormatException if
        // one is null or not a whole number.
        int oneStarCount = Integer.parseInt(mCurrentUserProfile.OneStar);
        int twoStarCount = Integer.parseInt(mCurrentUserProfile.TwoStar) * 2;
        int threeStarCount = Integer.parseInt(mCurrentUserProfile.ThreeStar) * 3;

        int starCount = oneStarCount + twoStarCount + threeStarCount;

        mTextViewStarCount.setText(String.valueOf(starCount));
        // Post and note counts go into the format strings as received, without parsing.
        mTextViewPostCount.setText(getString(R.string.user_profile_post_count, mCurrentUserProfile.PostCount));
        mTextViewNoteCount.setText(getString(R.string.user_profile_note_count, mCurrentUserProfile.NoteCount));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * onDestroy() : 退出，清空内存与数据
     *  UpdateUserInfoReceiver, AppManagerUtils
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onResume registered, on the same context.
        mContext.unregisterReceiver(mUpdateUserInfoReceiver);
        AppManagerUtils.getInstance().remove(this);
    }

    /**
     * 关闭tab: 显示底部布局, 隐藏餐厅列表
     */
    @Override
    public void onTabClose(View view) {
        // Closing a tab brings back the summary block, which grows from its lower edge over 200
        // ms, while the list rolls up toward its top over 50 ms.
        mLinearLayoutBottom.startAnimation(animationSetOpenBottom);
        mLinearLayoutBottom.setVisibility(View.VISIBLE);
        mListView.startAnimation(animationSetCloseList);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onTabOpen(View view, boolean isFirstOpen) {
        // The opened tab is found by comparing its tag's tabType with the wish tab's name; any
        // other type is treated as the eaten tab.
        SingleSelectedTabView.ViewTag viewTag = (SingleSelectedTabView.ViewTag) view.getTag();
        if (viewTag.tabType.equals(getString(R.string.user_profile_wish))) {
            MGCApplication.sensorTrackEvent(null, "account_wish_list");
            // Switches the shared adapter's data and, when the list is empty, sets this tab's
            // no-data text on the one shared footer.
            mRestaurantListAdapter.setData(mWishRestaurantList);
            if (mWishRestaurantList.size() == 0) {
                mFootView.setVisibility(View.VISIBLE);
                mFootView.setPadding(0, 0, 0, 0);
                mTextViewNoDataContent.setText(R.string.favorite_wish_no_data);
            } else {
                mFootView.setVisibility(View.GONE);
                mFootView.setPadding(0, -mFootView.getHeight(), 0, 0);
            }
        }else{
            MGCApplication.sensorTrackEvent(null, "account_eaten_list");
            mRestaurantListAdapter.setData(mEatenRestaurantList);
            if (mEatenRestaurantList.size() == 0) {
                mFootView.setVisibility(View.VISIBLE);
                mFootView.setPadding(0, 0, 0, 0);
                mTextViewNoDataContent.setText(R.string.favorite_eaten_no_data);
            } else {
                mFootView.setVisibility(View.GONE);
                mFootView.setPadding(0, -mFootView.getHeight(), 0, 0);
            }
        }
        // When isFirstOpen is true only the data changes and the views keep their visibility;
        // otherwise the summary shrinks away over 50 ms and the list unrolls over 200 ms.
        if(!isFirstOpen) {
            mLinearLayoutBottom.startAnimation(animationSetCloseBottom);
            mLinearLayoutBottom.setVisibility(View.GONE);
            mListView.startAnimation(animationSetOpenList);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the rows of the adapter's current list followed by the footer, so with 3
        // restaurants the footer is position 3 and is ignored below.
        List<RestaurantListEntity> list = mRestaurantListAdapter.getData();
        // 点击无数据的FootView时没有对应的餐厅
        if (position >= list.size()) {
            return;
        }
        // Opens the detail screen with the upper-cased id under request 10033; its isChange flag
        // decides in onActivityResult whether favorites reload.
        Intent intent = new Intent(mContext, RestaurantDetailActivity.class);
        intent.putExtra("restaurantId", list.get(position).id.toStringD().toUpperCase());
        startActivityForResult(intent, 10033);

    }

    /**
     * Selected the Picture by Camera or from Album
     * @param selected : 0-Camera,  1-Album
     *
     */
    @Override
    public void confirm(int selected) {
        // Any position other than the dialog's two rows throws ApplicationException.
        switch (selected) {
            case 0: // Camera
                // The camera target URI goes into the static field and is also written to
                // preferences, where cameraResult reads it back.
                srcPicFileUri = PhotoUtility.takePhoto(this);
                PreferencesUtils.setCameraUri(srcPicFileUri.toString());
                break;
            case 1: // Album
                PhotoUtility.pickImage1(this, getString(R.string.new_note_select_picture));
                break;
            default:
                throw new ApplicationException("UnKnown Dialog Click Position:" + selected);
        }
    }

    /**
     * @param imagePath: 拍摄裁剪图片
     */
    private void runCropImage(String imagePath) {
        final Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", imagePath);
        intent.putExtra("scale", true);
        // Equal aspect values ask CropImage for a square crop; the result returns as request 1004,
        // with the cropped path under "image-path".
        intent.putExtra("aspectX", 7);
        intent.putExtra("aspectY", 7);
        startActivityForResult(intent, 1004);
    }

    private void cameraResult(){
        // Reads the URI back from preferences, where confirm stored it, instead of relying on the
        // static field.
        srcPicFileUri = Uri.parse(PreferencesUtils.getCameraUri());
        String srcPicPath = PhotoUtility.onPhotoTaken(this, srcPicFileUri);

        // An empty path shows picture_not_exist; a path whose file does not exist returns without
        // a message; an existing file is cropped and then scanned into the gallery.
        if (!TextUtils.isEmpty(srcPicPath) && !srcPicPath.equals("")) {
            // 文件不存在
            File file = new File(srcPicPath);
            if(!file.exists()) {
                return ;
            }
            // 裁减图片
            runCropImage(srcPicPath);
            //扫描相册中的图片
            ImageUtils.scanPhotos(file, this);

        } else {
            Toast.makeText(mContext, getString(R.string.picture_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gets a file path for the picked image in two tries: PhotoUtility.onPhotoTaken on the
     * returned URI, then, if that gives nothing, onImagePicked on the whole Intent. Only a found
     * path goes on to cropping, and it also replaces the picture URI.
     */
    private void selectPictureResultFromAlbum(Intent data) {
        // 选择相册图片
        if (data == null) {
            Toast.makeText(mContext, getString(R.string.picture_not_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        String imagePath = null;
        imagePath = PhotoUtility.onPhotoTaken(this, data.getData());
        if (imagePath == null || imagePath.equals("")) {
            imagePath = null;
        }
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = PhotoUtility.onImagePicked(null, data, this);
        }
        // 如果上述方法获取文件路径失败，提示文件不存在
        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(mContext, getString(R.string.picture_not_exist), Toast.LENGTH_SHORT).show();
        } else {
            // 裁减图片
            srcPicFileUri = Uri.fromFile(new File(imagePath));
            runCropImage(imagePath);
        }
    }

    /**
     * Uploads the cropped image named by "image-path" through OSS when the network is up; a
     * missing path does nothing, and no network only shows the error toast.
     */
    private void uploadPicture(Intent data){
        String path = data.getStringExtra("image-path");
        if (path != null) {
            boolean isNetworkAvailable = NetWorkState.isNetworkAvailable(mContext);
            if (isNetworkAvailable) {
                // The loading view stays up until ossOnSuccess, ossOnFailure or the user-update
                // request dismisses it.
                LoadingView.show(mContext, R.string.loading_text_upload);
                // initOss runs before each upload, and this activity registers as both the success
                // and the failure listener.
                mOssUploadService.initOss();
                mOssUploadService.OssUpload(path);
                mOssUploadService.setOnOssSuccessListener(this);
                mOssUploadService.setOnOssFailureListener(this);
            }else{
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void ossOnSuccess(PutObjectRequest request, PutObjectResult result,
                             String targetLocalPath, boolean isSuccess) {
        // A finished upload stores targetLocalPath as the new AvatorId on the current user and
        // sends the whole user record through updateUserInfo; isSuccess false shows
        // picture_illegal instead.
        if (isSuccess) {
            mUserAvatarLocalId = targetLocalPath;
            mCurrentUser.AvatorId = mUserAvatarLocalId;
            updateUserInfo();
        }else{
            LoadingView.dismiss();
            Toast.makeText(mContext, R.string.picture_illegal, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void ossOnFailure(PutObjectRequest request, ClientException clientExcepion,ServiceException serviceException){
        // 请求异常
        LoadingView.dismiss();

        // A failed upload dismisses the loading view and logs details: the client exception holds
        // local errors, and the service exception holds the OSS error code, request id, host id
        // and raw response.
        if (clientExcepion != null) {
            // 本地异常如网络异常等
            clientExcepion.printStackTrace();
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
     * 更新修改图片后用户信息
     *
     */
    private void updateUserInfo(){

        // 请求的数据
        final UpdateUserInvokeItem invokeItem = new UpdateUserInvokeItem(mCurrentUser);
        // 请求后台数据
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem invokeItem, boolean fromCache) {
                final UpdateUserInvokeItem.Result result = ((UpdateUserInvokeItem)invokeItem).getOutPut();
                new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        // The user is saved locally only after the server accepts the update; the
                        // avatar is then loaded from the base image URL joined with the uploaded
                        // path, on the UI thread.
                        PreferencesUtils.setUser(mCurrentUser);
                        LoadingView.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String strAvatar = UrlUtility.combine( PreferencesUtils.getSystemConfig().BaseUrlImage,
                                        mUserAvatarLocalId);
                                MGCApplication.getImageLoader().displayImage(strAvatar, mCircleImageViewAvatar,
                                        MGCApplication.getImageLoaderOptions());
                            }
                        });
                    }

                    @Override
                    public void successError() {
                        LoadingView.dismiss();
                        // Shows the server's own message rather than a fixed string.
                        Toast.makeText(mContext, result.Message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successTokenExpired() {
                        // An expired token resends the same user record by calling this method
                        // again.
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
            public void handleFailure(HttpInvokeItem item, boolean fromCache) {
                LoadingView.dismiss();
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but the null guard means the receiver is registered once per
        // instance and stays registered until onDestroy.
        initUpdateUserInfoReceiver();
    }

    private void initUpdateUserInfoReceiver(){
        // 已注册过则不重复注册
        if (mUpdateUserInfoReceiver != null) {
            return;
        }
        IntentFilter fileter =new IntentFilter();
        fileter.addAction(Tag.ACTION_UPDATE_USER_PROFILE);
        mUpdateUserInfoReceiver = new UpdateUserInfoReceiver();
        // Listens only for Tag.ACTION_UPDATE_USER_PROFILE, registered on this activity's context.
        mContext.registerReceiver(mUpdateUserInfoReceiver, fileter);
    }

    /**
     * Refreshes the name and avatar whenever the update action is broadcast, reading the user from
     * preferences rather than from the Intent.
     */
    class UpdateUserInfoReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            final User user = PreferencesUtils.getUser();
            // A receiver registered without a handler gets onReceive on the main thread, so the
            // name can be set directly.
            mTextViewUserName.setText(user.Name);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The avatar URL is always built by joining the base image URL with the stored
                    // AvatorId.
                    String strAvatar = UrlUtility.combine( PreferencesUtils.getSystemConfig().BaseUrlImage,
                            user.AvatorId);
                    MGCApplication.getImageLoader().displayImage(strAvatar, mCircleImageViewAvatar,
                            MGCApplication.getImageLoaderOptions());
                }
            });
        }
    }

}
