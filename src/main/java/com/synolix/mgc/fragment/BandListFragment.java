/*
 * Shows the restaurants of the current city as a list, with a banner header and a filter bar
 * header, and lets the user filter, sort and mark restaurants as wish or eaten. The restaurants
 * come from the local database through DbService. The area, star, cuisine, service and meal-set
 * choices are kept in the mCurrent* fields and re-read from the persisted SystemConfig before each
 * query. Filter and sort choices come back from FilterSelectActivity through onActivityResult,
 * keyed by request code, and end in setFilterResultView, which re-queries, sorts and redraws. A
 * favorite tap made while logged out stores the tapped restaurant in static fields, opens login,
 * and replays the update when login returns.
 */
package com.synolix.mgc.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.ArticlePartner.PartnerListActivity;
import com.synolix.mgc.activity.Diary.DiaryDeleteActivity;
import com.synolix.mgc.activity.Homepage.FilterSelectActivity;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.activity.Homepage.SwitchCityActivity;
import com.synolix.mgc.activity.LeftMenu.LoginActivity;
import com.synolix.mgc.activity.LeftMenu.SearchActivity;
import com.synolix.mgc.activity.LoadingActivity;
import com.synolix.mgc.activity.YouZanBrowserActivity;
import com.synolix.mgc.adapter.BandBannerAdapter;
import com.synolix.mgc.adapter.RestaurantListAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.CityType;
import com.synolix.mgc.entity.FavoriteUpdateEntity;
import com.synolix.mgc.entity.HomePageContent;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.entity.SystemConfig.CityInfo;
import com.synolix.mgc.entity.SystemConfig.FilterOption;
import com.synolix.mgc.entity.SystemConfig.SystemConfig;
import com.synolix.mgc.invokeItem.FavoriteUpdateInvokeItem;
import com.synolix.mgc.retrofitApi.response.BannerItem;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.MultipleClicks;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.ViewUtils;
import com.synolix.mgc.viewModel.BandBannerViewModel;
import com.synolix.mgc.widget.LoadingView;
import com.vallavo.BannerView;
import com.vallavo.indicator.DotIndicator;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obrevan.mgc.greendao.AllCityRestaurant;
import obrevan.mgc.greendao.RestaurantList;

/**
 * The fragment registers itself as the list's item click and scroll listener, as the click
 * listener for the filter bars, the sort icon, the search bar and the city switch, and as the
 * listener for both meal-set checkboxes.
 */
