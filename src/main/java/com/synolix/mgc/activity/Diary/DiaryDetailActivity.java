/*
 * Shows one diary note fetched from the server by the id in the starting intent, as a list whose
 * header differs for restaurant-linked and unlinked notes. onCreate binds the views, then
 * getDiaryDetail loads the note. On success, the shared mDiaryDetail drives the image list, the
 * header, the list adapter and transData, which turns each entry into a string or a saved image
 * file. Action bar taps open the editor, a mail chooser or a share popup, and their results return
 * through onActivityResult by request code. A location receiver is registered between onResume and
 * onPause only for restaurant-linked notes.
 */
package com.synolix.mgc.activity.Diary;

import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.adapter.DiaryDetailAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.AddressBean;
import com.synolix.mgc.entity.Article.ContentValueNormal;
import com.synolix.mgc.entity.ContentType;
import com.synolix.mgc.entity.Diary.DiaryDetail;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.invokeItem.DiaryDetailInvokeItem;
import com.synolix.mgc.invokeItem.FeedbackCollectionInvokeItem;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.LocationService;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.utils.Tag;
import com.synolix.mgc.widget.GifView;
import com.synolix.mgc.widget.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Handles its own clicks for the action bar, help overlay, error page and header location row, and
 * handles row taps on the note list.
 */
