/*
 * Drives the app's home screen: a restaurant list with a banner carousel and article/partner tiles
 * in its first header, a filter bar in its second header, and a sliding left menu for login,
 * search, favorites, settings, preview mode and language. Restaurant rows are read from a local
 * database and narrowed by the area, star, cuisine, service and set-meal choices stored in the
 * shared SystemConfig, then re-sorted by a saved sort position. Filter and sort pickers, login and
 * a city prompt are opened with startActivityForResult, and onActivityResult routes each request
 * code back into list updates. Scroll offsets are tracked item by item so that a second copy of
 * the filter bar can be pinned under the action bar and the city title can be swapped for a search
 * bar. Favorite toggles go to the server first and, on success, are written into the two
 * restaurant tables of the database.
 */
package com.synolix.mgc.activity.Homepage;

import android.app.Activity;
import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.comscore.instrumentation.InstrumentedActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.ArticlePartner.ArticleCategoryActivity;
import com.synolix.mgc.activity.ArticlePartner.ArticleDetailActivity;
import com.synolix.mgc.activity.ArticlePartner.PartnerDetailActivity;
import com.synolix.mgc.activity.ArticlePartner.PartnerListActivity;
import com.synolix.mgc.activity.Diary.DiaryDeleteActivity;
import com.synolix.mgc.activity.LeftMenu.AboutActivity;
import com.synolix.mgc.activity.LeftMenu.FavoriteActivity;
import com.synolix.mgc.activity.LeftMenu.LoginActivity;
import com.synolix.mgc.activity.LeftMenu.SearchActivity;
import com.synolix.mgc.activity.LeftMenu.SettingActivity;
import com.synolix.mgc.activity.LoadingActivity;
import com.synolix.mgc.activity.User.UserProfileActivity;
import com.synolix.mgc.adapter.BannerAdapter;
import com.synolix.mgc.adapter.RestaurantListAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.CityType;
import com.synolix.mgc.entity.FavoriteUpdateEntity;
import com.synolix.mgc.entity.HomePageCarousel;
import com.synolix.mgc.entity.HomePageContent;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.entity.SystemConfig.CityInfo;
import com.synolix.mgc.entity.SystemConfig.FilterOption;
import com.synolix.mgc.entity.SystemConfig.SystemConfig;
import com.synolix.mgc.entity.TargetType;
import com.synolix.mgc.entity.User;
import com.synolix.mgc.invokeItem.FavoriteUpdateInvokeItem;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.MultipleClicks;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.utils.Tag;
import com.synolix.mgc.utils.ViewUtils;
import com.synolix.mgc.widget.CircleImageView;
import com.synolix.mgc.widget.CustomSearchListView;
import com.synolix.mgc.widget.LoadingView;
import com.synolix.mgc.widget.NoScrollViewPager;
import com.synolix.mgc.widget.TrapezoidImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import obrevan.mgc.greendao.AllCityRestaurant;
import obrevan.mgc.greendao.RestaurantList;

/**
 * Acts as its own listener for clicks, list item clicks, list scrolling, menu open events, the
 * list's pull-to-search gesture and the set-meal checkboxes, so every view wired with
 * setOnClickListener(this) must have a case in onClick, whose default branch throws.
 */