public class BandListFragment extends BaseTabFragment implements
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        AbsListView.OnScrollListener,
        CompoundButton.OnCheckedChangeListener {
    private static String TAG = "BandListFragment";
    private TextView mTextViewSwitchCity;
    private ImageView mImageViewLeft;
    private ImageView mImageViewRightSort;
    private ListView mListViewRestaurant;
    private LinearLayout mLinearLayoutSearchBar;
    private LinearLayout mLinearFilterModule;
    private LinearLayout mLinearFilterModuleHeader;
    private TextView mTextViewAreas;
    private TextView mTextViewStars;
    private TextView mTextViewCuisine;
    private CheckBox mCheckBoxMeal;
    private TextView mTextViewAreasSecond;
    private TextView mTextViewStarsSecond;
    private TextView mTextViewCuisineSecond;
    private CheckBox mCheckBoxMealSecond;
    private LinearLayout mLinearLayoutFootViewParent;
    private RelativeLayout mListViewRestaurantHeaderFilter;
    private View mListViewRestaurantHeaderBanner;
    private DbService mDbService;
    private String mCurrentAreaId;
    private String mCurrentStarId;
    private String mCurrentCuisineId;
    /**
     * Static, so every instance of this fragment shares one list. setCurrentSelectedId appends to
     * it, while resetCurrentSelectedId clears and rebuilds it. setFilterResultView reads element 0
     * to decide whether service filtering applies, so the list must not be empty when that method
     * runs.
     */
    private static List<String> mCurrentServiceIds = new ArrayList<>();
    private SystemConfig mSystemConfig;
    private HomePageContent mHomePageContent;
    private RestaurantListAdapter mRestaurantListAdapter;
    private LinearLayout mLinearLayoutNoDataView;
    /**
     * Rows currently shown, in display order. onItemClick and updateCurrentListFavoriteStatus
     * index or iterate this list, and setFilterResultView replaces it after each filter.
     */
    private List<RestaurantListEntity> mCurrentRestaurantListEntities;
    /**
     * These three static fields hold the restaurant, favorite type and icon view of a favorite tap
     * made while logged out. They stay set until the login result (request code 10017) replays the
     * update with them.
     */
    private static RestaurantListEntity mCurrentRestaurant;
    private static String mCurrentFavoriteType;
    private static View mCurrentClickFavoriteView;
    private Context mContext;
    /**
     * Set from the "is_all_child_cuisine" extra of any OK result that carries it, even a cancelled
     * one. The flag is passed to every later filter query.
     */
    private boolean isSelectedAllChildCuisine = false;
    private boolean mIsStop = false;
    private long mScrollTimeOffset = 5 *1000;
    private boolean mIsChinese;
    private boolean mLoginFromFavorite;
    private boolean mClickFilter;
    private boolean mIsPreview;
    private boolean mIsLogin;
    /**
     * True while the meal-set checkbox is checked. The flag is passed to both the database query
     * and the filter-count update in setFilterResultView.
     */
    private boolean mIsCheckMealSet;
    private int mClickFilterCount;
    public static final String EATEN = "eaten";
    public static final String WISH = "wish";
    public static final String SORT = "Sort";
    public static final String SERVICE = "Service";
    public static final String STAR = "Star";
    public static final String CUISINE = "Cuisine";
    public static final String AREA = "Area";
    private Thread mBannerThread;
    private BannerView bannerView;
    private DotIndicator dotIndicator;
    private RelativeLayout mRelativeLayoutBannerModule;
    private View mActionBar;
    private int mStatusBarHeight;
    private int mHeight;
    BandBannerAdapter mBannerAdapter;
    private BandBannerViewModel bannerViewModel;
    List<BannerItem> bannerList = new ArrayList<>();

    List<String> bannerImgUrls = new ArrayList<>();

    /**
     * The order of calls matters. initActionBar needs the inflated mContentView. initData must run
     * before initView, because initView reads mContext and mCurrentRestaurantListEntities.
     * setBanner needs the banner views found in initView. setListener runs last, because it
     * attaches to the adapter that initView creates.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_band_list, null);
        mActivity = getActivity();
        initActionBar();
        initData();
        initView();
        setBanner();
        setStatusBarHeight();
        setListener();
        return mContentView;
    }

    /**
     * Stores the status bar height, in pixels, that setFootViewHeight subtracts from the screen
     * height.
     */
    private void setStatusBarHeight() {
        ViewUtils viewUtils = new ViewUtils(mContext, mActivity.getWindowManager());
        mStatusBarHeight=viewUtils.getStatusBarHeight();
    }

    /**
     * Sets up the action bar: sort icon, search bar and city label. It also offers a city switch
     * when the located city is a known city other than the current one.
     */
    private void initActionBar() {
        mActionBar = mContentView.findViewById(R.id.layout_action_bar);
        int actionBarBackGroundColor = this.getResources().getColor(R.color.filter_tittle_bg);
        mActionBar.setBackgroundColor(actionBarBackGroundColor);
        // Returning true consumes every touch on the action bar, so touches never reach the views
        // beneath it.
        mActionBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mImageViewRightSort = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_right);
        mImageViewRightSort.setImageResource(R.mipmap.homepage_right_sort_icon);
        mImageViewRightSort.setVisibility(View.VISIBLE);

        mLinearLayoutSearchBar = (LinearLayout) mActionBar.findViewById(R.id.linear_layout_search_bar);
        mTextViewSwitchCity = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_left);
        mTextViewSwitchCity.setVisibility(View.VISIBLE);
        mTextViewSwitchCity.setTextColor(getResources().getColor(R.color.white));

        // getLanguage() being true selects the Chinese city name. Otherwise the English name is
        // shown.
        String currentCity = PreferencesUtils.getLanguage() ?
                PreferencesUtils.getCurrentCityInfo().NameZH :
                PreferencesUtils.getCurrentCityInfo().NameEN;

        // The switch prompt is only considered once a location fix exists.
        if (MGCApplication.getLocationLatLng() != null) {
            // 定位城市是否在城市列表中
            boolean isMatched = false;
            // A match is found by substring: the located city name must contain a known city's
            // Chinese name. The loop does not stop at the first hit, but the flag only ever turns
            // true.
            for (CityInfo cityInfo : PreferencesUtils.getCityInfoList()) {
                if (MGCApplication.getLocationCityName().contains(cityInfo.NameZH)) {
                    isMatched = true;
                }
            }
            // The prompt opens only if the located city is known, does not contain the current
            // city's Chinese name, and the app is not reloading. The answer returns as request
            // code 10035.
            if (isMatched) {
                if (!MGCApplication.getLocationCityName().contains(PreferencesUtils.getCurrentCityInfo().NameZH)) {
                    if (!PreferencesUtils.isReLoad()) {
                        Intent intent = new Intent(mActivity, DiaryDeleteActivity.class);
                        intent.putExtra("mIsSwitchCity", true);
                        startActivityForResult(intent, 10035);
                    }
                }
            }
        }

        mTextViewSwitchCity.setText(currentCity);
    }

    private void initData() {

        //初始化数据
        mContext = getActivity();
        // Every value loaded here is a snapshot taken when the view is created. onResume and
        // onActivityResult refresh mIsLogin later, but mIsChinese and mIsPreview are not reloaded.
        mDbService = DbService.getInstance(mContext);
        mIsPreview = PreferencesUtils.getPreview();
        mIsChinese = PreferencesUtils.getLanguage();
        mIsLogin = PreferencesUtils.isLogin();
        mSystemConfig = PreferencesUtils.getSystemConfig();
        // mSystemConfig must already be loaded, because setCurrentSelectedId reads its "all"
        // options.
        setCurrentSelectedId();
        // Falls back to an empty HomePageContent, so banner code that reads mHomePageContent never
        // sees null.
        mHomePageContent = PreferencesUtils.getHomePageContent() == null ?
                new HomePageContent() :
                PreferencesUtils.getHomePageContent();
        initRestaurantData();
    }

    private void initRestaurantData() {
        // Starts with every restaurant stored in the database, before any filter is applied.
        mCurrentRestaurantListEntities = ListUtils.transListsToListEntities(mDbService.loadAllRestaurant());
    }

    /**
     * Resets area, star and cuisine to the "all" option ids from the loaded config. The AllComfort
     * id is appended to the shared service list without clearing it, so callers follow this with
     * resetCurrentSelectedId, which rebuilds that list.
     */
    private void setCurrentSelectedId() {
        mCurrentAreaId = mSystemConfig.AllAreas.getId();
        mCurrentStarId = mSystemConfig.AllStar.getId();
        mCurrentCuisineId = mSystemConfig.AllCuisines.getId();
        mCurrentServiceIds.add(mSystemConfig.AllComfort.getId());
    }

    /**
     * A new adapter is created on each call. Later list changes go through setData on this
     * adapter, so the favorite listeners set in setFavoriteClickListener stay attached to it.
     */
    private void setListView(List<RestaurantListEntity> sortedRestaurantListEntities) {
        mRestaurantListAdapter = new RestaurantListAdapter(mContext, sortedRestaurantListEntities, false);
        mListViewRestaurant.setAdapter(mRestaurantListAdapter);
        setFootViewHeight();
    }

    /**
     * Sizes the footer so that a short list still fills the screen. The footer is first collapsed
     * to 0×0, and a computed height is applied only when fewer than 15 rows are shown.
     */
    private void setFootViewHeight() {
        //先隐藏foot
        LinearLayout.LayoutParams paramsHide = new LinearLayout.LayoutParams(0,0);
        mLinearLayoutFootViewParent.setLayoutParams(paramsHide);
        int count = mListViewRestaurant.getChildCount();
        int childHeight = CommonUtil.dip2px(mContext, 101f);
        int footCount = mCurrentRestaurantListEntities.size();
        int headerHeight = CommonUtil.dip2px(mContext, 50f);
        int headerBannerHeight = CommonUtil.dip2px(mContext, 40f);
        int footHeight = CommonUtil.dip2px(mContext, 30f);
        // For example, with a screen height of 1920, a status bar of 72, two rows, and dip2px
        // returning 303, 150, 120 and 90, the height is 1920 − 150 − 120 − 2×303 − 90 − 72 = 882
        // px.
        int height = 0;
        if(footCount == 0){
            height = mHeight - headerHeight - headerBannerHeight- footHeight - mStatusBarHeight;
        }else{
            height = mHeight - headerHeight - headerBannerHeight-  childHeight * footCount - footHeight - mStatusBarHeight;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height);
        // With 15 or more rows the footer keeps the 0×0 size set above.
        if(footCount<15){
            mLinearLayoutFootViewParent.setLayoutParams(params);
        }

    }

    /**
     * Builds the list. The banner header is added at index 0, the filter header at index 1, and
     * one footer after the rows. The footer holds both the height spacer and the "no restaurants"
     * view.
     */
    private void initView() {
        mHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        mListViewRestaurant = (ListView) mContentView.findViewById(R.id.list_view_restaurant);
        mTextViewAreasSecond = (TextView) mContentView.findViewById(R.id.text_view_areas_second);
        mTextViewStarsSecond = (TextView) mContentView.findViewById(R.id.text_view_stars_second);
        mTextViewCuisineSecond = (TextView) mContentView.findViewById(R.id.text_view_cuisine_second);
        mCheckBoxMealSecond = (CheckBox) mContentView.findViewById(R.id.checkbox_meal_set_second);

        // These headers and the footer are inflated without a parent, so their layout parameters
        // are set when ListView adds them.
        mListViewRestaurantHeaderBanner = LayoutInflater.from(mContext).inflate(R.layout.band_banner_hear_view, null);

        mListViewRestaurantHeaderFilter = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.home_page_header_filter, null);
        LinearLayout linearLayoutFootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.home_page_foot_view, null);
        mLinearLayoutFootViewParent = (LinearLayout) linearLayoutFootView.findViewById(R.id.linear_layout_foot_view_parent);
        mLinearLayoutNoDataView = (LinearLayout) linearLayoutFootView.findViewById(R.id.linear_layout_no_restaurants);
        // Adding them as not selectable keeps headers and footer from producing item clicks with a
        // real row id.
        mListViewRestaurant.addHeaderView(mListViewRestaurantHeaderBanner, null, false);
        mListViewRestaurant.addHeaderView(mListViewRestaurantHeaderFilter, null, false);
        mListViewRestaurant.addFooterView(linearLayoutFootView, null, false);
        mListViewRestaurant.setHeaderDividersEnabled(true);

        bannerView = mListViewRestaurantHeaderBanner.findViewById(R.id.rv_banner);
        dotIndicator = mListViewRestaurantHeaderBanner.findViewById(R.id.dot_indicator);
        mRelativeLayoutBannerModule = (RelativeLayout) mListViewRestaurantHeaderBanner.findViewById(R.id.relative_layout_banner_module);
        mLinearFilterModuleHeader = (LinearLayout) mListViewRestaurantHeaderFilter.findViewById(R.id.linear_layout_filter_parent_module);
        // The first display is sorted by star, which matches sort position 0 in updateListBySort.
        setListView(ListUtils.sortByStar(mCurrentRestaurantListEntities));
        // The second filter bar lives in the fragment layout, not in the list. onScroll shows it
        // once the banner header scrolls away, and it mirrors the header filter bar's labels.
        mLinearFilterModule = (LinearLayout) mContentView.findViewById(R.id.linear_layout_filter_module_second);
        mTextViewAreas = (TextView) mListViewRestaurantHeaderFilter.findViewById(R.id.text_view_areas);
        mTextViewStars = (TextView) mListViewRestaurantHeaderFilter.findViewById(R.id.text_view_stars);
        mTextViewCuisine = (TextView) mListViewRestaurantHeaderFilter.findViewById(R.id.text_view_cuisine);
        mCheckBoxMeal = (CheckBox) mListViewRestaurantHeaderFilter.findViewById(R.id.checkbox_meal_set);
    }

    /**
     * Binds the banner and starts its load, then dismisses any loading dialog still showing.
     */
    private void setBanner(){
        updateBanner();
        startBannerScrollThread();
        LoadingView.dismiss();
    }

    /**
     * The banner adapter is bound to bannerList. When the view model publishes new items, the
     * observer clears and refills that same list in place, then sizes the dot indicator to the new
     * count and notifies the adapter. observeForever is not tied to the fragment's lifecycle, so
     * onChanged runs on every change of the LiveData. autoLoadBannerList is called last, once the
     * adapter and click listener are in place.
     */
    private void updateBanner(){
        bannerViewModel = new BandBannerViewModel();
        bannerViewModel.getBannerList().observeForever(new Observer<List<BannerItem>>() {
            @Override
            public void onChanged(@Nullable List<BannerItem> bannerItems) {
                if (bannerItems != null && bannerItems.isEmpty() && mHomePageContent!=null && !TextUtils.isEmpty(mHomePageContent.PartnerImage)) {
                    BannerItem bannerItem = new BannerItem();
                    bannerItem.setTitle(getString(R.string.homepage_partner));
                    bannerItem.setContentUrl(mHomePageContent.PartnerImage);
                }

                // Clearing before adding means a null list leaves the banner empty rather than
                // showing stale items.
                bannerList.clear();
                bannerImgUrls.clear();

                if (bannerItems != null) {
                    bannerList.addAll(bannerItems);
                }

                // The indicator is re-initialised on every update, so the dot count always equals
                // the current number of banner items.
                dotIndicator.init(getContext(), bannerList.size());
                bannerView.bindIndicator(dotIndicator);
                mBannerAdapter.notifyDataSetChanged();
            }
        });
         mBannerAdapter = new BandBannerAdapter(bannerList);
         dotIndicator.init(getContext(), bannerList.size());
        bannerView.bindIndicator(dotIndicator);
        bannerView.setAdapter(mBannerAdapter);

        mBannerAdapter.setOnBannerItemClickListener(new BandBannerAdapter.BannerClickListener() {
            @Override
            public void onBannerItemClick(com.synolix.mgc.retrofitApi.response.BannerItem item) {
                // A content link that does not start with "http" opens the partner list. Otherwise
                // the browser activity opens on that link.
                if(!item.getContentLink().startsWith("http")){
                    startActivity(new Intent(mContext, PartnerListActivity.class));
                }else {
                    Intent intent = new Intent(getActivity(), YouZanBrowserActivity.class);
                    intent.putExtra("link", item.getContentLink());
                    getActivity().startActivity(intent);
                }
            }
        });
        bannerViewModel.autoLoadBannerList();
    }

    /**
     * The header filter bar and the pinned second bar share this onClick. Both IDs of each pair
     * fall through to the same case.
     */
    private void setListener() {
        mListViewRestaurant.setOnItemClickListener(this);
        mContentView.findViewById(R.id.linear_layout_areas_second).setOnClickListener(this);
        mContentView.findViewById(R.id.linear_layout_stars_second).setOnClickListener(this);
        mContentView.findViewById(R.id.linear_layout_cuisine_second).setOnClickListener(this);
        mContentView.findViewById(R.id.linear_layout_service_second).setOnClickListener(this);
        mListViewRestaurantHeaderFilter.findViewById(R.id.linear_layout_service).setOnClickListener(this);
        mListViewRestaurantHeaderFilter.findViewById(R.id.linear_layout_cuisine).setOnClickListener(this);
        mListViewRestaurantHeaderFilter.findViewById(R.id.linear_layout_stars).setOnClickListener(this);
        mListViewRestaurantHeaderFilter.findViewById(R.id.linear_layout_areas).setOnClickListener(this);
        mActionBar.findViewById(R.id.linear_layout_switch).setOnClickListener(this);
        mImageViewRightSort.setOnClickListener(this);
        mLinearLayoutSearchBar.setOnClickListener(this);
        // The adapter must already exist, because setFavoriteClickListener attaches to
        // mRestaurantListAdapter.
        setFavoriteClickListener();
        mListViewRestaurant.setOnScrollListener(this);
        mCheckBoxMeal.setOnCheckedChangeListener(this);
        mCheckBoxMealSecond.setOnCheckedChangeListener(this);
    }

    /**
     * The two meal-set checkboxes mirror each other. A change on the header box only sets the
     * second box. The second box's listener then sets the header box and does the filtering.
     * CompoundButton fires no callback when setChecked passes the current state, so the
     * back-and-forth stops after one round, and the filter runs once whichever box is tapped.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox_meal_set:
                if (isChecked) {
                    mCheckBoxMealSecond.setChecked(true);
                } else {
                    mCheckBoxMealSecond.setChecked(false);
                }
                break;
            // The meal-set choice is saved into the persisted SystemConfig (hasSet), so later
            // reads of the config see it.
            case R.id.checkbox_meal_set_second:
                if (isChecked) {
                    mCheckBoxMeal.setChecked(true);
                    mIsCheckMealSet = true;
                    SystemConfig systemConfig = PreferencesUtils.getSystemConfig();
                    systemConfig.hasSet = true;
                    PreferencesUtils.setSystemConfig(systemConfig);
                } else {
                    mCheckBoxMeal.setChecked(false);
                    mIsCheckMealSet = false;
                    SystemConfig systemConfig = PreferencesUtils.getSystemConfig();
                    systemConfig.hasSet = false;
                    PreferencesUtils.setSystemConfig(systemConfig);
                }
                mClickFilterCount++;
                mClickFilter = true;
                // Ids are reset to "all" and then re-read from the persisted config before the
                // query. The value 2 passed to setFilterResultView is forwarded to the
                // filter-count update as the request code.
                setCurrentSelectedId();
                resetCurrentSelectedId();
                setFilterResultView(2,isSelectedAllChildCuisine);
                break;
            default:
                break;
        }
    }

    /**
     * The wish and eaten handlers are identical except for the type.
     */
    private void setFavoriteClickListener() {
        mRestaurantListAdapter.setOnWishClickListener(new RestaurantListAdapter.WishClickListener() {
            @Override
            public void onWishClick(RestaurantListEntity entity, View clickView) {
                // The tap is recorded before the login check, so the login result can replay it.
                mCurrentRestaurant = entity;
                mCurrentFavoriteType = WISH;
                mCurrentClickFavoriteView = clickView;
                // Logged-in taps toggle the current state (isLogin true). See
                // getFavoriteUpdateEntity for the value sent.
                if (PreferencesUtils.isLogin()) {
                    updateFavoriteStatus(true, entity, WISH, clickView);
                } else {
                    // This flag makes the next onResume skip its refresh, so the list is not
                    // rebuilt while the request-code 10017 result replays the tap.
                    mLoginFromFavorite = true;
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("FromTag", 10007);
                    startActivityForResult(intent, 10017);
                }
            }
        });
        mRestaurantListAdapter.setOnEatenClickListener(new RestaurantListAdapter.EatenClickListener() {
            @Override
            public void onEatenClick(RestaurantListEntity entity, View clickView) {
                mCurrentRestaurant = entity;
                mCurrentFavoriteType = EATEN;
                mCurrentClickFavoriteView = clickView;
                if (PreferencesUtils.isLogin()) {
                    updateFavoriteStatus(true, entity, EATEN, clickView);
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
     * Sends the wish or eaten update to the server asynchronously and shows a loading dialog until
     * the reply. Only a normal success changes the local state, through updateFavoriteView. An
     * error or expired-token reply and a network failure show a toast. A coming-soon or
     * unauthorized reply does nothing. clickView must be an ImageView, because success casts it to
     * one.
     */
    private void updateFavoriteStatus(final boolean isLogin,
                                      final RestaurantListEntity entity,
                                      final String favoriteType,
                                      final View clickView) {
        LoadingView.show(mContext, R.string.loading_text_update);
        FavoriteUpdateEntity updateEntity = getFavoriteUpdateEntity(isLogin, entity, favoriteType);
        FavoriteUpdateInvokeItem updateInvokeItem = new FavoriteUpdateInvokeItem(updateEntity);
        MGCApplication.getGlobalEngine().invokeAsync(updateInvokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem responseItem, boolean isCached) {
                LoadingView.dismiss();
                FavoriteUpdateInvokeItem item = (FavoriteUpdateInvokeItem) responseItem;
                FavoriteUpdateInvokeItem.Result data = item.getOutPut();
                new JudgeResponseCode(mContext, data.Code, data.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        // The same isLogin flag is passed on, so the local state follows the value
                        // sent to the server.
                        updateFavoriteView(isLogin, favoriteType, entity, (ImageView) clickView);
                    }

                    @Override
                    public void successError() {
                        Toast.makeText(mContext, R.string.restaurant_detail_favorite_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successComingSoon() {

                    }

                    @Override
                    public void successTokenUnAuthorized() {

                    }

                    @Override
                    public void successTokenExpired() {
                        Toast.makeText(mContext, R.string.restaurant_detail_favorite_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void handleFailure(HttpInvokeItem item, boolean isCached) {
                LoadingView.dismiss();
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the request. The restaurant id is upper-cased. For a direct tap (isLogin true) the
     * value is the inverse of the current flag: a restaurant already on the wish list sends 0,
     * otherwise 1. For a replay after login (isLogin false) the value is always 1.
     */
    private FavoriteUpdateEntity getFavoriteUpdateEntity(final boolean isLogin, final RestaurantListEntity entity, String favoriteType) {
        FavoriteUpdateEntity updateEntity = new FavoriteUpdateEntity();
        updateEntity.userId = PreferencesUtils.getUser().Id;
        updateEntity.restaurantId = entity.id.toStringD().toUpperCase();
        updateEntity.type = favoriteType;
        if (isLogin) {
            if (favoriteType.equals(WISH)) {
                updateEntity.value = entity.wish ? 0 : 1;
            } else {
                updateEntity.value = entity.eaten ? 0 : 1;
            }
        } else {
            updateEntity.value = 1;
        }
        updateEntity.coordinate = entity.coordinateAmap;
        return updateEntity;
    }

    /**
     * Updates the entity, the icon and both restaurant tables in the database. For a direct tap
     * the flag is toggled. For a replay it is set to true, which matches value 1 in
     * getFavoriteUpdateEntity. Ids are compared upper-cased on both sides, so a difference in case
     * still matches.
     */
    private void updateFavoriteView(boolean isLogin, String favoriteType, RestaurantListEntity entity, ImageView view) {
        if (favoriteType.equals(WISH)) {
            entity.wish = !isLogin || !entity.wish;
            if (entity.wish) {
                view.setImageResource(R.mipmap.homepage_wish_selected);
            } else {
                view.setImageResource(R.mipmap.homepage_wish_normal);
            }
        } else {
            entity.eaten = !isLogin || !entity.eaten;
            if (entity.eaten) {
                view.setImageResource(R.mipmap.homepage_eaten_selected);
            } else {
                view.setImageResource(R.mipmap.homepage_eaten_normal);
            }
        }

        // The whole table is loaded, the matching row is patched, and the table is rewritten by
        // deleting all rows and saving the list back. The all-city table is rewritten the same way
        // below.
        List<RestaurantList> restaurantLists = mDbService.loadAllRestaurant();
        for (RestaurantList restaurantList : restaurantLists) {
            if (restaurantList.getId().toUpperCase().equals(entity.id.toStringD().toUpperCase())) {
                restaurantList.setWish(entity.wish);
                restaurantList.setEaten(entity.eaten);
            }
        }
        mDbService.deleteAllRestaurant();
        mDbService.saveRestaurants(restaurantLists);

        List<AllCityRestaurant> restaurants = mDbService.loadAllCityRestaurant();
        for (AllCityRestaurant restaurant : restaurants) {
            if (restaurant.getId().toUpperCase().equals(entity.id.toStringD().toUpperCase())) {
                restaurant.setWish(entity.wish);
                restaurant.setEaten(entity.eaten);
            }
        }
        mDbService.deleteAllCityRestaurant();
        // The all-city rows are converted by ListUtils before saving.
        mDbService.saveAllCityRestaurant(ListUtils.transAllCityRestaurantToListRestaurant(restaurants));

        // After a replay, the whole visible list is reloaded from the database, because the login
        // may have changed the favorite state of other rows too.
        if (!isLogin) {
            updateCurrentListFavoriteStatus();
        }

    }

    /**
     * Copies wish and eaten from the database into each visible entity, using the first row the id
     * query returns, then pushes the same list to the adapter. Every visible entity must have at
     * least one stored row.
     */
    private void updateCurrentListFavoriteStatus() {
        for (RestaurantListEntity entity : mCurrentRestaurantListEntities) {
            List<RestaurantList> lists = mDbService.queryRestaurantLists(entity.id.toStringD());
            RestaurantList list = lists.get(0);
            entity.wish = list.getWish();
            entity.eaten = list.getEaten();
        }
        mRestaurantListAdapter.setData(mCurrentRestaurantListEntities);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(mContext, "homepage_click_restaurant");
        Intent intent = new Intent(mContext, RestaurantDetailActivity.class);
        // Header and footer positions report id −1 through ListView's header wrapper, so only real
        // rows open the detail page. The id is used as an index into
        // mCurrentRestaurantListEntities. The page returns as request code 10021.
        if (id >= 0) {
            intent.putExtra("restaurantId", mCurrentRestaurantListEntities.get((int) id).id.toStringD().toUpperCase());
            startActivityForResult(intent, 10021);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // A second tap inside MultipleClicks' double-click window is dropped, so one tap opens one
        // selector.
        if(MultipleClicks.isFastDoubleClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.linear_layout_areas_second:
            case R.id.linear_layout_areas:
                // Each filter or sort tap bumps mClickFilterCount, sets mClickFilter, and opens
                // FilterSelectActivity 201 ms later with its own filterType and request code (area
                // 10001, star 10002, cuisine 10003, service 10004, sort 10005).
                mClickFilterCount++;
                mClickFilter = true;
                MobclickAgent.onEvent(mContext, "homepage_filterbar_areas");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, FilterSelectActivity.class);
                        intent.putExtra("filterType", AREA);
                        startActivityForResult(intent, 10001);
                    }
                }, 201);
                break;
            case R.id.linear_layout_stars_second:
            case R.id.linear_layout_stars:
                mClickFilterCount++;
                mClickFilter = true;
                MobclickAgent.onEvent(mContext, "homepage_filterbar_awards");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, FilterSelectActivity.class);
                        intent.putExtra("filterType", STAR);
                        startActivityForResult(intent, 10002);
                    }
                }, 201);
                break;
            case R.id.linear_layout_cuisine_second:
            case R.id.linear_layout_cuisine:
                mClickFilterCount++;
                mClickFilter = true;
                MobclickAgent.onEvent(mContext, "homepage_filterbar_cuisine");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, FilterSelectActivity.class);
                        intent.putExtra("filterType", CUISINE);
                        startActivityForResult(intent, 10003);
                    }
                }, 201);
                break;
            case R.id.linear_layout_service_second:
            case R.id.linear_layout_service:
                mClickFilterCount++;
                mClickFilter = true;
                MobclickAgent.onEvent(mContext, "homepage_filterbar_services");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, FilterSelectActivity.class);
                        intent.putExtra("filterType", SERVICE);
                        startActivityForResult(intent, 10004);
                    }
                }, 201);
                break;
            case R.id.action_bar_image_view_right:
                mClickFilterCount++;
                mClickFilter = true;
                MobclickAgent.onEvent(mContext, "homepage_click_sort");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, FilterSelectActivity.class);
                        intent.putExtra("filterType", SORT);
                        startActivityForResult(intent, 10005);
                    }
                }, 201);
                break;
            case R.id.linear_layout_search_bar:
                MobclickAgent.onEvent(mContext, "homepage_leftmenu_search");
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            // The city switch result returns as request code 10032. No branch in onActivityResult
            // matches that code, so it falls to the generic filter branch.
            case R.id.linear_layout_switch:
                intent = new Intent(mContext, SwitchCityActivity.class);
                intent.putExtra("currentCity", CityType.SHANGHAI.value());
                startActivityForResult(intent, 10032);
                MGCApplication.sensorTrackEvent(null, "HM_City");
                break;
            case R.id.image_view_banner:
                startActivity(new Intent(mContext, PartnerListActivity.class));
                break;
        }
    }
    /**
     * Results are handled only when the result is OK and carries data, and a "cancel" extra stops
     * handling after the child-cuisine flag is read. After that, the request code chooses the
     * branch: 10035 city switch, 10005 sort, 10021 detail return, 10017 login replay, 10003
     * cuisine. Any other code takes the generic path for area, star and service.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            if (data == null) {
                return;
            }

            List<FilterOption> options = data.getParcelableArrayListExtra("filterOptions");

            int selectedPosition = data.getIntExtra("selectedPosition", 0);
            boolean isCancel = data.getBooleanExtra("cancel", false);
            String filterChildTag = data.getStringExtra("filter_name");
            String filterChildId = data.getStringExtra("filter_id");
            // The flag is read before the cancel check, so a cancelled selector can still change
            // it.
            if (data.hasExtra("is_all_child_cuisine")) {
                isSelectedAllChildCuisine = data.getBooleanExtra("is_all_child_cuisine", false);
            }
            if (isCancel) return;
            if (requestCode == 10035) {
                boolean isSure = data.getBooleanExtra("clickSure", false);
                if (isSure) {
                    // 更新城市
                    for (CityInfo cityInfo : PreferencesUtils.getCityInfoList()) {
                        // The first known city whose Chinese name is contained in the located name
                        // becomes current. The app then restarts through LoadingActivity, and
                        // every open activity is finished.
                        if (MGCApplication.getLocationCityName().contains(cityInfo.NameZH)) {
                            PreferencesUtils.setCurrentCityInfo(cityInfo);
                            break;
                        }
                    }
                    Intent intent = new Intent(mContext, LoadingActivity.class);
                    intent.putExtra("relaod", true);
                    startActivity(intent);
                    AppManagerUtils.getInstance().finishAllActivity();
                }
            } else if (requestCode == 10005) {
                // Sorting needs at least two rows. The adapter is refreshed inside
                // updateListBySort.
                if (mCurrentRestaurantListEntities.size() > 1) {
                    updateListBySort(selectedPosition);
                }
            } else if (requestCode == 10021) {
                // Favorites are refreshed only if the detail page reported a change and the user
                // is logged in.
                boolean isChange = data.getBooleanExtra("isChange", false);
                if (isChange && PreferencesUtils.isLogin()) {
                    updateCurrentListFavoriteStatus();
                }
            } else if (requestCode == 10017) {
                mIsLogin = PreferencesUtils.isLogin();
                // With no pending restaurant, the list is only refreshed to show the logged-in
                // user's state.
                if (mCurrentRestaurant == null) {
                    updateCurrentListFavoriteStatus();
                } else {
                    // The pending entity is reloaded from the database before the replay, so the
                    // request uses its stored coordinate and id.
                    mCurrentRestaurant = (RestaurantListEntity) ListUtils.transListsToListEntities(mDbService.queryRestaurantLists(mCurrentRestaurant.id.toStringD())).get(0);
                    updateFavoriteStatus(false, mCurrentRestaurant, mCurrentFavoriteType, mCurrentClickFavoriteView);
                }
            } else if (requestCode == 10003) {
                // Cuisine returns a name and id rather than an option list. "All" is recognised by
                // comparing the name with a localized string.
                setCurrentSelectedId();
                onResultCuisine(filterChildTag, filterChildId);
                resetCurrentSelectedId();
                setFilterResultView(requestCode,isSelectedAllChildCuisine);
            } else {
                // This path needs a non-null options list, and selectedPosition must be a valid
                // index, or the lookup throws.
                String tag = options.get(selectedPosition).getName();
                String icon = options.get(selectedPosition).getImage();
                setCurrentSelectedId();
                switch (requestCode) {
                    case 10001:
                        onResultArea(options, selectedPosition, tag);
                        break;
                    case 10002:
                        onResultStar(options, selectedPosition, tag, icon);
                        break;

                    case 10004:
                        onResultService(options);
                        break;
                    default:
                        // Any request code not listed above throws ApplicationException.
                        throw new ApplicationException("UnKnow request code:" + requestCode);
                }
                // The persisted config overrides the ids set by the onResult* helpers whenever one
                // of its options is checked. See resetCurrentSelectedId.
                resetCurrentSelectedId();
                setFilterResultView(requestCode,isSelectedAllChildCuisine);
            }
        }
    }

    /**
     * Sorts mCurrentRestaurantListEntities in place by the chosen position: 0 star, 1 distance, 2
     * recent article, 3 name, 4 lowest price. Each choice logs an analytics event. Any other
     * position throws ApplicationException, so the persisted sort position must stay within 0–4.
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
                throw new ApplicationException("UnKnow SelectedPosition Of Sort:" + selectedPosition);
        }
        // The adapter gets the same, now reordered, list.
        mRestaurantListAdapter.setData(mCurrentRestaurantListEntities);
    }

    /**
     * Rebuilds the service list from the checked options, skipping duplicates. The loop starts at
     * index 1, so the option at index 0 is never added. resetCurrentSelectedId rebuilds this list
     * again from the config afterward.
     */
    private void onResultService(List<FilterOption> options) {
        mCurrentServiceIds.clear();
        for (int i = 1; i < options.size(); i++) {
            if (options.get(i).getIsChecked() && !mCurrentServiceIds.contains(options.get(i).getId())) {
                mCurrentServiceIds.add(options.get(i).getId());
            }
        }
    }

    /**
     * The star label shows one of three things. Position 0 shows the default star text and leaves
     * the id at "all". An option with an empty image shows its name. An option with an image
     * string shows that string in the app's icon typeface, with the ems limit raised from 4 to
     * 100.
     */
    private void onResultStar(List<FilterOption> options, int selectedPosition, String tag, String icon) {
        setTypeFaceText(mTextViewStars, mTextViewStarsSecond);
        if (selectedPosition == 0) {
            mTextViewStars.setText(R.string.homepage_star);
            mTextViewStarsSecond.setText(R.string.homepage_star);
        } else {
            if (icon.equals("")) {
                mTextViewStars.setText(tag);
                mTextViewStarsSecond.setText(tag);
            } else {
                setTypeFaceIcon(mTextViewStars, mTextViewStarsSecond);
                mTextViewStars.setText(icon);
                mTextViewStarsSecond.setText(icon);
            }
            mCurrentStarId = options.get(selectedPosition).getId();
        }
    }

    private void onResultCuisine(String filterChildTag, String filterChildId) {
        // "All" restores the default cuisine label and keeps the "all" id set by
        // setCurrentSelectedId. Any other name becomes the label on both bars, and its id becomes
        // current.
        if (getString(R.string.all_restaurant_text).equals(filterChildTag)) {
            mTextViewCuisine.setText(R.string.homepage_cuisine);
            mTextViewCuisineSecond.setText(R.string.homepage_cuisine);
        } else {
            mTextViewCuisine.setText(filterChildTag);
            mTextViewCuisineSecond.setText(filterChildTag);
            mCurrentCuisineId = filterChildId;
        }
    }

    /**
     * Position 0 restores the default area label and keeps the "all" id. Any other position shows
     * the option's name and takes its id.
     */
    private void onResultArea(List<FilterOption> options, int selectedPosition, String tag) {
        if (selectedPosition == 0) {
            mTextViewAreas.setText(R.string.homepage_area);
            mTextViewAreasSecond.setText(R.string.homepage_area);
        } else {
            mTextViewAreas.setText(tag);
            mTextViewAreasSecond.setText(tag);
            mCurrentAreaId = options.get(selectedPosition).getId();
        }
    }

    /**
     * Re-runs the filter. The database is queried by area, star and cuisine, the child-cuisine
     * flag and the meal-set flag, and the result is then narrowed in memory by service. An empty
     * result shows the no-data view. A non-empty one is sorted by the persisted sort position.
     * Filter counts, footer height and scroll position are updated in every case.
     */
    private void setFilterResultView(int requestCode, boolean isChildCuisineSelected) {
        Map<String, String> filterId = new HashMap<>();
        filterId.put(AREA, mCurrentAreaId);
        filterId.put(STAR, mCurrentStarId);
        filterId.put(CUISINE, mCurrentCuisineId);
        List<RestaurantListEntity> listEntities = ListUtils.transListsToListEntities(mDbService.queryRestaurantLists(filterId, isChildCuisineSelected, mIsCheckMealSet));
        // An empty database result skips service filtering entirely.
        if (listEntities.size() == 0) {
            mLinearLayoutNoDataView.setVisibility(View.VISIBLE);
            mCurrentRestaurantListEntities = new ArrayList<>();
            mRestaurantListAdapter.setData(mCurrentRestaurantListEntities);
        } else {
            // 按服务过滤
            if (!mCurrentServiceIds.get(0).equals(mSystemConfig.AllSymbols.getId())) {
                // Unless the first service id is the "all symbols" id, a restaurant is kept only
                // when its symbols contain every selected service id. For example, selected {A, B}
                // keeps a restaurant with {A, B, C} but drops one with {A}.
                List<RestaurantListEntity> listsContainAllServiceIds = new ArrayList<>();
                for (RestaurantListEntity entity : listEntities) {
                    if (ListUtils.getSymbolsStringList(entity.symbols).containsAll(mCurrentServiceIds)) {
                        listsContainAllServiceIds.add(entity);
                    }
                }

                // The narrowed rows are copied back into the same list object that the next line
                // assigns.
                listEntities.clear();
                listEntities.addAll(listsContainAllServiceIds);
            }


            // Service filtering can empty the list, so the emptiness check is repeated.
            mCurrentRestaurantListEntities = listEntities;
            if (mCurrentRestaurantListEntities.size() == 0) {
                mLinearLayoutNoDataView.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mListViewRestaurant.setLayoutParams(params);
                mRestaurantListAdapter.setData(mCurrentRestaurantListEntities);
            } else {
                mLinearLayoutNoDataView.setVisibility(View.GONE);
                // The persisted sort position is applied on each filter, so filtered results keep
                // the user's chosen order.
                updateListBySort(PreferencesUtils.getSelectedSortPosition());
            }
        }
        updateFilterCount(mCurrentServiceIds, filterId, requestCode, isChildCuisineSelected);
        setFootViewHeight();
        scrollToTop();
    }

    private void updateFilterCount(List<String> serviceList, Map<String, String> filterId, int requestCode, boolean isChildCuisineSelected) {
        ListUtils.updateFilterCount(serviceList, filterId, mCurrentRestaurantListEntities, requestCode, isChildCuisineSelected, mIsCheckMealSet);
    }

    /**
     * Rebuilds the current ids from the persisted SystemConfig. For area, star and cuisine, a
     * checked "all" option wins. Otherwise the first checked option wins. If neither is checked,
     * the id keeps its previous value. The service list is rebuilt from the checked symbols and
     * falls back to the "all symbols" id, so it is never empty.
     */
    private void resetCurrentSelectedId() {
        SystemConfig systemConfig = PreferencesUtils.getSystemConfig();
        if (!systemConfig.AllAreas.getIsChecked()) {
            for (FilterOption option : systemConfig.Areas) {
                if (option.getIsChecked()) {
                    mCurrentAreaId = option.getId();
                    break;
                }
            }
        } else {
            mCurrentAreaId = systemConfig.AllAreas.getId();
        }

        if (!systemConfig.AllStar.getIsChecked()) {
            for (FilterOption option : systemConfig.Stars) {
                if (option.getIsChecked()) {
                    mCurrentStarId = option.getId();
                    break;
                }
            }
        } else {
            mCurrentStarId = systemConfig.AllStar.getId();
        }


        if (!systemConfig.AllCuisines.getIsChecked()) {
            for (FilterOption option : systemConfig.Cuisines) {
                if (option.getIsChecked()) {
                    mCurrentCuisineId = option.getId();
                    break;
                }
            }
        } else {
            mCurrentCuisineId = systemConfig.AllCuisines.getId();
        }

        mCurrentServiceIds.clear();
        for (FilterOption option : systemConfig.Symbols) {
            if (option.getIsChecked() && !mCurrentServiceIds.contains(option.getId())) {
                mCurrentServiceIds.add(option.getId());
            }
        }

        if (mCurrentServiceIds.size() == 0) {
            mCurrentServiceIds.add(systemConfig.AllSymbols.getId());
        }
    }

    /**
     * Restores the default typeface and a 4-ems limit on both star labels before a new value is
     * set.
     */
    private void setTypeFaceText(TextView left, TextView right) {
        left.setTypeface(Typeface.DEFAULT);
        right.setTypeface(Typeface.DEFAULT);
        left.setMaxEms(4);
        right.setMaxEms(4);
    }

    /**
     * Switches both labels to the app's icon typeface and lifts the ems limit, so an icon string
     * is not cut off.
     */
    private void setTypeFaceIcon(TextView left, TextView right) {
        left.setTypeface(MGCApplication.getTypeFace());
        right.setTypeface(MGCApplication.getTypeFace());
        left.setMaxEms(100);
        right.setMaxEms(100);
    }

    /**
     * Position 1 is the filter header, so after filtering the banner scrolls off and the filter
     * bar sits at the top.
     */
    private void scrollToTop() {
        mListViewRestaurant.smoothScrollToPositionFromTop(1, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is skipped while returning from a login started by a favorite tap, so the
        // replay in onActivityResult is not raced. mLoginFromFavorite is cleared here, so only
        // that one resume skips the refresh.
        if (mLoginFromFavorite) {
            mLoginFromFavorite = false;
            return;
        }
        setOnResumeMethod();

    }

    /**
     * Shared by onResume and onHiddenChanged. It logs the page view to analytics, refreshes
     * favorite flags when logged in, clears mIsStop, and restarts the banner scroll thread if it
     * has already terminated.
     */
    private void setOnResumeMethod() {
        MobclickAgent.onPageStart("HomePageActivity");
        HashMap<String, String> baseMap = new HashMap<>();
        baseMap.put("name", "restaurant.result");
        baseMap.put("vm_app_name", "shangai");
        comScore.view(baseMap);
        mIsLogin = PreferencesUtils.isLogin();
        if (mIsLogin) {
            updateCurrentListFavoriteStatus();
        }
        mIsStop = false;

        if (mBannerThread != null && mBannerThread.getState() == Thread.State.TERMINATED) {
            startBannerScrollThread();
        }

    }

    /**
     * Image loading is paused while the list is dragged or flung, and resumed when scrolling
     * stops.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                MGCApplication.getImageLoader().resume();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                MGCApplication.getImageLoader().pause();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                MGCApplication.getImageLoader().pause();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.i("BandListFragment", "firstVisible:" + firstVisibleItem);
        // Index 0 is the banner header. Once it is scrolled off, the pinned second filter bar is
        // shown in place of the scrolled-away header bar.
        if (firstVisibleItem >= 1) {
            mLinearFilterModule.setVisibility(View.VISIBLE);
        } else {
            mLinearFilterModule.setVisibility(View.GONE);
        }
    }

    /**
     * Showing or hiding a fragment does not call onResume, so the refresh is repeated here each
     * time the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            setOnResumeMethod();
        }

    }

    private void startBannerScrollThread() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The persisted sort position is reset to 0 (star), which matches the star-sorted list a
        // new instance shows first.
        PreferencesUtils.setSelectedSortPosition(0);
    }
}
