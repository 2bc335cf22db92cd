/*
 * Shows the detail page for one partner article, fetched by the id passed in the launching intent.
 * The request's callback stores the returned detail and picks one of two displays: a web browser
 * view for HTML articles, or a pull-to-zoom list with a header image for structured content. For
 * structured content, the server content is flattened into one row list, which the list adapter
 * and the click handlers share. Tapping an image opens a full-screen pager over a matching URL
 * list. The location receiver is registered while resumed, and the video web view sits on top
 * until Back hides it.
 */
package com.synolix.mgc.activity.ArticlePartner;

import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.adapter.ArticleDetailAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ArticleDetail;
import com.synolix.mgc.entity.Article.ContentValueNormal;
import com.synolix.mgc.entity.ContentType;
import com.synolix.mgc.invokeItem.PartnerDetailInvokeItem;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.DateUtils;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.utils.Tag;
import com.synolix.mgc.widget.GifView;
import com.synolix.mgc.widget.SharePopupWindow;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.youzan.androidsdkx5.YouzanBrowser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import obrevan.mgc.greendao.RestaurantList;

/**
 * Serves as the click listener for the action bar, zoom image and error view, and as the item
 * click listener for the content list.
 */
public class PartnerDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    //View管理
    private ViewPager mViewPagerBiggerImage;
    private View mActionBar;
    private PullToZoomListViewEx mPullToZoomListView;
    private ImageView mZoomView;
    private LinearLayout mLinearLayoutLoadingParent;
    private LinearLayout mLinearLayoutLoadingError;
    private YouzanBrowser mWebView;
    private WebView mWebViewVideo;

    //数据管理
    private ArticleDetail mPartnerDetail;
    /**
     * Holds the inflated pager pages; each call to scanBiggerPicture appends one per image URL.
     */
    private List<View> mViewPagerViews;
    /**
     * Image paths for the full-screen pager: the top image at index 0, then every IMAGE content
     * value in article order.
     */
    private List<String> mImageUrls;
    /**
     * The rows shown by the list adapter, in display order; onItemClick indexes it directly.
     */
    private List<ContentValueNormal> mContentValueNormals;
    private ArticleDetailAdapter mArticleDetailAdapter;
    private Context mContext;
    private LocationReceiver mLocationReceiver;
    private PagerAdapter mPagerAdapter;

    //标记
    private String mPartnerId;
    private ImageView actionBarRightImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // 设置沉浸式状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // initData must run first because initView builds the adapter from mContext and
        // mContentValueNormals. initView must precede initActionBar and setClickListener, which
        // use mActionBar, mZoomView and the adapter it assigns.
        initData();
        initView();
        initActionBar();
        setClickListener();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mWebView = (YouzanBrowser) findViewById(R.id.article_detail_web_view);
        mWebViewVideo = (WebView) findViewById(R.id.web_view_video);

        mPullToZoomListView = (PullToZoomListViewEx) findViewById(R.id.list_view_pull_to_zoom);
        mPullToZoomListView.setZoomEnabled(true);
        mPullToZoomListView.setParallax(false);
        // Adds the bottom logo view to the pull-to-zoom list.
        LinearLayout logoLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.detail_bottom_logo, null);
        mPullToZoomListView.addView(logoLayout);
        mZoomView = (ImageView) mPullToZoomListView.getZoomView();

        setListViewAdapter();
        mActionBar = findViewById(R.id.layout_action_bar);
        mViewPagerBiggerImage = (ViewPager) findViewById(R.id.view_pager_bigger_image);

        GifView gifView = (GifView) findViewById(R.id.gif_view_loading);
        gifView.setMovieResource(R.raw.loading);

        mLinearLayoutLoadingParent = (LinearLayout) findViewById(R.id.linear_layout_loading_parent);
        mLinearLayoutLoadingError = (LinearLayout) findViewById(R.id.linear_layout_loading_error);

        // The loading overlay stays visible until the request callback or the web page's progress
        // hides it.
        mLinearLayoutLoadingParent.setVisibility(View.VISIBLE);

        // Starts the network request as the last step of view setup, so every view the callback
        // touches already exists.
        getPartnerDetail();
    }

    private void setListViewAdapter() {
        mArticleDetailAdapter = new ArticleDetailAdapter(mContext, mContentValueNormals);
        mPullToZoomListView.setAdapter(mArticleDetailAdapter);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;

        // Header height is 9/16 of the screen width; a 1080-pixel-wide screen gives 1080 / 16 =
        // 67.5, times 9 = 607.5, truncated to 607.
        AbsListView.LayoutParams localObject = new AbsListView.LayoutParams(mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F)));
        mPullToZoomListView.setHeaderLayoutParams(localObject);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Registers with the app-wide activity list; onDestroy removes it again.
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;
        mContentValueNormals = new ArrayList<>();
        mViewPagerViews = new ArrayList<>();
        mImageUrls = new ArrayList<>();
        Intent intent = getIntent();
        if (intent.hasExtra("partnerId")) {
            mPartnerId = intent.getStringExtra("partnerId");
        }
    }

    /**
     * 获取文章详情
     */
    private void getPartnerDetail() {
        PartnerDetailInvokeItem partnerDetailInvokeItem = new PartnerDetailInvokeItem(mPartnerId);
        // Response codes are routed through JudgeResponseCode, which calls one of the callbacks
        // below.
        MGCApplication.getGlobalEngine().invokeAsync(partnerDetailInvokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem httpItem, boolean lastResult) {
                final PartnerDetailInvokeItem.Result result = ((PartnerDetailInvokeItem) httpItem).getOutPut();
                new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        // The detail must be stored before updateListView, which reads it
                        // throughout.
                        mPartnerDetail = result.articleDetail;
                        mLinearLayoutLoadingParent.setVisibility(View.GONE);
                        updateListView();
                    }

                    @Override
                    public void successError() {
                        mLinearLayoutLoadingParent.setVisibility(View.GONE);
                        // Shows the error view; clicking it hides the view and issues the request
                        // again.
                        mLinearLayoutLoadingError.setVisibility(View.VISIBLE);
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successComingSoon() {

                    }

                    @Override
                    public void successTokenExpired() {
                        // On token expiry the same request is sent again, with no limit on
                        // repeats.
                        getPartnerDetail();
                    }

                    @Override
                    public void successTokenUnAuthorized() {

                    }
                });
            }

            @Override
            public void handleFailure(HttpInvokeItem httpItem, boolean lastResult) {
                // A transport failure only hides the loading overlay and shows a toast; the error
                // view is not shown here.
                mLinearLayoutLoadingParent.setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Puts TopImage first so that pager page 0 is the header image, matching the zoom click
     * handler's setCurrentItem(0).
     */
    private void setImageUrls() {
        mImageUrls.add(mPartnerDetail.TopImage);
        for (int i = 0; i < mPartnerDetail.Content.size(); i++) {
            if (mPartnerDetail.Content.get(i).contentType == ContentType.IMAGE) {
                mImageUrls.add(mPartnerDetail.Content.get(i).Value);
            }
        }
    }

    /**
     * 更新ListView
     */
    private void updateListView() {
        // HTML articles use the browser view and hide the list; other articles use the list and
        // hide the browser.
        if (mPartnerDetail.IsHtml) {//Html类型
            mWebView.setVisibility(View.VISIBLE);
            mPullToZoomListView.setVisibility(View.GONE);
            // A value starting with "http" is loaded as a URL; anything else is treated as HTML
            // markup and rendered directly.
            if (mPartnerDetail.mWebUrl.startsWith("http")) {
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int i) {
                        super.onProgressChanged(webView, i);

                        // Progress is 0 to 100, so the overlay stays up during page loads and
                        // hides only on completion.
                        if (i == 100) {
                            mLinearLayoutLoadingParent.setVisibility(View.GONE);
                        } else {
                            mLinearLayoutLoadingParent.setVisibility(View.VISIBLE);
                        }
                    }
                });
                mWebView.setWebViewClient(new WebViewClient());
                mWebView.loadUrl(mPartnerDetail.mWebUrl);
            } else {
                mWebView.loadDataWithBaseURL(null, mPartnerDetail.mWebUrl, "text/html", "UTF-8", null);
            }
        } else {//普通类型
            // The header image URL joins the configured image base URL with TopImage plus a fixed
            // suffix.
            String imageUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, mPartnerDetail.TopImage + "@800h_1300w_1e_1c");
            MGCApplication.getImageLoader().displayImage(imageUrl, mZoomView, MGCApplication.getImageLoaderOptions());

            mWebView.setVisibility(View.GONE);
            mPullToZoomListView.setVisibility(View.VISIBLE);

            // transData fills mContentValueNormals before it is handed to the adapter.
            // setImageUrls runs afterwards and reads the same Content list, so list images and
            // pager pages share one order.
            transData();
            mArticleDetailAdapter.setData(mContentValueNormals);
            setImageUrls();
        }
    }

    /**
     * 转化数据,对服务器数据进行筛选
     */
    private void transData() {
        // Builds the rows in a fixed order: an optional title row, every server content item, an
        // optional author row, then a logo row that is always added.
        ContentValueNormal titleItem = new ContentValueNormal();
        titleItem.contentType = ContentType.TITTLE;
        // The title row is added only when the title is non-empty; its value joins title,
        // subtitle, date and author with commas, ending with a trailing comma.
        if (!StringUtils.isEmpty(mPartnerDetail.Tittle)) {
            Calendar calendar = Calendar.getInstance();
            // With no publish date, the calendar keeps the current time, so today's date is shown.
            if (mPartnerDetail.PublishDate != null) {
                calendar.setTime(mPartnerDetail.PublishDate);
            }
            // The language preference chooses year-month-day or day-month-year formatting.
            if (PreferencesUtils.getLanguage()) {
                titleItem.Value = mPartnerDetail.Tittle + "," + mPartnerDetail.SubTittle + "," + DateUtils.getYMD(calendar) + "," + mPartnerDetail.Author + ",";
            } else {
                titleItem.Value = mPartnerDetail.Tittle + "," + mPartnerDetail.SubTittle + "," + DateUtils.getDMY(calendar) + "," + mPartnerDetail.Author + ",";
            }

            mContentValueNormals.add(titleItem);
        }

        mContentValueNormals.addAll(mPartnerDetail.Content);

        ContentValueNormal basicItem = new ContentValueNormal();
        basicItem.contentType = ContentType.BASIC;
        // The author row, joining avatar, name and description with commas, is added only when the
        // author name is non-empty.
        if (!StringUtils.isEmpty(mPartnerDetail.Author)) {
            basicItem.Value = mPartnerDetail.AuthorAvatar + "," + mPartnerDetail.Author + "," + mPartnerDetail.AuthorDesc;
            mContentValueNormals.add(basicItem);
        }

        ContentValueNormal logoItem = new ContentValueNormal();
        logoItem.contentType = ContentType.BOTTOM_LOGO;
        logoItem.Value = "Chinese.jpg";
        mContentValueNormals.add(logoItem);

        // For each type-3 row, the row value is upper-cased and looked up as a restaurant in the
        // local database; the first match's name is collected into this local list.
        List<String> restaurantNames = new ArrayList<>();
        for (ContentValueNormal item : mContentValueNormals) {
            if (item.contentType.value() == 3) {
                DbService.getInstance(mContext);
                List<RestaurantList> lists = DbService.queryRestaurantLists(item.Value.toUpperCase());
                if (lists != null && lists.size() > 0) {
                    restaurantNames.add(lists.get(0).getName());
                }
            }
        }
    }

    /**
     * Action bar
     */
    private void initActionBar() {
        // Styles the shared action bar with a white background, a title logo, a back button and a
        // share button.
        mActionBar.setBackgroundColor(getResources().getColor(R.color.white));
        ImageView imageViewTittle = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_tittle);
        imageViewTittle.setImageResource(R.mipmap.restaurant_detail_logo);
        imageViewTittle.setVisibility(View.VISIBLE);

        ImageView imageViewLeft = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_left);
        Drawable backDrawable = getResources().getDrawable(R.drawable.restaurant_detail_back_button_selector);
        imageViewLeft.setImageDrawable(backDrawable);
        imageViewLeft.setVisibility(View.VISIBLE);

        actionBarRightImage = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_right);
        Drawable rightDrawable = getResources().getDrawable(R.drawable.restaurant_detail_share_button_selector);
        actionBarRightImage.setImageDrawable(rightDrawable);
        actionBarRightImage.setVisibility(View.VISIBLE);
    }

    /**
     * 设置点击事件
     */
    private void setClickListener() {
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
        mActionBar.findViewById(R.id.action_bar_relative_layout_right).setOnClickListener(this);
        mPullToZoomListView.setOnItemClickListener(this);

        mZoomView.setOnClickListener(this);
        mLinearLayoutLoadingError.setOnClickListener(this);
        // When the adapter reports a video tap, the URL is loaded into the separate full-screen
        // video web view, which onBackPressed later pauses and hides.
        mArticleDetailAdapter.setVideoClick(new ArticleDetailAdapter.VideoClick() {//视频播放
            @Override
            public void setVideoStart(WebView webView, String theUrl) {
                mWebViewVideo.setVisibility(View.VISIBLE);
                mWebViewVideo.loadUrl(theUrl);
                mWebViewVideo.onResume();
                setVideoSettings(mWebViewVideo);
            }
        });
    }

    /**
     * Enables JavaScript, wide viewport, file access, DOM storage and caching in the app's cache
     * directory. Mixed content is allowed on Lollipop and newer.
     */
    private void setVideoSettings(WebView web) {
        WebSettings webSettings = web.getSettings();

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(mContext.getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(mContext.getCacheDir().getAbsolutePath());
        webSettings.setAppCacheMaxSize(Integer.MAX_VALUE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        web.requestFocus();
        // Returning false after loading the URL keeps link navigation inside this view rather than
        // handing it to another app.
        web.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
    }


    /**
     * 点击事件
     *
     * @param v view
     */

    @Override
    public void onClick(View v) {
        // Any view id without a case here reaches the default and throws, so a view newly
        // registered with this listener needs its own case.
        switch (v.getId()) {
            case R.id.action_bar_relative_layout_left://点击返回
                finish();
                break;
            case R.id.action_bar_relative_layout_right://点击分享
                MobclickAgent.onEvent(mContext, "partner_click_share");
                // Sharing requires a loaded detail with a non-empty share URL; before the request
                // succeeds, mPartnerDetail is null and a toast is shown instead.
                if (mPartnerDetail != null && (!mPartnerDetail.ShareUrl.equals(""))) {
                    SharePopupWindow shareWin = new SharePopupWindow(mContext, "合作伙伴", mPartnerId.toUpperCase(), mPartnerDetail.Tittle, mPartnerDetail.ShareUrl, mPartnerDetail.ShareText, UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, mPartnerDetail.TopImage));
                    shareWin.showAtLocation((View) findViewById(R.id.relative_layout_article_detail), Gravity.CENTER | Gravity.BOTTOM, 0, 0);
                } else {
                    Toast.makeText(mContext, R.string.share_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.image_view_article_detail_image://Zoom

                // The pager adapter is rebuilt before the page is selected, so the current item is
                // set on the new adapter.
                scanBiggerPicture();
                mViewPagerBiggerImage.setCurrentItem(0);//顶部图片是第一张
                break;
            case R.id.linear_layout_loading_error://网络错误加载
                mLinearLayoutLoadingError.setVisibility(View.GONE);
                mLinearLayoutLoadingParent.setVisibility(View.VISIBLE);
                getPartnerDetail();
                break;
            default:
                throw new ApplicationException("UnKnow View Id:" + v.getId());
        }
    }


    /**
     * ListView点击事件
     *
     * @param parent   parent
     * @param view     view
     * @param position position
     * @param id       id
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is looked up by the item id, not the position.
        ContentValueNormal itemN = mContentValueNormals.get((int) id);
        int imagePosition;
        // Types 1, 5, 7 and 8 are ignored. Any value not listed, such as 6, reaches the default
        // and throws.
        switch (itemN.contentType.value()) {
            case 1://Text
                break;
            case 2://Picture
                // Counts IMAGE rows at indexes up to and including the tapped one. For rows
                // [title, text, image, image], tapping index 3 counts 2 and opens mImageUrls[2],
                // the second content image, since index 0 is the top image.
                imagePosition = 0;
                for (int i = 0; i < mContentValueNormals.size(); i++) {
                    if (i <= id && mContentValueNormals.get(i).contentType == ContentType.IMAGE) {
                        imagePosition++;
                    }
                }
                scanBiggerPicture();
                mViewPagerBiggerImage.setCurrentItem(imagePosition);

                break;
            case 3://Restaurant
                // The detail loads the restaurant by id, stored locally or not.
                Intent intent = new Intent(mContext, RestaurantDetailActivity.class);
                intent.putExtra("restaurantId", itemN.Value.toUpperCase());
                // Request code 10021 is the one onActivityResult checks for the restaurant result.
                startActivityForResult(intent, 10021);
                MobclickAgent.onEvent(mContext, "partner_click_restaurant");
                break;
            case 4://Link
                jumpToLink(itemN.Value);
                break;
            case 5://Video
                break;
            case 7://Quote
                break;
            case 8://Bold
                break;
            default:
                throw new ApplicationException("UnKnow Item Type: " + itemN.contentType.value());
        }
    }


    /**
     * 跳转网页
     *
     * @param url url
     */
    private void jumpToLink(String url) {
        // If no installed app handles ACTION_VIEW for the parsed URI, startActivity throws
        // ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 显示大图的ViewPager
     */
    private void scanBiggerPicture() {
        // Makes the pager visible and installs a fresh adapter, so its page count reflects the
        // current mImageUrls.
        mViewPagerBiggerImage.setVisibility(View.VISIBLE);
        for (int i = 0; i < mImageUrls.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.image_bigger, null);
            mViewPagerViews.add(view);
        }
        initPagerAdapter();
        mViewPagerBiggerImage.setAdapter(mPagerAdapter);
    }

    private void initPagerAdapter() {
        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Page count follows mImageUrls, not mViewPagerViews; pages are built on demand in
                // instantiateItem.
                return mImageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity comparison works because instantiateItem returns the PhotoView it added
                // to the container.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(mContext);
                // A placeholder image is shown until the loader finishes fetching the remote
                // image.
                photoView.setImageResource(R.mipmap.default_image_big);
                photoView.setBackgroundColor(getResources().getColor(R.color.black));
                photoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                String imageUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, mImageUrls.get(position));
                ImageLoader.getInstance().displayImage(imageUrl, photoView);

                photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        // A tap on any page hides the whole pager and returns to the article.
                        mViewPagerBiggerImage.setVisibility(View.GONE);
                    }
                });
                container.setBackgroundColor(getResources().getColor(R.color.filterBlack));
                container.addView(photoView);
                return photoView;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share SDK receives every result first, so share callbacks work whatever the request
        // code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10021:
                    if (data == null) {
                        return;
                    }
                    boolean isChange = data.getBooleanExtra("isChange", false);
                    // The adapter is refreshed only when the restaurant screen reports a change
                    // and the user is logged in.
                    if (isChange && PreferencesUtils.isLogin()) {
                        mArticleDetailAdapter.setData(mContentValueNormals);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registration in onResume, so the receiver is only registered while the
        // activity is in the foreground.
        unregisterReceiver(mLocationReceiver);
        // Stops any video sound in the adapter when the page leaves the foreground.
        mArticleDetailAdapter.stopVideoVoice();
        MobclickAgent.onPageEnd("PartnerDetailActivity");
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initReceiver();
        MobclickAgent.onPageStart("PartnerDetailActivity"); //统计页面
        MobclickAgent.onResume(mContext);
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Tag.ACTION_LOCATION);
        // Creates the receiver once and re-registers the same instance on each resume.
        if (mLocationReceiver == null) {
            mLocationReceiver = new LocationReceiver();
        }
        registerReceiver(mLocationReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerUtils.getInstance().remove(this);
    }


    @Override
    public void onBackPressed() {
        // While the video view is showing, Back pauses and hides it instead of closing the
        // activity.
        if (mWebViewVideo.getVisibility() == View.VISIBLE) {
            mWebViewVideo.onPause();
            mWebViewVideo.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * On each location broadcast, the adapter is given the current rows again so it can redraw
     * them.
     */
    class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mArticleDetailAdapter.setData(mContentValueNormals);
        }
    }

}
