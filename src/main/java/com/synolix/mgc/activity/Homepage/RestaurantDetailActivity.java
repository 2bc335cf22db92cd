/*
 * Shows one restaurant's full detail screen. It reads the id from the launching intent and fills a
 * snapshot card from the local database, then fetches the full detail over HTTP. On success it
 * rebuilds the stack of module views inside the scroll view. Scroll callbacks swap the in-flow
 * basic-info header and tab bar for pinned copies once their offsets are passed, and one shared
 * tab listener decides which modules show. Wish and eaten toggles, diary, reminder and menu
 * actions need login: they post to the server, patch the cached restaurant tables or schedule a
 * local alarm, and otherwise route through login with request codes 10017 or 10022.
 */
package com.synolix.mgc.activity.Homepage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.common.Guid;
import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.ArticlePartner.ArticleDetailActivity;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.activity.Diary.DiaryDeleteActivity;
import com.synolix.mgc.activity.Diary.DiaryDetailActivity;
import com.synolix.mgc.activity.Diary.NewDiaryActivity;
import com.synolix.mgc.activity.Diary.SelectRestaurantActivity;
import com.synolix.mgc.activity.InvitationCard.CreateInvitationCardActivity;
import com.synolix.mgc.activity.LeftMenu.LoginActivity;
import com.synolix.mgc.activity.YouZanBrowserActivity;
import com.synolix.mgc.adapter.BannerAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ArticleListEntity;
import com.synolix.mgc.entity.FavoriteUpdateEntity;
import com.synolix.mgc.entity.Remind.AddRemind;
import com.synolix.mgc.entity.Remind.RemindDetail;
import com.synolix.mgc.entity.Restaurnat.RestaurantAddIns;
import com.synolix.mgc.entity.Restaurnat.RestaurantArticle;
import com.synolix.mgc.entity.Restaurnat.RestaurantBasicInfo;
import com.synolix.mgc.entity.Restaurnat.RestaurantBoutiqueMenu;
import com.synolix.mgc.entity.Restaurnat.RestaurantDetail;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.entity.Restaurnat.RestaurantNearbyRestaurant;
import com.synolix.mgc.entity.Restaurnat.RestaurantSymbol;
import com.synolix.mgc.entity.Restaurnat.RestaurantSymbolAndStar;
import com.synolix.mgc.interfaces.URLAvailableCallBack;
import com.synolix.mgc.invokeItem.FavoriteUpdateInvokeItem;
import com.synolix.mgc.invokeItem.RemindQuickInvokeItem;
import com.synolix.mgc.invokeItem.RestaurantDetailInvokeItem;
import com.synolix.mgc.receiver.RemindReceiver;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.Blur;
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.LocationService;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.utils.Tag;
import com.synolix.mgc.utils.URLAvailable;
import com.synolix.mgc.utils.ViewUtils;
import com.synolix.mgc.widget.GifView;
import com.synolix.mgc.widget.LoadingView;
import com.synolix.mgc.widget.NoScrollViewPager;
import com.synolix.mgc.widget.RestaurantDetailModule.RestaurantDetailAddInsView;
import com.synolix.mgc.widget.RestaurantDetailModule.RestaurantDetailBasicInfoView;
import com.synolix.mgc.widget.RestaurantDetailModule.RestaurantDetailBoutiqueMenuView;
import com.synolix.mgc.widget.RestaurantDetailModule.RestaurantDetailCommendPicturesView;
import com.synolix.mgc.widget.RestaurantDetailModule.RestaurantDetailDiscoverView;
import com.synolix.mgc.widget.RestaurantDetailModule.RestaurantDetailEvaluationView;
import com.synolix.mgc.widget.RestaurantDetailModule.RestaurantDetailLocationView;
import com.synolix.mgc.widget.RestaurantDetailModule.RestaurantDetailNearbyRestaurantView;
import com.synolix.mgc.widget.RestaurantDetailModule.RestaurantDetailOpeningHourView;
import com.synolix.mgc.widget.RestaurantDetailModule.RestaurantDetailOwnerView;
import com.synolix.mgc.widget.RestaurantDetailModule.RestaurantDetailPriceView;
import com.synolix.mgc.widget.RestaurantDetailModule.RestaurantDetailReminderView;
import com.synolix.mgc.widget.RestaurantDetailModule.RestaurantDetailSymbolsView;
import com.synolix.mgc.widget.RestaurantDetailModule.RestaurantDetailTabView;
import com.synolix.mgc.widget.SettingRemindPopupWindow;
import com.synolix.mgc.widget.SharePopupWindow;
import com.synolix.mgc.widget.TopFloatScrollView;
import com.synolix.mgc.widget.dateAndTimePickerWheelView.DateAndTimeBean;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import obrevan.mgc.greendao.AllCityRestaurant;
import obrevan.mgc.greendao.FilteredRestaurantList;
import obrevan.mgc.greendao.RestaurantList;

/**
 * Implements every module's click interface so that each module view built in addView calls back
 * into this activity. The connection is made in setModuleListener once the modules exist, so a
 * module added later needs its own registration there.
 */