public class MainActivity extends InstrumentedActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        SlidingMenu.OnOpenListener, SlidingMenu.OnOpenedListener, CustomSearchListView.OnClickToSearchListener,
        CompoundButton.OnCheckedChangeListener {
    // 筛选区域
    public static final String AREA = "Area";
    /**
     * AREA, STAR, CUISINE, SERVICE and SORT are sent as the "filterType" extra to
     * FilterSelectActivity; AREA, STAR and CUISINE also key the map passed to the database query
     * in setFilterResultView. WISH and EATEN are the favorite types sent in an update request.
     */
    public static final String STAR = "Star";
    public static final String CUISINE = "Cuisine";
    public static final String SERVICE = "Service";
    public static final String SORT = "Sort";
    public static final String WISH = "wish";
    public static final String EATEN = "eaten";

    /**
     * Number of header views added to the list in initView, banner first and filter second.
     * Because headers take adapter positions 0 and 1, position 2 is the first restaurant row,
     * which scrollToFilter scrolls to.
     */
    private static final int HEADER_COUNT = 2;

    /**
     * Pixel offset used, negated, by scrollToFilter so the first restaurant row ends slightly
     * above the list's top edge.
     */
    private static final int FILTER_PADDING = 5;

    // listView
    private CustomSearchListView mListViewRestaurant;
    /**
     * Built once in setListView; later updates swap its rows with setData instead of creating a
     * new adapter, so the favorite click listeners set in setFavoriteClickListener stay attached.
     */
    private RestaurantListAdapter mRestaurantListAdapter;

    // 餐厅列表
    private List<RestaurantListEntity> mCurrentRestaurantListEntities;
    /**
     * Container of the list; setFilterTop pads its top by the pinned filter height so rows are not
     * hidden under the pinned bar, and setFilterNormal removes the padding.
     */
    private RelativeLayout mRelativeLayoutRestaurant;
    private RelativeLayout mListViewRestaurantHeaderBanner;
    private RelativeLayout mListViewRestaurantHeaderFilter;

    // 无数据View
    private LinearLayout mLinearLayoutNoDataView;

    // 用来设置列表底部的高度
    private LinearLayout mLinearLayoutFootViewParent;

    // 筛选模块
    private LinearLayout mLinearFilterModuleHeader;
    /**
     * The pinned filter bar outside the list, with the views whose names end in "Second". The
     * header copy and this copy show the same texts and the same set-meal state, and only one of
     * them is visible at a time.
     */
    private LinearLayout mLinearFilterModule;
    private TextView mTextViewAreas;
    private TextView mTextViewStars;
    private TextView mTextViewCuisine;
    private TextView mTextViewAreasSecond;
    private TextView mTextViewStarsSecond;
    private TextView mTextViewCuisineSecond;
    private CheckBox mCheckBoxMealSet;
    private CheckBox mCheckBoxMealSetSecond;

    // 是否筛选套餐
    private boolean mIsCheckMealSet = false;

    // 当前选中的筛选Id
    private String mCurrentAreaId;
    private String mCurrentStarId;
    private String mCurrentCuisineId;

    // 数据库服务
    private DbService mDbService;

    // 记录列表条目的高度和位置
    private SparseArray mRecordSp = new SparseArray<>(0);

    // 是否选中全部子菜系
    private boolean isSelectedAllChildCuisine = false;

    // banner轮播部分
    private Thread mBannerThread;
    /**
     * Adapter position of the first visible list row, updated by onScroll and read by getScrollY
     * together with the per-position heights and tops held in mRecordSp.
     */
    private int mCurrentFirstVisibleItem = 0;

    // 当前点击收藏的餐厅
    private static RestaurantListEntity mCurrentRestaurant;
    /**
     * These static fields remember which restaurant, favorite type and icon were tapped so that,
     * if the user had to log in first, onActivityResult for request 10017 can send the same
     * favorite update afterwards.
     */
    private static String mCurrentFavoriteType;
    private static View mCurrentClickFavoriteView;

    // 当前选中的服务Id
    private static List<String> mCurrentServiceIds = new ArrayList<>();

    // banner是否停止轮播
    private boolean mIsStop = false;

    // banner底部Layout
    private LinearLayout mLlDotGroup;
    /**
     * Banner pager; scrolling is disabled by updateBanner when there are fewer than two images,
     * and the banner thread advances it by one page each cycle.
     */
    private NoScrollViewPager mViewPage;

    private Context mContext;
    /**
     * Home page content read from preferences in initData, or an empty instance when none is
     * stored, so later reads of its fields do not hit a null object.
     */
    private HomePageContent mHomePageContent;

    // 是否点击了筛选
    private boolean mClickFilter;
    // 自定义界面
    private View mActionBar;
    private View mSearchHeaderView;
    private ImageView mImageViewLeft;
    private ImageView mImageViewRightFavorite;
    private ImageView mImageViewRightSort;
    private ImageView mImageViewTittle;
    private LinearLayout mLinearLayoutSearchBar;
    private TextView mTextViewSwitchCity;
    private ImageView mImageViewArrow;

    // 系统配置
    private SystemConfig mSystemConfig;
    /**
     * Preview mode and language flags mirror preferences; onClick flips them and
     * updateSwitchButtonStatus writes them back.
     */
    private boolean mIsPreview;
    private boolean mIsChinese;
    private boolean mIsLogin;
    /**
     * Set when a favorite tap sends the user to login; onResume uses it to skip one round of
     * refresh work.
     */
    private boolean mLoginFromFavorite;

    // 侧滑菜单
    private SlidingMenu mMenu;
    private TextView mTextViewUserName;
    private CircleImageView mImageViewAvatar;
    private ImageView mImageViewLogin;
    private ImageView mImageViewPreview;
    private ImageView mImageViewLanguage;
    private LinearLayout favoriteLinearLayout;

    // 抽屉的引导区域
    private RelativeLayout mRelativeLayoutGuide;
    private RelativeLayout mRelativeLayoutGuideMealSet;

    // ActionBar显示隐藏的动画
    private AlphaAnimation mShowAnimation;
    private AlphaAnimation mHideAnimation;

    // 判断是否切换过语言值
    private boolean mIsChangeLanguage;

    // 图片尺寸参数
    private String HEADER_IMAGE_POLICY = "@250h_650w_1e_1c";

    // 文章部分
    private RelativeLayout mRelativeLayoutBannerModule;
    /**
     * Article and partner tiles in the banner header; both get the same width, set in initView
     * from mImageViewWidth.
     */
    private TrapezoidImageView mImageViewArticle;
    private TrapezoidImageView mImageViewPartner;
    private RelativeLayout mRelativeLayoutPartnerView;
    private LinearLayout mGuideDiaryIconLl;
    private TextView mTextViewPreview;
    private RelativeLayout mRelativeLayoutDiscoverPartner;
    private TextView mButtonIKnow;
    private Button mButtonIKnowMealSet;
    /**
     * Measured banner height from getHeight; below this scroll distance the header filter bar is
     * shown and the action bar keeps its city title.
     */
    private int mBannerHeight;
    /**
     * Read once in initView as bottom minus top of the pinned filter bar and passed to
     * setFilterTop as top padding; nothing shown recomputes it after layout.
     */
    private int mFilterHeight;
    /**
     * Set by setStatusBar only on API 19 and above; on older systems it stays 0, so the footer
     * height in setFootViewHeight gets no status bar extra.
     */
    private int mStatusBarHeight;
    private int mDiscoverPartnerHeight;
    /**
     * Banner height plus discover/partner strip height, computed in getHeight; scrolling past it
     * pins the filter bar.
     */
    private int mCriticalHeight;
    /**
     * Width for each article and partner tile, half the screen width minus a small gap, computed
     * by calculateImageWidth before initView reads it.
     */
    private int mImageViewWidth;
    /**
     * Counter shared by the filter clicks, setFilterTop and setScrollResultView; a value of
     * exactly 1 makes the next scroll callback pin the filter bar once and reset the counter to 0.
     */
    private int mClickFilterCount;
    /**
     * Full display height in pixels from calculateImageWidth, used by setFootViewHeight to size
     * the blank footer.
     */
    private int mHeight;
    // banner的滑动时差
    private long mScrollTimeOffset = 5 * 1000;

    /**
     * Setup order matters: initData loads the context, sizes and restaurant data that initView
     * uses; setLeftMenu must run before getHeight because getHeight measures mSearchHeaderView,
     * which is assigned in setMenuClickListener; setListener runs last since it needs views from
     * all earlier steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_sliding_menu);
        // Registers this activity with the app-wide activity manager so finishAllActivity can
        // close it on a language, preview or city switch; onDestroy removes it again.
        AppManagerUtils.getInstance().addActivity(this);
        initData();
        initView();
        initActionBar();
        setLeftMenu();
        setBanner();
        getHeight();
        setListener();
    }

    /**
     * Shows the loading view that setBanner later dismisses, computes screen sizes, builds the
     * fade animations and loads preferences before any view is set up.
     */
    private void initData() {
        this.mContext = this;
        LoadingView.show(mContext);
        // Must run before initView, which uses mImageViewWidth for the tile layout params, and
        // before setFootViewHeight, which uses mHeight.
        calculateImageWidth();
        setAlphaAnimation();
        mDbService = DbService.getInstance(mContext);
        // 获取基础数据
        mIsPreview = PreferencesUtils.getPreview();
        mIsChinese = PreferencesUtils.getLanguage();
        mIsLogin = PreferencesUtils.isLogin();
        // setCurrentSelectedId below reads from this config, so it has to be loaded first.
        mSystemConfig = PreferencesUtils.getSystemConfig();
        // 默认情况所有选项都被选中
        setCurrentSelectedId();
        // Calls the preferences getter twice, once for the null check and once for the value; an
        // empty HomePageContent is used when none is stored.
        mHomePageContent = PreferencesUtils.getHomePageContent() == null ? new HomePageContent() :
                PreferencesUtils.getHomePageContent();
        // 初始化餐厅数据
        initRestaurantData();
    }

    // 初始化餐厅列表数据
    private void initRestaurantData() {
        // Fills the list from every restaurant row in the database, converted to list entities;
        // initView sorts this list by star before showing it.
        mCurrentRestaurantListEntities =
                ListUtils.transListsToListEntities(mDbService.loadAllRestaurant());
    }

    // 初始化选项索引
    private void setCurrentSelectedId() {
        // Resets area, star and cuisine ids to the "all" option ids of the config. Any exception,
        // such as a missing config or option, is printed and the ids keep their previous values.
        try {
            this.mCurrentAreaId = mSystemConfig.AllAreas.getId();
            this.mCurrentStarId = mSystemConfig.AllStar.getId();
            this.mCurrentCuisineId = mSystemConfig.AllCuisines.getId();
            // Appends to the static service list without clearing it, so repeated calls add the
            // same id again; resetCurrentSelectedId clears and rebuilds the list, and each filter
            // path shown here calls it after this method.
            mCurrentServiceIds.add(mSystemConfig.AllComfort.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化餐厅列表
     */
    private void setListView(List<RestaurantListEntity> data) {
        // A new adapter is created here and handed to the list; the third constructor argument is
        // false.
        mRestaurantListAdapter = new RestaurantListAdapter(mContext, data, false);
        // 设置Adapter
        mListViewRestaurant.setAdapter(mRestaurantListAdapter);
        // 设置Footer高度为0
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // The footer spacer is collapsed to zero height first, and setFootViewHeight then
        // recomputes it from the new row count.
        mLinearLayoutFootViewParent.setLayoutParams(layoutParams);
        // 当前如果无数据，则显示无数据View
        if (data.size() == 0) {
            // The no-data view lives inside the list footer, so it appears below the headers
            // rather than replacing the list.
            mLinearLayoutNoDataView.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutNoDataView.setVisibility(View.GONE);
        }
        // 设置FootView的高度
        setFootViewHeight();
    }

    /**
     * 更新文章和合作伙伴的背景图片
     */
    private void updateArticleBackground() {
        // Each tile image is loaded only when its path is non-empty; the policy suffix is appended
        // to the image path before it is joined with the base image URL.
        String baseUrl = mSystemConfig.BaseUrlImage;
        if (!StringUtils.isEmpty(mHomePageContent.ArticleImage)) {
            MGCApplication.getImageLoader().displayImage(
                    UrlUtility.combine(baseUrl, mHomePageContent.ArticleImage + HEADER_IMAGE_POLICY),
                    mImageViewArticle, MGCApplication.getImageLoaderOptions());
        }
        if (!StringUtils.isEmpty(mHomePageContent.PartnerImage)) {
            MGCApplication.getImageLoader().displayImage(
                    UrlUtility.combine(baseUrl, mHomePageContent.PartnerImage + HEADER_IMAGE_POLICY),
                    mImageViewPartner, MGCApplication.getImageLoaderOptions());
        }
    }

    /**
     * 更新Banner
     */
    private void updateBanner() {
        // Collects the image path of each carousel entry; with no content or an empty carousel the
        // adapter gets an empty list and the pager settings are left as they were.
        List<String> data = new ArrayList<>();
        if (mHomePageContent != null && mHomePageContent.Carousel != null && mHomePageContent.Carousel.size() > 0) {
            // 获取轮播图片地址
            for (int i = 0; i < mHomePageContent.Carousel.size(); i++) {
                data.add(mHomePageContent.Carousel.get(i).Image);
            }
            // A single image cannot be swiped and mIsStop ends the auto-scroll loop;
            // setOnResumeMethod clears mIsStop again on each resume.
            if (mHomePageContent.Carousel.size() < 2) {
                mViewPage.setNoScroll(true);
                mIsStop = true;
            } else {
                mViewPage.setNoScroll(false);
            }
        }
        // 设置适配器
        BannerAdapter adapter = new BannerAdapter(mContext, mLlDotGroup, data);
        // The pager is given a fresh BannerAdapter on each call, together with that adapter's page
        // change listener, which works with the dot group passed in.
        mViewPage.setAdapter(adapter);

        // 设置监听
        mViewPage.setOnPageChangeListener(adapter.getBannerPageChangeListener());

        // 显示第一个位置
        mViewPage.setCurrentItem(0);
        // 设置Banner的点击事件
        adapter.setOnBannerItemClickListener(new BannerAdapter.BannerClickListener() {
            @Override
            public void onBannerItemClick(int position) {
                // On tap, the carousel entry is read again from preferences by position, not from
                // mHomePageContent, and its target type picks the detail screen, passing the
                // target id upper-cased under a key matching the type.
                MobclickAgent.onEvent(mContext, "homepage_click_banner");
                // 点击时获取当前轮播数据
                HomePageCarousel homePageCarousel =
                        PreferencesUtils.getHomePageContent().Carousel.get(position);
                // Stays null when the target type is none of article, restaurant or partner.
                Intent intent = null;
                // 跳转文章
                if (homePageCarousel.targetType == TargetType.ARTICLE) {
                    intent = new Intent(mContext, ArticleDetailActivity.class);
                    intent.putExtra("articleId", homePageCarousel.TargetId.toStringD().toUpperCase());
                } else if (homePageCarousel.targetType == TargetType.RESTAURANT) {
                    intent = new Intent(mContext, RestaurantDetailActivity.class);
                    intent.putExtra("restaurantId", homePageCarousel.TargetId.toStringD().toUpperCase());
                } else if (homePageCarousel.targetType == TargetType.PARTNER) {
                    intent = new Intent(mContext, PartnerDetailActivity.class);
                    intent.putExtra("partnerId", homePageCarousel.TargetId.toStringD().toUpperCase());
                }
                // Tracking data sends the target id as given plus the banner position; a JSON
                // error is printed and the screen change still happens.
                try {
                    JSONObject object = new JSONObject();
                    object.put("BannerID", homePageCarousel.TargetId.toStringD());
                    object.put("Sort", position);
                    MGCApplication.sensorTrackEvent(object, "HM_Banner");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
    }


    /**
     * Unregisters the location receiver that onResume registered, so broadcasts reach it only
     * while the screen is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with initReceiver in onResume; the receiver is registered on each resume and
        // unregistered on each pause.
        unregisterReceiver(mLocationReceiver);
        setOnPauseMethod();
    }

    /**
     * initReceiver runs before the early return because onPause always unregisters; skipping it
     * would make the next unregister fail.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registers the location receiver again; the same receiver instance is reused after the
        // first creation.
        initReceiver();
        // 如果Resume是因为收藏时跳转登录，则不执行各种刷新操作
        if (mLoginFromFavorite) {
            mLoginFromFavorite = false;
            return;
        }
        setOnResumeMethod();
    }

    /**
     * MainActivity的Resume的Method
     */
    private void setOnResumeMethod() {
        // Reports the page start to the analytics services, reloads the login state into the menu,
        // refreshes favorite flags from the database when logged in, and restarts the banner loop
        // if its thread has ended.
        MobclickAgent.onPageStart("HomePageActivity");
        MobclickAgent.onResume(this);
        // 向comScore上报pv值
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "restaurant.result");
        params.put("vm_app_name", "shangai");
        comScore.view(params);

        // 更新登录状态
        mIsLogin = PreferencesUtils.isLogin();
        // Updates the menu header before the list, so the name and avatar reflect a login or
        // logout done on another screen.
        setLoginView();

        // 更新数据
        if (mIsLogin) {
            // Favorite flags may have changed on other screens, so each visible row reloads wish
            // and eaten from the database.
            updateCurrentListFavoriteStatus();
        }
        // Must be cleared before starting a new banner thread, or the new loop would exit on its
        // first check.
        mIsStop = false;

        // 开启轮播的线程
        if (mBannerThread != null) {
            // A new thread is started only when the old one has finished; a thread still sleeping
            // from before the pause keeps running and sees mIsStop as false again.
            if (mBannerThread.getState() == Thread.State.TERMINATED) {
                startBannerScrollThread();
            }
        }
    }

    /**
     * MainActivity的Pause的Method
     */
    private void setOnPauseMethod() {
        // Setting mIsStop ends the banner loop after its current sleep, so at most one more page
        // change can be posted after the pause.
        MobclickAgent.onPageEnd("HomePageActivity");
        MobclickAgent.onPause(this);
        mIsStop = true;
    }
    /**
     * Inflates the banner and filter headers and the footer and attaches them to the list, finds
     * the pinned filter bar and guide overlays, sizes the banner and tiles, and shows the first
     * restaurant list sorted by star.
     */
    private void initView() {
        mListViewRestaurant = (CustomSearchListView) findViewById(R.id.list_view_restaurant);
        mRelativeLayoutRestaurant = (RelativeLayout) findViewById(R.id.relative_layout_restaurant_module);
        // 设置不获取焦点
        mListViewRestaurant.setFocusable(false);
        // 设置头部为Banner
        mListViewRestaurantHeaderBanner = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.home_page_header_banner, null);
        // 设置头部Filter
        mListViewRestaurantHeaderFilter = (RelativeLayout) LayoutInflater
                .from(mContext)
                .inflate(R.layout.home_page_header_filter, null);
        // 设置底部View
        LinearLayout footView = (LinearLayout) LayoutInflater
                .from(mContext)
                .inflate(R.layout.home_page_foot_view, null);
        mLinearLayoutNoDataView = (LinearLayout) footView.findViewById(R.id.linear_layout_no_restaurants);
        mLinearLayoutFootViewParent =
                (LinearLayout) footView.findViewById(R.id.linear_layout_foot_view_parent);
        // 添加头部和底部
        mListViewRestaurant.addHeaderView(mListViewRestaurantHeaderBanner, null, false);
        // Header order fixes adapter positions: banner at 0, filter at 1, which HEADER_COUNT and
        // scrollToFilter rely on; false makes headers and footer non-selectable.
        mListViewRestaurant.addHeaderView(mListViewRestaurantHeaderFilter, null, false);
        // The footer holds both the no-data message and the spacer whose height setFootViewHeight
        // controls.
        mListViewRestaurant.addFooterView(footView, null, false);
        // 不显示头部分割线
        mListViewRestaurant.setHeaderDividersEnabled(false);
        // 设置Banner
        mViewPage = (NoScrollViewPager) mListViewRestaurantHeaderBanner.findViewById(R.id.viewpager);
        mLlDotGroup = (LinearLayout) mListViewRestaurantHeaderBanner.findViewById(R.id.ll_dot_group);
        mRelativeLayoutBannerModule = (RelativeLayout) findViewById(R.id.relative_layout_banner_module);
        mLinearFilterModuleHeader = (LinearLayout) mListViewRestaurantHeaderFilter.findViewById(R.id.linear_layout_filter_parent_module);
        // Needs mViewPage and mRelativeLayoutBannerModule, both found just above.
        setBannerHeight();

        // Partner部分
        mRelativeLayoutDiscoverPartner = (RelativeLayout) mListViewRestaurantHeaderBanner
                .findViewById(R.id.linear_layout_discover_partner_module);
        mRelativeLayoutPartnerView =
                (RelativeLayout) mListViewRestaurantHeaderBanner.findViewById(R.id.relative_layout_partner);
        mImageViewArticle =
                (TrapezoidImageView) mListViewRestaurantHeaderBanner.findViewById(R.id.image_view_home_page_article);
        mImageViewPartner =
                (TrapezoidImageView) mListViewRestaurantHeaderBanner.findViewById(R.id.image_view_home_page_partner);
        // One params object with mImageViewWidth and 71 dp height is shared by both tiles and both
        // masks so they keep the same size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImageViewWidth, CommonUtil.dip2px(mContext, 71));
        mImageViewArticle.setLayoutParams(params);
        mImageViewPartner.setLayoutParams(params);

        // 设置Mask
        ImageView imageViewArticleMask = (ImageView) mListViewRestaurantHeaderBanner.findViewById(R.id.image_view_article_mask);
        ImageView imageViewPartnerMask = (ImageView) mListViewRestaurantHeaderBanner.findViewById(R.id.image_view_partner_mask);
        imageViewArticleMask.setLayoutParams(params);
        imageViewPartnerMask.setLayoutParams(params);

        // 设置合作伙伴
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The partner tile starts at the article tile's width minus 12 dp; the tiles overlap by
        // that much.
        params1.setMargins(mImageViewWidth - CommonUtil.dip2px(mContext, 12), 0, 0, 0);
        mRelativeLayoutPartnerView.setLayoutParams(params1);

        // 筛选模块
        mLinearFilterModule = (LinearLayout) findViewById(R.id.linear_layout_filter_module_second);
        mTextViewAreas = (TextView) mListViewRestaurantHeaderFilter.findViewById(R.id.text_view_areas);
        mTextViewStars = (TextView) mListViewRestaurantHeaderFilter.findViewById(R.id.text_view_stars);
        mTextViewCuisine = (TextView) mListViewRestaurantHeaderFilter.findViewById(R.id.text_view_cuisine);
        mCheckBoxMealSet = (CheckBox) mListViewRestaurantHeaderFilter.findViewById(R.id.checkbox_meal_set);
        mTextViewAreasSecond = (TextView) findViewById(R.id.text_view_areas_second);
        mTextViewStarsSecond = (TextView) findViewById(R.id.text_view_stars_second);
        mTextViewCuisineSecond = (TextView) findViewById(R.id.text_view_cuisine_second);
        // The header filter views and the pinned filter views are kept in pairs; every label and
        // check update below sets both.
        mCheckBoxMealSetSecond = (CheckBox) findViewById(R.id.checkbox_meal_set_second);
        // 筛选模块的高度
        mFilterHeight = mLinearFilterModule.getBottom() - mLinearFilterModule.getTop();

        // mainActivity的引导View
        mRelativeLayoutGuide = (RelativeLayout) findViewById(R.id.left_menu_diary_help);
        // The left-menu guide starts hidden and is shown only when the menu opens, in onOpened;
        // the set-meal guide is handled by setGuide.
        mRelativeLayoutGuideMealSet = (RelativeLayout) findViewById(R.id.realative_layout_meal_set_help);

        mRelativeLayoutGuide.setVisibility(View.GONE);

        mGuideDiaryIconLl =
                (LinearLayout) mRelativeLayoutGuide.findViewById(R.id.left_menu_guide_diary_icon_linear_layout);

        mButtonIKnow = (TextView) mRelativeLayoutGuide.findViewById(R.id.button_i_know);
        mButtonIKnowMealSet = (Button) findViewById(R.id.button_i_know2);
        // 设置引导View
        setGuide();

        // 初始化餐厅列表
        setListView(ListUtils.sortByStar(mCurrentRestaurantListEntities));
        // 设置列表收藏点击事件
        setFavoriteClickListener();

        // 更新文章和合作伙伴的背景图片
        updateArticleBackground();
    }

    /**
     * 设置引导View显示
     */
    private void setGuide() {
        // The set-meal guide shows on the first visit and is dismissed by tapping it or its
        // button, which stores the first-visit flag as false.
        if (PreferencesUtils.isFirstEnterMain()) {
            mRelativeLayoutGuideMealSet.setVisibility(View.VISIBLE);
            mRelativeLayoutGuideMealSet.setOnClickListener(this);
        } else {
            mRelativeLayoutGuideMealSet.setVisibility(View.GONE);
        }
    }

    /**
     * 设置Banner的高度
     */
    private void setBannerHeight() {
        // Banner height is screen width times 241 divided by 320 using integer arithmetic; for a
        // width of 1080 that is 260280 / 320 = 813 pixels. The same params object is given to the
        // banner module and the pager.
        int height = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 241 / 320;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        mRelativeLayoutBannerModule.setLayoutParams(layoutParams);
        mViewPage.setLayoutParams(layoutParams);
    }

    /**
     * 设置列表收藏和吃过的监听
     */
    private void setFavoriteClickListener() {
        // Each favorite tap stores the row, type and icon in static fields, then either sends an
        // update at once when logged in or opens login and lets onActivityResult (request 10017)
        // finish the update.
        mRestaurantListAdapter.setOnWishClickListener(new RestaurantListAdapter.WishClickListener() {
            @Override
            public void onWishClick(RestaurantListEntity currentRestaurantListEntity, View clickFavoriteView) {
                // Saved before the login check so that the result handler for 10017 can find the
                // row again if login is needed.
                mCurrentRestaurant = currentRestaurantListEntity;
                mCurrentFavoriteType = "wish";
                mCurrentClickFavoriteView = clickFavoriteView;
                if (PreferencesUtils.isLogin()) {
                    // 修改数据
                    updateFavoriteStatus(true, currentRestaurantListEntity, WISH, clickFavoriteView);
                } else {
                    // Set so onResume does not run its refresh work when login returns; onResume
                    // clears it again after skipping once.
                    mLoginFromFavorite = true;
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("FromTag", 10007);
                    // Result code 10017 is handled in onActivityResult, which re-reads the row
                    // from the database and calls updateFavoriteStatus with isLogin false.
                    startActivityForResult(intent, 10017);
                }
            }
        });
        // Same flow as the wish listener, with the EATEN type; it also sets mLoginFromFavorite
        // before opening login.
        mRestaurantListAdapter.setOnEatenClickListener(new RestaurantListAdapter.EatenClickListener() {
            @Override
            public void onEatenClick(RestaurantListEntity currentRestaurantListEntity, View clickFavoriteView) {
                mCurrentRestaurant = currentRestaurantListEntity;
                mCurrentFavoriteType = "eaten";
                mCurrentClickFavoriteView = clickFavoriteView;
                if (PreferencesUtils.isLogin()) {
                    // 修改数据
                    updateFavoriteStatus(true, currentRestaurantListEntity, EATEN, clickFavoriteView);
                } else {
                    mLoginFromFavorite = true;
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("FromTag", 10007);
                    startActivityForResult(intent, 10017);
                }
            }
        });
    }

    /**
     * 更新收藏的状态
     */
    private void updateFavoriteStatus(final boolean isLogin,
                                      final RestaurantListEntity currentRestaurantListEntity,
                                      final String favoriteType,
                                      final View clickFavoriteView) {
        // Sends one favorite change asynchronously; isLogin true means a toggle of the current
        // flag, false means set it on, as decided in getFavoriteUpdateEntity. The icon and
        // database are changed only in successNormal, so a failed request leaves the row as it
        // was.
        LoadingView.show(mContext, R.string.loading_text_update);
        FavoriteUpdateEntity requestEntity =
                getFavoriteUpdateEntity(isLogin, currentRestaurantListEntity, favoriteType);
        FavoriteUpdateInvokeItem searchRestaurantInvokeItem = new FavoriteUpdateInvokeItem(requestEntity);
        // Runs the request on the app's shared HTTP engine with the arguments 3 and true; results
        // return through the callback below.
        MGCApplication.getGlobalEngine().invokeAsync(searchRestaurantInvokeItem,
                3,
                true,
                new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem invokeItem, boolean isCached) {
                        // The loading view is dismissed before the response code is judged, on
                        // both success and failure.
                        LoadingView.dismiss();
                        FavoriteUpdateInvokeItem.Result result =
                                ((FavoriteUpdateInvokeItem) invokeItem).getOutPut();
                        // JudgeResponseCode sorts the result code into the callbacks below; only
                        // the normal success updates the view and database, error and expired
                        // token show a failure toast.
                        JudgeResponseCode judgeResponseCode =
                                new JudgeResponseCode(mContext, result.Code, result.Message);
                        judgeResponseCode.setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                // The clicked view is cast to ImageView because updateFavoriteView
                                // changes its image resource.
                                updateFavoriteView(isLogin, favoriteType, currentRestaurantListEntity, (ImageView) clickFavoriteView);
                            }

                            @Override
                            public void successError() {
                                Toast.makeText(mContext, R.string.restaurant_detail_favorite_failed, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successTokenExpired() {
                                Toast.makeText(mContext, R.string.restaurant_detail_favorite_failed, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successTokenUnAuthorized() {

                            }

                            @Override
                            public void successComingSoon() {

                            }
                        });
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem invokeItem, boolean isCached) {
                        // Network failure only shows a toast; no state has been changed yet, so
                        // nothing needs to be undone.
                        LoadingView.dismiss();
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private FavoriteUpdateEntity getFavoriteUpdateEntity(boolean isLogin,
                                                         RestaurantListEntity currentRestaurantListEntity,
                                                         String favoriteType) {
        // Builds the request from the stored user id, the upper-cased restaurant id, the favorite
        // type and the restaurant coordinate.
        FavoriteUpdateEntity requestEntity = new FavoriteUpdateEntity();
        requestEntity.userId = PreferencesUtils.getUser().Id;
        requestEntity.restaurantId = currentRestaurantListEntity.id.toStringD().toUpperCase();
        requestEntity.type = favoriteType;
        if (isLogin) {
            // 用户已登录状态
            if (favoriteType.equals(WISH)) {
                // When called after a direct tap the value is the negation of the current flag: a
                // row with wish true sends 0, one with wish false sends 1. After a login round
                // trip the value is 1 regardless of the current flag.
                requestEntity.value = !currentRestaurantListEntity.wish ? 1 : 0;
            } else {
                requestEntity.value = !currentRestaurantListEntity.eaten ? 1 : 0;
            }
        } else {
            // 用户未登录状态
            requestEntity.value = 1;
        }
        requestEntity.coordinate = currentRestaurantListEntity.coordinateAmap;
        return requestEntity;
    }

    private void updateFavoriteView(boolean isLogin, String favoriteType,
                                    RestaurantListEntity currentRestaurantListEntity,
                                    ImageView clickFavoriteView) {
        // The new flag is !isLogin || !current: with isLogin false it is true, with isLogin true
        // it flips, so a wish of true becomes false. The icon is set to match, then both database
        // tables are rewritten with the new wish and eaten values for the row whose id matches
        // ignoring case.
        if (favoriteType.equals(WISH)) {
            // 收藏点击
            currentRestaurantListEntity.wish = (!isLogin || !currentRestaurantListEntity.wish);
            if (currentRestaurantListEntity.wish) {
                clickFavoriteView.setImageResource(R.mipmap.homepage_wish_selected);
            } else {
                clickFavoriteView.setImageResource(R.mipmap.homepage_wish_normal);
            }
        } else {
            // 吃过点击
            currentRestaurantListEntity.eaten = (!isLogin || !currentRestaurantListEntity.eaten);
            if (currentRestaurantListEntity.eaten) {
                clickFavoriteView.setImageResource(R.mipmap.homepage_eaten_selected);
            } else {
                clickFavoriteView.setImageResource(R.mipmap.homepage_eaten_normal);
            }
        }
        // 更新数据
        List<obrevan.mgc.greendao.RestaurantList> restaurantLists = mDbService.loadAllRestaurant();
        // Each row whose id matches is updated in memory; the list is then written back by
        // deleting all rows and saving the whole list.
        for (RestaurantList restaurantList : restaurantLists) {
            if (restaurantList.getId().toUpperCase()
                    .equals(currentRestaurantListEntity.id.toStringD().toUpperCase())) {
                restaurantList.setWish(currentRestaurantListEntity.wish);
                restaurantList.setEaten(currentRestaurantListEntity.eaten);
            }
        }
        // Delete-then-save replaces the full table, so the save must run after the delete or the
        // table would end up empty.
        mDbService.deleteAllRestaurant();
        mDbService.saveRestaurants(restaurantLists);
        // 更新数据
        List<obrevan.mgc.greendao.AllCityRestaurant> restaurantListAll =
                mDbService.loadAllCityRestaurant();
        // The all-city table gets the same change so both stores agree on the row's flags.
        for (AllCityRestaurant allCityRestaurant : restaurantListAll) {
            if (allCityRestaurant.getId().toUpperCase()
                    .equals(currentRestaurantListEntity.id.toStringD().toUpperCase())) {
                allCityRestaurant.setWish(currentRestaurantListEntity.wish);
                allCityRestaurant.setEaten(currentRestaurantListEntity.eaten);
            }
        }
        //数据修改删除，重新保存
        mDbService.deleteAllCityRestaurant();
        // The all-city rows are converted before saving, since the save method takes the converted
        // list type.
        mDbService.saveAllCityRestaurant(ListUtils.transAllCityRestaurantToListRestaurant(restaurantListAll));
        // After a login round trip other rows may also have favorite flags loaded for the new
        // user, so the whole current list is refreshed from the database.
        if (!isLogin) {
            updateCurrentListFavoriteStatus();
        }
    }

    /**
     * 初始化ActionBar的数据
     */
    private void initActionBar() {
        // Sets up the custom action bar icons and city label, and, when a location is known, may
        // open the city switch prompt before the screen is shown.
        mActionBar = findViewById(R.id.layout_action_bar);
        // Returning true consumes every touch on the action bar, so touches on its empty areas do
        // not pass through to the list beneath.
        mActionBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mImageViewLeft = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_left);
        mImageViewLeft.setVisibility(View.VISIBLE);
        mImageViewLeft.setImageResource(R.mipmap.homepage_menu);
        mImageViewRightFavorite = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_right_second);
        mImageViewRightFavorite.setImageResource(R.mipmap.diary_calendar_mode_icon);
        mImageViewRightFavorite.setVisibility(View.VISIBLE);
        mImageViewRightSort = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_right);
        mImageViewRightSort.setImageResource(R.mipmap.homepage_right_sort_icon);
        mImageViewRightSort.setVisibility(View.VISIBLE);
        mImageViewTittle = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_tittle);
        mImageViewTittle.setImageResource(R.mipmap.invitation_logo);
        mImageViewTittle.setVisibility(View.VISIBLE);
        mLinearLayoutSearchBar = (LinearLayout) mActionBar.findViewById(R.id.linear_layout_search_bar);
        mTextViewSwitchCity = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_left);
        mImageViewArrow = (ImageView) mActionBar.findViewById(R.id.image_view_switch_arrow);
        mTextViewSwitchCity.setVisibility(View.VISIBLE);
        mTextViewSwitchCity.setTextColor(getResources().getColor(R.color.white));
        //设置切换城市的名字
        String city;
        // The city label uses the Chinese or English name depending on the stored language flag.
        if (PreferencesUtils.getLanguage()) {
            city = PreferencesUtils.getCurrentCityInfo().NameZH;
        } else {
            city = PreferencesUtils.getCurrentCityInfo().NameEN;
        }
        //假如当前城市和定位城市不相同，则提示切换城市
        boolean isContainCity = false;
        // isContainCity becomes true when the located city name contains the Chinese name of any
        // configured city; matching is by substring, not equality.
        if (MGCApplication.getLocationLatLng() != null) {
            for (CityInfo cityInfo : PreferencesUtils.getCityInfoList()) {
                if (MGCApplication.getLocationCityName().contains(cityInfo.NameZH)) {
                    isContainCity = true;
                }
            }
            // The prompt opens only when the located city is a configured one, differs from the
            // current city by the same substring test, and the app is not in a reload; its result
            // returns as request 10035.
            if (isContainCity &&
                    !MGCApplication.getLocationCityName().contains(PreferencesUtils.getCurrentCityInfo().NameZH) &&
                    !PreferencesUtils.isReLoad()) {
                Intent intent = new Intent(mContext, DiaryDeleteActivity.class);
                intent.putExtra("mIsSwitchCity", true);
                startActivityForResult(intent, 10035);
            }
        }

        // Taps on the whole switch area are handled under linear_layout_switch in onClick.
        mTextViewSwitchCity.setText(city);
        mActionBar.findViewById(R.id.linear_layout_switch).setOnClickListener(this);

    }

    /**
     * 设置Banner
     */
    private void setBanner() {
        // 更新Banner,同时开启线程
        updateBanner();
        // The banner adapter must be set before the thread starts, because the loop advances
        // mViewPage's current item.
        startBannerScrollThread();
        // Closes the loading view shown at the start of initData, after data, views, action bar,
        // menu and banner are set up.
        LoadingView.dismiss();
    }

    /**
     * 设置左侧菜单
     */
    private void setLeftMenu() {
        // 初始化view
        mMenu = (SlidingMenu) findViewById(R.id.sliding_menu);
        //从左侧滑出
        mMenu.setMode(SlidingMenu.LEFT);
        //从边缘滑动
        mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        //阴影效果
        mMenu.setShadowWidthRes(R.dimen.dimen_250);
        // Configures the sliding menu to open from the left edge with a shadow and a behind
        // offset, attaches the menu layout, then fills its views and listeners.
        mMenu.setShadowDrawable(R.drawable.shadow);
        //偏移效果
        mMenu.setBehindOffsetRes(R.dimen.dimen_250);
        // 设置渐变程度
        mMenu.setFadeDegree(0.35f);
        // 设置菜单布局
        mMenu.setMenu(R.layout.left_menu);
        // 设置监听
        mMenu.setOnOpenListener(this);

        // onOpen logs the slide event; onOpened positions the guide overlay over the favorite
        // item.
        mMenu.setOnOpenedListener(this);
        // 设置组件
        mImageViewLogin = (ImageView) mMenu.findViewById(R.id.image_view_login);
        mImageViewAvatar = (CircleImageView) mMenu.findViewById(R.id.image_view_avatar);
        mTextViewUserName = (TextView) mMenu.findViewById(R.id.text_view_login);
        mImageViewPreview = (ImageView) mMenu.findViewById(R.id.image_view_left_menu_preview);
        mImageViewLanguage = (ImageView) mMenu.findViewById(R.id.image_view_left_menu_language);
        // This text view is found in the activity, unlike the other menu views found through
        // mMenu.
        mTextViewPreview = (TextView) findViewById(R.id.text_view_left_menu_preview);
        // 收藏按钮
        favoriteLinearLayout = (LinearLayout) mMenu.findViewById(R.id.linear_layout_favorite);
        // 适配设置关于模块
        TextView textViewAbout = (TextView) mMenu.findViewById(R.id.text_view_about_down);
        // 设置可见性
        if (!PreferencesUtils.getLanguage()) {
            // The about label below is hidden with INVISIBLE, keeping its space, when the stored
            // language flag is false.
            textViewAbout.setVisibility(View.INVISIBLE);
        } else {
            textViewAbout.setVisibility(View.VISIBLE);
        }
        // 设置更新
        setUpdateView();
        // 更新预览模式和语言按钮
        updateSwitchButtonStatus();
        // 设置是否登录
        setLoginView();
        // 设置监听
        setMenuClickListener();
        // 设置statusBar
        setStatusBar();
    }

    /**
     * Compares server and app versions by removing dots and comparing the digits as integers, e.g.
     * server "2.1.0" becomes 210 and app "2.0.9" becomes 209, so 210 > 209 shows the update entry.
     */
    private void setUpdateView() {
        SystemConfig systemConfig = PreferencesUtils.getSystemConfig();
        View updateView = mMenu.findViewById(R.id.linear_layout_update);
        // 比较版本号来显示是否需要更新
        String systemCodeString = systemConfig.VersionCode;
        String appCodeString = MGCApplication.getVersion();
        // split takes a regular expression, so the dot is escaped to match a literal dot.
        String[] systemCodes = systemCodeString.split("\\.");
        String[] appCodes = appCodeString.split("\\.");
        StringBuilder systemCode = new StringBuilder();
        StringBuilder appCode = new StringBuilder();
        for (String code : systemCodes) {
            systemCode.append(code);
        }
        for (String code : appCodes) {
            appCode.append(code);
        }
        // The update entry shows only when the server version is higher and the config asks for a
        // reminder; parseInt throws if a version part is not numeric.
        if (Integer.parseInt(systemCode.toString()) > Integer.parseInt(appCode.toString()) &&
                systemConfig.IsRemindUpdate) {
            updateView.setVisibility(View.VISIBLE);
            // The update screen is opened automatically only outside a reload; the menu entry is
            // shown either way.
            if(!PreferencesUtils.isReLoad()){
                startActivity(new Intent(mContext, UpdateActivity.class));
            }
        } else {
            updateView.setVisibility(View.GONE);
        }
    }

    /**
     * 来设置status和navigation
     */
    private void setStatusBar() {
        // On API 19 and above, makes the status and navigation bars translucent and pads the main
        // content and the menu so nothing is drawn under them.
        ViewUtils viewUtils = new ViewUtils(mContext, getWindowManager());
        // 19 is the first API level that has FLAG_TRANSLUCENT_STATUS and
        // FLAG_TRANSLUCENT_NAVIGATION.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            // 状态栏透明化
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 导航栏透明化
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 获取状态栏的高度
            mStatusBarHeight = viewUtils.getStatusBarHeight();
            // 设置View的padding值为statusBar和navigationBar
            RelativeLayout contentView = (RelativeLayout) mMenu.getContent().findViewById(R.id.main);
            // Bottom padding is added only when the device has on-screen navigation keys;
            // otherwise only the top is padded.
            if (viewUtils.hasSoftKeys()) {
                contentView.setPadding(0, mStatusBarHeight, 0, viewUtils.getNavigationBarHeight());
                mMenu.getMenu().findViewById(R.id.main_sliding_menu).setPadding(0, mStatusBarHeight, 0, viewUtils.getNavigationBarHeight());
            } else {
                contentView.setPadding(0, mStatusBarHeight, 0, 0);
                mMenu.getMenu().findViewById(R.id.main_sliding_menu).setPadding(0, mStatusBarHeight, 0, 0);
            }
        }
    }

    /**
     * Routes the menu items to onClick; the search item view is also kept in mSearchHeaderView
     * because getHeight measures it.
     */
    private void setMenuClickListener() {
        mMenu.findViewById(R.id.linear_layout_login).setOnClickListener(this);
        // 设置SearchBar
        mSearchHeaderView = mMenu.findViewById(R.id.linear_layout_search);
        mSearchHeaderView.setOnClickListener(this);
        mMenu.findViewById(R.id.linear_layout_favorite).setOnClickListener(this);
        mMenu.findViewById(R.id.linear_layout_setting).setOnClickListener(this);
        mMenu.findViewById(R.id.relative_layout_about).setOnClickListener(this);

        // The label views lose any click handler, so taps on them are never routed to onClick,
        // which has no case for their ids and would throw for an unknown one.
        mMenu.findViewById(R.id.text_view_login).setOnClickListener(null);
        mMenu.findViewById(R.id.text_view_search).setOnClickListener(null);
        mMenu.findViewById(R.id.text_view_about).setOnClickListener(null);
        mMenu.findViewById(R.id.text_view_favorite).setOnClickListener(null);
        mMenu.findViewById(R.id.text_view_setting).setOnClickListener(null);

        mImageViewPreview.setOnClickListener(this);
        mImageViewLanguage.setOnClickListener(this);
    }

    /**
     * 设置View的点击事件
     */
    private void setListener() {
        // 设置左侧菜单监听
        mImageViewLeft.setOnClickListener(this);
        // Wires the action bar icons, discover and partner tiles, both filter bars, list item and
        // scroll events, guide buttons, the pull-to-search gesture and both set-meal checkboxes;
        // each clickable id must have a case in onClick.
        mImageViewTittle.setOnClickListener(this);
        mImageViewRightFavorite.setOnClickListener(this);
        mImageViewRightSort.setOnClickListener(this);
        mLinearLayoutSearchBar.setOnClickListener(this);
        // 发现的点击事件
        mListViewRestaurantHeaderBanner.findViewById(R.id.linear_layout_discover).setOnClickListener(this);
        // The partner tile's container view is the click target, matching relative_layout_partner
        // in onClick.
        mRelativeLayoutPartnerView.setOnClickListener(this);
        // 筛选模块监听
        mListViewRestaurantHeaderFilter.findViewById(R.id.linear_layout_areas)
                .setOnClickListener(this);
        mListViewRestaurantHeaderFilter.findViewById(R.id.linear_layout_stars)
                .setOnClickListener(this);
        mListViewRestaurantHeaderFilter
                .findViewById(R.id.linear_layout_cuisine)
                .setOnClickListener(this);
        mListViewRestaurantHeaderFilter
                .findViewById(R.id.linear_layout_service)
                .setOnClickListener(this);
        // The pinned filter bar's items lead to the same onClick cases as the header bar's items.
        findViewById(R.id.linear_layout_areas_second).setOnClickListener(this);
        findViewById(R.id.linear_layout_stars_second).setOnClickListener(this);
        findViewById(R.id.linear_layout_cuisine_second).setOnClickListener(this);
        findViewById(R.id.linear_layout_service_second).setOnClickListener(this);
        // 设置列表监听
        mListViewRestaurant.setOnItemClickListener(this);
        // Scroll callbacks drive the filter pinning and action bar swap through
        // setScrollResultView.
        mListViewRestaurant.setOnScrollListener(this);
        // 设置引导区域
        mButtonIKnow.setOnClickListener(this);
        mButtonIKnowMealSet.setOnClickListener(this);
        mListViewRestaurant.setOnClickToSearchListener(this);

        // Both checkboxes use onCheckedChanged, which keeps them in step.
        mCheckBoxMealSet.setOnCheckedChangeListener(this);
        mCheckBoxMealSetSecond.setOnCheckedChangeListener(this);
        // 设置抽屉引导区域监听
        mRelativeLayoutGuide.setOnClickListener(this);
    }

    /**
     * 获取ListView的滚动距离
     */
    private int getScrollY() {
        // Estimates scroll distance as the sum of recorded heights of rows above the first visible
        // one, minus that row's top. Example: positions 0 and 1 recorded with heights 900 and 120,
        // first visible 2 with top -30, gives 1020 - (-30) = 1050. Rows never seen count as 0.
        int height = 0;
        for (int i = 0; i < mCurrentFirstVisibleItem; i++) {
            ItemRecord itemRecord = (ItemRecord) mRecordSp.get(i);
            if (itemRecord != null) {
                height += itemRecord.height;
            }
        }
        // When the first visible row has no record yet, an empty record gives a top of 0.
        ItemRecord itemRecord = (ItemRecord) mRecordSp.get(mCurrentFirstVisibleItem);
        if (itemRecord == null) {
            itemRecord = new ItemRecord();
        }
        // top is zero or negative when the row is partly scrolled off, so subtracting it adds the
        // hidden part.
        return height - itemRecord.top;
    }

    /**
     * Height and top of one list row as seen when it was the first visible child; both start at 0.
     */
    static class ItemRecord {
        int height = 0;
        int top = 0;
    }


    /**
     * Image loading is paused while touch-scrolling or flinging and resumed when the list is idle.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                MGCApplication.getImageLoader().resume();
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                //正在滑动
                MGCApplication.getImageLoader().pause();
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                MGCApplication.getImageLoader().pause();
                break;
        }
    }

    /**
     * Records the first visible child's height and top under its adapter position, then updates
     * the header and action bar from the new scroll estimate.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mCurrentFirstVisibleItem = firstVisibleItem;
        View firstView = view.getChildAt(0);
        if (firstView != null) {
            ItemRecord itemRecord = (ItemRecord) mRecordSp.get(firstVisibleItem);
            if (itemRecord == null) {
                itemRecord = new ItemRecord();
            }
            itemRecord.height = firstView.getHeight();
            itemRecord.top = firstView.getTop();
            // The record is stored again even when it already exists; for an existing key,
            // SparseArray.append falls back to a normal put.
            mRecordSp.append(firstVisibleItem, itemRecord);
        }
        // 设置界面
        setScrollResultView(getScrollY());
    }

    /**
     * Called as the menu starts to open; only logs an analytics event.
     */
    @Override
    public void onOpen() {
        MobclickAgent.onEvent(mContext, "homepage_leftmenu_slide");
    }

    /**
     * 侧滑栏打开的监听
     */
    @Override
    public void onOpened() {
        // 侧滑菜单设置favoriteicon的位置
        int[] location = new int[2];
        // The guide box is moved to the favorite item's screen position and width so it outlines
        // that item; this needs the menu laid out, hence onOpened rather than onOpen.
        favoriteLinearLayout.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // 设置Ll_guide_diary_ll的位置
        RelativeLayout.LayoutParams layoutParam =
                (RelativeLayout.LayoutParams) mGuideDiaryIconLl.getLayoutParams();
        layoutParam.width = favoriteLinearLayout.getWidth();
        layoutParam.leftMargin = x;
        layoutParam.topMargin = y;
        mGuideDiaryIconLl.setLayoutParams(layoutParam);
        // 首次打开侧滑菜单时显示引导
        if (PreferencesUtils.isFirstOpenMainLeftMenu()) {
            // The guide shows only while the first-open flag is set; its buttons clear the flag.
            mRelativeLayoutGuide.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayoutGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickSearch() {
        // Opens search when the list reports its pull-to-search gesture.
        startActivity(new Intent(mContext, SearchActivity.class));
    }

    /**
     * 套餐筛选的选中监听
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // The header checkbox only mirrors its state into the pinned checkbox; the pinned one's
        // handler does the work. CompoundButton fires the listener only when the state actually
        // changes, so this mirroring does not loop.
        switch (buttonView.getId()) {
            case R.id.checkbox_meal_set:
                if (isChecked) {
                    // Setting the pinned checkbox triggers the second case below when its state
                    // differs.
                    mCheckBoxMealSetSecond.setChecked(true);
                } else {
                    mCheckBoxMealSetSecond.setChecked(false);
                }
                break;
            case R.id.checkbox_meal_set_second:
                // 请求数据
                if (isChecked) {
                    mCheckBoxMealSet.setChecked(true);
                    mIsCheckMealSet = true;
                    // The set-meal choice is stored in the shared config so setSensorsAnalytics
                    // and later screens read the same value.
                    SystemConfig systemConfig = PreferencesUtils.getSystemConfig();
                    systemConfig.hasSet = true;
                    PreferencesUtils.setSystemConfig(systemConfig);
                } else {
                    mCheckBoxMealSet.setChecked(false);
                    mIsCheckMealSet = false;
                    SystemConfig systemConfig = PreferencesUtils.getSystemConfig();
                    systemConfig.hasSet = false;
                    PreferencesUtils.setSystemConfig(systemConfig);
                }
                // Raising the counter and setting mClickFilter make the scroll callback after
                // scrollToFilter pin the filter bar once.
                mClickFilterCount++;
                mClickFilter = true;
                scrollToFilter();
                // The list refresh runs after a 5 ms delay, after the scroll to the filter bar has
                // been started.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 默认情况所有选项都被选中
                        setCurrentSelectedId();
                        resetCurrentSelectedId();
                        setFilterResultView(2, isSelectedAllChildCuisine);
                        // 设置神策数据统计
                        setSensorsAnalytics();
                    }
                }, 5);
                break;
        }
    }

    /**
     * 设置神策数据统计
     */
    private void setSensorsAnalytics() {
        // Builds the filter tracking event on a new background thread from the stored config:
        // selected service names or the all option's name, area and cuisine names, a star sort
        // name, and the set-meal flag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SystemConfig systemConfig = PreferencesUtils.getSystemConfig();
                JSONObject jsonObject = new JSONObject();
                List<String> symbolsList = new ArrayList<>();
                try {
                    // When the all-services option is checked, only its name is sent; otherwise
                    // each checked symbol's name is collected.
                    if (systemConfig.AllSymbols.getIsChecked()) {
                        symbolsList.add(systemConfig.AllSymbols.getName());
                    } else {
                        for (FilterOption symbol : systemConfig.Symbols) {
                            if (symbol.getIsChecked()) {
                                symbolsList.add(symbol.getName());
                            }
                        }
                    }
                    // Star uses the id lookup and is then mapped to a sort name by ListUtils; area
                    // and cuisine use names.
                    String areasName = getSelectedFilterName(systemConfig.AllAreas, systemConfig.Areas);
                    String startId = getSelectedFilterId(systemConfig.AllStar, systemConfig.Stars);
                    String cuisinesName = getSelectedFilterName(systemConfig.AllCuisines, systemConfig.Cuisines);
                    // A null from the lookup, meaning nothing is checked, is sent as a fixed "all
                    // restaurants" label.
                    jsonObject.put("Areas", areasName != null ? areasName : "所有餐厅");
                    jsonObject.put("Awards", startId != null ? ListUtils.getStarSortName(startId) : "所有餐厅");
                    jsonObject.put("Cuisines", cuisinesName != null ? cuisinesName : "所有餐厅");
                    jsonObject.put("Services", ListUtils.transListToJSONArray(symbolsList));
                    jsonObject.put("hasMenu", systemConfig.hasSet);
                    MGCApplication.sensorTrackEvent(jsonObject, "HM_Filter");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取筛选结果的Id
     */
    private String getSelectedFilterId(FilterOption filterOptionAll, List<FilterOption> filterOption) {
        // Returns the all option's name when it is checked, otherwise the upper-cased id of the
        // first checked option, or null when none is checked.
        if (filterOptionAll.getIsChecked()) {
            return filterOptionAll.getName();
        }
        for (FilterOption selected : filterOption) {
            if (selected.getIsChecked()) {
                return selected.getId().toUpperCase();
            }
        }
        return null;
    }

    /**
     * 获取筛选结果的Name
     */
    private String getSelectedFilterName(FilterOption filterOptionAll,
                                         List<FilterOption> filterOptions) {
        // Same scan as getSelectedFilterId but returns the first checked option's name, or null
        // when none is checked.
        if (filterOptionAll.getIsChecked()) {
            return filterOptionAll.getName();
        }
        for (FilterOption selected : filterOptions) {
            if (selected.getIsChecked()) {
                return selected.getName();
            }
        }
        return null;
    }

    /**
     * 设置滚动时View的变化
     */
    private void setScrollResultView(int currentScrollY) {
        // Picks one of four states from the scroll distance: a one-shot pin after a filter click,
        // normal header below the banner height, normal header with search bar up to
        // mCriticalHeight, and pinned filter above it. Example with banner 800 and critical 1000:
        // 500 is normal, 900 shows search, 1200 pins.
        mActionBar.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));
        int criticalPoint = mBannerHeight;
        // A count of exactly 1 comes from a filter click; it is reset to 0 so this pin happens
        // once, and later scrolls go back to the distance checks.
        if (mClickFilterCount == 1) {
            mClickFilterCount = 0;
            setFilterTop(mFilterHeight);
            setActionBarSearchView(true);
        } else if (currentScrollY < criticalPoint) {
            // Below the banner height the header filter shows, no padding is applied, and the
            // action bar shows the city title.
            setFilterNormal();
            setActionBarSearchGone();
        } else if (currentScrollY <= mCriticalHeight) {
            // Between banner height and critical height the filter stays in the list but the
            // action bar switches to the search bar.
            setFilterNormal();
            setActionBarSearchView(true);
        } else {
            // Setting 2 keeps the count off the one-shot value 1; setFilterTop may raise it
            // further when no filter was clicked.
            mClickFilterCount = 2;
            setFilterTop(mFilterHeight);
            setActionBarSearchView(true);
        }
    }

    /**
     * Banner轮播
     */
    private void startBannerScrollThread() {
        // Starts a new loop that waits mScrollTimeOffset (5000 ms) and then moves the pager one
        // page forward on the UI thread, until mIsStop is set.
        mBannerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // mIsStop is checked before each sleep, so a stop takes effect after up to one
                // more page change.
                while (!mIsStop) {
                    SystemClock.sleep(mScrollTimeOffset);
                    // Pager changes must run on the UI thread, so each step is posted back with
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The next index is current plus one; BannerAdapter decides how
                            // indexes beyond the image count are shown.
                            int currentItem = mViewPage.getCurrentItem() + 1;
                            mViewPage.setCurrentItem(currentItem);
                        }
                    });
                }
            }
        });
        mBannerThread.start();
    }

    /**
     * Dispatches every click wired with this listener by view id; rapid repeat taps are dropped
     * first.
     */
    @Override
    public void onClick(View v) {
        // 防止快速点击isFastDoubleClick
        if (MultipleClicks.isFastDoubleClick()) {
            // Taps that MultipleClicks reports as too fast are ignored before any case runs.
            return;
        }
        switch (v.getId()) {
            case R.id.action_bar_image_view_left:
                // 处理左抽屉
                MobclickAgent.onEvent(mContext, "homepage_leftmenu_click");
                setMenuStatus();
                break;
            case R.id.action_bar_image_view_right_second:
                // The menu is closed first so the new screen does not open behind it; login uses
                // FromTag 10007 and no result is awaited.
                if (mMenu.isMenuShowing()) {
                    mMenu.toggle();
                }
                //判断是否登陆，如果没有登陆则跳转到登陆界面
                if (PreferencesUtils.isLogin()) {
                    startActivity(new Intent(mContext, FavoriteActivity.class));
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("FromTag", 10007);
                    startActivity(intent);
                }
                break;
            case R.id.action_bar_image_view_right:
                // Sort follows the filter pattern: count and flag for pinning, scroll to the
                // filter bar, then open the picker after 201 ms; the result returns as request
                // 10005.
                mClickFilterCount++;
                mClickFilter = true;
                // 处理右排序
                MobclickAgent.onEvent(mContext, "homepage_click_sort");
                scrollToFilter();
                Handler handler5 = new Handler();
                handler5.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, FilterSelectActivity.class);
                        intent.putExtra("filterType", SORT);
                        startActivityForResult(intent, 10005);
                    }
                }, 201);
                break;
            case R.id.action_bar_image_view_tittle:
                mListViewRestaurant.smoothScrollToPosition(0);
                break;
            case R.id.linear_layout_search_bar:
                // 处理ActionBar搜索条
                MobclickAgent.onEvent(mContext, "homepage_leftmenu_search");
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.image_view_left_menu_language:
                // 处理语言监听
                MobclickAgent.onEvent(mContext, "homepage_leftmenu_language");
                // Language flips at once and updateSwitchButtonStatus saves it; after 100 ms all
                // activities are finished and LoadingActivity is opened with the reload extra.
                mIsChinese = !mIsChinese;
                mIsChangeLanguage = true;
                updateSwitchButtonStatus();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 关闭所有Activity
                        AppManagerUtils.getInstance().finishAllActivity();
                        Intent intent = new Intent(mContext, LoadingActivity.class);
                        intent.putExtra("relaod", true);
                        startActivity(intent);
                    }
                }, 100);
                break;
            case R.id.linear_layout_areas:
            case R.id.linear_layout_areas_second:
                // Header and pinned area items share this case; the area picker result returns as
                // request 10001 to onActivityResult.
                mClickFilterCount++;
                mClickFilter = true;
                // 筛选模块监听
                MobclickAgent.onEvent(mContext, "homepage_filterbar_areas");
                scrollToFilter();
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, FilterSelectActivity.class);
                        intent.putExtra("filterType", AREA);
                        startActivityForResult(intent, 10001);
                    }
                }, 201);
                break;
            case R.id.linear_layout_stars:
            // Star picker result returns as request 10002.
            case R.id.linear_layout_stars_second:
                mClickFilterCount++;
                mClickFilter = true;
                MobclickAgent.onEvent(mContext, "homepage_filterbar_awards");
                scrollToFilter();
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, FilterSelectActivity.class);
                        intent.putExtra("filterType", STAR);
                        startActivityForResult(intent, 10002);
                    }
                }, 201);
                break;
            case R.id.linear_layout_cuisine:
            // Cuisine picker result returns as request 10003, which reads name and id extras
            // instead of the option list.
            case R.id.linear_layout_cuisine_second:
                mClickFilterCount++;
                mClickFilter = true;
                MobclickAgent.onEvent(mContext, "homepage_filterbar_cuisine");
                scrollToFilter();
                Handler handler3 = new Handler();
                handler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, FilterSelectActivity.class);
                        intent.putExtra("filterType", CUISINE);
                        startActivityForResult(intent, 10003);
                    }
                }, 201);
                break;
            case R.id.linear_layout_service:
            // Service picker result returns as request 10004 and is read from the option list by
            // onResultService.
            case R.id.linear_layout_service_second:
                mClickFilterCount++;
                mClickFilter = true;
                MobclickAgent.onEvent(mContext, "homepage_filterbar_services");
                scrollToFilter();
                Handler handler4 = new Handler();
                handler4.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, FilterSelectActivity.class);
                        intent.putExtra("filterType", SERVICE);
                        startActivityForResult(intent, 10004);
                    }
                }, 201);
                break;
            case R.id.image_view_left_menu_preview:
                // 处理预览模式监听
                setMenuStatus();
                // Preview mode can be switched only when logged in; otherwise a toast is shown and
                // the stored flag is unchanged.
                if (PreferencesUtils.isLogin()) {
                    mIsPreview = !mIsPreview;
                    // 更新预览模式，重新加载网络
                    updateSwitchButtonStatus();
                    updateSwitchButtonStatus();
                    // Reuses the handler variable from the language case; the restart works the
                    // same way, finishing all activities and reloading after 100 ms.
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 关闭所有Activity
                            AppManagerUtils.getInstance().finishAllActivity();
                            Intent intent = new Intent(mContext, LoadingActivity.class);
                            intent.putExtra("relaod", true);
                            startActivity(intent);
                        }
                    }, 100);
                } else {
                    Toast.makeText(mContext,
                            R.string.homepage_preview_mode_click_False,
                            Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.linear_layout_login:
                MobclickAgent.onEvent(mContext, "homepage_leftmenu_login");
                // Toggles the menu, then opens the profile when logged in or login with FromTag
                // 10006 otherwise.
                setMenuStatus();
                //判断是否登陆，如果没有登陆则跳转到登陆界面
                if (PreferencesUtils.isLogin()) {
                    startActivity(new Intent(mContext, UserProfileActivity.class));
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("FromTag", 10006);
                    startActivity(intent);
                }
                break;
            case R.id.linear_layout_search:
                MobclickAgent.onEvent(mContext, "homepage_leftmenu_search");
                setMenuStatus();
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.linear_layout_favorite:
                //处理收藏
                MobclickAgent.onEvent(mContext, "homepage_leftmenu_note");
                setMenuStatus();
                //判断是否登陆，如果没有登陆则跳转到登陆界面
                if (PreferencesUtils.isLogin()) {
                    startActivity(new Intent(mContext, FavoriteActivity.class));
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("FromTag", 10007);
                    startActivity(intent);
                }
                break;
            case R.id.linear_layout_setting:
                MobclickAgent.onEvent(mContext, "homepage_leftmenu_setting");
                setMenuStatus();
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.relative_layout_about:
                MobclickAgent.onEvent(mContext, "homepage_leftmenu_about");
                setMenuStatus();
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            // Tapping the left-menu guide or its button stores the first-open flag as false, so
            // onOpened hides the guide from then on.
            case R.id.left_menu_diary_help:
                // 下次不再显示
                PreferencesUtils.setFirstOpenMainLeftMenu(false);
                mRelativeLayoutGuide.setVisibility(View.GONE);
                break;
            // Tapping the set-meal guide or its button stores the first-visit flag as false, so
            // setGuide hides it on later visits.
            case R.id.realative_layout_meal_set_help:
                // 下次不再显示
                PreferencesUtils.setFirstEnterMain(false);
                mRelativeLayoutGuideMealSet.setVisibility(View.GONE);
                break;
            case R.id.button_i_know2:
                // 下次不再显示
                PreferencesUtils.setFirstEnterMain(false);
                mRelativeLayoutGuideMealSet.setVisibility(View.GONE);
                break;
            case R.id.button_i_know:
                // 下次不再显示
                PreferencesUtils.setFirstOpenMainLeftMenu(false);
                mRelativeLayoutGuide.setVisibility(View.GONE);
                break;
            case R.id.linear_layout_discover:
                // 发现部分的点击
                MobclickAgent.onEvent(mContext, "homepage_click_discover");
                MGCApplication.sensorTrackEvent(null, "HP_Discover");
                startActivity(new Intent(mContext, ArticleCategoryActivity.class));
                break;
            case R.id.relative_layout_partner:
                // 合作伙伴部分的点击
                MobclickAgent.onEvent(mContext, "homepage_click_partner");
                MGCApplication.sensorTrackEvent(null, "HP_Partner");
                startActivity(new Intent(mContext, PartnerListActivity.class));
                break;
            //切换城市
            case R.id.linear_layout_switch:
                //处理侧滑菜单状态
                if (mMenu.isMenuShowing()) {
                    // The menu is closed before opening the city switch screen, whose result
                    // returns as request 10032.
                    mMenu.toggle();
                }
                Intent intent = new Intent(mContext, SwitchCityActivity.class);
                intent.putExtra("currentCity", CityType.SHANGHAI.value());
                startActivityForResult(intent, 10032);
                // 神策部分
                MGCApplication.sensorTrackEvent(null, "HM_City");
                break;
            default:
                // Any clicked view id without a case throws, so new clickable views must be added
                // to this switch.
                throw new ApplicationException("UnKnow View Id:" + v.getId());
        }
    }

    /**
     * 处理菜单状态
     */
    private void setMenuStatus() {
        // Closes the menu when it is showing and opens it otherwise, so calling it from a menu
        // item closes the menu.
        if (mMenu.isMenuShowing()) {
            mMenu.toggle();
        } else {
            mMenu.showMenu();
        }
    }

    /**
     * 更新切换按钮的状态
     */
    private void updateSwitchButtonStatus() {
        // After a language change only the language icon is set; otherwise preview and language
        // icons are picked from the current language and preview flags. Both flags are then saved
        // to preferences on each call.
        if (mIsChangeLanguage) {
            // 如果切换了语言,则只更新语言按钮
            if (mIsChinese) {
                mImageViewLanguage.setImageResource(R.mipmap.left_menu_en);
            } else {
                mImageViewLanguage.setImageResource(R.mipmap.left_menu_en);
            }
        } else {
            // 设置对应的语言
            if (mIsChinese) {
                // 预览模式开关
                if (mIsPreview) {
                    mImageViewPreview.setImageResource(R.mipmap.left_menu_guan);
                } else {
                    mImageViewPreview.setImageResource(R.mipmap.left_menu_kai);
                }
                mImageViewLanguage.setImageResource(R.mipmap.left_menu_en);
            } else {
                // 开关
                if (mIsPreview) {
                    mImageViewPreview.setImageResource(R.mipmap.left_menu_off);
                } else {
                    mImageViewPreview.setImageResource(R.mipmap.left_menu_on);
                }
                mImageViewLanguage.setImageResource(R.mipmap.left_menu_cn);
            }
        }
        // 保存预览模式和语言
        PreferencesUtils.setPreview(mIsPreview);
        // Saving here is what persists a preview or language toggle before the app restarts.
        PreferencesUtils.setLanguage(mIsChinese);
    }

    /**
     * 设置是否登录状态的Mode
     */
    private void setLoginView() {
        // Logged in: shows the user name and the avatar, loaded from the user's image path or the
        // default image, and hides the login icon. Logged out: shows the login label and hides the
        // avatar and the preview controls.
        if (mIsLogin) {
            setResumePreviewMode();
            User user = PreferencesUtils.getUser();
            mTextViewUserName.setText(user.Name);
            if (!StringUtils.isEmpty(user.AvatorId)) {
                mImageViewAvatar.setVisibility(View.VISIBLE);
                mImageViewLogin.setVisibility(View.GONE);
                // A value containing "http" is used as a full URL; otherwise it is joined with the
                // base image URL from the config.
                String avatarUrl = user.AvatorId.contains("http") ? user.AvatorId : UrlUtility.combine(mSystemConfig.BaseUrlImage, user.AvatorId);
                MGCApplication.getImageLoader().displayImage(avatarUrl, mImageViewAvatar, MGCApplication.getImageLoaderOptions());
            } else {
                mImageViewAvatar.setVisibility(View.VISIBLE);
                mImageViewAvatar.setImageResource(R.mipmap.left_menu_avatar_default);
                mImageViewLogin.setVisibility(View.GONE);
            }
        } else {
            mTextViewUserName.setText(R.string.left_menu_login);
            mImageViewAvatar.setVisibility(View.GONE);
            mImageViewLogin.setVisibility(View.VISIBLE);
            mImageViewPreview.setVisibility(View.GONE);
            mTextViewPreview.setVisibility(View.GONE);
        }
    }

    /**
     * 从登录页面返回之后预览模式的设置
     */
    private void setResumePreviewMode() {
        // Preview controls appear only for users with CanPreview; their icons follow the stored
        // language and preview flags, read from preferences rather than the fields.
        if (PreferencesUtils.getUser().CanPreview) {
            mImageViewPreview.setVisibility(View.VISIBLE);
            mTextViewPreview.setVisibility(View.VISIBLE);
            if (PreferencesUtils.getLanguage()) {
                if (PreferencesUtils.getPreview()) {
                    mImageViewPreview.setImageResource(R.mipmap.left_menu_guan);
                } else {
                    mImageViewPreview.setImageResource(R.mipmap.left_menu_kai);
                }
                mImageViewLanguage.setImageResource(R.mipmap.left_menu_en);
            } else {
                if (PreferencesUtils.getPreview()) {
                    mImageViewPreview.setImageResource(R.mipmap.left_menu_off);
                } else {
                    mImageViewPreview.setImageResource(R.mipmap.left_menu_on);
                }
                mImageViewLanguage.setImageResource(R.mipmap.left_menu_cn);
            }
        } else {
            mImageViewPreview.setVisibility(View.GONE);
            mTextViewPreview.setVisibility(View.GONE);
        }
    }

    /**
     * 设置筛选条浮在顶部
     */
    private void setFilterTop(int topMargin) {
        // Shows the pinned filter bar, keeps the header copy's space with INVISIBLE, and pads the
        // list container by topMargin. When no filter has been clicked in this session, each call
        // raises mClickFilterCount.
        if (!mClickFilter) {
            mClickFilterCount++;
        }
        mLinearFilterModule.setVisibility(View.VISIBLE);
        mLinearFilterModuleHeader.setVisibility(View.INVISIBLE);
        mRelativeLayoutRestaurant.setPadding(0, topMargin, 0, 0);
    }

    /**
     * Reverse of setFilterTop: header filter visible, pinned bar removed from layout, padding
     * cleared.
     */
    private void setFilterNormal() {
        mLinearFilterModuleHeader.setVisibility(View.VISIBLE);
        mLinearFilterModule.setVisibility(View.GONE);
        mRelativeLayoutRestaurant.setPadding(0, 0, 0, 0);
    }

    /**
     * 设置actionBar的搜索条模块
     */
    private void setActionBarSearchView(boolean icon) {
        // Fades out the city, arrow, title and favorite icon and fades in the search bar, each
        // only if not already in that state. With icon false the animations are attached but not
        // started explicitly.
        if (mTextViewSwitchCity.getVisibility() == View.VISIBLE) {
            //设置箭头不可见
            mImageViewArrow.setVisibility(View.GONE);
            mImageViewArrow.setAnimation(mHideAnimation);
            // 设置切换城市不可见
            mTextViewSwitchCity.setVisibility(View.GONE);
            mTextViewSwitchCity.setAnimation(mHideAnimation);
            //设置标题不可见
            mImageViewTittle.setVisibility(View.GONE);
            mImageViewTittle.setAnimation(mHideAnimation);
            //设置右侧按钮不可见
            mImageViewRightFavorite.setVisibility(View.GONE);
            mImageViewRightFavorite.setAnimation(mHideAnimation);
            if (icon) {
                mHideAnimation.start();
            }
        }
        // The search bar is shown only from GONE, so repeated scroll callbacks do not restart its
        // fade each time.
        if (mLinearLayoutSearchBar.getVisibility() == View.GONE) {
            mLinearLayoutSearchBar.setVisibility(View.VISIBLE);
            mLinearLayoutSearchBar.setAnimation(mShowAnimation);
            if (icon) {
                mShowAnimation.start();
            }
        }
    }

    /**
     * 设置ActionBar默认模块--切换城市可见,搜索不可见
     */
    private void setActionBarSearchGone() {
        // Reverse of setActionBarSearchView, running only from the opposite state, so calling it
        // while the city title is already shown changes nothing.
        if (mTextViewSwitchCity.getVisibility() == View.GONE) {
            mTextViewSwitchCity.setVisibility(View.VISIBLE);
            mTextViewSwitchCity.setAnimation(mShowAnimation);
            //设置箭头
            mImageViewArrow.setVisibility(View.VISIBLE);
            mImageViewArrow.setAnimation(mShowAnimation);
            //设置标题
            mImageViewTittle.setVisibility(View.VISIBLE);
            mImageViewTittle.setAnimation(mShowAnimation);
            //设置右侧按钮可见
            mImageViewRightFavorite.setVisibility(View.VISIBLE);
            mImageViewRightFavorite.setAnimation(mShowAnimation);
            mShowAnimation.start();
        }
        if (mLinearLayoutSearchBar.getVisibility() == View.VISIBLE) {
            mLinearLayoutSearchBar.setVisibility(View.GONE);
            mLinearLayoutSearchBar.setAnimation(mHideAnimation);
            mHideAnimation.start();
        }
    }

    /**
     * The same two animation objects are shared by all action bar views, each lasting 350 ms.
     */
    private void setAlphaAnimation() {
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(350);
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(350);
    }

    /**
     * 列表点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the restaurant detail with request 10021; the returned "isChange" flag decides
        // whether favorites are refreshed.
        MobclickAgent.onEvent(mContext, "homepage_click_restaurant");
        Intent intent = new Intent(mContext, RestaurantDetailActivity.class);
        // Header and footer rows report an id of -1 through the header wrapper adapter, so only
        // restaurant rows pass; the id is used as an index into the current list.
        if (id >= 0) {
            intent.putExtra("restaurantId",
                    mCurrentRestaurantListEntities.get((int) id).id.toStringD().toUpperCase());
            // 跳转
            startActivityForResult(intent, 10021);
        }
    }

    /**
     * 滑动到筛选条
     */
    public void scrollToFilter() {
        // Pins the filter bar with no padding and shows the search bar without starting the fades,
        // then smoothly scrolls the first restaurant row to 5 pixels above the top.
        setFilterTop(0);
        setActionBarSearchView(false);
        mListViewRestaurant.smoothScrollToPositionFromTop(HEADER_COUNT, -FILTER_PADDING);
    }

    /**
     * Handles results only for RESULT_OK with data. Request 10035 is the city prompt, 10021
     * restaurant detail, 10005 sort, 10017 login after a favorite tap, 10003 cuisine, and 10001,
     * 10002 and 10004 area, star and service pickers; any other code reaching the last switch
     * throws.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data == null) return;
            List<FilterOption> filterOptions = data.getParcelableArrayListExtra("filterOptions");
            int selectedPosition = data.getIntExtra("selectedPosition", 0);
            boolean cancel = data.getBooleanExtra("cancel", false);
            String cuisineName = data.getStringExtra("filter_name");
            String cuisineId = data.getStringExtra("filter_id");
            // The child-cuisine flag is kept only when the extra is present, and it is updated
            // even if the result was cancelled.
            if (data.hasExtra("is_all_child_cuisine")) {
                isSelectedAllChildCuisine = data.getBooleanExtra("is_all_child_cuisine", false);
            }
            // A cancelled picker returns before any list or filter change.
            if (cancel) return;
            //处理选择城市
            if (requestCode == 10035) {
                boolean clickSure = data.getBooleanExtra("clickSure", false);
                //重新设置当前所在城市信息
                for (CityInfo cityInfo : PreferencesUtils.getCityInfoList()) {
                    if (MGCApplication.getLocationCityName().contains(cityInfo.NameZH)) {
                        PreferencesUtils.setCurrentCityInfo(cityInfo);
                        break;
                    }
                }
                //如果确定切换当前城市，则跳转到LoadingActivity去加载网络数据
                if (clickSure) {
                    Intent intent = new Intent(mContext, LoadingActivity.class);
                    intent.putExtra("relaod", true);
                    startActivity(intent);
                    //关闭所有界面
                    AppManagerUtils.getInstance().finishAllActivity();
                }
                return;
            }
            // Favorites changed on the detail screen are reloaded only for a logged-in user.
            if (requestCode == 10021) {
                boolean isChange = data.getBooleanExtra("isChange", false);
                if (isChange && PreferencesUtils.isLogin()) {
                    updateCurrentListFavoriteStatus();
                }
            } else if (requestCode == 10005) {
                // Sorting is skipped for zero or one restaurant, since order cannot change.
                if (mCurrentRestaurantListEntities.size() > 1) {
                    updateListBySort(selectedPosition);
                }
            } else if (requestCode == 10017) {
                // The menu is updated for the new login before the pending favorite update is
                // sent.
                mIsLogin = PreferencesUtils.isLogin();
                setLoginView();
                if (mCurrentRestaurant == null) {
                    updateCurrentListFavoriteStatus();
                } else {
                    // The stored row is refreshed from the database by its id so the update uses
                    // flags as stored for the new user; get(0) expects the query to return at
                    // least one row.
                    mCurrentRestaurant =
                            ListUtils.transListsToListEntities(mDbService.queryRestaurantLists(mCurrentRestaurant.id.toStringD())).get(0);
                    updateFavoriteStatus(false, mCurrentRestaurant, mCurrentFavoriteType, mCurrentClickFavoriteView);
                }
            } else if (requestCode == 10003) {
                // Ids are first reset to the all options, the cuisine result may set the cuisine
                // id, and resetCurrentSelectedId then sets all ids from the checked flags in the
                // stored config before the list is queried.
                setCurrentSelectedId();
                onResultCuisine(cuisineName, cuisineId);
                resetCurrentSelectedId();
                setFilterResultView(requestCode, isSelectedAllChildCuisine);

            } else {
                // Name and image come from the option at selectedPosition in the returned list;
                // the position defaults to 0 when the extra is absent.
                String filterName = filterOptions.get(selectedPosition).getName();
                String filterImage = filterOptions.get(selectedPosition).getImage();
                setCurrentSelectedId();
                switch (requestCode) {
                    case 10001:
                        onResultArea(filterOptions, selectedPosition, filterName);
                        break;
                    case 10002:
                        onResultStar(filterOptions, selectedPosition, filterName, filterImage);
                        break;
                    case 10004:
                        onResultService(filterOptions);
                        break;
                    default:
                        throw new ApplicationException("UnKnow request code:" + requestCode);
                }
                // After the per-filter handler updates the labels, the final ids are taken from
                // the stored config's checked flags before the query.
                resetCurrentSelectedId();
                setFilterResultView(requestCode, isSelectedAllChildCuisine);
            }
        }
    }

    /**
     * Sorts the current list in place by the chosen position, 0 star, 1 distance, 2 time, 3 name,
     * 4 minimum dinner, logs the choice and pushes the list to the adapter; any other position
     * throws.
     */
    private void updateListBySort(int selectedPosition) {
        switch (selectedPosition) {
            case 0:
                ListUtils.sortByStar(mCurrentRestaurantListEntities);
                MobclickAgent.onEvent(mContext, "homepage_sort_awards");
                break;
            case 1:
                ListUtils.sortByDistance(mCurrentRestaurantListEntities);
                MobclickAgent.onEvent(mContext, "homepage_sort_distance");
                break;
            case 2:
                ListUtils.sortByTime(mCurrentRestaurantListEntities);
                MobclickAgent.onEvent(mContext, "homepage_sort_recentarticle");
                break;
            case 3:
                ListUtils.sortByName(mCurrentRestaurantListEntities);
                MobclickAgent.onEvent(mContext, "homepage_sort_name");
                break;
            case 4:
                ListUtils.sortByMiniDinner(mCurrentRestaurantListEntities);
                MobclickAgent.onEvent(mContext, "homepage_sort_minprice");
                break;
            default:
                throw new ApplicationException("UnKnow SelectedPosition Of Sort:" +
                        selectedPosition);
        }
        // setData is needed because sorting only reorders the list the adapter was given before.
        mRestaurantListAdapter.setData(mCurrentRestaurantListEntities);
    }

    /**
     * 处理服务筛选Result
     */
    private void onResultService(List<FilterOption> filterOptions) {
        // Rebuilds the service ids from the checked options, skipping index 0 and duplicates;
        // resetCurrentSelectedId later replaces this list from the stored config.
        mCurrentServiceIds.clear();
        // 遍历获取结果
        for (int i = 1; i < filterOptions.size(); i++) {
            if (filterOptions.get(i).getIsChecked() && !mCurrentServiceIds.contains(filterOptions.get(i).getId())) {
                mCurrentServiceIds.add(filterOptions.get(i).getId());
            }
        }
    }

    /**
     * 处理Star筛选的Restult
     */
    private void onResultStar(List<FilterOption> filterOptions,
                              int selectedPosition,
                              String filterName,
                              String filterImage) {
        // Text font and a 4-em limit are set first; a star with an image value switches to the
        // icon font with a 100-em limit and shows the image value as text.
        setTypeFaceText(mTextViewStars, mTextViewStarsSecond);
        if (selectedPosition == 0) {
            mTextViewStars.setText(R.string.homepage_star);
            mTextViewStarsSecond.setText(R.string.homepage_star);
        } else {
            // An empty image value means the option is shown by name; any other value is drawn as
            // a glyph in the icon font.
            if (filterImage.equals("")) {
                mTextViewStars.setText(filterName);
                mTextViewStarsSecond.setText(filterName);
            } else {
                //设置字体
                setTypeFaceIcon(mTextViewStars, mTextViewStarsSecond);
                mTextViewStars.setText(filterImage);
                mTextViewStarsSecond.setText(filterImage);
            }
            // Position 0 is the all option, so the star id is set only for a specific choice.
            mCurrentStarId = filterOptions.get(selectedPosition).getId();
        }
    }

    /**
     * 处理菜系的Result
     */
    private void onResultCuisine(String cuisineName, String cuisineId) {
        // When the name equals the app's "all restaurants" text, the default cuisine label is
        // shown and the cuisine id is left as reset.
        if (getString(R.string.all_restaurant_text).equals(cuisineName)) {
            mTextViewCuisine.setText(R.string.homepage_cuisine);
            mTextViewCuisineSecond.setText(R.string.homepage_cuisine);
        } else {
            mTextViewCuisine.setText(cuisineName);
            mTextViewCuisineSecond.setText(cuisineName);
            mCurrentCuisineId = cuisineId;
        }
    }

    /**
     * 处理区域的Result
     */
    private void onResultArea(List<FilterOption> filterOptions, int selectedPosition, String filterName) {
        // Position 0 is the all option: the default area label is shown and the area id is left as
        // reset; otherwise the label shows the name and the id is taken.
        if (selectedPosition == 0) {
            mTextViewAreas.setText(R.string.homepage_area);
            mTextViewAreasSecond.setText(R.string.homepage_area);
        } else {
            mTextViewAreas.setText(filterName);
            mTextViewAreasSecond.setText(filterName);
            mCurrentAreaId = filterOptions.get(selectedPosition).getId();
        }
    }

    /**
     * 用户选择餐厅筛选过后，用户列表的变换
     */
    private void setFilterResultView(int requestCode, boolean isAllChildCuisine) {
        // Queries the database with the area, star and cuisine ids, the child-cuisine and set-meal
        // flags, then keeps only rows whose symbols include every selected service unless the
        // first service id is the all-services id, and finally sorts by the saved sort position.
        Map<String, String> filterValue = new HashMap<>();
        filterValue.put(AREA, mCurrentAreaId);
        filterValue.put(STAR, mCurrentStarId);
        filterValue.put(CUISINE, mCurrentCuisineId);
        // 最后按照条件查询
        List<RestaurantList> tempList = mDbService.queryRestaurantLists(filterValue,
                isAllChildCuisine, mIsCheckMealSet);
        // Converted rows are the candidates; an empty result clears the current list and shows the
        // no-data view.
        List<RestaurantListEntity> data = ListUtils.transListsToListEntities(tempList);
        // 如果无数据
        if (data.size() == 0) {
            // 添加无数据View
            mLinearLayoutNoDataView.setVisibility(View.VISIBLE);
            mCurrentRestaurantListEntities = new ArrayList<>();
            mRestaurantListAdapter.setData(mCurrentRestaurantListEntities);
        } else {
            //数据量不为零时，根据服务筛选条件再过滤
            if (!mCurrentServiceIds.get(0).equals(mSystemConfig.AllSymbols.getId())) {
                // A row is kept only if its symbols include all selected ids: with ids A and B, a
                // row with A, B and C stays, one with only A is dropped.
                List<RestaurantListEntity> dataNew = new ArrayList<>();
                for (RestaurantListEntity restaurantListEntity : data) {
                    if (ListUtils.getSymbolsStringList(restaurantListEntity.symbols).containsAll(mCurrentServiceIds)) {
                        dataNew.add(restaurantListEntity);
                    }
                }
                data.clear();
                data.addAll(dataNew);
            }
            // The filtered list becomes the current list, which onItemClick indexes and the sort
            // and favorite updates work on.
            mCurrentRestaurantListEntities = data;
            if (mCurrentRestaurantListEntities.size() == 0) {
                //添加无数据View
                mLinearLayoutNoDataView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // When the service filter removes every row, the list itself gets new layout
                // params of full width and wrapped height.
                mListViewRestaurant.setLayoutParams(params1);
                mRestaurantListAdapter.setData(mCurrentRestaurantListEntities);
            } else {
                mLinearLayoutNoDataView.setVisibility(View.GONE);
                // The sort chosen earlier, read from preferences, is applied again so filtering
                // keeps the user's order.
                int selectedSortPosition = PreferencesUtils.getSelectedSortPosition();
                // 然后通过刷新列表改变条目
                updateListBySort(selectedSortPosition);
            }
        }
        // 更新filter筛选条目count
        updateFilterCount(mCurrentServiceIds, filterValue, requestCode, isAllChildCuisine);
        // 设置footView高度
        setFootViewHeight();
    }

    /**
     * 更新筛选条目的数量
     */
    private void updateFilterCount(List<String> services,
                                   Map<String, String> filterValue,
                                   int requestCode,
                                   boolean isAllChildCuisine) {
        // Passes the current filters and the filtered list to ListUtils, which updates the filter
        // counts; requestCode tells it which filter triggered the change.
        ListUtils.updateFilterCount(services, filterValue, mCurrentRestaurantListEntities, requestCode,
                isAllChildCuisine, mIsCheckMealSet);
    }

    /**
     * 设置FootView的高度，在返回结果之后进行设置默认已经有ListHeaderView
     */
    private void setFootViewHeight() {
        // Resizes the footer spacer so a short list can still scroll the filter bar to the top.
        // The first case fills the screen height minus action bar and 60 dp; the other subtracts
        // action bar, 40 dp padding and 101 dp per row. With height 1920, density 3, 3 rows and
        // status bar 75: 1920 - 150 - 120 - 909 + 75 = 816.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
        mLinearLayoutFootViewParent.setLayoutParams(layoutParams);
        // The child count of the list, not a position; fewer than 2 means the list has not laid
        // out beyond its headers.
        int firstVisiblePosition = mListViewRestaurant.getChildCount();
        int itemHeight = CommonUtil.dip2px(mContext, 101);
        int currentItemCount = mCurrentRestaurantListEntities.size();
        int actionBarHeight = CommonUtil.dip2px(mContext, 50);
        int parentPadding = CommonUtil.dip2px(mContext, 40);

        if (currentItemCount == 0 || firstVisiblePosition < 2) {
            // 如果无数据或列表尚未显示，则用空白填满屏幕
            int difference =
                    mHeight - actionBarHeight - CommonUtil.dip2px(mContext, 30) * 2;
            LinearLayout.LayoutParams layoutParams1 =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, difference + mStatusBarHeight);
            // With 15 or more rows the spacer keeps the 0 by 0 size set at the top, since the rows
            // alone fill the screen.
            if (currentItemCount < 15) {
                mLinearLayoutFootViewParent.setLayoutParams(layoutParams1);
            }
        } else {
            // 正常设置FootView
            int difference = mHeight - actionBarHeight - parentPadding - itemHeight * currentItemCount;
            // For many rows below 15 the difference can be negative, which makes the height
            // argument negative.
            LinearLayout.LayoutParams layoutParams1 =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, difference + mStatusBarHeight);
            if (currentItemCount < 15) {
                mLinearLayoutFootViewParent.setLayoutParams(layoutParams1);
            }
        }
    }

    /**
     * 初始化选项索引
     */
    private void resetCurrentSelectedId() {
        // Sets area, star and cuisine ids to the first checked option of each kind in the stored
        // config, or to the all option's id when the all option is checked; if the all option is
        // unchecked and nothing else is checked, the id keeps its previous value.
        SystemConfig systemConfig = PreferencesUtils.getSystemConfig();
        if (!systemConfig.AllAreas.getIsChecked()) {
            for (FilterOption areaFilterOption : systemConfig.Areas) {
                if (areaFilterOption.getIsChecked()) {
                    mCurrentAreaId = areaFilterOption.getId();
                    break;
                }
            }
        } else {
            mCurrentAreaId = systemConfig.AllAreas.getId();
        }
        if (!systemConfig.AllStar.getIsChecked()) {
            for (FilterOption starFilterOption : systemConfig.Stars) {
                if (starFilterOption.getIsChecked()) {
                    mCurrentStarId = starFilterOption.getId();
                    break;
                }
            }
        } else {
            mCurrentStarId = systemConfig.AllStar.getId();
        }
        if (!systemConfig.AllCuisines.getIsChecked()) {
            for (FilterOption cuisineFilterOption : systemConfig.Cuisines) {
                if (cuisineFilterOption.getIsChecked()) {
                    mCurrentCuisineId = cuisineFilterOption.getId();
                    break;
                }
            }
        } else {
            mCurrentCuisineId = systemConfig.AllCuisines.getId();
        }
        // Clearing first also removes ids added by setCurrentSelectedId, so the list holds only
        // what the config marks as checked.
        mCurrentServiceIds.clear();
        // Takes every checked service symbol, as onResultService does; if none is checked the
        // "all symbols" id is used so the list is never empty.
        for (FilterOption serviceFilterOption : systemConfig.Symbols) {
            if (serviceFilterOption.getIsChecked()) {
                mCurrentServiceIds.add(serviceFilterOption.getId());
            }
        }
        // 如果默认情况没有选择任何一个选项，则设置为Default
        if (mCurrentServiceIds.size() == 0) {
            mCurrentServiceIds.add(systemConfig.AllSymbols.getId());
        }
    }

    @Override
    protected void onDestroy() {
        // Clears both the memory and the disk image caches, then removes this activity from the
        // app's activity manager.
        super.onDestroy();
        MGCApplication.getImageLoader().clearMemoryCache();
        MGCApplication.getImageLoader().clearDiskCache();
        AppManagerUtils.getInstance().remove(MainActivity.this);
    }
    /**
     * 设置样式
     */
    private void setTypeFaceText(TextView textViewStars, TextView textViewStarsSecond) {
        // Standard font with a 4-em width limit, for star labels shown as plain text.
        textViewStars.setTypeface(Typeface.DEFAULT);
        textViewStarsSecond.setTypeface(Typeface.DEFAULT);
        textViewStars.setMaxEms(4);
        textViewStarsSecond.setMaxEms(4);
    }


    private void setTypeFaceIcon(TextView textViewStars, TextView textViewStarsSecond) {
        // The app's icon font with a 100-em width limit, for star labels drawn as glyphs.
        textViewStars.setTypeface(MGCApplication.getTypeFace());
        textViewStarsSecond.setTypeface(MGCApplication.getTypeFace());
        textViewStars.setMaxEms(100);
        textViewStarsSecond.setMaxEms(100);
    }
    /**
     * 计算图片宽度高度
     */
    private void calculateImageWidth() {
        // Reads display width and height in pixels; each tile gets half the width minus 2 dp, e.g.
        // width 1080 with 2 dp as 6 pixels gives 540 - 6 = 534.
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        mHeight = wm.getDefaultDisplay().getHeight();
        mImageViewWidth = width / 2 - CommonUtil.dip2px(mContext, 2);
    }

    /**
     * 获取View的高度
     */
    private void getHeight() {
        // Measures with UNSPECIFIED specs, so heights are the views' own wanted sizes and not
        // limited by the screen; the critical height is banner plus discover strip.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mRelativeLayoutBannerModule.measure(w, h);
        mBannerHeight = mRelativeLayoutBannerModule.getMeasuredHeight();
        mSearchHeaderView.measure(w, h);
        mActionBar.measure(w, h);
        mRelativeLayoutDiscoverPartner.measure(w, h);
        mDiscoverPartnerHeight = mRelativeLayoutDiscoverPartner.getMeasuredHeight();
        mCriticalHeight = mBannerHeight + mDiscoverPartnerHeight;
    }

    /**
     * 更新当前列表收藏状态
     */
    private void updateCurrentListFavoriteStatus() {
        // Copies wish and eaten from the database into each current row, taking the first match by
        // id, then pushes the list to the adapter so the icons redraw.
        for (RestaurantListEntity currentEntity : mCurrentRestaurantListEntities) {
            RestaurantList entity =
                    mDbService.queryRestaurantLists(currentEntity.id.toStringD()).get(0);
            currentEntity.wish = entity.getWish();
            currentEntity.eaten = entity.getEaten();
        }
        // 设置adapter
        mRestaurantListAdapter.setData(mCurrentRestaurantListEntities);
    }

    public String getScreenUrl() {
        return "首页";
    }

    /**
     * 定位广播接收
     */

    private MainActivity.LocationMainReceiver mLocationReceiver;

    /**
     * Listens only for the app's location action; one receiver instance is created on first use
     * and registered again on each resume.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Tag.ACTION_LOCATION);
        if (mLocationReceiver == null)
            mLocationReceiver = new MainActivity.LocationMainReceiver();
        registerReceiver(mLocationReceiver, filter);
    }

    /**
     * Inner receiver with access to the activity's list and adapter; it is registered only between
     * onResume and onPause.
     */
    class LocationMainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A location broadcast resets the adapter to the current list so visible rows redraw;
            // the list contents are not changed here.
            mRestaurantListAdapter.setData(mCurrentRestaurantListEntities);

        }

    }

}
