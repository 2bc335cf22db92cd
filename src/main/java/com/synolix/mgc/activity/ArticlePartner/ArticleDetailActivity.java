/*
 * Shows one article, fetched by the id passed in the intent, either as a web page in the embedded
 * store browser or as a native list under a zoomable header image. onCreate wires the views, and
 * initView starts the asynchronous fetch. On success, updateListView picks a path from IsHtml. For
 * native articles, transData flattens the detail into mContentValueNormals and setImageUrls fills
 * mImageUrls for the full-screen pager. List taps dispatch on each row's type value to the image
 * pager, a restaurant screen, an external link or a video overlay. Back presses close the video
 * overlay first, then step back in web history, and only then leave the screen.
 */
package com.synolix.mgc.activity.ArticlePartner;

import android.app.Activity;
import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.activity.LeftMenu.LoginActivity;
import com.synolix.mgc.adapter.ArticleDetailAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ArticleDetail;
import com.synolix.mgc.entity.Article.ContentValueNormal;
import com.synolix.mgc.entity.ContentType;
import com.synolix.mgc.invokeItem.ArticleDetailInvokeItem;
import com.synolix.mgc.invokeItem.LoginZanInvokeItem;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.DateUtils;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.SensorsAnalyticsUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.utils.Tag;
import com.synolix.mgc.widget.GifView;
import com.synolix.mgc.widget.LoadingView;
import com.synolix.mgc.widget.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.ui.YouzanClient;
import com.youzan.androidsdkx5.YouzanBrowser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import obrevan.mgc.greendao.RestaurantList;