public class RestaurantDetailActivity extends BaseActivity
        implements View.OnClickListener, RestaurantDetailBasicInfoView.RestaurantDetailWishClickListener,
        RestaurantDetailBasicInfoView.RestaurantDetailEatenClickListener,
        RestaurantDetailBasicInfoView.RestaurantDetailDiaryClickListener,
        RestaurantDetailAddInsView.RestaurantDetailAddressClickListener,
        RestaurantDetailAddInsView.RestaurantDetailTelClickListener,
        RestaurantDetailAddInsView.RestaurantDetailOrderClickListener,
        RestaurantDetailAddInsView.RestaurantDetailLinkClickListener,
        RestaurantDetailLocationView.LocationClickListener,
        RestaurantDetailDiscoverView.DiscoverItemClickListener,
        RestaurantDetailNearbyRestaurantView.RestaurantItemClickListener, BannerAdapter.BannerClickListener,
        TopFloatScrollView.OnScrollListener, RestaurantDetailAddInsView.RestaurantDetailExpressClickListener,
        URLAvailableCallBack, RestaurantDetailAddInsView.RestaurantDetailRemindClickListener,
        RestaurantDetailBoutiqueMenuView.BoutiqueMenuItemClickListener,
        RestaurantDetailAddInsView.RestaurantDetailDiaryClickListener, RestaurantDetailAddInsView.RestaurantDetailShareClickListener, RestaurantDetailAddInsView.RestaurantDetailInvitationClickListener {

    private LinearLayout mBlurBackgroundLayout;  //设置提醒弹出窗口隐藏的背景
    /**
     * Holds the blurred, half-scale screenshot shown behind the reminder popup; the bitmap is set
     * by setBackgroundBlur and cleared to no image when the popup is dismissed.
     */
    private ImageView mBlurBackgroundIv;

    /**
     * Diary entry from the add-ins module. A logged-in user goes straight to diary creation;
     * otherwise login is opened with request code 10022, whose result only refreshes the favorite
     * state, so the user has to tap again after logging in.
     */
    @Override
    public void onDiaryViewCLickListener() {
        MobclickAgent.onEvent(mContext, "restaurantdetail_click_diary");
        if (PreferencesUtils.isLogin()) {
            jumpToNewDiary();
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("FromTag", 10007);
            startActivityForResult(intent, 10022);
        }
    }

    /**
     * Share entry from the add-ins module, which does the same as the action bar's right button.
     */
    @Override
    public void onShareViewCLickListener() {
        share();
    }

    private void share() {
        if (mRestaurantDetail == null) {
            return;
        }

        // The first carousel image is shared; with no carousel images the image is left empty.
        // Share does nothing before the detail has loaded.
        SharePopupWindow sharePopupWindow = new SharePopupWindow(
                mContext,
                "餐厅",
                mRestaurantId.toUpperCase(),
                mRestaurantDetail.Name,
                mRestaurantDetail.ShareUrl,
                mRestaurantDetail.Desc,
                mRestaurantDetail.Carousel.isEmpty() ? "" : UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, mRestaurantDetail.Carousel.get(0)));
        // The popup is anchored to the activity's root layout at the bottom, centered
        // horizontally, with no offset.
        sharePopupWindow.showAtLocation((View) findViewById(R.id.realative_layout_restaurant_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Assigned in initData, so it is still null while initView runs; initView uses getResources()
     * directly for that reason.
     */
    private Context mContext;
    private DbService mDbService;
    private RestaurantBasicInfo mBasicInfo;
    private RestaurantDetail mRestaurantDetail;
    /**
     * Carousel image paths copied from the latest successful load. The full-screen pager reads its
     * page count and each page's path from this list.
     */
    private List<String> mImageUrls;
    /**
     * Nearby restaurants resolved from the local database. Ids that are not cached are dropped, so
     * a position here can differ from the same index in mRestaurantDetail.Nearby, and click
     * positions index this list.
     */
    private List<RestaurantListEntity> mCurrentRestaurantLists;
    private View mBasicInformationSecond;
    private ImageView mImageViewWish;
    private ImageView mImageViewWishSecond;
    private TextView mTextViewEaten;
    private View mActionBar;
    private TextView mTextViewEatenSecond;
    /**
     * Stays empty when the intent has no "restaurantId" extra, and that empty id is then used for
     * the database lookups and the detail request.
     */
    private String mRestaurantId = "";
    private LinearLayout mLinearLayoutLoadingParent;
    private LinearLayout mLinearLayoutLoadingError;
    private LinearLayout mLinearLayoutScrollParent;
    private RelativeLayout mRelativeLayoutGuide;
    private TextView mButtonIKnow;
    /**
     * Current wish state shared by both headers. It is set from the cached row when modules are
     * built and changed only through setWishStatus or updateFavoriteView.
     */
    private boolean mIsWish;
    /**
     * Current eaten state, kept the same way as mIsWish through setEatenStatus or
     * updateFavoriteView.
     */
    private boolean mIsEaten;
    private RestaurantDetailBasicInfoView mBasicInfoView;
    private RestaurantDetailAddInsView mAddInsView;
    private RestaurantDetailOwnerView mRestaurantDetailOwnerView;
    private RestaurantDetailOwnerView mRestaurantDetailManagerView;
    private RestaurantDetailOwnerView mRestaurantDetailChefView;
    private RestaurantDetailReminderView mRestaurantDetailOtherView;
    private RestaurantDetailEvaluationView mRestaurantDetailEvaluationView;
    private RestaurantDetailSymbolsView mRestaurantDetailSymbolsView;
    private RestaurantDetailCommendPicturesView mCommendPicturesView;
    private RestaurantDetailDiscoverView mDiscoverView;
    private RestaurantDetailLocationView mLocationView;
    private RestaurantDetailTabView mRestaurantDetailTabView;
    private RestaurantDetailReminderView mPreviewOrderView;
    private TopFloatScrollView mScrollView;
    private RestaurantDetailBoutiqueMenuView mBoutiqueMenuView;

    /**
     * Scroll offset beyond which the pinned tab bar replaces the in-flow one; computed by
     * calculateHeight.
     */
    private int mTabOfAboveHeight;
    /**
     * Pager height, used as the scroll offset beyond which the pinned basic-info header replaces
     * the in-flow one.
     */
    private int mBannerHeight;
    /**
     * Becomes true once a wish or eaten update is sent, and is returned to the caller as the
     * "isChange" extra on leaving.
     */
    private boolean mIsChangeStatus;
    private BannerAdapter mBannerAdapter;
    private LinearLayout mLlDotGroup;
    private PagerAdapter mPagerAdapter;
    private LocationService mMapIntentService;

    private NoScrollViewPager mViewPage;
    private RestaurantDetailTabView mRestaurantDetailTabViewSecond;
    private RestaurantDetailOpeningHourView mOpeningHourView;
    private ViewPager mViewPagerBigImage;
    /**
     * Background loop that advances the banner; replaced by a new thread on each start and
     * restarted in onResume only after it has terminated.
     */
    private Thread mBannerThread;
    /**
     * Banner advance interval in milliseconds: one page every 2000 ms.
     */
    private long mScrollTimeOffset = 2000;
    /**
     * Exit flag for the banner loop. It is written on the UI thread (onPause, onResume,
     * updateBanner) and read by the background thread before each sleep.
     */
    private boolean mIsStop = false;
    private RestaurantDetailNearbyRestaurantView mNearbyRestaurantView;
    private List<ArticleListEntity> mCurrentRestaurantArticles;
    private TextView mTextViewRestaurantName;
    private TextView mTextViewRestaurantTitle;
    private TextView mTextViewRestaurantStar;
    private TextView mTextViewRestaurantComfort;
    private TextView mTextViewRestaurantCuisine;
    private TextView mTextViewRestaurantPrice;
    private TextView mTextViewRestaurantPriceTitle;
    private RestaurantDetailPriceView mPriceView;
    private LinearLayout mRestaurantDetailTabViewSecondParent;
    /**
     * Kept because the map module is built later, after the network response, and its constructor
     * takes this bundle.
     */
    private Bundle mSavedInstanceState;
    /**
     * True when a package with the checked name is installed; together with a non-empty KouBeiId
     * it decides whether the order entry is shown.
     */
    private boolean mHasAliPay;
    private LinearLayout mLinearLayoutRestaurantParent;
    /**
     * First cached database row for this restaurant, or null when it is not cached. After a login
     * result it is the source of the wish and eaten flags.
     */
    private RestaurantList restaurantList;
    /**
     * Login state captured in initData and refreshed only by the 10017 and 10022 results; the
     * toggle handlers branch on it rather than asking again.
     */
    private boolean mIsLogin;
    /**
     * "wish" or "eaten". It records which toggle was tapped so that the 10017 login result knows
     * which update to send.
     */
    private String mClickedViewType;
    private TextView mTextViewRestaurantPriceSymbolBefore;
    private TextView mTextViewRestaurantPriceSymbolAfter;
    private TextView mShotTextViewMinPriceTitle;
    private TextView mShotTextViewMinPriceSymbol;
    private TextView mShotTextViewPrice;

    /**
     * The order matters. initView binds the layouts that initData's snapshot card and network
     * callbacks write to. setBanner installs an empty adapter that updateBanner later replaces.
     * setClickListener needs the views bound by initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_details);
        mSavedInstanceState = savedInstanceState;
        // Both bars are made translucent so content draws behind them, which is why
        // setBackgroundBlur later crops off the status bar height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initView();
        initData();
        setBanner();
        initActionBar();
        setClickListener();
    }

    /**
     * Runs after initView. It sets mContext, reads the id, checks installed packages, draws the
     * cached snapshot card and starts the detail request.
     */
    private void initData() {

        // Registers with AppManagerUtils; onDestroy removes this activity again.
        AppManagerUtils.getInstance().addActivity(RestaurantDetailActivity.this);
        mContext = RestaurantDetailActivity.this;
        mImageUrls = new ArrayList<>();
        mDbService = DbService.getInstance(mContext);
        Intent intent = getIntent();
        if (intent.hasExtra("restaurantId")) {
            mRestaurantId = intent.getStringExtra("restaurantId");
        }

        // Scans every installed package for that one package name; the flag only ever becomes true
        // here and starts as false.
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            //判断是否有支付宝钱包
            if (packageInfo.packageName.equals("com.eg.android.AlipayGphone")) {
                mHasAliPay = true;
            } else {
                continue;
            }
        }

        mIsLogin = PreferencesUtils.isLogin();
        // The snapshot card is drawn from the local cache before any network data arrives; nothing
        // is drawn if the restaurant is not cached.
        initRestaurantView();
        // Database ids are matched in upper case, so the id from the intent is upper-cased before
        // the lookup.
        List<RestaurantList> lists = mDbService.queryAllCityRestaurantById(mRestaurantId.toUpperCase());
        if (lists != null && lists.size() > 0) {
            restaurantList = lists.get(0);
        }

        // Asynchronous; the loading overlay shown by initView stays up until one of its callbacks
        // hides it.
        getRestaurantDetail();
    }

    /**
     * Fetches the restaurant detail. A normal response stores it, rebuilds the banner and modules
     * and creates the map launcher. An error response or a transport failure shows the tappable
     * error panel. A token-expired response re-issues the same request.
     */
    private void getRestaurantDetail() {
        final RestaurantDetailInvokeItem restaurantDetailInvokeItem = new RestaurantDetailInvokeItem(mRestaurantId);
        MGCApplication.getGlobalEngine().invokeAsync(restaurantDetailInvokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem invokeItem, boolean isReadFromCache) {
                final RestaurantDetailInvokeItem.Result result = ((RestaurantDetailInvokeItem) invokeItem).getOutPut();
                // Hidden before the response code is judged, so the spinner goes away whatever the
                // code turns out to be.
                mLinearLayoutLoadingParent.setVisibility(View.GONE);
                JudgeResponseCode judgeRestaurantDetailResponseCode = new JudgeResponseCode(mContext, result.Code, result.Message);
                judgeRestaurantDetailResponseCode.setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        // Cleared before filling so that a reload replaces the image list rather
                        // than appending to it.
                        mImageUrls.clear();
                        mImageUrls.addAll(result.restaurantDetail.Carousel);
                        mRestaurantDetail = result.restaurantDetail;

                        // The banner is updated before the modules are rebuilt; addView reads
                        // mRestaurantDetail, which is assigned just above.
                        updateBanner();
                        addView();

                        // Built only on success, so the address and map click handlers depend on a
                        // completed load; those entries exist only after addView anyway.
                        mMapIntentService = new LocationService(mContext,
                                mRestaurantDetail.CoordinateAmap,
                                mRestaurantDetail.Address);
                        comScoreSetLabels();
                        setSensors();
                    }

                    @Override
                    public void successError() {
                        // The error panel is clickable: onClick hides it, shows the loading
                        // overlay and calls this request again.
                        mLinearLayoutLoadingError.setVisibility(View.VISIBLE);
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successTokenExpired() {
                        // Repeats the request with no retry limit for as long as the server
                        // reports an expired token.
                        getRestaurantDetail();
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
            public void handleFailure(HttpInvokeItem invokeItem, boolean isReadFromCache) {
                mLinearLayoutLoadingParent.setVisibility(View.GONE);
                mLinearLayoutLoadingError.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setSensors() {
        List<String> articles = new ArrayList<>();
        List<String> nearby = new ArrayList<>();
        if (mRestaurantDetail.Nearby != null && mRestaurantDetail.Nearby.size() > 0) {
            for (int i = 0; i < mRestaurantDetail.Nearby.size(); i++) {
                List<RestaurantList> lists = mDbService.queryAllCityRestaurantById(mRestaurantDetail.Nearby.get(i).Id.toStringD());
                if (lists != null && lists.size() > 0) {
                    articles.add(lists.get(0).getName());
                }
            }
        }

        if (mRestaurantDetail.Articles != null && mRestaurantDetail.Articles.size() > 0){
            for (int i = 0; i < mRestaurantDetail.Articles.size(); i++) {
                articles.add(mRestaurantDetail.Articles.get(i).Title);
            }
        }

    }

    /**
     * Sends comScore labels for this restaurant's upper-cased id, name, area and district.
     */
    private void comScoreSetLabels() {
        HashMap<String, String> labels = new HashMap<String, String>();
        labels.put("poi_id", mRestaurantDetail.Id.toStringD().toUpperCase());
        labels.put("poi_name", mRestaurantDetail.Name);
        labels.put("vm_zipcode", mRestaurantDetail.Name);
        labels.put("vm_city", mRestaurantDetail.Area);
        labels.put("vm_district", mRestaurantDetail.District);
        labels.put("vm_distinction", mRestaurantDetail.Area);
        comScore.setLabels(labels);
    }

    /**
     * Binds the static layout views. It shows the loading overlay and hides the pinned basic-info
     * header until scrolling reveals it. The first-visit guide is shown only while the preference
     * flag is set.
     */
    private void initView() {
        mLinearLayoutLoadingParent = (LinearLayout) findViewById(R.id.linear_layout_loading_parent);
        GifView gifView = (GifView) findViewById(R.id.gif_view_loading);
        gifView.setMovieResource(R.raw.loading);
        mLinearLayoutLoadingParent.setVisibility(View.VISIBLE);
        mLinearLayoutScrollParent = (LinearLayout) findViewById(R.id.linear_layout_scroll_parent);
        mScrollView = (TopFloatScrollView) findViewById(R.id.scroll_view_restaurant_detail);
        mBasicInformationSecond = findViewById(R.id.restaurant_detail_basic_information_second);
        mBasicInformationSecond.setBackgroundColor(getResources().getColor(R.color.white));
        mBasicInformationSecond.setVisibility(View.GONE);
        mViewPage = (NoScrollViewPager) findViewById(R.id.viewpager);
        mLlDotGroup = (LinearLayout) findViewById(R.id.ll_dot_group);
        mActionBar = findViewById(R.id.layout_action_bar);
        mLinearLayoutLoadingError = (LinearLayout) findViewById(R.id.linear_layout_loading_error);
        mViewPagerBigImage = (ViewPager) findViewById(R.id.view_pager_bigger_image);
        mImageViewWishSecond = (ImageView) mBasicInformationSecond.findViewById(R.id.image_view_restaurant_detail_wish);
        mTextViewEatenSecond = (TextView) mBasicInformationSecond.findViewById(R.id.text_view_restaurant_detail_eaten);
        // Root of the snapshot card. Besides being filled by printRestaurantView, it is rendered
        // to a bitmap in getRestaurantUriString.
        mLinearLayoutRestaurantParent = (LinearLayout) findViewById(R.id.linear_layout_restaurant_module).findViewById(R.id.linear_layout_root);
        mRelativeLayoutGuide = (RelativeLayout) findViewById(R.id.restairamt_detail_help);
        mButtonIKnow = (TextView) mRelativeLayoutGuide.findViewById(R.id.button_i_know);
        // The guide stays until the user taps it or its button, which clears the preference flag
        // in onClick.
        if (PreferencesUtils.isFirstInterRestaurantDetail()) {
            mRelativeLayoutGuide.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayoutGuide.setVisibility(View.GONE);
        }

        //设置提醒弹出窗口隐藏的背景
        mBlurBackgroundLayout = (LinearLayout) findViewById(R.id.blur_backgroud_layout);
        // Overlay for the reminder popup; hidden until showSetRemindPopupWindow makes the layout
        // visible.
        mBlurBackgroundIv = (ImageView) findViewById(R.id.setting_remind_bg_iv);

        mRestaurantDetailTabViewSecondParent = (LinearLayout) findViewById(R.id.restaurant_detail_tab_view_second_parent);
    }

    /**
     * Builds the module stack in display order: each add call appends to
     * mLinearLayoutScrollParent, so moving a call moves that module on screen. addNearbyView also
     * wires every module's listeners and measures heights, so it must stay after the modules it
     * wires.
     */
    private void addView() {
        // Keeps the first child and removes everything after it, so a reload rebuilds the modules
        // instead of stacking a second copy below the first.
        mLinearLayoutScrollParent.removeViews(1, mLinearLayoutScrollParent.getChildCount() - 1);
        //基本信息
        addBasicInfoView();

        //外部链接
        addExternalView();
        //顶部TabView
        addTabView();
        //点评
        mRestaurantDetailEvaluationView = new RestaurantDetailEvaluationView(mContext, "\u201c " + mRestaurantDetail.Desc +
                "\u201d");
        // The review text is always added, wrapped in curly quotes, even when Desc is empty.
        mLinearLayoutScrollParent.addView(mRestaurantDetailEvaluationView);

        //Price
        addPriceView();

        //Preview Order
        addPreviewOrder();

        //营业时间
        mOpeningHourView = new RestaurantDetailOpeningHourView(mContext, mRestaurantDetail.OpeningLunch, mRestaurantDetail.OpeningDinner,
                mRestaurantDetail.Holidays);
        mLinearLayoutScrollParent.addView(mOpeningHourView);

        //精品菜单
        addBoutiqueMenu();

        //info
        addInfoView();

        //Other
        addOtherView();

        //餐厅的Symbols
        addSymbolsView();

        //精选图集
        addCommendPictureView();

        //地图
        addLocationView();

        //发现
        addDisCoverView();

        //附近餐厅
        addNearbyView();

        // Applied only after every module exists, since the tab listeners show or hide those
        // module fields.
        mRestaurantDetailTabView.setDefaultTab();
        // Footer logo, inflated without a parent and appended last so it stays at the bottom.
        View logoView = LayoutInflater.from(mContext).inflate(R.layout.detail_bottom_logo, null);
        mLinearLayoutScrollParent.addView(logoView);
    }

    /**
     * Added only when the menu list is non-empty; otherwise the field stays null and the tab
     * listeners skip it.
     */
    private void addBoutiqueMenu() {
        List<RestaurantBoutiqueMenu> data = mRestaurantDetail.Set;
        if (data != null && data.size() > 0) {
            mBoutiqueMenuView = new RestaurantDetailBoutiqueMenuView(mContext, data, mRestaurantDetail.City);
            mLinearLayoutScrollParent.addView(mBoutiqueMenuView);
        }
    }

    /**
     * Creates the in-flow tab bar and a pinned copy that share one check listener, so either bar
     * drives the same modules. Comment tab: review, boutique menu and discover. Price tab:
     * pre-order and price. Info tab: everything except review, boutique menu and discover.
     */
    private void addTabView() {
        mRestaurantDetailTabView = new RestaurantDetailTabView(mContext);
        mLinearLayoutScrollParent.addView(mRestaurantDetailTabView);

        // Every module reference is null-checked because optional modules are added only when the
        // detail has data for them.
        RestaurantDetailTabView.RestaurantDetailTabCheckListener checkListener = new RestaurantDetailTabView.RestaurantDetailTabCheckListener() {
            @Override
            public void onCommentTabCheck() {
                if (mRestaurantDetailEvaluationView != null) {
                    mRestaurantDetailEvaluationView.setVisibility(View.VISIBLE);
                }

                if (mPreviewOrderView != null) {
                    mPreviewOrderView.setVisibility(View.GONE);
                }

                if (mPriceView != null) {
                    mPriceView.setVisibility(View.GONE);
                }

                if (mOpeningHourView != null) {
                    mOpeningHourView.setVisibility(View.GONE);
                }

                if (mBoutiqueMenuView != null) {
                    mBoutiqueMenuView.setVisibility(View.VISIBLE);
                }

                if (mRestaurantDetailOwnerView != null) {
                    mRestaurantDetailOwnerView.setVisibility(View.GONE);
                }
                if (mRestaurantDetailManagerView != null) {
                    mRestaurantDetailManagerView.setVisibility(View.GONE);
                }
                if (mRestaurantDetailChefView != null) {
                    mRestaurantDetailChefView.setVisibility(View.GONE);
                }
                if (mRestaurantDetailOtherView != null) {
                    mRestaurantDetailOtherView.setVisibility(View.GONE);
                }
                if (mRestaurantDetailSymbolsView != null) {
                    mRestaurantDetailSymbolsView.setVisibility(View.GONE);
                }

                if (mCommendPicturesView != null) {
                    mCommendPicturesView.setVisibility(View.GONE);
                }

                if (mLocationView != null) {
                    mLocationView.setVisibility(View.GONE);
                }

                if (mDiscoverView != null) {
                    mDiscoverView.setVisibility(View.VISIBLE);
                }

                if (mNearbyRestaurantView != null) {
                    mNearbyRestaurantView.setVisibility(View.GONE);
                }

                // When the pinned bar is showing, the user is past the tab position, so the view
                // jumps back to mTabOfAboveHeight so the newly shown section starts just under the
                // bar.
                if (mRestaurantDetailTabViewSecondParent.getVisibility() == View.VISIBLE) {
                    mScrollView.scrollTo(0, mTabOfAboveHeight);
                    mScrollView.smoothScrollTo(0, mTabOfAboveHeight);
                }
            }

            // Unlike the other two tabs, this one leaves the discover and nearby modules as they
            // are and does not scroll.
            @Override
            public void onPriceTabCheck() {
                if (mRestaurantDetailEvaluationView != null) {
                    mRestaurantDetailEvaluationView.setVisibility(View.GONE);
                }

                if (mPreviewOrderView != null) {
                    mPreviewOrderView.setVisibility(View.VISIBLE);
                }

                if (mPriceView != null) {
                    mPriceView.setVisibility(View.VISIBLE);
                }

                if (mOpeningHourView != null) {
                    mOpeningHourView.setVisibility(View.GONE);
                }

                if (mBoutiqueMenuView != null) {
                    mBoutiqueMenuView.setVisibility(View.GONE);
                }

                if (mRestaurantDetailOwnerView != null) {
                    mRestaurantDetailOwnerView.setVisibility(View.GONE);
                }
                if (mRestaurantDetailManagerView != null) {
                    mRestaurantDetailManagerView.setVisibility(View.GONE);
                }
                if (mRestaurantDetailChefView != null) {
                    mRestaurantDetailChefView.setVisibility(View.GONE);
                }
                if (mRestaurantDetailOtherView != null) {
                    mRestaurantDetailOtherView.setVisibility(View.GONE);
                }
                if (mRestaurantDetailSymbolsView != null) {
                    mRestaurantDetailSymbolsView.setVisibility(View.GONE);
                }

                if (mCommendPicturesView != null) {
                    mCommendPicturesView.setVisibility(View.GONE);
                }

                if (mLocationView != null) {
                    mLocationView.setVisibility(View.GONE);
                }
            }

            // Shows the pre-order, price, opening-hours, people, other, symbols, pictures, map and
            // nearby modules, and hides the review, boutique menu and discover modules.
            @Override
            public void onInfoTabCheck() {
                if (mRestaurantDetailEvaluationView != null) {
                    mRestaurantDetailEvaluationView.setVisibility(View.GONE);
                }

                if (mPreviewOrderView != null) {
                    mPreviewOrderView.setVisibility(View.VISIBLE);
                }

                if (mPriceView != null) {
                    mPriceView.setVisibility(View.VISIBLE);
                }

                if (mOpeningHourView != null) {
                    mOpeningHourView.setVisibility(View.VISIBLE);
                }

                if (mBoutiqueMenuView != null) {
                    mBoutiqueMenuView.setVisibility(View.GONE);
                }

                if (mRestaurantDetailOwnerView != null) {
                    mRestaurantDetailOwnerView.setVisibility(View.VISIBLE);
                }
                if (mRestaurantDetailManagerView != null) {
                    mRestaurantDetailManagerView.setVisibility(View.VISIBLE);
                }
                if (mRestaurantDetailChefView != null) {
                    mRestaurantDetailChefView.setVisibility(View.VISIBLE);
                }
                if (mRestaurantDetailOtherView != null) {
                    mRestaurantDetailOtherView.setVisibility(View.VISIBLE);
                }
                if (mRestaurantDetailSymbolsView != null) {
                    mRestaurantDetailSymbolsView.setVisibility(View.VISIBLE);
                }

                if (mCommendPicturesView != null) {
                    mCommendPicturesView.setVisibility(View.VISIBLE);
                }

                if (mLocationView != null) {
                    mLocationView.setVisibility(View.VISIBLE);
                }

                if (mDiscoverView != null) {
                    mDiscoverView.setVisibility(View.GONE);
                }

                if (mNearbyRestaurantView != null) {
                    mNearbyRestaurantView.setVisibility(View.VISIBLE);
                }

                if (mRestaurantDetailTabViewSecondParent.getVisibility() == View.VISIBLE) {
                    mScrollView.scrollTo(0, mTabOfAboveHeight);
                    mScrollView.smoothScrollTo(0, mTabOfAboveHeight);
                }
            }
        };

        // The same listener instance is set on both bars, so a check on either applies identical
        // visibility changes.
        mRestaurantDetailTabView.setRestaurantDetailTabCheckListener(checkListener);
        // The pinned copy drops the top space and lives in a fixed parent outside the scroll view.
        mRestaurantDetailTabViewSecond = new RestaurantDetailTabView(mContext);
        mRestaurantDetailTabViewSecond.setTopSpaceVisibility(View.GONE);
        mRestaurantDetailTabViewSecond.setRestaurantDetailTabCheckListener(checkListener);

        mRestaurantDetailTabViewSecondParent.setBackgroundColor(getResources().getColor(R.color.white));
        mRestaurantDetailTabViewSecondParent.addView(mRestaurantDetailTabViewSecond);
        // Hidden until onScroll passes mTabOfAboveHeight.
        mRestaurantDetailTabViewSecondParent.setVisibility(View.GONE);
    }

    /**
     * Shown when any one of the eight price bounds is non-empty; for example, only DinnerSetMax =
     * "300" is enough to add the module.
     */
    private void addPriceView() {
        if (mRestaurantDetail.Price != null && (!StringUtils.isEmpty(mRestaurantDetail.Price.LunchSetMin) || !StringUtils.isEmpty(mRestaurantDetail.Price.LunchSetMax) ||
                !StringUtils.isEmpty(mRestaurantDetail.Price.LunchMenuMin) || !StringUtils.isEmpty(mRestaurantDetail.Price.LunchMenuMax) ||
                !StringUtils.isEmpty(mRestaurantDetail.Price.DinnerSetMin) || !StringUtils.isEmpty(mRestaurantDetail.Price.DinnerSetMax) ||
                !StringUtils.isEmpty(mRestaurantDetail.Price.DinnerMenuMin) || !StringUtils.isEmpty(mRestaurantDetail.Price.DinnerMenuMax))) {
            mPriceView = new RestaurantDetailPriceView(mContext, mRestaurantDetail.Price, mRestaurantDetail.City);
            mLinearLayoutScrollParent.addView(mPriceView);
        }
    }

    /**
     * Added only when PreOrder text exists; it reuses the reminder view with the pre-order title.
     */
    private void addPreviewOrder() {
        String previewOrderTitle = getString(R.string.restaurant_detail_preorder);
        if (!StringUtils.isEmpty(mRestaurantDetail.PreOrder)) {
            mPreviewOrderView = new RestaurantDetailReminderView(mContext, previewOrderTitle, mRestaurantDetail.PreOrder);
            mLinearLayoutScrollParent.addView(mPreviewOrderView);
        }
    }

    /**
     * Builds the header data from the detail. Wish and eaten come from the cached row only when
     * logged in and cached; otherwise they keep RestaurantBasicInfo's defaults. The same data then
     * fills the pinned header.
     */
    private void addBasicInfoView() {
        mBasicInfo = new RestaurantBasicInfo();
        mBasicInfo.IsRed = mRestaurantDetail.IsRed;
        mBasicInfo.Name = mRestaurantDetail.Name;
        mBasicInfo.Title = mRestaurantDetail.Title;
        setMinPriceView();
        mBasicInfo.Comfort = ListUtils.getComfortIcon(mRestaurantDetail.Comfort);
        mBasicInfo.Star = mRestaurantDetail.Star;
        mBasicInfo.greenStar = mRestaurantDetail.greenStar;
        mBasicInfo.Cuisine = ListUtils.getCuisineName(mRestaurantDetail.Cuisine);
        mBasicInfo.City = mRestaurantDetail.City;
        // Uses the cached row's flags rather than the detail response, so both headers reflect the
        // local cache.
        if (mIsLogin && restaurantList != null) {
            mBasicInfo.IsWish = restaurantList.getWish();
            mBasicInfo.IsEaten = restaurantList.getEaten();
        }

        // Copies the starting flags into the activity, where toggles and the server update read
        // them.
        mIsWish = mBasicInfo.IsWish;
        mIsEaten = mBasicInfo.IsEaten;

        // initFavoriteStatusView and the pinned header setup below need this view and mBasicInfo
        // to exist first.
        mBasicInfoView = new RestaurantDetailBasicInfoView(mContext, mBasicInfo);
        mLinearLayoutScrollParent.addView(mBasicInfoView);
        initFavoriteStatusView();
        initBasicInfoViewSecond();
    }

    /**
     * Chooses which minimum price to show in the header, in order: dinner menu, dinner set, lunch
     * menu, lunch set. For example, DinnerMenuMin empty and DinnerSetMin "680" gives the
     * dinner-set title with "680". The DinnerMinPrice field can therefore hold a lunch price.
     */
    private void setMinPriceView() {
        // Without a price block, the default title is used with an empty price.
        if (mRestaurantDetail.Price == null) {
            mBasicInfo.DinnerMinPriceTitle = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);
            mBasicInfo.DinnerMinPrice = "";
        } else if (!StringUtils.isEmpty(mRestaurantDetail.Price.DinnerMenuMin)) {
            mBasicInfo.DinnerMinPriceTitle = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);
            mBasicInfo.DinnerMinPrice = mRestaurantDetail.Price.DinnerMenuMin;
        } else if (!StringUtils.isEmpty(mRestaurantDetail.Price.DinnerSetMin)) {
            mBasicInfo.DinnerMinPriceTitle = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_set_price);
            mBasicInfo.DinnerMinPrice = mRestaurantDetail.Price.DinnerSetMin;
        } else if (!StringUtils.isEmpty(mRestaurantDetail.Price.LunchMenuMin)) {
            mBasicInfo.DinnerMinPriceTitle = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_menu_price);
            mBasicInfo.DinnerMinPrice = mRestaurantDetail.Price.LunchMenuMin;
        } else if (!StringUtils.isEmpty(mRestaurantDetail.Price.LunchSetMin)) {
            mBasicInfo.DinnerMinPriceTitle = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_set_price);
            mBasicInfo.DinnerMinPrice = mRestaurantDetail.Price.LunchSetMin;
        } else {
            mBasicInfo.DinnerMinPriceTitle = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);
            mBasicInfo.DinnerMinPrice = "";
        }

    }

    /**
     * Copies the contact and link fields into the add-ins module.
     */
    private void addExternalView() {
        RestaurantAddIns addIns = new RestaurantAddIns();
        addIns.Tel = mRestaurantDetail.Tel;
        addIns.Website = mRestaurantDetail.Website;
        addIns.Address = mRestaurantDetail.Address;
        addIns.KouBeiUrl = mRestaurantDetail.KouBeiUrl;
        addIns.KouBeiId = mRestaurantDetail.KouBeiId;
        addIns.ExpressUrl = mRestaurantDetail.ExpressUrl;
        addIns.ExpressText = mRestaurantDetail.ExpressText;
        mAddInsView = new RestaurantDetailAddInsView(mContext, addIns);

        // The order entry needs both the installed package and a KouBeiId; for example, the
        // package installed with an empty KouBeiId still hides it.
        if (mHasAliPay && !TextUtils.isEmpty(addIns.KouBeiId)) {
            mAddInsView.setOrderViewVisibility();
        } else {
            mAddInsView.setOrderViewGone();
        }

        mLinearLayoutScrollParent.addView(mAddInsView);
    }

    /**
     * Adds the owner, manager and chef rows, each with its own title and with a start value and an
     * experience value. A row is added only when its name is non-empty, so any of the three fields
     * can stay null.
     */
    private void addInfoView() {
        /**
         * 添加Owner Manager和Chef
         */
        if (!StringUtils.isEmpty(mRestaurantDetail.Owner)) {
            mRestaurantDetailOwnerView = new RestaurantDetailOwnerView(mContext, getString(R.string.restaurant_detail_owner), mRestaurantDetail
                    .Owner, mRestaurantDetail.OwnerSince, mRestaurantDetail.OwnerExp);
            mLinearLayoutScrollParent.addView(mRestaurantDetailOwnerView);
        }
        if (!StringUtils.isEmpty(mRestaurantDetail.Manager)) {
            mRestaurantDetailManagerView = new RestaurantDetailOwnerView(mContext, getString(R.string.restaurant_detail_manager),
                    mRestaurantDetail.Manager, mRestaurantDetail.ManagerSince, mRestaurantDetail.ManagerExp);
            mLinearLayoutScrollParent.addView(mRestaurantDetailManagerView);
        }
        if (!StringUtils.isEmpty(mRestaurantDetail.Chef)) {
            mRestaurantDetailChefView = new RestaurantDetailOwnerView(mContext, getString(R.string.restaurant_detail_chef), mRestaurantDetail
                    .Chef, mRestaurantDetail.ChefSince, mRestaurantDetail.ChefExp);
            mLinearLayoutScrollParent.addView(mRestaurantDetailChefView);
        }
    }

    /**
     * Added only when the Others text exists; it reuses the reminder view with the "other" title.
     */
    private void addOtherView() {
        if (!StringUtils.isEmpty(mRestaurantDetail.Others)) {
            String otherTitle = getString(R.string.restaurant_detail_other);
            mRestaurantDetailOtherView = new RestaurantDetailReminderView(mContext, otherTitle, mRestaurantDetail.Others);
            mLinearLayoutScrollParent.addView(mRestaurantDetailOtherView);
        }
    }

    /**
     * Adds the nearby module only when the detail lists nearby restaurants, and builds it from the
     * locally resolved entities.
     */
    private void addNearbyView() {
        List<RestaurantNearbyRestaurant> data = mRestaurantDetail.Nearby;
        if (data != null && data.size() > 0) {
            setCurrentRestaurants(data);
            mNearbyRestaurantView = new RestaurantDetailNearbyRestaurantView(mContext, mCurrentRestaurantLists);
            mLinearLayoutScrollParent.addView(mNearbyRestaurantView);
        }
        // Runs even without nearby data, since the basic-info and add-ins listeners have to be
        // wired on every build.
        setModuleListener();
        calculateHeight();
    }

    /**
     * Rebuilds mCurrentRestaurantLists as a new list each time, keeping only ids found in the
     * local cache; the 10022 result calls it again to refresh favorite marks.
     */
    private void setCurrentRestaurants(List<RestaurantNearbyRestaurant> data) {
        mCurrentRestaurantLists = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Nearby ids are looked up as returned; the local entity keeps the first row found.
            List<RestaurantList> list = mDbService.queryAllCityRestaurantById(data.get(i).Id.toStringD());
            if (list != null && list.size() > 0) {
                RestaurantListEntity entity = ListUtils.transListsToListEntities(list).get(0);
                mCurrentRestaurantLists.add(entity);
            }
        }
    }

    /**
     * Collects the article ids from the detail and resolves them to local article entities.
     */
    private void addDisCoverView() {
        List<String> ids = new ArrayList<>();
        // Articles are iterated only when present. The module appears only if the local article
        // query returns something.
        if (mRestaurantDetail.Articles != null) {
            for (RestaurantArticle article : mRestaurantDetail.Articles) {
                ids.add(article.Id.toStringD());
            }
        }
        // The returned list is what click positions index in setDiscoverOnItemClickListener.
        mCurrentRestaurantArticles = ListUtils.queryArticle(ids);
        if (mCurrentRestaurantArticles != null && mCurrentRestaurantArticles.size() != 0) {
            mDiscoverView = new RestaurantDetailDiscoverView(mContext, mCurrentRestaurantArticles);
            mLinearLayoutScrollParent.addView(mDiscoverView);
        }
    }

    /**
     * Skipped when there are no recommended pictures; restaurantList is passed even when it is
     * null because the restaurant is not cached.
     */
    private void addCommendPictureView() {
        if (mRestaurantDetail.CommendPictures.size() == 0) {return;}
        mCommendPicturesView = new RestaurantDetailCommendPicturesView(mContext, mRestaurantDetail.CommendPictures, restaurantList);
        mLinearLayoutScrollParent.addView(mCommendPicturesView);
    }

    /**
     * Adds the map only when the coordinate string has at least two comma-separated parts.
     */
    private void addLocationView() {
        String address = mRestaurantDetail.Address;
        // For example, "121.47,31.23" splits into two parts and the map is added; a value with no
        // comma gives one part and no map.
        String[] position = mRestaurantDetail.CoordinateAmap.split(",");
        // Its lifecycle is forwarded from onPause, onResume and onDestroy, which null-check it
        // because it may never be created.
        if (position.length > 1) {
            mLocationView = new RestaurantDetailLocationView(mContext, address, mRestaurantDetail.CoordinateAmap, mSavedInstanceState);
            mLinearLayoutScrollParent.addView(mLocationView);
            mLocationView.setLocationClickListener(this);
        }
    }

    /**
     * Looks up each symbol id. When the first symbol's Icon is "N", that symbol goes to WineSymbol
     * and the list starts at the next id. For example, [A(N), B, C] gives wine A and list [B, C],
     * while [B, C] gives list [B, C].
     */
    private void addSymbolsView() {
        RestaurantSymbolAndStar symbolAndStar = new RestaurantSymbolAndStar();
        List<Guid> symbolIds = mRestaurantDetail.Symbols;
        List<RestaurantSymbol> symbolsData = new ArrayList<>();
        int count = 0;
        // No symbol ids means no module and a null field.
        if (symbolIds.size() > 0) {
            RestaurantSymbol symbol = ListUtils.getSymbol(symbolIds.get(0).toStringD());
            // Only the first id is tested for the "N" icon; later symbols go into the list
            // whatever their icon.
            if (symbol.Icon.equals("N")) {
                symbolAndStar.WineSymbol = symbol;
                count = 1;
            }
            // With a single "N" symbol, count equals size, so the list is empty but the module is
            // still added for the wine symbol.
            if (symbolIds.size() > count) {
                for (int i = count; i < symbolIds.size(); i++) {
                    symbolsData.add(ListUtils.getSymbol(symbolIds.get(i).toStringD()));
                }
            }
            symbolAndStar.SymbolList = symbolsData;
            mRestaurantDetailSymbolsView = new RestaurantDetailSymbolsView(mContext, symbolAndStar);
            mLinearLayoutScrollParent.addView(mRestaurantDetailSymbolsView);
        }
    }

    /**
     * Finds the in-flow wish and eaten controls, so that setWishStatus and setEatenStatus can
     * update them together with the pinned copies.
     */
    private void initFavoriteStatusView() {
        mImageViewWish = (ImageView) mBasicInfoView.findViewById(R.id.image_view_restaurant_detail_wish);
        mTextViewEaten = (TextView) mBasicInfoView.findViewById(R.id.text_view_restaurant_detail_eaten);
    }

    /**
     * Binds the pinned header's text views and fills them from mBasicInfo, which addBasicInfoView
     * has already completed.
     */
    private void initBasicInfoViewSecond() {
        mTextViewRestaurantName = (TextView) mBasicInformationSecond.findViewById(R.id.text_view_restaurant_detail_restaurant_name);
        mTextViewRestaurantTitle = (TextView) mBasicInformationSecond.findViewById(R.id.text_view_restaurant_detail_basic_sub_tittle);
        mTextViewRestaurantStar = (TextView) mBasicInformationSecond.findViewById(R.id.text_view_restaurant_detail_star);
        mTextViewRestaurantComfort = (TextView) mBasicInformationSecond.findViewById(R.id.text_view_restaurant_detail_comfort);
        mTextViewRestaurantCuisine = (TextView) mBasicInformationSecond.findViewById(R.id.text_view_restaurant_detail_cuisine);
        mTextViewRestaurantPrice = (TextView) mBasicInformationSecond.findViewById(R.id.text_view_restaurant_detail_price);
        mTextViewRestaurantPriceTitle = (TextView) mBasicInformationSecond.findViewById(R.id.text_view_min_price_title);
        mTextViewRestaurantPriceSymbolBefore = (TextView) mBasicInformationSecond.findViewById(R.id.text_view_min_price_symbol_before);
        mTextViewRestaurantPriceSymbolAfter = (TextView) mBasicInformationSecond.findViewById(R.id.text_view_min_price_symbol_after);
        mTextViewRestaurantStar.setTypeface(MGCApplication.getTypeFace());
        mTextViewRestaurantComfort.setTypeface(MGCApplication.getTypeFace());
        setDataBasicInfoSecondView();
    }

    /**
     * Fills the pinned header. Star: an icon glyph in the app font when one exists, otherwise the
     * star name in the default font, hidden when there is no star. Comfort color depends on IsRed.
     * Price: the "no data" text without currency, or the value with a currency label chosen by
     * city.
     */
    private void setDataBasicInfoSecondView() {
        ViewUtils.setTextView(mBasicInfo.Name, mTextViewRestaurantName);
        if (!StringUtils.isEmpty(mBasicInfo.Title)) {
            mTextViewRestaurantTitle.setText(mBasicInfo.Title);
        }
        // An empty star name hides the text view; it is not made visible again here on a later
        // rebuild.
        if (mBasicInfo.Star != null && !StringUtils.isEmpty(mBasicInfo.Star)) {
            String star = ListUtils.getStarIcon(mBasicInfo.Star);
            if (!StringUtils.isEmpty(star)) {
                mTextViewRestaurantStar.setTypeface(MGCApplication.getTypeFace());
                mTextViewRestaurantStar.setText(star);
            } else {
                mTextViewRestaurantStar.setTypeface(Typeface.DEFAULT);
                mTextViewRestaurantStar.setText(ListUtils.getStarName(mBasicInfo.Star));
            }
        } else {
            mTextViewRestaurantStar.setVisibility(View.GONE);
        }

        // IsRed switches the comfort text to the highlight color used elsewhere for selected
        // states.
        if (mBasicInfo.IsRed) {
            mTextViewRestaurantComfort.setTextColor(mContext.getResources().getColor(R.color.filter_tittle_bg));
        } else {
            mTextViewRestaurantComfort.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        ViewUtils.setTextView(mBasicInfo.Comfort, mTextViewRestaurantComfort);
        ViewUtils.setTextView(mBasicInfo.Cuisine, mTextViewRestaurantCuisine);

        // Both currency labels are hidden and the "no data" string is shown, but the chosen title
        // is still set.
        if (StringUtils.isEmpty(mBasicInfo.DinnerMinPrice)) {
            mTextViewRestaurantPriceSymbolBefore.setVisibility(View.GONE);
            mTextViewRestaurantPriceSymbolAfter.setVisibility(View.GONE);
            mTextViewRestaurantPriceTitle.setText(mBasicInfo.DinnerMinPriceTitle);
            mTextViewRestaurantPrice.setText(R.string.homepage_restaurant_list_min_price_no_data);
        } else {
            mTextViewRestaurantPrice.setText(mBasicInfo.DinnerMinPrice);
            mTextViewRestaurantPriceTitle.setText(mBasicInfo.DinnerMinPriceTitle);
            //获取货币
            String cityId = mBasicInfo.City;
            // A restaurant without a city falls back to the currently selected city's id.
            if(TextUtils.isEmpty(cityId)){
                cityId = PreferencesUtils.getCurrentCityInfo().Id;
            }
            // Three specific city ids put their currency label after the number, with a leading
            // space; every other city puts the default symbol before it.
            if (cityId.equals("ECCFF058-9506-4187-536C-EE8A39B5D79D")) {
                //港币
                mTextViewRestaurantPriceSymbolBefore.setVisibility(View.GONE);
                mTextViewRestaurantPriceSymbolAfter.setVisibility(View.VISIBLE);
                mTextViewRestaurantPriceSymbolAfter.setText(" " + mContext.getString(R.string.money_HK));
            } else if (cityId.equals("38E469DD-34B7-347A-9C77-D0B1F326B0C5")) {
                //澳门币
                mTextViewRestaurantPriceSymbolBefore.setVisibility(View.GONE);
                mTextViewRestaurantPriceSymbolAfter.setVisibility(View.VISIBLE);
                mTextViewRestaurantPriceSymbolAfter.setText(" " + mContext.getString(R.string.money_MA));
            } else if (cityId.equals("834FA3FA-1B9F-4771-B43B-A43F3FE940CC")) {
                //台币
                mTextViewRestaurantPriceSymbolBefore.setVisibility(View.GONE);
                mTextViewRestaurantPriceSymbolAfter.setVisibility(View.VISIBLE);
                mTextViewRestaurantPriceSymbolAfter.setText(" " + mContext.getString(R.string.money_TB));
            } else {
                mTextViewRestaurantPriceSymbolBefore.setVisibility(View.VISIBLE);
                mTextViewRestaurantPriceSymbolAfter.setVisibility(View.GONE);
                mTextViewRestaurantPriceSymbolBefore.setText(mContext.getString(R.string.money));
            }
        }

        // Only the pinned copies are drawn here; the in-flow header draws its own state from
        // mBasicInfo.
        if (mIsWish) {
            mImageViewWishSecond.setImageResource(R.mipmap.homepage_wish_selected);
        } else {
            mImageViewWishSecond.setImageResource(R.mipmap.homepage_wish_normal);
        }
        if (mIsEaten) {
            mTextViewEatenSecond.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));
            mTextViewEatenSecond.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTextViewEatenSecond.setBackgroundResource(R.drawable.red_frame_rect_bg);
            mTextViewEatenSecond.setTextColor(getResources().getColor(R.color.filter_tittle_bg));
        }
    }

    /**
     * Computes the pinning offsets from current view positions. For example, a 600 px banner, 200
     * px add-ins and a 30 px tab top space give mTabOfAboveHeight = 830. At build time layout may
     * not have run yet, so these can be 0; onScroll calls this again until the offsets are usable.
     */
    private void calculateHeight() {
        // Measured from the pager's laid-out edges; it is 0 before the first layout pass.
        mBannerHeight = mViewPage.getBottom() - mViewPage.getTop();
        int basicInfoHeight = 0;
        int addInsHeight = 0;
        if (mBasicInfoView != null) {
            basicInfoHeight = mBasicInfoView.getBottom();
            basicInfoHeight = mBasicInfoView.getTop();
        }
        if (mAddInsView != null) {
            addInsHeight = mAddInsView.getBottom() - mAddInsView.getTop();
        }
        // The tab view's top-space value, not its full height.
        int tabHeight = mRestaurantDetailTabView.getTopSpace();
        // The basic-info header's height is not part of the sum.
        mTabOfAboveHeight = mBannerHeight + addInsHeight + tabHeight;
    }

    /**
     * Installs an empty adapter at startup so the pager has an adapter before any data arrives.
     */
    private void setBanner() {
        mBannerAdapter = new BannerAdapter(mContext, mLlDotGroup, new ArrayList<String>());
        mBannerAdapter.setOnBannerItemClickListener(this);
        mViewPage.setAdapter(mBannerAdapter);
        mViewPage.setOnPageChangeListener(mBannerAdapter.getBannerPageChangeListener());
        mViewPage.setCurrentItem(0);
    }

    /**
     * Replaces the adapter when carousel images exist. It blocks touch when there is exactly one
     * image and decides whether the banner auto-advances. Fewer than two images set the stop flag
     * and disable scrolling; two or more start the advance thread and enable scrolling.
     */
    private void updateBanner() {
        if (mRestaurantDetail.Carousel != null && mRestaurantDetail.Carousel.size() > 0) {
            mBannerAdapter = new BannerAdapter(mContext, mLlDotGroup, mRestaurantDetail.Carousel);
            mBannerAdapter.setOnBannerItemClickListener(this);
            mViewPage.setAdapter(mBannerAdapter);
            mViewPage.setOnPageChangeListener(mBannerAdapter.getBannerPageChangeListener());
            mViewPage.setCurrentItem(0);
        }

        // Returning true consumes the event, so with one image the pager gets no touches; with any
        // other count the touch passes on.
        mViewPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mRestaurantDetail.Carousel.size() == 1;
            }
        });

        // For example, 0 or 1 images leave the banner fixed; 2 or more start a thread that moves
        // it every 2000 ms.
        if (mRestaurantDetail.Carousel.size() < 2) {
            mIsStop = true;
            mViewPage.setNoScroll(true);
        } else {
            // The thread is started before scrolling is enabled; its first advance comes only
            // after the first 2000 ms sleep.
            startBannerScrollThread();
            mViewPage.setNoScroll(false);
        }
    }

    /**
     * Pausing sets the stop flag; the banner thread exits at its next check, after finishing the
     * current sleep and posting one last advance.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Set before the map is paused so the banner loop stops.
        mIsStop = true;
        MobclickAgent.onPageEnd("RestaurantDetailActivity");
        MobclickAgent.onPause(this);
        if (mLocationView != null) {
            mLocationView.onPause();
        }
    }

    /**
     * Clears the stop flag and starts a new banner thread only when the old one has already
     * terminated. If the old thread is still sleeping, it sees the cleared flag and keeps running,
     * so two loops do not overlap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RestaurantDetailActivity");
        MobclickAgent.onResume(this);
        HashMap<String, String> params = new HashMap();
        params.put("name", "restaurant.datasheet");
        params.put("vm_app_name", "shangai");
        comScore.view(params);
        // Cleared even when the carousel has fewer than two images; with no banner thread created,
        // nothing restarts.
        mIsStop = false;
        // A null thread, which happens when the carousel never had two images, means nothing is
        // restarted.
        if (mBannerThread != null && mBannerThread.getState() == Thread.State.TERMINATED) {
            startBannerScrollThread();
        }
        if (mLocationView != null) {
            mLocationView.onResume();
        }
    }

    /**
     * Sets up the white action bar with a logo in the center, a back button on the left and a
     * share button on the right; the taps are handled in onClick.
     */
    private void initActionBar() {
        mActionBar.setBackgroundColor(getResources().getColor(R.color.white));
        ImageView toolTitle = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_tittle);
        toolTitle.setImageResource(R.mipmap.restaurant_detail_logo);
        toolTitle.setVisibility(View.VISIBLE);

        ImageView left = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_left);
        left.setImageDrawable(getResources().getDrawable(R.drawable.restaurant_detail_back_button_selector));
        left.setVisibility(View.VISIBLE);

        ImageView right = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_right);
        right.setImageDrawable(getResources().getDrawable(R.drawable.restaurant_detail_share_button_selector));
        right.setVisibility(View.VISIBLE);
    }

    /**
     * All of these views route to onClick, which throws for any id it has no case for, so each new
     * registration needs a matching case.
     */
    private void setClickListener() {
        mScrollView.setOnScrollListener(this);
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
        mActionBar.findViewById(R.id.action_bar_relative_layout_right).setOnClickListener(this);
        mLinearLayoutLoadingError.setOnClickListener(this);
        mTextViewEatenSecond.setOnClickListener(this);
        mImageViewWishSecond.setOnClickListener(this);
        mButtonIKnow.setOnClickListener(this);
        mRelativeLayoutGuide.setOnClickListener(this);
    }

    /**
     * Wires the module callbacks to this activity. It is called from addNearbyView after every
     * module except the footer exists. The basic-info and add-ins modules are created on every
     * build, while the optional modules are null-checked.
     */
    private void setModuleListener() {
        mBasicInfoView.setWishOnClickListener(this);
        mBasicInfoView.setEatenOnClickListener(this);
        mBasicInfoView.setDiaryOnClickListener(this);
        mAddInsView.setAddressOnClickListener(this);
        mAddInsView.setTelOnClickListener(this);
        mAddInsView.setOrderOnClickListener(this);
        mAddInsView.setLinkOnClickListener(this);
        mAddInsView.setExpressOnClickListener(this);
        mAddInsView.setRemindClickListener(this);
        mAddInsView.setDiaryClickListener(this);
        mAddInsView.setShareClickListener(this);
        mAddInsView.setInvitationClickListener(this);
        if (mDiscoverView != null) {
            mDiscoverView.setListViewDiscoverItemClickListener(this);
        }

        if (mNearbyRestaurantView != null) {
            mNearbyRestaurantView.setListViewItemClickListener(this);
        }

        if (mBoutiqueMenuView != null) {
            mBoutiqueMenuView.setListViewBoutiqueMenuItemClickListener(this);
        }

    }

    /**
     * Each cycle checks the stop flag, sleeps 2000 ms, then posts one page increment to the UI
     * thread. For example, item 3 becomes 4. Because the flag is checked only before the sleep,
     * one more advance can follow a stop.
     */
    private void startBannerScrollThread() {
        mBannerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the flag set on the UI thread; the loop ends only when it sees true.
                while (!mIsStop) {
                    SystemClock.sleep(mScrollTimeOffset);
                    // The pager is touched only on the UI thread; the background thread only
                    // sleeps and posts.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int currentIndex = mViewPage.getCurrentItem() + 1;
                            mViewPage.setCurrentItem(currentIndex);
                        }
                    });

                }
            }
        });

        mBannerThread.start();
    }

    /**
     * Handles the action bar, the pinned-header wish and eaten controls, the error panel and the
     * first-visit guide. Any other view id throws an ApplicationException.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.action_bar_relative_layout_right:

                share();
                break;

            case R.id.action_bar_relative_layout_left:
                // Leaving always reports RESULT_OK with the change flag, the same as
                // onBackPressed, so callers such as a parent detail screen can refresh favorite
                // marks.
                Intent intent = new Intent();
                intent.putExtra("isChange", mIsChangeStatus);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            // The pinned-header wish control. Logged in: marks a change, sends the update and
            // broadcasts at once, before the server answers. Logged out: opens login with 10017.
            case R.id.image_view_restaurant_detail_wish:
                mClickedViewType = "wish";
                if (mIsLogin) {
                    mIsChangeStatus = true;
                    updateFavoriteStatus("wish");
                    sendBroadcastUpdateStatus();
                } else {
                    Intent wishIntent = new Intent(mContext, LoginActivity.class);
                    wishIntent.putExtra("FromTag", 10007);
                    startActivityForResult(wishIntent, 10017);
                }

                break;
            // Retry from the error panel: shows the loading overlay and reissues the detail
            // request.
            case R.id.linear_layout_loading_error:
                mLinearLayoutLoadingParent.setVisibility(View.VISIBLE);
                mLinearLayoutLoadingError.setVisibility(View.GONE);
                getRestaurantDetail();
                break;
            case R.id.text_view_restaurant_detail_eaten:
                mClickedViewType = "eaten";
                if (mIsLogin) {
                    mIsChangeStatus = true;
                    updateFavoriteStatus("eaten");
                    sendBroadcastUpdateStatus();
                } else {
                    Intent eatenIntent = new Intent(mContext, LoginActivity.class);
                    eatenIntent.putExtra("FromTag", 10007);
                    startActivityForResult(eatenIntent, 10017);
                }

                break;
            // The button and the guide background both dismiss the guide for good by clearing the
            // first-visit flag.
            case R.id.button_i_know:
                PreferencesUtils.setFirstInterRestaurantDetail(false);
                mRelativeLayoutGuide.setVisibility(View.GONE);
                break;
            case R.id.restairamt_detail_help:
                PreferencesUtils.setFirstInterRestaurantDetail(false);
                mRelativeLayoutGuide.setVisibility(View.GONE);
                break;
            default:
                // A view id without a case here crashes the activity with ApplicationException.
                throw new ApplicationException("UnKnow View Id:" + v.getId());
        }
    }

    /**
     * Mirrors the left action bar button so a system back also returns the change flag with
     * RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isChange", mIsChangeStatus);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Sends an action-only broadcast with no extras; receivers learn only that favorites changed.
     */
    private void sendBroadcastUpdateStatus() {
        Intent intent = new Intent();
        intent.setAction(Tag.ACTION_UPDATE_FAVORITE);
        sendBroadcast(intent);
    }

    /**
     * Needs a loaded detail for its name, id, address and coordinate. It also passes a saved
     * snapshot image of the restaurant card, and its result, request code 10025, leads to
     * jumpToDiaryCheck.
     */
    private void jumpToNewDiary() {
        Intent intent = new Intent(mContext, NewDiaryActivity.class);
        intent.putExtra("restaurantName", mRestaurantDetail.Name);
        intent.putExtra("restaurantId", mRestaurantDetail.Id.toStringD().toUpperCase());
        intent.putExtra("restaurantAddress", mRestaurantDetail.Address);
        intent.putExtra("restaurantCoordinate", mRestaurantDetail.CoordinateAmap);
        intent.putExtra("fromRestaurantDetail", true);
        //餐厅列表界面转来的传递餐厅界面转换的Uri字符串
        intent.putExtra("restaurantUriString", getRestaurantUriString());
        // The result is handled under 10025 in onActivityResult.
        startActivityForResult(intent, 10025);
    }

    /**
     * Renders the snapshot card through its drawing cache, saves the bitmap under the upper-cased
     * id with SelectRestaurantActivity.saveImage and returns the saved location as a string.
     */
    private String getRestaurantUriString() {
        String restaurantId = mRestaurantId.toUpperCase();
        mLinearLayoutRestaurantParent.setDrawingCacheEnabled(true);
        mLinearLayoutRestaurantParent.buildDrawingCache();
        // The cached bitmap is copied before the cache is disabled, because disabling it frees the
        // cache bitmap.
        Bitmap bitmap = Bitmap.createBitmap(mLinearLayoutRestaurantParent.getDrawingCache());
        // Turned off again so the card does not keep a drawing cache after the capture.
        mLinearLayoutRestaurantParent.setDrawingCacheEnabled(false);
        String str = SelectRestaurantActivity.saveImage(restaurantId, bitmap).toString();
        return str;

    }

    /**
     * Redraws the snapshot card from the local cache. It runs at startup and again after
     * updateFavoriteDb, so the card's wish and eaten icons follow the patched tables.
     */
    private void initRestaurantView() {
        DbService.getInstance(mContext);
        List<RestaurantList> lists = mDbService.queryAllCityRestaurantById(mRestaurantId.toUpperCase());
        if (lists != null && lists.size() > 0) {
            RestaurantListEntity lastListEntity = ListUtils.transListsToListEntities(lists).get(0);
            printRestaurantView(lastListEntity);
        }
    }

    /**
     * Fills the snapshot card: name, address, thumbnail, set and eaten badges, star, minimum
     * price, distance and wish/eaten icons.
     */
    private void printRestaurantView(RestaurantListEntity entity) {
        View distanceView = mLinearLayoutRestaurantParent.findViewById(R.id.linear_layout_distance_parent);
        LocationService.setLocationView(distanceView);
        TextView restaurantName = (TextView) mLinearLayoutRestaurantParent.findViewById(R.id.text_view_home_page_restaurant_name);
        TextView restaurantAddress = (TextView) mLinearLayoutRestaurantParent.findViewById(R.id.text_view_home_page_restaurant_address);
        TextView restaurantStar = (TextView) mLinearLayoutRestaurantParent.findViewById(R.id.text_view_home_page_restaurant_star);
        mShotTextViewPrice = (TextView) mLinearLayoutRestaurantParent.findViewById(R.id.text_view_home_page_restaurant_price);
        mShotTextViewMinPriceSymbol = (TextView) mLinearLayoutRestaurantParent.findViewById(R.id.text_view_min_price_symbol);
        mShotTextViewMinPriceTitle = (TextView) mLinearLayoutRestaurantParent.findViewById(R.id.text_view_min_price_title);
        TextView restaurantDistance = (TextView) mLinearLayoutRestaurantParent.findViewById(R.id.text_view_home_page_restaurant_distance);
        ImageView image = (ImageView) mLinearLayoutRestaurantParent.findViewById(R.id.image_view_home_page_restaurant);
        ImageView haseWish = (ImageView) mLinearLayoutRestaurantParent.findViewById(R.id.image_view_home_page_wish);
        ImageView haseEaten = (ImageView) mLinearLayoutRestaurantParent.findViewById(R.id.image_view_home_page_eaten);
        ImageView hasSet = (ImageView) mLinearLayoutRestaurantParent.findViewById(R.id.image_view_set);
        TextView eatenSnow = (TextView) mLinearLayoutRestaurantParent.findViewById(R.id.text_view_eaten);

        restaurantName.setText(entity.name);
        restaurantAddress.setText(entity.address);

        // The thumbnail path is joined to the configured image base URL; with an empty path the
        // previous image stays.
        if (!StringUtils.isEmpty(entity.thumbnail)) {
            String url = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, entity.thumbnail);
            MGCApplication.getImageLoader().displayImage(url, image);
        }

        if (entity.has_set) {
            hasSet.setVisibility(View.VISIBLE);
        } else {
            hasSet.setVisibility(View.GONE);
        }

        if (entity.eaten) {
            eatenSnow.setVisibility(View.VISIBLE);
        } else {
            eatenSnow.setVisibility(View.GONE);
        }
        // An icon glyph is drawn in the app font; otherwise the star name is drawn in the default
        // font at a smaller size.
        String star = ListUtils.getStarIcon(entity.star);
        if (!StringUtils.isEmpty(star)) {
            restaurantStar.setTextSize(CommonUtil.dip2px(mContext, 5));
            restaurantStar.setTypeface(MGCApplication.getTypeFace());
            restaurantStar.setText(star);
        } else {
            restaurantStar.setTypeface(Typeface.DEFAULT);
            restaurantStar.setTextSize(CommonUtil.dip2px(mContext, 4));
            restaurantStar.setText(ListUtils.getStarName(entity.star));
        }

        setMinPriceView(entity);

        // With an empty coordinate the distance view's visibility is left as it was.
        if (!StringUtils.isEmpty(entity.coordinateAmap)) {
            if (StringUtils.getDistance(entity.coordinateAmap).equals("0 m")) {
                distanceView.setVisibility(View.GONE);
            } else {
                distanceView.setVisibility(View.VISIBLE);
                restaurantDistance.setText(StringUtils.getDistance(entity.coordinateAmap));
            }
        }

        if (entity.wish) {
            haseWish.setImageResource(R.mipmap.homepage_wish_selected);
        } else {
            haseWish.setImageResource(R.mipmap.homepage_wish_normal);
        }

        if (entity.eaten) {
            haseEaten.setImageResource(R.mipmap.homepage_eaten_selected);
        } else {
            haseEaten.setImageResource(R.mipmap.homepage_eaten_normal);
        }

    }

    /**
     * Sets the card's price title with the same priority as the header version: dinner menu,
     * dinner set, lunch menu, lunch set. The value shown is always entity.price. For example,
     * DinnerMenuMin empty and LunchMenuMin "200" gives the lunch-menu title with entity.price. It
     * needs the fields assigned in printRestaurantView.
     */
    private void setMinPriceView(RestaurantListEntity entity) {
        String minPrice = entity.price;
        String priceTitle;
        if (!StringUtils.isEmpty(entity.DinnerMenuMin)) {
            priceTitle = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);
        } else if (!StringUtils.isEmpty(entity.DinnerSetMin)) {
            priceTitle = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_set_price);
        } else if (!StringUtils.isEmpty(entity.LunchMenuMin)) {
            priceTitle = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_menu_price);
        } else if (!StringUtils.isEmpty(entity.LunchSetMin)) {
            priceTitle = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_set_price);
        } else {
            priceTitle = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);
        }

        // An empty price hides the currency symbol and shows the "no data" string, but the chosen
        // title is still set.
        if (!StringUtils.isEmpty(minPrice)) {
            mShotTextViewMinPriceSymbol.setVisibility(View.VISIBLE);
            mShotTextViewMinPriceTitle.setText(priceTitle);
            mShotTextViewPrice.setText(minPrice);
        } else {
            mShotTextViewMinPriceSymbol.setVisibility(View.GONE);
            mShotTextViewMinPriceTitle.setText(priceTitle);
            mShotTextViewPrice.setText(R.string.homepage_restaurant_list_min_price_no_data);
        }

    }

    /**
     * Dispatches the results of login, diary creation, diary confirmation and nested detail
     * screens by request code. Codes without a case throw.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // The share SDK sees every result, including cancelled ones, because it runs before the
        // RESULT_OK filter.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is dropped here, so a cancelled login changes nothing.
        if (resultCode != Activity.RESULT_OK) {return;}
        switch (requestCode) {
            // Login started from a wish or eaten tap. It refreshes the login state and cached row.
            // If the tapped flag is already set in the cache, the controls are only redrawn.
            // Otherwise the other flag is drawn from the cache and the tapped toggle is sent to
            // the server.
            case 10017:
                mIsLogin = PreferencesUtils.isLogin();
                List<RestaurantList> lists = mDbService.queryAllCityRestaurantById(mRestaurantId.toUpperCase());
                if (lists != null && lists.size() > 0) {
                    restaurantList = lists.get(0);
                }

                // The same branch shape handles "wish" and "eaten"; for example, after a wish tap
                // with a cached wish = false and eaten = true, eaten is drawn as selected and a
                // wish update is sent.
                if (mClickedViewType.equals("wish")) {
                    if (restaurantList.getWish()) {
                        resetFavoriteStatus();
                    } else {
                        setEatenStatus(restaurantList.getEaten());
                        updateFavoriteStatus(mClickedViewType);
                    }
                } else {

                    if (restaurantList.getEaten()) {
                        resetFavoriteStatus();
                    } else {
                        setWishStatus(restaurantList.getWish());
                        updateFavoriteStatus(mClickedViewType);
                    }
                }
                break;
            // A created diary goes on to a confirmation screen, whose result arrives under 10026.
            case 10025:
                if (data == null) {return;}
                jumpToDiaryCheck(data);
                break;
            // The confirmation result may open the diary detail.
            case 10026:
                if (data == null) {return;}
                jumpToDiaryDetail(data);
                break;

            // Shared by the diary, reminder and boutique menu logins and by nested detail screens.
            // It refreshes the login state and cached row and redraws the toggles. An "isChange"
            // extra makes it rebuild the nearby list and refresh its favorite marks.
            case 10022:
                mIsLogin = PreferencesUtils.isLogin();
                List<RestaurantList> lists2 = mDbService.queryAllCityRestaurantById(mRestaurantId.toUpperCase());
                if (lists2 != null && lists2.size() > 0) {
                    restaurantList = lists2.get(0);
                }
                resetFavoriteStatus();
                if (data == null) {return;}
                // A nested detail screen sets this extra on leaving; a login result without it
                // only resets the toggles.
                boolean hasChange = data.getBooleanExtra("isChange", false);
                if (hasChange) {
                    setCurrentRestaurants(mRestaurantDetail.Nearby);
                    mNearbyRestaurantView.refreshFavoriteStatus(mCurrentRestaurantLists);
                }
                break;

            default:
                // A new request code needs its own case here, or its result crashes the activity.
                throw new ApplicationException("UnKnow request code:" + requestCode);

        }

    }

    /**
     * Opens the delete/confirm screen for a newly created diary. Nothing happens without a
     * diaryId, while a missing restaurantId is passed on as null.
     */
    private void jumpToDiaryCheck(Intent data) {
        String diaryId = null;
        String restaurantId = null;
        if (data.hasExtra("diaryId")) {
            diaryId = data.getStringExtra("diaryId");
        }

        if (data.hasExtra("restaurantId")) {
            restaurantId = data.getStringExtra("restaurantId");
        }
        // The restaurant id is read before this check but matters only when a diary id exists.
        if (diaryId == null) {
            return;
        }
        Intent intent = new Intent(mContext, DiaryDeleteActivity.class);
        intent.putExtra("fromNewDiary", true);
        intent.putExtra("diaryId", diaryId);
        intent.putExtra("restaurantId", restaurantId);
        startActivityForResult(intent, 10026);
    }

    /**
     * Opens the diary detail only when the confirmation returned clickSure = true and both ids are
     * non-empty; only the diary id is passed on.
     */
    private void jumpToDiaryDetail(Intent data) {
        boolean deleteResult = data.getBooleanExtra("clickSure", false);
        String diaryId = data.getStringExtra("diaryId");
        String restaurantId = data.getStringExtra("restaurantId");
        if (deleteResult) {
            Intent intent = new Intent(mContext, DiaryDetailActivity.class);
            if (!StringUtils.isEmpty(diaryId) && !StringUtils.isEmpty(restaurantId)) {
                intent.putExtra("diaryId", diaryId);
                intent.putExtra("hasConnect", "restaurant");
                startActivity(intent);
            }
        }
    }

    //VC 重置Button状态
    private void resetFavoriteStatus() {
        // Redraws both toggles from the cached row; logged-out users keep whatever the controls
        // currently show.
        if (PreferencesUtils.isLogin()) {
            setWishStatus(restaurantList.getWish());
            setEatenStatus(restaurantList.getEaten());
        }
    }
    private void jumpToLink(String url) {

        String urlText = "";
        // Any value starting with "http", including "https" links, is used as it is.
        if (url.startsWith("http")) {
            urlText = url;
        } else {
            urlText = "http://" + url;
        }
        Uri link = Uri.parse(urlText);
        // Asynchronous: this activity is the callback, and it opens the link only on success.
        URLAvailable.urlIsConnect(link.toString(), this);
    }

    /**
     * Dials the number directly once CALL_PHONE is granted.
     */
    @SuppressLint("CheckResult")
    private void callCustomerService(final String tel) {

        // An empty number does nothing and no permission request is made.
        if (StringUtils.isEmpty(tel)) { return; }
        RxPermissions rxPermission = new RxPermissions(this);
        // take(1) handles only the first permission answer; a denial or an error does nothing.
        rxPermission
                .request(Manifest.permission.CALL_PHONE)
                .take(1)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // ACTION_CALL places the call without a confirming dialer step, so it runs
                        // only inside the granted branch.
                        if (aBoolean){
                            Uri uri = Uri.parse("tel:" + tel);
                            Intent intent = new Intent(Intent.ACTION_CALL,uri);
                            startActivity(intent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Wish callback from the in-flow header; it behaves the same as the pinned-header wish case in
     * onClick.
     */
    @Override
    public void setBasicInfoWishOnClickListener(ImageView view) {

        mClickedViewType = "wish";
        if (mIsLogin) {
            mIsChangeStatus = true;
            updateFavoriteStatus("wish");
            sendBroadcastUpdateStatus();
        } else {
            Intent wishIntent = new Intent(mContext, LoginActivity.class);
            wishIntent.putExtra("FromTag", 10007);
            startActivityForResult(wishIntent, 10017);
        }

    }

    /**
     * Flips the local flag after a successful server update and redraws both headers' controls.
     */
    private void updateFavoriteView(String favoriteType) {
        if (favoriteType.equals("wish")) {
            // The flag becomes false only when logged in and currently true; for example, logged
            // in with wish = true gives false, while logged out always gives true.
            mIsWish = mIsLogin && mIsWish ? false : true;
            setWishStatus(mIsWish);

        } else {
            mIsEaten = mIsLogin && mIsEaten ? false : true;
            setEatenStatus(mIsEaten);

        }
        List<RestaurantList> restaurantLists = new ArrayList<>();
        restaurantLists.add(restaurantList);
        RestaurantListEntity entity = ListUtils.transListsToListEntities(restaurantLists).get(0);
    }

    /**
     * Updates the flag and both headers' eaten controls: a filled highlight background with white
     * text when eaten, a red frame with highlight text otherwise.
     */
    private void setEatenStatus(boolean isEaten) {
        mIsEaten = isEaten;
        if (mIsEaten) {
            mTextViewEaten.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));
            mTextViewEaten.setTextColor(getResources().getColor(R.color.white));
            mTextViewEatenSecond.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));
            mTextViewEatenSecond.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTextViewEaten.setBackgroundResource(R.drawable.red_frame_rect_bg);
            mTextViewEaten.setTextColor(getResources().getColor(R.color.filter_tittle_bg));
            mTextViewEatenSecond.setBackgroundResource(R.drawable.red_frame_rect_bg);
            mTextViewEatenSecond.setTextColor(getResources().getColor(R.color.filter_tittle_bg));
        }
    }

    /**
     * Updates the flag and both headers' wish icons with the selected or normal image.
     */
    private void setWishStatus(boolean isWish) {
        mIsWish = isWish;
        if (mIsWish) {
            mImageViewWish.setImageResource(R.mipmap.homepage_wish_selected);
            mImageViewWishSecond.setImageResource(R.mipmap.homepage_wish_selected);
        } else {
            mImageViewWish.setImageResource(R.mipmap.homepage_wish_normal);
            mImageViewWishSecond.setImageResource(R.mipmap.homepage_wish_normal);
        }
    }

    /**
     * Eaten callback from the in-flow header; it behaves the same as the pinned-header eaten case
     * in onClick.
     */
    @Override
    public void setBasinInfoEatenOnClickListener(TextView view) {

        mClickedViewType = "eaten";
        if (mIsLogin) {
            mIsChangeStatus = true;
            updateFavoriteStatus("eaten");
            sendBroadcastUpdateStatus();
        } else {
            Intent eatenIntent = new Intent(mContext, LoginActivity.class);
            eatenIntent.putExtra("FromTag", 10007);
            startActivityForResult(eatenIntent, 10017);
        }

    }

    /**
     * Sends one wish or eaten change to the server behind a loading dialog. Local flags, views and
     * cached tables change only after a normal response. Error and token-expired responses show a
     * failure toast and leave the state unchanged.
     */
    private void updateFavoriteStatus(final String favoriteType) {
        LoadingView.show(mContext, R.string.loading_text_update);
        FavoriteUpdateEntity entity = new FavoriteUpdateEntity();
        entity.userId = PreferencesUtils.getUser().Id;
        entity.restaurantId = mRestaurantDetail.Id.toStringD().toUpperCase();
        entity.type = favoriteType;
        // The value is the opposite of the current flag: 1 sets it and 0 clears it; for example,
        // mIsWish = true sends 0.
        if (favoriteType.equals("wish")) {
            entity.value = mIsWish ? 0 : 1;
        } else {
            entity.value = mIsEaten ? 0 : 1;
        }
        entity.coordinate = mRestaurantDetail.CoordinateAmap;

        FavoriteUpdateInvokeItem invokeItem = new FavoriteUpdateInvokeItem(entity);
        // Requires a loaded detail for its id and coordinate, and a logged-in user for the user
        // id.
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem invokeItem, boolean isReadFromCache) {
                FavoriteUpdateInvokeItem.Result outPut = ((FavoriteUpdateInvokeItem) invokeItem).getOutPut();
                LoadingView.dismiss();
                JudgeResponseCode judgeFavoriteResponseCode = new
                        JudgeResponseCode(mContext, outPut.Code, outPut.Message);
                judgeFavoriteResponseCode.setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        // The view is flipped before the database is patched, because
                        // updateFavoriteDb writes the new mIsWish and mIsEaten values.
                        updateFavoriteView(favoriteType);
                        updateFavoriteDb();
                    }

                    @Override
                    public void successError() {
                        Toast.makeText(mContext, R.string.restaurant_detail_update_favorite_error, Toast.LENGTH_SHORT).show();
                    }

                    // Unlike the detail load, an expired token is not retried here; the user just
                    // sees the failure toast.
                    @Override
                    public void successTokenExpired() {
                        Toast.makeText(mContext, R.string.restaurant_detail_update_favorite_error, Toast.LENGTH_SHORT).show();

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
            public void handleFailure(HttpInvokeItem invokeItem, boolean isReadFromCache) {
                LoadingView.dismiss();
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Writes the new flags into three cached tables: the restaurant list, the filtered results and
     * the all-city list. Each table is loaded whole, rows matching this id case-insensitively are
     * patched, the table is emptied and the full list saved back. The snapshot card is then
     * redrawn.
     */
    private void updateFavoriteDb() {
        // Every row is reloaded and rewritten, not only the matching one, because the table is
        // emptied before saving.
        List<RestaurantList> lists = mDbService.loadAllRestaurant();
        for (RestaurantList restaurant : lists) {
            if (restaurant.getId().toUpperCase().equals(mRestaurantDetail.Id.toStringD().toUpperCase())) {
                restaurant.setWish(mIsWish);
                restaurant.setEaten(mIsEaten);
            }
        }
        //更新 非Hot菜系缓存
        mDbService.deleteAllRestaurant();
        // Saved from the same list that was loaded and patched above.
        mDbService.saveRestaurants(lists);
        //更新筛选结果缓存
        List<FilteredRestaurantList> filterList = mDbService.loadAllFilterCountRestaurant();
        // Same id match as above, with both sides upper-cased.
        for (FilteredRestaurantList restaurant : filterList) {
            if (restaurant.getId().toUpperCase().equals(mRestaurantDetail.Id.toStringD().toUpperCase())) {
                restaurant.setWish(mIsWish);
                restaurant.setEaten(mIsEaten);
            }
        }
        //更新筛选结果缓存
        mDbService.deleteAllFilteredRestaurant();
        // The filtered cache is saved from the patched filterList.
        mDbService.saveFilteredRestaurants(ListUtils.transFilterToList(filterList));
        //更新非Hot餐厅缓存
        List<AllCityRestaurant> allRestaurantList = mDbService.loadAllCityRestaurant();
        for (AllCityRestaurant restaurant : allRestaurantList) {
            if (restaurant.getId().toUpperCase().equals(mRestaurantDetail.Id.toStringD().toUpperCase())) {
                restaurant.setWish(mIsWish);
                restaurant.setEaten(mIsEaten);
            }
        }
        // The all-city rows are converted by the helper before saving, like the filtered rows.
        mDbService.deleteAllCityRestaurant();
        mDbService.saveAllCityRestaurant(ListUtils.transAllCityRestaurantToListRestaurant(allRestaurantList));

        // Redraws the snapshot card from the patched cache.
        initRestaurantView();
    }

    /**
     * Diary callback from the basic-info module; it behaves the same as the add-ins diary entry,
     * including the 10022 login route.
     */
    @Override
    public void setDiaryOnClickListener() {
        MobclickAgent.onEvent(mContext, "restaurantdetail_click_diary");

        if (PreferencesUtils.isLogin()) {
            jumpToNewDiary();
        } else {
            Intent diaryIntent = new Intent(mContext, LoginActivity.class);
            diaryIntent.putExtra("FromTag", 10007);
            startActivityForResult(diaryIntent, 10022);
        }

    }

    /**
     * Relies on mMapIntentService, which exists only after a successful load.
     */
    @Override
    public void onAddressViewClickListener() {
        MobclickAgent.onEvent(mContext, "restaurantdetail_click_address");
        mMapIntentService.jumpMaps();
    }

    /**
     * Calls the restaurant's phone number from the detail; an empty number does nothing.
     */
    @Override
    public void onTelViewClickListener() {
        MobclickAgent.onEvent(mContext, "restaurantdetail_click_phone");
        callCustomerService(mRestaurantDetail.Tel);
    }

    /**
     * Opens the order URL with a generic VIEW intent; this entry is shown only when the package
     * check and KouBeiId allow it.
     */
    @Override
    public void onOrderViewClickListener() {
        MobclickAgent.onEvent(mContext, "restaurantdetail_click_booking");
        Uri uri = Uri.parse(mRestaurantDetail.KouBeiUrl);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Takes the link from the text displayed in the add-ins module, found by view id, rather than
     * from the detail's Website field.
     */
    @Override
    public void onLinkViewClickListener() {
        MobclickAgent.onEvent(mContext, "restaurantdetail_click_link");
        jumpToLink(((TextView) findViewById(R.id.text_view_restaurant_detail_link)).getText().toString());
    }

    /**
     * The express URL supplied by the module goes through the same normalize-and-check path as the
     * website link.
     */
    @Override
    public void onExpressViewCLickListener(String url) {
        jumpToLink(url);

    }

    /**
     * Logged in: captures a blurred background before opening the reminder popup. Logged out:
     * login with 10022, after which the user has to tap again.
     */
    @Override
    public void onRemindViewCLickListener() {
        if (PreferencesUtils.isLogin()) {
            setBackgroundBlur(findViewById(R.id.realative_layout_restaurant_detail));
            showSetRemindPopupWindow();
        } else {
            Intent remindIntent = new Intent(mContext, LoginActivity.class);
            remindIntent.putExtra("FromTag", 10007);
            startActivityForResult(remindIntent, 10022);
        }
    }

    /**
     * Opens invitation card creation with no restaurant extras.
     */
    @Override
    public void onInvitationViewCLickListener() {
        startActivity(new Intent(mContext,CreateInvitationCardActivity.class));
    }

    /**
     * Captures the given view through its drawing cache, crops off the status bar, halves the
     * size, blurs it and sets it as the overlay image. For example, a 1080×1920 display with a 72
     * px status bar gives a 1080×1848 crop from y = 72, scaled to 540×924.
     */
    private void setBackgroundBlur(View view) {
        //这里获取屏幕截图前，需要获取状态栏高度，否则背景截图上边会有一部分区域显示状态栏
        int statusBarHeight = 0;
        // Looks up the platform's status bar height resource; if it is not found the height stays
        // 0 and nothing is cropped.
        int statusBarHeightResourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightResourceId > 0) {
            statusBarHeight = mContext.getResources().getDimensionPixelSize(statusBarHeightResourceId);
        }

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight() - statusBarHeight;
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The crop uses the display size, so it assumes the view's cache covers the full screen.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, screenWidth, screenHeight);
        view.setDrawingCacheEnabled(false);
        //这里压缩了一下bitmap,如果不压缩会很卡顿
        bitmap = Blur.scaleBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        //运行模糊算法
        bitmap = Blur.fastblur(mContext, bitmap, 10);
        // The overlay keeps the full uncropped height while showing the half-size bitmap.
        ViewGroup.LayoutParams params = mBlurBackgroundIv.getLayoutParams();
        params.height = screenHeight;
        mBlurBackgroundIv.setLayoutParams(params);
        mBlurBackgroundIv.setImageBitmap(bitmap);
    }

    /**
     * 弹出设置提醒弹窗
     */
    private void showSetRemindPopupWindow() {
        // Wires the save and dismiss listeners and shows the popup at the bottom of the root
        // layout, then fades in the blurred overlay.
        SettingRemindPopupWindow popupWindow = new SettingRemindPopupWindow(mContext);
        popupWindow.setSaveRemindListener(saveRemindListener);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.showAtLocation((View) findViewById(R.id.realative_layout_restaurant_detail), Gravity.BOTTOM, 0, 0);
        // fillAfter keeps the end state of the animation.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.setting_remind_popup_bg_show);
        animation.setFillAfter(true);
        mBlurBackgroundIv.startAnimation(animation);
        // The overlay layout is hidden again by dismissListener.
        mBlurBackgroundLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the reminder request from the popup's choices. The first reminder ever created shows
     * a one-time long toast. The time is sent as "year-month-day hour:minute:00" with no zero
     * padding, so minute 5 is sent as ":5:00". The restaurant id is sent as received, not
     * upper-cased.
     */
    SettingRemindPopupWindow.SaveRemindListener saveRemindListener = new SettingRemindPopupWindow.SaveRemindListener() {
        @Override
        public void OnSaveListener(DateAndTimeBean timeBean, boolean before2h, String remark) {
            // The first-reminder flag is cleared right after the toast, so later saves skip it.
            if (PreferencesUtils.isFirstCreateRemind()) {
                Toast.makeText(mContext, R.string.remind_first_create_toast, Toast.LENGTH_LONG).show();
                PreferencesUtils.setFirstCreateRemind(false);
            }

            AddRemind addRemind = new AddRemind();
            addRemind.UserId = PreferencesUtils.getUser().Id;
            addRemind.RestaurantId = mRestaurantId;
            addRemind.Title = mRestaurantDetail.Name;
            // Each part is concatenated straight from the bean's getters, so the server receives
            // whatever digits they return.
            addRemind.Time = timeBean.getYear() + "-" + timeBean.getMonth() + "-" + timeBean.getDay() + " " + timeBean.getHour() + ":" +
                    timeBean.getMinute() + ":00";
            addRemind.Remark = remark;
            // The two-hour-early choice is sent as the string "1" or "0".
            addRemind.Before2h = before2h ? "1" : "0";
            addRemind(addRemind);
        }
    };

    /**
     * Hides the overlay when the popup closes: it replays the overlay animation, drops the bitmap
     * and hides the layout.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.setting_remind_popup_bg_show);
            animation.setFillAfter(true);
            mBlurBackgroundIv.startAnimation(animation);
            // Passing 0 drops the blurred bitmap reference from the image view.
            mBlurBackgroundIv.setImageResource(0);
            mBlurBackgroundLayout.setVisibility(View.GONE);
        }
    };

    /**
     * 新增提醒
     */
    private void addRemind(AddRemind addRemind) {
        // Submits the reminder behind a loading dialog. A normal response shows a success toast
        // and schedules the local alarm from the server's reminder detail. Errors only show
        // toasts.
        LoadingView.show(mContext, R.string.new_note_submit_loading);
        RemindQuickInvokeItem invokeItem = new RemindQuickInvokeItem(addRemind);
        // Loading is dismissed first in both callbacks, so the dialog closes whatever the outcome.
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem httpInvokeItem, boolean isFromCache) {
                LoadingView.dismiss();
                final RemindQuickInvokeItem.Result result = ((RemindQuickInvokeItem) httpInvokeItem).getOutPut();
                JudgeResponseCode judgeResponseCode = new JudgeResponseCode(mContext, result.Code, result.Message);
                judgeResponseCode.setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        Toast.makeText(mContext, R.string.setting_remind_success_toast, Toast.LENGTH_SHORT).show();
                        // The alarm is built from the server's returned reminder, not from the
                        // popup's values.
                        setRemindNotification(result.RemindDetail);
                    }

                    @Override
                    public void successError() {
                        Toast.makeText(mContext, R.string.setting_remind_failed_toast, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successTokenExpired() {
                        Toast.makeText(mContext, R.string.setting_remind_failed_toast, Toast.LENGTH_SHORT).show();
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
            public void handleFailure(HttpInvokeItem httpInvokeItem, boolean isFromCache) {
                LoadingView.dismiss();
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Schedules a wake-up broadcast to RemindReceiver at the reminder time, moved two hours
     * earlier when Before2h is set. For example, a 19:30 reminder with Before2h fires at 17:30.
     */
    private void setRemindNotification(RemindDetail detail) {

        // Expected order: year, month (1-based), day, hour, minute, second.
        Integer[] time = detail.getTimeSplit();
        Guid guid = Guid.parse(detail.Id);
        //设置alarm需要用到的时间
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, hence the minus one: month 3 becomes index 2.
        calendar.set(time[0], time[1] - 1, time[2], time[3], time[4], time[5]);
        // Subtracting two hours through Calendar carries over into the previous day when needed;
        // 01:00 becomes 23:00 of the day before.
        if (detail.getBefore2h()) {
            calendar.add(Calendar.HOUR_OF_DAY, -2);
        }

        // The explicit receiver class and the action both target RemindReceiver;
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even when it is in the
        // stopped state.
        Intent intent = new Intent(this, RemindReceiver.class);
        intent.setAction("com.synolix.mgc.RemindReceiver");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("RemindId", detail.Id);
        intent.putExtra("DiaryId", detail.DiaryId);
        intent.putExtra("Title", detail.Title);
        intent.putExtra("Time", detail.Time);
        intent.putExtra("Remark", detail.Remark);
        intent.putExtra("Before2h", detail.Before2h);
        intent.putExtra("userId", PreferencesUtils.getUser().Id);
        intent.putExtra("2HoursAgo", true);
        // Restaurant extras are added only when the id is non-empty and is not the literal text
        // "null".
        if (!TextUtils.isEmpty(mRestaurantId) && !mRestaurantId.equals("null")) {
            intent.putExtra("restaurantId", mRestaurantId);
            intent.putExtra("restaurantName", mRestaurantDetail.Name);
        }
        // The request code is the reminder GUID's hash, so different reminders get separate
        // alarms; FLAG_CANCEL_CURRENT replaces a pending intent that has the same code.
        PendingIntent pi = PendingIntent.getBroadcast(this, guid.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at the wall-clock time and wakes the device.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);

    }

    /**
     * Map tap; it uses the same map launcher as the address entry.
     */
    @Override
    public void OnLocationClickListener() {
        mMapIntentService.jumpMaps();
    }

    /**
     * Opens the tapped article by its id in ArticleDetailActivity.
     */
    @Override
    public void setDiscoverOnItemClickListener(int position) {
        MobclickAgent.onEvent(mContext, "restaurantdetail_click_discover");
        // The position indexes the locally resolved article list, which can be shorter than the
        // detail's Articles.
        ArticleListEntity articleListEntity = mCurrentRestaurantArticles.get(position);
        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
        intent.putExtra("articleId", articleListEntity.id.toStringD());
        startActivity(intent);
    }

    /**
     * Opens the menu link in the in-app browser for logged-in users; otherwise login with 10022,
     * after which the user taps again. A null menu does nothing.
     */
    @Override
    public void setBoutiqueMenuOnItemClickListener(RestaurantBoutiqueMenu menu) {
        if (menu == null) { return; }
        // Login is checked live here rather than through mIsLogin.
        if (PreferencesUtils.isLogin()) {
            Intent intent = new Intent(mContext, YouZanBrowserActivity.class);
            intent.putExtra("link", menu.Link);
            startActivity(intent);
        } else {
            Intent boutiqueMenuIntent = new Intent(mContext, LoginActivity.class);
            boutiqueMenuIntent.putExtra("FromTag", 10007);
            startActivityForResult(boutiqueMenuIntent, 10022);
        }
    }

    /**
     * Opens another instance of this screen for the tapped nearby restaurant.
     */
    @Override
    public void setOnRestaurantItemClickListener(int position) {
        MobclickAgent.onEvent(mContext, "restaurantdetail_click_restaurant");
        RestaurantListEntity restaurantListEntity = mCurrentRestaurantLists.get(position);
        Intent intent = new Intent(mContext, RestaurantDetailActivity.class);
        intent.putExtra("restaurantId", restaurantListEntity.id.toStringD());
        // Started for a result so that on return the "isChange" extra, handled under 10022,
        // refreshes the nearby favorite marks.
        startActivityForResult(intent, 10022);
    }

    /**
     * Shows the full-screen pager with a fresh adapter built over the current mImageUrls.
     */
    private void scanBiggerPicture() {
        mViewPagerBigImage.setVisibility(View.VISIBLE);
        initPagerAdapter();
        mViewPagerBigImage.setAdapter(mPagerAdapter);
    }

    /**
     * Builds a full-screen image adapter with one zoomable PhotoView per carousel image. Each page
     * shows a placeholder until the image loads, and tapping any page hides the whole pager.
     */
    private void initPagerAdapter() {
        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // The count follows mImageUrls, which is refilled on each successful load.
                return mImageUrls.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new view; destroyItem removes it from the container when the
                // pager drops the page.
                PhotoView photoView = new PhotoView(mContext);
                photoView.setImageResource(R.mipmap.default_image_big);
                photoView.setBackgroundColor(getResources().getColor(R.color.black));
                photoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT));
                String url = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, mImageUrls.get(position));
                ImageLoader.getInstance().displayImage(url, photoView);
                // A tap hides the pager but keeps its adapter until the next banner click replaces
                // it.
                photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        mViewPagerBigImage.setVisibility(View.GONE);
                    }
                });

                // Sets the dark background on the pager container itself each time a page is
                // created.
                container.setBackgroundColor(getResources().getColor(R.color.filterBlack));
                container.addView(photoView);
                return photoView;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };

    }

    /**
     * The adapter is set before the position, so the banner index maps to the same image in the
     * full-screen pager.
     */
    @Override
    public void onBannerItemClick(int position) {
        scanBiggerPicture();
        mViewPagerBigImage.setCurrentItem(position);
    }

    /**
     * Swaps in-flow and pinned copies as the scroll position passes the measured offsets, with the
     * in-flow header and tab bar made INVISIBLE so they keep their space. The tab selection is
     * copied across on each swap so both bars stay in step.
     */
    @Override
    public void onScroll(int scrollY) {
        if (mBasicInfoView != null) {
            // For example, with a 600 px banner, scrollY 601 shows the pinned header, and 600 or
            // less restores the in-flow one.
            if (scrollY > mBannerHeight) {
                mBasicInformationSecond.setVisibility(View.VISIBLE);
                mBasicInfoView.setVisibility(View.INVISIBLE);
            } else {
                mBasicInformationSecond.setVisibility(View.GONE);
                mBasicInfoView.setVisibility(View.VISIBLE);
            }
        }
        if (mRestaurantDetailTabView != null) {
            // An offset no larger than the banner height means heights were read before layout;
            // they are measured again here instead of pinning.
            if (mTabOfAboveHeight - mBannerHeight <= 0) {
                calculateHeight();
            } else {
                if (scrollY > mTabOfAboveHeight) {
                    if (mRestaurantDetailTabView.getVisibility() == View.VISIBLE) {
                        // The selection is copied only while the in-flow bar is still visible,
                        // which is the moment of pinning.
                        mRestaurantDetailTabViewSecond.setTabStatus(mRestaurantDetailTabView.getTabStatus());
                    }
                    mRestaurantDetailTabViewSecondParent.setVisibility(View.VISIBLE);
                    mRestaurantDetailTabView.setVisibility(View.INVISIBLE);

                } else {
                    if (mRestaurantDetailTabViewSecondParent.getVisibility() == View.VISIBLE) {
                        // When unpinning, the pinned bar's selection is copied back, so a tab
                        // chosen while pinned stays selected.
                        mRestaurantDetailTabView.setTabStatus(mRestaurantDetailTabViewSecond.getTabStatus());
                    }
                    mRestaurantDetailTabViewSecondParent.setVisibility(View.GONE);
                    mRestaurantDetailTabView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * The link passed the reachability check, so it is opened with a generic VIEW intent.
     */
    @Override
    public void urlConnectSuccess(String urlText) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(urlText);
        intent.setData(contentUrl);
        startActivity(intent);
    }

    /**
     * An unreachable link is dropped with no message.
     */
    @Override
    public void urlConnectFailure(String url) {

    }

    /**
     * Destroys the map module, if one was created, and removes this activity from AppManagerUtils,
     * matching the registration in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationView != null) {
            mLocationView.onDestroy();
        }
        AppManagerUtils.getInstance().remove(RestaurantDetailActivity.this);
    }
}