public class DiaryDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private LinearLayout mActionBar;
    private ImageView mImageViewShare;
    private ImageView mImageViewEdit;
    private PullToZoomListViewEx mListViewDiaryDetail;
    private ImageView mImageViewRestaurant;
    private TextView mTextViewPrice;
    private TextView mTextViewRestaurantName;
    private DiaryDetailAdapter mDiaryDetailAdapter;
    private DiaryDetail mDiaryDetail;
    /**
     * Relative image paths of the note's IMAGE entries in content order; the full-screen pager
     * reads it by position and prefixes each path with the image base URL.
     */
    private List<String> mImageUrls;
    private ViewPager mViewPagerBiggerImage;
    private PagerAdapter mPagerAdapter;
    private LinearLayout mLinearLayoutErrorPage;
    private String mDiaryId;
    private ImageView mImageViewEmail;
    private TextView mTextViewEaten;
    private ImageView mImageViewEaten;
    private View mLinearLayoutNoConnectRestaurantHead;
    private View mLinearLayoutRestaurantHead;
    private TextView mTextViewTittle;
    private TextView mTextViewRestaurantAddress;
    private LocationReceiver mLocationReceiver;
    private LinearLayout mLinearLayoutLoading;
    /**
     * Holds one inflated restaurant card per linked restaurant, each tagged with its restaurant
     * id, so that transData(false) can find and snapshot them again later.
     */
    private FrameLayout mFrameLayoutRestaurantGroup;
    private LinearLayout mLinearLayoutHelp;
    private TextView mButtonIKnow;
    /**
     * Shared restaurant card used as the snapshot source whenever a restaurant has no tagged card
     * of its own in the group.
     */
    private LinearLayout mLinearLayoutRestaurantModule;

    /**
     * These type codes are used as switch case labels, so they must stay final with literal
     * initializers to remain compile-time constants.
     */
    private final int TEXT = 1;
    /**
     * Raw tag from the intent or the editor result; getDiaryDetail treats only the value
     * "restaurant" as linked.
     */
    private String mHasConnectTag;
    /**
     * Recomputed at the start of every getDiaryDetail call; it picks the header variant, the
     * adapter mode and whether the location receiver is registered.
     */
    private boolean mConnectRestaurant;
    private final int IMAGE = 2;
    private final int RESTAURANT = 3;
    private RelativeLayout mRelativeLayoutHead;
    private TextView mTextViewMinPriceSymbol;
    private TextView mTextViewMinPriceTitle;
    private LinearLayout mLinearLayoutAddressParent;
    private TextView mTextViewAddressName;
    private final int ADDRESS = 7;
    /**
     * Built from the note's own coordinates after each load for the header location row; an
     * ADDRESS row tap replaces it with that row's coordinates.
     */
    private LocationService mMapIntentService;
    private TextView mTextViewDistance;
    private String mPageName ="笔记详情-关联米其林";
    /**
     * Filled by transData(true) after each successful load; the editor launch in onClick builds
     * its own list with transData(false) instead of reading this field.
     */
    private List<String> contentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // initView must run before initActionBar, which reads mActionBar, and before initData,
        // whose request writes into the bound views.
        initView();
        initActionBar();
        initData();
        setClickListener();
    }

    private void initActionBar() {
        TextView textViewTitle = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_tittle);
        mImageViewEmail = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_right_second);
        mImageViewShare = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_right);
        mImageViewEdit = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_right_first);
        ImageView imageViewBack = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_left);
        // Icons start in the unlinked style; setHeadView switches them once the loaded note shows
        // whether it is linked.
        setNoConnectActionBarView();
        imageViewBack.setImageResource(R.mipmap.diary_detail_back_normal);
        mImageViewEmail.setVisibility(View.VISIBLE);
        mImageViewShare.setVisibility(View.VISIBLE);
        mImageViewEdit.setVisibility(View.VISIBLE);
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText(R.string.new_note_edit_action_bar_title);
        textViewTitle.setTextColor(getResources().getColor(R.color.black));
        textViewTitle.setVisibility(View.VISIBLE);
        mImageViewEmail.setOnClickListener(this);
        mImageViewShare.setOnClickListener(this);
        // The centre title area, not the edit icon, is the view that opens the editor in onClick.
        mActionBar.findViewById(R.id.action_bar_relative_layout_center).setOnClickListener(this);
        findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
        mActionBar.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void setNoConnectActionBarView() {
        mImageViewEmail.setImageResource(R.mipmap.diary_detail_email_normal);
        mImageViewShare.setImageResource(R.mipmap.restaurant_detail_share_normal);
        mImageViewEdit.setImageResource(R.mipmap.diary_detail_edit_normal);
    }

    /**
     * Only the email and edit icons differ between the two styles; the share icon is the same in
     * both.
     */
    private void setConnectActionBarView() {
        mImageViewEmail.setImageResource(R.mipmap.diary_detail_email_press);
        mImageViewShare.setImageResource(R.mipmap.restaurant_detail_share_normal);
        mImageViewEdit.setImageResource(R.mipmap.diary_detail_edit_press);
    }

    private void setClickListener() {
        mListViewDiaryDetail.setOnItemClickListener(this);
        mLinearLayoutErrorPage.setOnClickListener(this);
        mButtonIKnow.setOnClickListener(this);
        mLinearLayoutHelp.setOnClickListener(this);
    }

    private void initView() {
        mActionBar = (LinearLayout) findViewById(R.id.diary_detail_action_bar);
        mLinearLayoutHelp = (LinearLayout) findViewById(R.id.diary_help);
        mFrameLayoutRestaurantGroup = (FrameLayout) findViewById(R.id.frame_layout_restaurant_group);
        mLinearLayoutRestaurantModule = (LinearLayout) findViewById(R.id.linear_layout_restaurant_module).findViewById(R.id.linear_layout_shot_module);
        mButtonIKnow = (TextView) mLinearLayoutHelp.findViewById(R.id.button_i_know);
        mLinearLayoutAddressParent = (LinearLayout) findViewById(R.id.linear_layout_address_module);
        mTextViewAddressName = (TextView) findViewById(R.id.text_view_address);
        // The help overlay appears until the user dismisses it; onClick clears this preference, so
        // it shows only on early visits.
        if (PreferencesUtils.isFirstInterDiaryDetail()) {
            mLinearLayoutHelp.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutHelp.setVisibility(View.GONE);
        }
        mListViewDiaryDetail = (PullToZoomListViewEx) findViewById(R.id.list_view_diary_detail);
        // Parallax and zoom are both off, so the zoom view behaves as a plain list header.
        mListViewDiaryDetail.setParallax(false);
        mListViewDiaryDetail.setZoomEnabled(false);
        LinearLayout footView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.detail_bottom_logo, null);
        mListViewDiaryDetail.addView(footView);
        // The zoom view holds both header variants; setHeadView shows one and hides the other.
        mRelativeLayoutHead = (RelativeLayout) mListViewDiaryDetail.getZoomView();
        mLinearLayoutRestaurantHead = mRelativeLayoutHead.findViewById(R.id.linear_layout__head_restaurant);
        mLinearLayoutNoConnectRestaurantHead = mRelativeLayoutHead.findViewById(R.id.linear_layout_head_no_restaurants);
        mViewPagerBiggerImage = (ViewPager) findViewById(R.id.view_pager_bigger_image);
        mLinearLayoutErrorPage = (LinearLayout) findViewById(R.id.linear_layout_loading_error);
        mLinearLayoutLoading = (LinearLayout) findViewById(R.id.linear_layout_loading_parent);
        // The loading view stays visible until the first response or failure hides it.
        mLinearLayoutLoading.setVisibility(View.VISIBLE);
        GifView gifView = (GifView) findViewById(R.id.gif_view_loading);
        gifView.setMovieResource(R.raw.loading);
    }

    private void initData() {
        // mContext is first set here, after initView, which therefore uses this directly.
        mContext = this;
        // This registration is undone by the remove call in onDestroy.
        AppManagerUtils.getInstance().addActivity(this);
        mImageUrls = new ArrayList<>();
        Intent intent = getIntent();


        // Only the presence of the extra changes the page name; whether the note counts as linked
        // depends on the value, which getDiaryDetail compares.
        if (intent.hasExtra("hasConnect")) {
            mHasConnectTag = intent.getStringExtra("hasConnect");
            mPageName = "笔记详情-非关联米其林";
        }
        // Without this extra, mDiaryId stays null and the request is sent with a null id.
        if (intent.hasExtra("diaryId")) {
            mDiaryId = intent.getStringExtra("diaryId");
        }

        getDiaryDetail();
    }

    // 查看大图
    private void scanBiggerPicture() {
        // Each call builds a new adapter, so the pager always reflects the current mImageUrls
        // after a reload.
        mViewPagerBiggerImage.setVisibility(View.VISIBLE);
        initPagerAdapter();
        mViewPagerBiggerImage.setAdapter(mPagerAdapter);
    }


    private void initPagerAdapter() {
        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per image entry; an empty list gives a pager with no pages.
                return mImageUrls.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView imageView = new PhotoView(mContext);
                imageView.setImageResource(R.mipmap.default_image_big);
                imageView.setBackgroundColor(getResources().getColor(R.color.black));
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Each page shows a placeholder until the image loader replaces it with the image
                // at the base URL plus the stored relative path.
                String url = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, mImageUrls.get(position));
                ImageLoader.getInstance().displayImage(url, imageView);
                imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        mViewPagerBiggerImage.setVisibility(View.GONE);
                    }
                });
                container.setBackgroundColor(getResources().getColor(R.color.filterBlack));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is enough here.
                return view == o;
            }
        };

    }

    /**
     * 获取笔记详情
     */
    private void getDiaryDetail() {
        // For example, a tag of "restaurant" gives a linked note, while null or any other value
        // gives an unlinked note.
        mConnectRestaurant = "restaurant".equals(mHasConnectTag);
        DiaryDetailInvokeItem diaryDetailInvokeItem = new DiaryDetailInvokeItem(mDiaryId);
        // The reply is handled in the callbacks below; only the success path assigns mDiaryDetail,
        // so the action bar handlers stay inert until a load succeeds.
        MGCApplication.getGlobalEngine().invokeAsync(diaryDetailInvokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem httpInvokeItem, boolean fullData) {
                final DiaryDetailInvokeItem.Result result = ((DiaryDetailInvokeItem) httpInvokeItem).getOutPut();
                // Loading is hidden for every server reply, before the response code is checked.
                mLinearLayoutLoading.setVisibility(View.GONE);
                new JudgeResponseCode(mContext, result.Code, result.Message).
                        setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                mLinearLayoutErrorPage.setVisibility(View.GONE);
                                // The steps that follow read mDiaryDetail, so it must be assigned
                                // first. transData(true) runs last because it uses the header
                                // views that setHeadView has just prepared.
                                mDiaryDetail = result.diaryDetail;
                                mMapIntentService = new LocationService(mContext, mDiaryDetail.CoordinateAmap, mDiaryDetail.Address);
                                setImageUrls();
                                setHeadView();
                                setListView();
                                contentList = transData(true);
                            }

                            @Override
                            public void successError() {
                                mLinearLayoutErrorPage.setVisibility(View.VISIBLE);
                                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successTokenExpired() {
                                // Sends the same request again; the loading view stays hidden
                                // during the retry.
                                getDiaryDetail();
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
            public void handleFailure(HttpInvokeItem httpInvokeItem, boolean fullData) {
                // On transport failure the error page is shown; tapping it reloads through
                // onClick.
                mLinearLayoutErrorPage.setVisibility(View.VISIBLE);
                mLinearLayoutLoading.setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 把需要查看大图的url加入Adapter的List中
    private void setImageUrls() {
        mImageUrls.clear();
        for (int i = 0; i < mDiaryDetail.Content.size(); i++) {
            // Only IMAGE entries are kept, in content order, which the position count in
            // onItemClick relies on.
            if (mDiaryDetail.Content.get(i).contentType == ContentType.IMAGE) {
                // The list is rebuilt on every load, so a reload after editing replaces the
                // earlier entries.
                mImageUrls.add(mDiaryDetail.Content.get(i).Value);
            }
        }
    }

    private void setListView() {
        // A new adapter is created on each load, so data from an earlier note never remains.
        mDiaryDetailAdapter = new DiaryDetailAdapter(mContext, mDiaryDetail.Content, mConnectRestaurant);
        mListViewDiaryDetail.setAdapter(mDiaryDetailAdapter);
    }

    private void setHeadView() {
        // The linked and unlinked branches each set the icon style, the list background, the
        // visible header and that header's contents, so a reload can switch a note between the two
        // modes.
        if (mConnectRestaurant) {
            setConnectActionBarView();
            mListViewDiaryDetail.setBackgroundResource(R.mipmap.new_diary_edit_content_bg);
            mLinearLayoutNoConnectRestaurantHead.setVisibility(View.GONE);
            mLinearLayoutRestaurantHead.setVisibility(View.VISIBLE);
            updateHeadViewRestaurant();
        } else {
            setNoConnectActionBarView();
            mListViewDiaryDetail.setBackgroundResource(R.mipmap.new_diary_edit_content_bg_deep);
            mLinearLayoutNoConnectRestaurantHead.setVisibility(View.VISIBLE);
            mLinearLayoutRestaurantHead.setVisibility(View.GONE);
            updateHeadViewNoConnectRestaurant();
        }
    }

    private void updateHeadViewRestaurant() {
        // A note flagged as linked but without a restaurant id keeps the header without a reminder
        // or title update.
        if (TextUtils.isEmpty(mDiaryDetail.RestaurantId)) {
            return;
        }
        // Only the first reminder is shown; with none, the whole reminder row is hidden.
        if (mDiaryDetail.RemindDetails != null && mDiaryDetail.RemindDetails.size() > 0) {
            TextView textViewRemindTime = (TextView) mRelativeLayoutHead.findViewById(R.id.text_view_remind_time_restaurant);
            String time = mDiaryDetail.RemindDetails.get(0).Time;
            // Drops the last three characters of the stored time; a value shorter than three
            // characters makes substring throw StringIndexOutOfBoundsException.
            textViewRemindTime.setText(time.substring(0, time.length() - 3));
        } else {
            mRelativeLayoutHead.findViewById(R.id.linear_layout_remind_restaurant).setVisibility(View.GONE);
        }
        mTextViewTittle = (TextView) mLinearLayoutRestaurantHead.findViewById(R.id.text_view_restaurant_tittle);
        mTextViewTittle.setText(mDiaryDetail.Tittle);
        LinearLayout linearLayout = (LinearLayout) mLinearLayoutRestaurantHead.findViewById(R.id.diary_detail_restaurant);
        DbService.getInstance(mContext);
        // The restaurant comes from the local database, not from the diary response, so a
        // restaurant missing there yields an empty list.
        List list = DbService.queryAllCityRestaurantById(mDiaryDetail.RestaurantId);
        if (list != null && list.size() > 0) {
            List<RestaurantListEntity> entityList = ListUtils.transListsToListEntities(list);
            RestaurantListEntity r = entityList.get(0);
        }
    }

    /**
     * Fills one restaurant card and reassigns the shared price, name, address, distance and eaten
     * fields to that card's views. setMinPriceView depends on those fields, so it must run after
     * they are reassigned here.
     */
    private void setRestaurantView(LinearLayout linearLayout, RestaurantListEntity r) {
        mTextViewRestaurantName = (TextView) linearLayout.findViewById(R.id.text_view_home_page_restaurant_name);
        mTextViewRestaurantAddress = (TextView) linearLayout.findViewById(R.id.text_view_home_page_restaurant_address);
        TextView textViewStar = (TextView) linearLayout.findViewById(R.id.text_view_home_page_restaurant_star);
        mTextViewPrice = (TextView) linearLayout.findViewById(R.id.text_view_home_page_restaurant_price);
        mTextViewMinPriceSymbol = (TextView) linearLayout.findViewById(R.id.text_view_min_price_symbol);
        mTextViewMinPriceTitle = (TextView) linearLayout.findViewById(R.id.text_view_min_price_title);
        mTextViewDistance = (TextView) linearLayout.findViewById(R.id.text_view_home_page_restaurant_distance);
        ImageView imageViewRestaurant = (ImageView) linearLayout.findViewById(R.id.image_view_home_page_restaurant);
        ImageView imageViewWish = (ImageView) linearLayout.findViewById(R.id.image_view_home_page_wish);
        ImageView imageViewSet = (ImageView) linearLayout.findViewById(R.id.image_view_set);
        mImageViewEaten = (ImageView) linearLayout.findViewById(R.id.image_view_home_page_eaten);
        mTextViewEaten = (TextView) linearLayout.findViewById(R.id.text_view_eaten);
        mTextViewRestaurantName.setText(r.name);
        mTextViewRestaurantAddress.setText(r.address);
        View locationParent = linearLayout.findViewById(R.id.linear_layout_distance_parent);
        // The location row is passed to LocationService before its visibility is set from the
        // coordinate below.
        LocationService.setLocationView(locationParent);
        if (!StringUtils.isEmpty(r.thumbnail)) {
            String iconUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, r.thumbnail);
            MGCApplication.getImageLoader().displayImage(iconUrl, imageViewRestaurant);
        }
        if (r.has_set) {
            imageViewSet.setVisibility(View.VISIBLE);
        } else {
            imageViewSet.setVisibility(View.GONE);
        }
        // When the star value maps to an icon glyph, it is drawn in the app typeface at a larger
        // size; otherwise the star name is shown in the default typeface.
        String starIcon = ListUtils.getStarIcon(r.star);
        if (!StringUtils.isEmpty(starIcon)) {
            textViewStar.setTextSize(CommonUtil.dip2px(mContext, 5));
            textViewStar.setTypeface(MGCApplication.getTypeFace());
            textViewStar.setText(starIcon);
        } else {
            textViewStar.setTypeface(Typeface.DEFAULT);
            textViewStar.setTextSize(CommonUtil.dip2px(mContext, 4));
            textViewStar.setText(ListUtils.getStarName(r.star));
        }
        setMinPriceView(r);
        if (!StringUtils.isEmpty(r.coordinateAmap)) {
            // getDistance is called once for the check and once for the text. A distance of
            // exactly "0 m" hides the row, and without coordinates the row keeps whatever
            // visibility it already had.
            if (StringUtils.getDistance(r.coordinateAmap).equals("0 m")) {
                locationParent.setVisibility(View.GONE);
            } else {
                locationParent.setVisibility(View.VISIBLE);
                mTextViewDistance.setText(StringUtils.getDistance(r.coordinateAmap));
            }
        }
        // The wish and eaten icons mirror the stored flags; the eaten label shows only when eaten
        // is true.
        if (r.wish) {
            imageViewWish.setImageResource(R.mipmap.homepage_wish_selected);
        } else {
            imageViewWish.setImageResource(R.mipmap.homepage_wish_normal);
        }
        if (r.eaten) {
            mImageViewEaten.setImageResource(R.mipmap.homepage_eaten_selected);
            mTextViewEaten.setVisibility(View.VISIBLE);
        } else {
            mImageViewEaten.setImageResource(R.mipmap.homepage_eaten_normal);
            mTextViewEaten.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title and price on the card most recently bound by setRestaurantView.
     */
    private void setMinPriceView(RestaurantListEntity r) {
        String price = r.price;
        String priceTitle;
        // The first non-empty field decides the title, checked in this order: dinner menu, dinner
        // set, lunch menu, then lunch set. For example, if only LunchSetMin is set, the lunch set
        // title is used. When all four are empty, the dinner menu title is used.
        if (!StringUtils.isEmpty(r.DinnerMenuMin)) {
            priceTitle = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);
        } else if (!StringUtils.isEmpty(r.DinnerSetMin)) {
            priceTitle = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_set_price);
        } else if (!StringUtils.isEmpty(r.LunchMenuMin)) {
            priceTitle = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_menu_price);
        } else if (!StringUtils.isEmpty(r.LunchSetMin)) {
            priceTitle = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_set_price);
        } else {
            priceTitle = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);
        }
        // The title is always set. An empty price shows the no-data text and hides the currency
        // symbol.
        if (!StringUtils.isEmpty(price)) {
            mTextViewMinPriceSymbol.setVisibility(View.VISIBLE);
            mTextViewMinPriceTitle.setText(priceTitle);
            mTextViewPrice.setText(price);
        } else {
            mTextViewMinPriceTitle.setText(priceTitle);
            mTextViewPrice.setText(R.string.homepage_restaurant_list_min_price_no_data);
            mTextViewMinPriceSymbol.setVisibility(View.GONE);
        }
    }

    private void updateHeadViewNoConnectRestaurant() {
        // Mirrors the linked header, except that it uses the no-restaurant view ids and needs no
        // restaurant id.
        if (mDiaryDetail.RemindDetails != null && mDiaryDetail.RemindDetails.size() > 0) {
            TextView textViewRemindTime = (TextView) mRelativeLayoutHead.findViewById(R.id.text_view_remind_time_no_restaurant);
            String time = mDiaryDetail.RemindDetails.get(0).Time;
            textViewRemindTime.setText(time.substring(0, time.length() - 3));
        } else {
            mRelativeLayoutHead.findViewById(R.id.linear_layout_remind_norestaurant).setVisibility(View.GONE);
        }
        mTextViewTittle = (TextView) mLinearLayoutNoConnectRestaurantHead.findViewById(R.id.text_view_diary_tittle);
        mTextViewRestaurantName = (TextView) mLinearLayoutNoConnectRestaurantHead.findViewById(R.id.text_view_restaurant_name);
        mTextViewRestaurantAddress = (TextView) mLinearLayoutNoConnectRestaurantHead.findViewById(R.id.text_view_restaurant_address);
        // The location row gets its listener only here, so it responds only once an unlinked note
        // has loaded.
        findViewById(R.id.relative_layout_location).setOnClickListener(this);
        mTextViewTittle.setText(mDiaryDetail.Tittle);
        mTextViewRestaurantName.setText(mDiaryDetail.RestaurantName);
        mTextViewRestaurantAddress.setText(mDiaryDetail.Address);
    }


    @Override
    public void onClick(View v) {
        // The editor, email and share cases return early while mDiaryDetail is null, that is,
        // before the first successful load.
        switch (v.getId()) {
            case R.id.linear_layout_loading_error:
                // Swaps the error page for the loading view before reloading, so the same error
                // page appears again if the retry fails.
                mLinearLayoutErrorPage.setVisibility(View.GONE);
                mLinearLayoutLoading.setVisibility(View.VISIBLE);
                getDiaryDetail();
                break;
            case R.id.action_bar_relative_layout_left:
                // Returns RESULT_OK to the caller every time the user leaves through the back
                // area.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.diary_help:
                // Both the overlay and its button clear the first-visit flag, so initView hides
                // the help on later visits.
                PreferencesUtils.setFirstInterDiaryDetail(false);
                mLinearLayoutHelp.setVisibility(View.GONE);
                break;
            case R.id.button_i_know:
                PreferencesUtils.setFirstInterDiaryDetail(false);
                mLinearLayoutHelp.setVisibility(View.GONE);
                break;
            case R.id.action_bar_relative_layout_center:
                if (mDiaryDetail == null) {
                    break;
                }
                Intent intent = new Intent(mContext, NewDiaryActivity.class);
                // transData(false) reuses the tagged restaurant cards built during the load and
                // re-encodes every entry. Images are downloaded synchronously again and saved to
                // files.
                List<String> contentList = transData(false);
                intent.putStringArrayListExtra("diaryDetail", (ArrayList<String>) contentList);
                intent.putExtra("title", mDiaryDetail.Tittle);
                intent.putExtra("isEditDiary", true);
                if (mDiaryDetail.RemindDetails != null && mDiaryDetail.RemindDetails.size() > 0) {
                    intent.putExtra("remind", mDiaryDetail.RemindDetails.get(0));
                    intent.putExtra("hasRemind", true);
                }
                intent.putExtra("dairyId", mDiaryDetail.Id);
                intent.putExtra("diary", mDiaryDetail);
                // The editor result comes back as 10029 in onActivityResult, which reloads the
                // note with the id and link tag it returns.
                startActivityForResult(intent, 10029);
                break;
            case R.id.action_bar_image_view_right_second:
                if (mDiaryDetail == null) {
                    break;
                }
                MobclickAgent.onEvent(mContext, "favorite_diary_email");
                try {
                    // The analytics payload marks whether the note has a restaurant id, as "1" or
                    // "0".
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Module", "分享笔记");
                    jsonObject.put("NoteTitle", mDiaryDetail.Tittle);
                    jsonObject.put("NoteID", mDiaryDetail.Id);
                    if (StringUtils.isEmpty(mDiaryDetail.RestaurantId)) {
                        jsonObject.put("isLinkRestaurant", "0");
                    } else {
                        jsonObject.put("isLinkRestaurant", "1");
                    }
                    MGCApplication.sensorTrackEvent(jsonObject, "SendMail");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The mail intent carries the share URL as its body text when one is present.
                Uri uri = Uri.parse("mailto:guide@mail.example");
                Intent intentMail = new Intent(Intent.ACTION_SENDTO, uri);
                if (!StringUtils.isEmpty(mDiaryDetail.ShareUrl)) {
                    intentMail.putExtra(Intent.EXTRA_TEXT, mDiaryDetail.ShareUrl);
                }
                // Request code 10036 makes onActivityResult call sendEmail when the chooser
                // returns RESULT_OK.
                startActivityForResult(Intent.createChooser(intentMail, getString(R.string.share_choose_email_soft)), 10036);
                break;
            case R.id.action_bar_image_view_right:
                if (mDiaryDetail == null) {
                    break;
                }
                MobclickAgent.onEvent(mContext, "favorite_diary_share");
                // The share text is the first text entry, or else the user's name followed by a
                // fixed suffix when the note has no text.
                String content = getFirstText();
                if (TextUtils.isEmpty(content)) {
                    content = PreferencesUtils.getUser().Name + getString(R.string.note_share_title);
                }
                if (mDiaryDetail != null) {
                    String imageUrl = getFirstImage();
                    // The share avatar is used only when the note has no image and the user has an
                    // avatar id; otherwise the image URL may stay null.
                    if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(PreferencesUtils.getUser().AvatorId)) {
                        imageUrl = StringUtils.getShareAvatar();
                    }
                    SharePopupWindow sharePopupWindow = new SharePopupWindow(mContext, "笔记", mDiaryId.toUpperCase(), mDiaryDetail.Tittle, mDiaryDetail.ShareUrl, content, imageUrl);
                    sharePopupWindow.showAtLocation((View) findViewById(R.id.relative_layout_diary_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.diary_detail_restaurant:
                Intent intentRestaurant = new Intent(mContext, RestaurantDetailActivity.class);
                // Opens the restaurant detail with the id in upper case; its result returns as
                // 10020.
                intentRestaurant.putExtra("restaurantId", mDiaryDetail.RestaurantId.toUpperCase());
                startActivityForResult(intentRestaurant, 10020);
                break;
            case R.id.relative_layout_location:
                // Uses the note-level location service built on the last successful load, unless
                // an ADDRESS row tap has since replaced it.
                mMapIntentService.jumpMaps();
                break;
            default:
                break;
        }
    }

    // 邮件分享、餐厅详情及编辑笔记的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share SDK receives every result first, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // This case is checked before the null data check, because the mail chooser result is
            // acted on without reading any extras.
            if (requestCode == 10036) {
                sendEmail();
            }
            if (data == null) {
                return;
            }
            if (requestCode == 10020) {
                // Only a restaurant page that reports a change triggers a refresh. The adapter
                // receives the same content list again, and only for a logged-in user.
                if (data.getBooleanExtra("isChange", false)) {
                    updateHeadViewRestaurant();
                    if (PreferencesUtils.isLogin()) {
                        if (mDiaryDetailAdapter != null) {
                            mDiaryDetailAdapter.setData(mDiaryDetail.Content);
                        }
                    }
                }
            } else if (requestCode == 10029) {
                // The editor may return a different id and link tag, and the reload uses both.
                mDiaryId = data.getStringExtra("diaryId");
                mHasConnectTag = data.getStringExtra("hasConnectTag");
                getDiaryDetail();
            }
        }
    }

    private void sendEmail() {
        // A fire-and-forget request with no callback; it uses the loaded note's id and the current
        // user's id in upper case.
        FeedbackCollectionInvokeItem feedBackCollectionInvokeItem = new FeedbackCollectionInvokeItem(mDiaryDetail.Id, PreferencesUtils.getUser().Id.toUpperCase());
        MGCApplication.getGlobalEngine().invokeAsync(feedBackCollectionInvokeItem, 3, true, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. This check must therefore see the same flag value that onResume saw when it
        // registered.
        if (mConnectRestaurant) {
            unregisterReceiver(mLocationReceiver);
        }
        MobclickAgent.onPause(mContext);
        MobclickAgent.onPageEnd("DiaryDetailActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on each resume, paired with the unregister in onPause.
        if (mConnectRestaurant) {
            initReceiver();
        }
        MobclickAgent.onResume(mContext);
        MobclickAgent.onPageStart("DiaryDetailActivity");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows outside the adapter's data, such as list headers, report a negative id and are
        // ignored.
        if (id < 0) {
            return;
        }
        // The row id indexes Content directly, so the adapter's item ids must match positions in
        // that list.
        ContentValueNormal contentValueNormal = mDiaryDetail.Content.get((int) id);
        switch (contentValueNormal.contentType.value()) {
            case IMAGE:
                // Counts IMAGE entries before the tapped one to find its pager page. For example,
                // with content [TEXT, IMAGE, TEXT, IMAGE], tapping id 3 gives page 1, the second
                // URL in mImageUrls.
                int newPosition = 0;
                for (int i = 0; i < mDiaryDetail.Content.size(); i++) {
                    if (i < id) {
                        if (mDiaryDetail.Content.get(i).contentType == ContentType.IMAGE) {
                            newPosition += 1;
                        }
                    }
                }
                scanBiggerPicture();
                // setCurrentItem is called after the adapter is set, because the pager has no
                // pages before that.
                mViewPagerBiggerImage.setCurrentItem(newPosition);
                break;
            case TEXT:
                break;
            case RESTAURANT:
                Intent intent = new Intent(mContext, RestaurantDetailActivity.class);
                // A restaurant entry's value is the restaurant id, passed as is without
                // upper-casing.
                intent.putExtra("restaurantId", contentValueNormal.Value);
                startActivityForResult(intent, 10020);
                break;
            case 9:
                break;
            case ADDRESS:
                // An address entry's value is a JSON object; missing keys give empty strings
                // through optString.
                JSONObject jsonObject = JsonUtility.parseJsonObject(contentValueNormal.Value);
                String address = jsonObject.optString("AddressName");
                String coord = jsonObject.optString("GaodeCoordinate");
                mMapIntentService = new LocationService(mContext, coord, address);
                mMapIntentService.jumpMaps();
                break;
            default:
                throw new ApplicationException("UnKnow diary detail content type:" + contentValueNormal.contentType.value());
        }
    }

    /**
     * Each location broadcast reruns the linked-restaurant header update.
     */
    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateHeadViewRestaurant();
        }
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Tag.ACTION_LOCATION);
        // One receiver instance is reused, so onPause unregisters the same object that onResume
        // registered.
        if (mLocationReceiver == null) {
            mLocationReceiver = new LocationReceiver();
        }
        registerReceiver(mLocationReceiver, intentFilter);
    }

    /**
     * Turns each content entry into one string: text as is, images as file Uris, and restaurants
     * and addresses as Uris of saved snapshots. Entries whose image or restaurant cannot be
     * resolved add nothing. isInit rebuilds the tagged restaurant cards, and false reuses the
     * cards already built.
     */
    private List<String> transData(boolean isInit) {
        List<String> contentList = new ArrayList<>();
        // When the group holds more than one child, all of them are removed, so a reload does not
        // stack cards on top of the previous load's cards.
        if (isInit && mFrameLayoutRestaurantGroup.getChildCount() > 1) {
            mFrameLayoutRestaurantGroup.removeAllViews();
        }
        for (int i = 0; i < mDiaryDetail.Content.size(); i++) {
            ContentValueNormal contentValueNormal = mDiaryDetail.Content.get(i);
            switch (contentValueNormal.contentType.value()) {
                case ADDRESS:
                    addAddressContent(contentList, contentValueNormal);
                    break;
                case RESTAURANT:
                    addRestaurantContent(contentList, contentValueNormal, isInit);
                    break;
                case TEXT:
                    contentList.add(contentValueNormal.Value);
                    break;
                case IMAGE:
                    String url = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, contentValueNormal.Value);
                    // The image loads synchronously on the calling thread; a null bitmap leaves
                    // the image out of the list.
                    Bitmap bitmap = MGCApplication.getImageLoader().loadImageSync(url);
                    if (bitmap != null) {
                        // The file name is the second "/"-separated segment of the stored path.
                        // For example, "a/b.jpg" gives "b.jpg" and "a/b/c" gives "b". A path
                        // without "/" throws ArrayIndexOutOfBoundsException.
                        contentList.add(saveImage(bitmap, contentValueNormal.Value.split("/")[1]).toString());
                    }
                    break;
                default:
                    // Only TEXT, IMAGE, RESTAURANT and ADDRESS entries are accepted here; any
                    // other type throws.
                    throw new ApplicationException("UnKnown Content Type:" + contentValueNormal.contentType.value());
            }
        }
        return contentList;
    }

    /**
     * Returns the full URL of the first IMAGE entry, or null if the note has none.
     */
    private String getFirstImage() {
        for (int i = 0; i < mDiaryDetail.Content.size(); i++) {
            ContentValueNormal contentValueNormal = mDiaryDetail.Content.get(i);
            switch (contentValueNormal.contentType.value()) {
                case IMAGE:
                    return UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, contentValueNormal.Value);
            }
        }
        return null;
    }

    /**
     * Returns the first TEXT value, or an empty string when Content is null, empty or has no text.
     */
    private String getFirstText() {
        if (mDiaryDetail.Content != null && mDiaryDetail.Content.size() > 0) {
            for (ContentValueNormal contentValueNormal : mDiaryDetail.Content) {
                switch (contentValueNormal.contentType.value()) {
                    case TEXT:
                        return contentValueNormal.Value;
                }
            }
        }
        return "";
    }

    private void addAddressContent(List<String> contentList, ContentValueNormal contentValueNormal) {
        JSONObject jsonObject = JsonUtility.parseJsonObject(contentValueNormal.Value);
        String coord = jsonObject.optString("GaodeCoordinate");
        // The coordinate is split as "longitude,latitude". For example, "121.47,31.23" gives
        // longitude 121.47 and latitude 31.23. A value without a comma throws
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
        String[] locations = coord.split(",");
        String address = jsonObject.optString("AddressName");
        mTextViewAddressName.setText(address);
        double longitude = Double.valueOf(locations[0]);
        double latitude = Double.valueOf(locations[1]);
        // The address module is snapshot from its drawing cache after its text is set, and the
        // bitmap is saved together with the parsed location.
        mLinearLayoutAddressParent.setDrawingCacheEnabled(true);
        mLinearLayoutAddressParent.buildDrawingCache();
        Bitmap AddressGroupBitMap = Bitmap.createBitmap(mLinearLayoutAddressParent.getDrawingCache());
        Uri uri = SelectLocationActivity.saveImage(new AddressBean(longitude, latitude, address, ""), AddressGroupBitMap);
        contentList.add(uri.toString());
    }

    /**
     * Adds a snapshot Uri only when the restaurant id in the entry is found in the local database;
     * otherwise the entry is skipped.
     */
    private void addRestaurantContent(List<String> contentList, ContentValueNormal contentValueNormal, boolean isInit) {
        RestaurantListEntity r;
        LinearLayout newShotModule = null;
        mTextViewTittle = (TextView) mLinearLayoutRestaurantHead.findViewById(R.id.text_view_restaurant_tittle);
        mTextViewTittle.setText(mDiaryDetail.Tittle);
        DbService.getInstance(mContext);
        List sqliteList = DbService.queryAllCityRestaurantById(contentValueNormal.Value);
        if (sqliteList != null && sqliteList.size() > 0) {
            // During a load, the restaurant gets a new card tagged with its id in the group, and
            // the shared module is filled with the same data. The snapshot is then taken from the
            // shared module.
            if (isInit) {
                List<RestaurantListEntity> entityList = ListUtils.transListsToListEntities(sqliteList);
                r = entityList.get(0);
                newShotModule = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.diary_restaurant_item, null);
                newShotModule.setTag(contentValueNormal.Value);
                mFrameLayoutRestaurantGroup.addView(newShotModule);
                setRestaurantView(newShotModule, r);
                setRestaurantView(mLinearLayoutRestaurantModule, r);
                newShotModule = mLinearLayoutRestaurantModule;
            } else {
                // Later calls snapshot the tagged card as it is. The shared module is refilled
                // only when no card has this restaurant's tag.
                newShotModule = (LinearLayout) mFrameLayoutRestaurantGroup.findViewWithTag(contentValueNormal.Value);
                if (newShotModule == null) {
                    List<RestaurantListEntity> entityList = ListUtils.transListsToListEntities(sqliteList);
                    r = entityList.get(0);
                    setRestaurantView(mLinearLayoutRestaurantModule, r);
                    newShotModule = mLinearLayoutRestaurantModule;
                }
            }
            // The cache is discarded before building and again after copying, so each snapshot
            // shows the card's current contents and no cache stays held.
            newShotModule.destroyDrawingCache();
            newShotModule.setDrawingCacheEnabled(true);
            newShotModule.buildDrawingCache();
            Bitmap shotBitMap = Bitmap.createBitmap(newShotModule.getDrawingCache());
            // The restaurant id is saved with the snapshot, and the returned Uri becomes the list
            // entry.
            String objectId = SelectRestaurantActivity.saveImage(contentValueNormal.Value, shotBitMap).toString();
            newShotModule.destroyDrawingCache();
            newShotModule.setDrawingCacheEnabled(false);
            contentList.add(objectId);
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into a "normal_image" folder under external
     * storage. A file with the same name is overwritten.
     */
    private Uri saveImage(Bitmap photo, String uuid) {
        File outputDir = new File(Environment.getExternalStorageDirectory(), "normal_image");
        if (!outputDir.exists()) {
            // mkdir creates a single level, which is enough because the parent is the storage
            // root.
            outputDir.mkdir();
        }
        File imageFile = new File(outputDir, uuid);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Exceptions are only printed, and the file Uri is returned regardless of whether writing
        // succeeded.
        return Uri.fromFile(imageFile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData.
        AppManagerUtils.getInstance().remove(this);
    }
}