public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code for the login screen started from the store browser's auth event;
     * onActivityResult reloads the page on RESULT_OK and steps the page back otherwise.
     */
    private static final int REQUEST_CODE_LOGIN = 120;
    private View mActionBar;
    private Context mContext;
    private String mArticleId;
    private ArticleDetail mArticleDetail;
    private ArticleDetailAdapter mArticleDetailAdapter;
    /**
     * Rows shown by the native list, built by transData; onItemClick indexes it by the clicked row
     * id, so it must stay in the same order the adapter was given.
     */
    private List<ContentValueNormal> mContentValueNormals;
    /**
     * Image paths for the full-screen pager: the top image always sits at index 0, followed by
     * every IMAGE row in content order.
     */
    private List<String> mImageUrls;
    private ViewPager mViewPagerBiggerImage;
    private PagerAdapter mPagerAdapter;
    private PullToZoomListViewEx mPullToZoomListView;
    private LinearLayout mLinearLayoutLoadingParent, mLinearLayoutLoadingError;
    private LocationReceiver mLocationReceiver;
    /**
     * Overlay that plays videos; onBackPressed hides it before anything else.
     */
    private WebView mWebViewVideo;
    private ImageView mZoomView;
    private ImageView actionBarRightImage;
    /**
     * Browser used only for HTML articles; it also receives the synced login token in syncCookie.
     */
    private YouzanBrowser mWebView;
    /**
     * Kept separately from mContext so that anonymous callbacks can start activities and show
     * dialogs from this screen.
     */
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView because setListViewAdapter needs mContext and
        // mContentValueNormals. initView must run before setClickListener, which uses mZoomView
        // and the adapter created there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        mActivity = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        initData();
        initView();
        initActionBar();
        setClickListener();
    }

    private void initView() {
        mWebView = (YouzanBrowser) findViewById(R.id.article_detail_web_view);
        mWebViewVideo = (WebView) findViewById(R.id.web_view_video);
        mPullToZoomListView = (PullToZoomListViewEx) findViewById(R.id.list_view_pull_to_zoom);
        mPullToZoomListView.setZoomEnabled(true);
        mPullToZoomListView.setParallax(false);
        // The inflated layout has no parent, so it takes its parameters from the list it is added
        // to.
        LinearLayout linearLayoutLogo = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.detail_bottom_logo, null);

        mPullToZoomListView.addView(linearLayoutLogo);

        mZoomView = (ImageView) mPullToZoomListView.getZoomView();
        setListViewAdapter();
        mActionBar = findViewById(R.id.layout_action_bar);
        mViewPagerBiggerImage = (ViewPager) findViewById(R.id.view_pager_bigger_image);
        GifView loadingView = (GifView) findViewById(R.id.gif_view_loading);
        loadingView.setMovieResource(R.raw.loading);
        mLinearLayoutLoadingParent = (LinearLayout) findViewById(R.id.linear_layout_loading_parent);
        mLinearLayoutLoadingParent.setVisibility(View.VISIBLE);
        mLinearLayoutLoadingError = (LinearLayout) findViewById(R.id.linear_layout_loading_error);
        // The fetch is asynchronous, so initActionBar and setClickListener finish before any
        // result arrives. The loading overlay shown just above stays up until a callback hides it.
        getArticleDetail();
    }

    private void setListViewAdapter() {
        mArticleDetailAdapter = new ArticleDetailAdapter(mContext, mContentValueNormals);
        mPullToZoomListView.setAdapter(mArticleDetailAdapter);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        // The header keeps a 16:9 ratio from the screen width. For example, a 1080 px wide screen
        // gives 9 × 67.5 = 607.5, truncated to 607 px.
        int mScreenHeight = (int) (9 * (mScreenWidth / 16.0f));
        AbsListView.LayoutParams localObject = new AbsListView.LayoutParams(mScreenWidth, mScreenHeight);
        mPullToZoomListView.setHeaderLayoutParams(localObject);
    }

    private void initData() {
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;
        mContentValueNormals = new ArrayList<>();
        mImageUrls = new ArrayList<>();
        Intent intent = getIntent();
        if (intent.hasExtra("articleId")) {
            // Without the extra, mArticleId stays null and the request is built with a null id.
            mArticleId = intent.getStringExtra("articleId");
        }
    }

    private void getArticleDetail() {
        final ArticleDetailInvokeItem item = new ArticleDetailInvokeItem(mArticleId);
        // The request passes 3 and true through to the shared engine, matching the same call in
        // syncCookie.
        MGCApplication.getGlobalEngine().invokeAsync(item, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem invokeItem, boolean isFromCache) {
                final ArticleDetailInvokeItem.Result result = ((ArticleDetailInvokeItem) invokeItem).getOutPut();
                // JudgeResponseCode sorts the server code and message into one of the callbacks
                // below; unauthorized and coming-soon results leave the loading overlay as it is.
                new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        // The detail is stored before updateListView reads it, and the share
                        // button later depends on it being non-null.
                        mArticleDetail = result.articleDetail;
                        updateListView();
                        mLinearLayoutLoadingParent.setVisibility(View.GONE);
                    }

                    @Override
                    public void successTokenExpired() {
                        // Re-issues the same request with the same id.
                        getArticleDetail();
                    }

                    @Override
                    public void successTokenUnAuthorized() {
                    }

                    @Override
                    public void successError() {
                        // Swaps the loading overlay for the error panel; tapping that panel calls
                        // getArticleDetail again through onClick.
                        mLinearLayoutLoadingError.setVisibility(View.VISIBLE);
                        mLinearLayoutLoadingParent.setVisibility(View.GONE);
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successComingSoon() {
                    }
                });
            }

            @Override
            public void handleFailure(HttpInvokeItem invokeItem, boolean isFromCache) {
                mLinearLayoutLoadingError.setVisibility(View.VISIBLE);
                mLinearLayoutLoadingParent.setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setImageUrls() {
        // The top image goes first even if it is empty, so pager page 0 always matches the header
        // tap in onClick and list images start at page 1.
        mImageUrls.add(mArticleDetail.TopImage);
        for (int i = 0; i < mArticleDetail.Content.size(); i++) {
            if (mArticleDetail.Content.get(i).contentType == ContentType.IMAGE) {
                mImageUrls.add(mArticleDetail.Content.get(i).Value);
            }
        }
    }

    private void updateListView() {
        // HTML articles hide the native list entirely; native articles hide the browser, so only
        // one of the two views is ever visible after a load.
        if (mArticleDetail.IsHtml) {
            mWebView.setVisibility(View.VISIBLE);
            mPullToZoomListView.setVisibility(View.GONE);
            // Only absolute http(s) URLs get the store auth subscription and have the loading
            // overlay hidden here; other URLs are loaded as they are.
            if (mArticleDetail.mWebUrl.startsWith("http")) {
                setupYouZanView(mWebView);
                mLinearLayoutLoadingParent.setVisibility(View.GONE);
                mWebView.loadUrl(mArticleDetail.mWebUrl);
            } else {
                mWebView.loadUrl(mArticleDetail.mWebUrl);
            }
        } else {
            if (!StringUtils.isEmpty(mArticleDetail.TopImage)) {
                // The image path is joined to the configured image base URL with a size suffix
                // appended before loading into the zoom header.
                String url = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, mArticleDetail.TopImage + "@800h_1400w_1e_1c");
                MGCApplication.getImageLoader().displayImage(url, mZoomView, MGCApplication.getImageLoaderOptions());
            }
            mWebView.setVisibility(View.GONE);
            mPullToZoomListView.setVisibility(View.VISIBLE);
            // transData appends to the existing list, so the rows are filled once per successful
            // load before being handed to the adapter.
            transData();
            mArticleDetailAdapter.setData(mContentValueNormals);
            // Runs after transData, so mImageUrls follows the same content order that onItemClick
            // counts when picking a pager page.
            setImageUrls();
        }
    }

    private void transData() {
        ContentValueNormal tittle = new ContentValueNormal();
        // A title row is added only when the article has a title. Its Value packs title, subtitle,
        // date and author into one comma-joined string, with the date ordered year-month-day or
        // day-month-year depending on the language preference.
        tittle.contentType = ContentType.TITTLE;
        if (!StringUtils.isEmpty(mArticleDetail.Tittle)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mArticleDetail.PublishDate);
            if (PreferencesUtils.getLanguage()) {
                tittle.Value = mArticleDetail.Tittle + "," + mArticleDetail.SubTittle + "," + DateUtils.getYMD(calendar) + "," + mArticleDetail.Author + ",";
            } else {
                tittle.Value = mArticleDetail.Tittle + "," + mArticleDetail.SubTittle + "," + DateUtils.getDMY(calendar) + "," + mArticleDetail.Author + ",";
            }
            mContentValueNormals.add(tittle);
        }

        // Server content rows follow the title unchanged, keeping their own types and values.
        mContentValueNormals.addAll(mArticleDetail.Content);

        ContentValueNormal basic = new ContentValueNormal();
        basic.contentType = ContentType.BASIC;
        // The author block is added when either the author name or the description is present. Its
        // Value is avatar, name and description joined by commas.
        if (!TextUtils.isEmpty(mArticleDetail.Author) || !TextUtils.isEmpty(mArticleDetail.AuthorDesc)) {
            basic.Value = mArticleDetail.AuthorAvatar + "," + mArticleDetail.Author + "," + mArticleDetail.AuthorDesc;
            mContentValueNormals.add(basic);
        }

        ContentValueNormal bottomLogo = new ContentValueNormal();
        bottomLogo.contentType = ContentType.BOTTOM_LOGO;
        bottomLogo.Value = "Chinese.jpg";
        // A logo row always closes the list, even when no title or author rows were added.
        mContentValueNormals.add(bottomLogo);

        // Collects the local names of restaurants referenced by rows whose type value is 3, the
        // same type that onItemClick opens as a restaurant. Each row is looked up by its
        // upper-cased Value, and rows with no match are skipped.
        List<String> restaurantLists = new ArrayList<>();
        for (ContentValueNormal mContentValueNormal : mContentValueNormals) {
            if (mContentValueNormal.contentType.value() == 3) {
                List<RestaurantList> restaurantListList = DbService.getInstance(mContext).queryAllCityRestaurantById(mContentValueNormal.Value.toUpperCase());
                if (restaurantListList != null && restaurantListList.size() > 0)
                    restaurantLists.add(restaurantListList.get(0).getName());
            }
        }
        // Reports the article together with the collected restaurant names to the analytics
        // helper.
        SensorsAnalyticsUtils.setDiscoverDetailCardSensors(mArticleDetail, restaurantLists);
    }

    private void initActionBar() {
        // The three action bar images are only styled here; their taps are routed through onClick
        // by setClickListener.
        mActionBar.setBackgroundColor(getResources().getColor(R.color.white));
        ImageView mImageViewTitle, mImageViewLeft;
        mImageViewTitle = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_tittle);
        mImageViewTitle.setImageResource(R.mipmap.restaurant_detail_logo);
        mImageViewTitle.setVisibility(View.VISIBLE);

        mImageViewLeft = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_left);
        mImageViewLeft.setImageDrawable(getResources().getDrawable(R.drawable.restaurant_detail_back_button_selector));
        mImageViewLeft.setVisibility(View.VISIBLE);

        actionBarRightImage = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_right);
        actionBarRightImage.setImageDrawable(getResources().getDrawable(R.drawable.restaurant_detail_share_button_selector));
        actionBarRightImage.setVisibility(View.VISIBLE);
    }

    private void setClickListener() {
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
        mActionBar.findViewById(R.id.action_bar_relative_layout_right).setOnClickListener(this);
        mPullToZoomListView.setOnItemClickListener(this);
        mZoomView.setOnClickListener(this);

        // Videos started from inside an adapter row reuse the same full-screen overlay as video
        // rows tapped in the list.
        mArticleDetailAdapter.setVideoClick(new ArticleDetailAdapter.VideoClick() {
            @Override
            public void setVideoStart(WebView view, String path) {
                mWebViewVideo.setVisibility(View.VISIBLE);
                mWebViewVideo.loadUrl(path);
                // Resumes the overlay in case onBackPressed paused it when it was last closed.
                mWebViewVideo.onResume();
                setVideoSettings(mWebViewVideo);
            }
        });

        mLinearLayoutLoadingError.setOnClickListener(this);
    }

    private void setVideoSettings(WebView mWebViewVideo) {
        // Configures the overlay for embedded players: wide viewport plus overview mode fit the
        // page to the view width, and JavaScript, DOM storage and databases let the player scripts
        // run.
        WebSettings set = mWebViewVideo.getSettings();
        set.setUseWideViewPort(true);// 关键点
        set.setLoadWithOverviewMode(true);
        set.setJavaScriptEnabled(true);
        set.setAllowFileAccess(false); // 不允许访问文件
        set.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置 缓存模式
        set.setPluginState(WebSettings.PluginState.ON);
        set.setGeolocationEnabled(true);
        //开启 DOM storage API 功能
        set.setDomStorageEnabled(true);
        //开启 database storage API 功能
        set.setDatabaseEnabled(true);
        // The database and app cache both live in the app's cache directory, and the app cache
        // size is set to the int maximum.
        String cacheDirPath = mContext.getCacheDir().getAbsolutePath();
        set.setDatabasePath(cacheDirPath);
        //开启 Application Caches 功能
        set.setAppCacheEnabled(true);
        set.setAppCachePath(mContext.getCacheDir().getAbsolutePath());
        set.setAppCacheMaxSize(Integer.MAX_VALUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the view defaults to blocking mixed content, so compatibility mode is
            // set to let an https page load some http resources.
            set.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebViewVideo.requestFocus();
        // Link navigations inside the overlay are loaded in the same view instead of leaving the
        // app.
        mWebViewVideo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any view id not listed here throws, so a view given this listener must also get a case
        // here.
        switch (v.getId()) {
            case R.id.action_bar_relative_layout_left:
                onBackPressed();
                break;
            case R.id.action_bar_relative_layout_right:
                MobclickAgent.onEvent(mContext, "discover_click_share");
                // Sharing needs a loaded article with a non-empty share URL; before the fetch
                // completes, the toast is shown instead.
                if (mArticleDetail != null && !mArticleDetail.ShareUrl.equals("")) {
                    // The share image is the top image joined to the configured image base URL,
                    // without the size suffix used for the header.
                    SharePopupWindow popWindow = new SharePopupWindow(mContext, "发现", mArticleId.toUpperCase(), mArticleDetail.Tittle, mArticleDetail.ShareUrl, mArticleDetail.ShareText, UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, mArticleDetail.TopImage));
                    popWindow.showAtLocation((View) findViewById(R.id.relative_layout_article_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    Toast.makeText(mContext, R.string.share_error, Toast.LENGTH_SHORT).show();
                }
                break;
            // A tap on the header image opens the pager at page 0, which holds the top image.
            case R.id.image_view_article_detail_image:
                scanBiggerPicture();
                mViewPagerBiggerImage.setCurrentItem(0);
                break;
            case R.id.linear_layout_loading_error:
                // Retry flow: hide the error panel, show the loading overlay again, then refetch.
                mLinearLayoutLoadingError.setVisibility(View.GONE);
                mLinearLayoutLoadingParent.setVisibility(View.VISIBLE);
                getArticleDetail();
                break;
            default:
                throw new ApplicationException("UnKnow View Id:" + v.getId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The row id is used as the index into mContentValueNormals. Any exception thrown in
            // this block, including the one from the default case, is caught below and the tap
            // does nothing.
            ContentValueNormal item = mContentValueNormals.get((int) id);
            int contentType = item.contentType.value();
            switch (contentType) {
                case 1:
                    break;
                case 2:
                    // Counts IMAGE rows up to and including the tapped one. Because page 0 holds
                    // the top image, the count lands on the tapped image's page. For example, rows
                    // [title, text, image, text, image] with id 4 count rows 2 and 4, giving page
                    // 2, the second content image.
                    int currentItemIndex = 0;
                    for (int i = 0; i < mContentValueNormals.size(); i++) {
                        if (i <= id && mContentValueNormals.get(i).contentType == ContentType.IMAGE) {
                            currentItemIndex++;
                        }
                    }
                    scanBiggerPicture();
                    mViewPagerBiggerImage.setCurrentItem(currentItemIndex);
                    break;
                case 3:
                    // The detail is keyed by the upper-cased id, and 10021 is the code that
                    // onActivityResult checks.
                    Intent intent = new Intent(mContext, RestaurantDetailActivity.class);
                    intent.putExtra("restaurantId", item.Value.toUpperCase());
                    startActivityForResult(intent, 10021);
                    MobclickAgent.onEvent(mContext, "discover_click_restaurant");
                    break;
                case 4:
                    // Only the part of Value before the first comma is opened, as a URI handled by
                    // any activity that accepts ACTION_VIEW.
                    jumpToLink(item.Value.split(",")[0]);
                    break;
                case 5:
                    // Video rows load their Value as a URL in the full-screen overlay.
                    mWebViewVideo.setVisibility(View.VISIBLE);
                    mWebViewVideo.loadUrl(item.Value);
                    setVideoSettings(mWebViewVideo);
                    break;
                case 7:
                    break;
                case 8:
                    break;
                default:
                    throw new ApplicationException("UnKnow Item Type: " + contentType);
            }
        } catch (Exception ex) {
        }
    }

    private void jumpToLink(String strTel) {
        // The string is passed to the system unchanged; any app registered for the URI's scheme
        // may open it.
        Uri url = Uri.parse(strTel);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(url);
        startActivity(intent);
    }

    /**
     * A new adapter is built on every call, so pages are recreated from the current mImageUrls
     * each time the pager opens. Callers then choose the page.
     */
    private void scanBiggerPicture() {
        mViewPagerBiggerImage.setVisibility(View.VISIBLE);
        initPagerAdapter();
        mViewPagerBiggerImage.setAdapter(mPagerAdapter);
    }

    private void initPagerAdapter() {
        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageUrls.size();
            }


            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page shows a placeholder until the loader fills in the image from the
                // configured base URL plus the stored path.
                PhotoView imageView = new PhotoView(mContext);
                imageView.setImageResource(R.mipmap.default_image_big);
                imageView.setBackgroundColor(getResources().getColor(R.color.black));
                imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                String url = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, mImageUrls.get(position));
                ImageLoader.getInstance().displayImage(url, imageView);
                imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        // Tapping any page closes the whole pager and leaves the list underneath
                        // as it was.
                        mViewPagerBiggerImage.setVisibility(View.GONE);
                    }
                });
                container.setBackgroundColor(getResources().getColor(R.color.filterBlack));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself, so identity is enough to match a
                // page to its key.
                return arg0 == arg1;
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the share library first so its share flows receive their
        // callbacks, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                if (resultCode == RESULT_OK) {
                    // After login the page is reloaded, which raises the auth event again so the
                    // cookie can be synced.
                    mWebView.reload();
                } else {
                    mWebView.pageGoBack();
                }
                break;
            case 10021:
                if (resultCode == RESULT_OK) {
                    if (data == null)
                        return;
                    // When the restaurant screen reports a change and the user is logged in, the
                    // same rows are handed to the adapter again so it redraws.
                    if (data.getBooleanExtra("isChange", false) && PreferencesUtils.isLogin()) {
                        mArticleDetailAdapter.setData(mContentValueNormals);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any video sound playing in the adapter rows; onPause and onStop do the same so
        // audio does not continue off screen.
        mArticleDetailAdapter.stopVideoVoice();
        // Clears both the memory and disk caches of the shared image loader, not only images used
        // by this screen.
        MGCApplication.getImageLoader().clearMemoryCache();
        MGCApplication.getImageLoader().clearDiskCache();
        AppManagerUtils.getInstance().remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with initReceiver in onResume, so the receiver is registered only while this
        // screen is in the foreground.
        unregisterReceiver(mLocationReceiver);
        mArticleDetailAdapter.stopVideoVoice();
        MobclickAgent.onPageEnd("DiscoverDetailActivity");
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mArticleDetailAdapter.stopVideoVoice();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the video overlay, pausing it. In the browser it walks back through
        // page history, and it leaves the screen only when there is no history left.
        if (mWebViewVideo.getVisibility() == View.VISIBLE) {
            mWebViewVideo.onPause();
            mWebViewVideo.setVisibility(View.GONE);
        } else if (mWebView.getVisibility() == View.VISIBLE) {
            if (!mWebView.pageGoBack()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered on every pause, which keeps the two calls
        // balanced.
        initReceiver();
        MobclickAgent.onPageStart("DiscoverDetailActivity"); //统计页面
        MobclickAgent.onResume(mContext);

        HashMap<String, String> events = new HashMap<>();
        //name（可选）需要排序的Streams的名称
        events.put("name", "magazine.datasheet");
        //vm_app_name（可选）APP的名称
        events.put("vm_app_name", "shangai");
        //将这些对应的值传递给COMSCORE
        comScore.view(events);
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Tag.ACTION_LOCATION);
        // The same receiver instance is reused across resumes so that onPause unregisters the one
        // that was registered.
        if (mLocationReceiver == null) {
            mLocationReceiver = new LocationReceiver();
        }
        registerReceiver(mLocationReceiver, filter);
    }


    //------------------------------------------------------------------------------------youzan
    private void setupYouZanView(YouzanClient webView) {
        // The auth event is acted on only when it reports authorization. A logged-in user gets the
        // store cookie synced; otherwise login starts, and its result is handled under
        // REQUEST_CODE_LOGIN.
        webView.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean isAuthorized) {
                if (isAuthorized) {
                    if (PreferencesUtils.isLogin()) {
                        syncCookie();
                    } else {
                        // 没有登录，跳转到登录界面进行登录
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_LOGIN);
                    }
                }
            }
        });
    }

    private void syncCookie() {
        // The loading dialog is dismissed in every callback branch below, both on success and on
        // failure.
        LoadingView.show(mActivity, R.string.loading_sync_data);
        final LoginZanInvokeItem loginZanInvokeItem = new LoginZanInvokeItem();
        MGCApplication.getGlobalEngine().invokeAsync(loginZanInvokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem invokeItem, boolean isFromCache) {
                LoginZanInvokeItem.Result result = ((LoginZanInvokeItem) invokeItem).getOutPut();
                // Code 0 means the server returned a token: its access token and cookie pair are
                // copied into a YouzanToken and synced into the browser. Any other code shows the
                // server message.
                if (result.Code == 0) {
                    YouzanToken mYouzanToken = new YouzanToken();
                    mYouzanToken.setAccessToken(result.AccessToken);
                    mYouzanToken.setCookieKey(result.CookieKey);
                    mYouzanToken.setCookieValue(result.CookieValue);
                    mWebView.sync(mYouzanToken);
                    LoadingView.dismiss();
                } else {
                    LoadingView.dismiss();
                    Toast.makeText(mActivity, result.Message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void handleFailure(HttpInvokeItem invokeItem, boolean isFromCache) {
                LoadingView.dismiss();
                Toast.makeText(mActivity, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A location broadcast hands the unchanged rows to the adapter again so it can redraw
            // them.
            mArticleDetailAdapter.setData(mContentValueNormals);
        }
    }
}
