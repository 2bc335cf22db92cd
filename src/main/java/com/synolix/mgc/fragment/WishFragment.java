/*
 * Shows the signed-in user's wish list of restaurants on a Baidu map, with one restaurant card at
 * a time. onCreateView sets mContext, sets up a map with gestures turned off, and starts an
 * asynchronous request for the list. On success it saves the share links, places a marker for each
 * restaurant found in the local database, and fills the card for entry 0; tapping a marker moves
 * the highlight and the card to that entry. onResume registers two broadcast receivers and onPause
 * unregisters them: location updates refill the current card, and favourite changes reload the
 * whole list, as does a changed result from the detail screen.
 */
package com.synolix.mgc.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.FavoriteListEntity;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.invokeItem.FavoriteListInvokeItem;
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.LocationService;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.utils.Tag;
import com.synolix.mgc.widget.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import obrevan.mgc.greendao.RestaurantList;

/**
 * The fragment is its own click listener for the card and the share button, and its own marker
 * listener, so onClick and onMarkerClick receive every event those views and the map produce.
 */
public class WishFragment extends Fragment implements View.OnClickListener, BaiduMap.OnMarkerClickListener {

    /**
     * Root view inflated in onCreateView; every later findViewById lookup, including the card
     * views found again in initRestaurantView, goes through it.
     */
    private View contentView;
    /**
     * Set from getActivity in initData and used for toasts, database access, resources and
     * receiver registration, so it must be set before initView runs.
     */
    private Context mContext;

    /**
     * 心愿列表实体类
     */
    private FavoriteListEntity mFavoriteList;
    /**
     * 地图元素数组
     */
    private List<MarkerOptions> mOptionsList;
    /**
     * 百度地图实例
     */
    private BaiduMap mBaiduMap = null;
    /**
     * 地图地址控件实例
     */
    private MapView mMapView;
    /**
     * 记录位置的Int值
     */
    private int mPosition;
    /**
     * 广播接收器--更新定位信息
     */
    private LocationReceiver mLocationReceiver;
    /**
     * 广播接收器--更新心愿列表收藏状态
     */
    private StatusReceiver mStatusReceiver;
    /**
     * 分享控件
     */
    private RelativeLayout mRelativeLayoutShareParent;
    /**
     * 没有心愿餐馆时的遮罩
     */
    private LinearLayout mLinearLayoutNoData;
    /**
     * 记录餐馆心愿个数
     */
    private TextView mTextViewCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container itself.
        contentView = inflater.inflate(R.layout.fragment_wish, container, false);

        // initData must run first: initView passes mContext to the map and starts the request,
        // whose callbacks use it.
        initData();
        initView(savedInstanceState);
        return contentView;
    }

    /**
     * 初始化显示控件
     */
    private void initView(Bundle savedInstanceState) {
        mRelativeLayoutShareParent = (RelativeLayout) contentView.findViewById(R.id.relative_layout_share_parent);
        mTextViewCount = (TextView) contentView.findViewById(R.id.text_view_count);
        mLinearLayoutNoData = (LinearLayout) contentView.findViewById(R.id.linear_layout_no_data);
        mRelativeLayoutRestaurantParent = (RelativeLayout) contentView.findViewById(R.id.relative_layout_restaurant);
        mRelativeLayoutRestaurantParent.setOnClickListener(this);
        mRelativeLayoutShareParent.setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.text_view_no_data)).setText(R.string.favorite_wish_no_data);

        mMapView = (MapView) contentView.findViewById(R.id.map_view_wish);
        // The map view is given the fragment's lifecycle: onResume, onPause and onDestroyView pass
        // the same calls on.
        mMapView.onCreate(mContext, savedInstanceState);

        initMap();
        getFavoriteList();
    }

    /**
     * 初始化地图上的数据
     */
    private void initMap() {
        // mBaiduMap is the map that setMarkers, onMarkerClick and the empty-list branch later
        // clear or update.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setOnMarkerClickListener(this);
        initMapCenter();

        UiSettings settings = mBaiduMap.getUiSettings();
        // With all gestures off, the user cannot pan or zoom, so the view moves only through the
        // setMapStatus calls in initMapCenter and setMarkers.
        settings.setAllGesturesEnabled(false);
    }

    /**
     * 给地图中心点赋值
     */
    private void initMapCenter() {
        // The fallback centre is used until markers exist; the string holds longitude first, then
        // latitude.
        String chinaLocation = "121.472644,31.231706";
        String[] ss = chinaLocation.split(",");
        // LatLng takes latitude first, so index 1 goes in first and index 0 second.
        LatLng center = new LatLng(Double.valueOf(ss[1]), Double.valueOf(ss[0]));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, 10));
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        mContext = getActivity();
    }

    /**
     * 得到心愿列表
     */
    private void getFavoriteList() {

        FavoriteListInvokeItem item = new FavoriteListInvokeItem(PreferencesUtils.getUserId().toStringD());
        MGCApplication.getGlobalEngine().invokeAsync(item, 3, true,
                new HttpEngineCallback() {

                    @Override
                    public void handleSuccess(HttpInvokeItem item, boolean isFromCache) {
                        // The callback receives the same item that was passed to invokeAsync, so
                        // the cast to FavoriteListInvokeItem holds.
                        final FavoriteListInvokeItem.Result result = ((FavoriteListInvokeItem) item).getOutPut();
                        // JudgeResponseCode checks result.Code and calls back exactly one of the
                        // methods below.
                        new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                mFavoriteList = result.favoriteListEntity;

                                /**
                                 * 保存共享链接
                                 */
                                PreferencesUtils.setWishListShareLink(mFavoriteList.wishListShare);
                                // Both links are stored so onClick can check the saved eaten-list
                                // link before it opens the share popup.
                                PreferencesUtils.setEatenListShareLink(mFavoriteList.eatenListShare);
                                mTextViewCount.setText(String.valueOf(mFavoriteList.wishList.size()));

                                // A non-empty list shows the map, card and markers; an empty one
                                // shows the no-data overlay instead.
                                if (mFavoriteList.wishList.size() > 0) {
                                    mLinearLayoutNoData.setVisibility(View.GONE);
                                    mMapView.setVisibility(View.VISIBLE);
                                    setRestaurantVisibility();
                                    setFavoriteLocation();
                                    // The card starts at position 0, which matches
                                    // setFavoriteLocation giving the selected icon to index 0.
                                    mPosition = 0;
                                    initRestaurantView(mPosition);
                                } else {
                                    mMapView.setVisibility(View.GONE);
                                    mLinearLayoutNoData.setVisibility(View.VISIBLE);
                                    setRestaurantViewGone();
                                    // Clearing here removes markers left by an earlier load, so a
                                    // list that a refresh leaves empty shows none.
                                    mBaiduMap.clear();
                                }

                            }

                            @Override
                            public void successError() {
                                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successTokenExpired() {

                                // On token expiry the whole request is sent again; this repeats as
                                // long as the server reports expiry.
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
                    public void handleFailure(HttpInvokeItem item, boolean isFromCache) {
                        // On network failure only a toast is shown; the previous list, card and
                        // markers stay as they were.
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * 把心愿餐馆的位置显示在地图上
     */
    private void setFavoriteLocation() {
        List<String> wishList = mFavoriteList.wishList;
        // A new list is built on each load, so repeated refreshes do not pile up options.
        mOptionsList = new ArrayList<MarkerOptions>();

        for (int i = 0; i < wishList.size(); i++) {
            // An id with no row in the local database gets no marker, so mOptionsList can be
            // shorter than wishList, while i stays the wishList index.
            List<RestaurantList> newRestaurantList = DbService.getInstance(mContext).queryAllCityRestaurantById(wishList.get(i));

            if (null != newRestaurantList && newRestaurantList.size() > 0) {
                RestaurantList restaurantList = newRestaurantList.get(0);

                String coordinateAmap = restaurantList.getCoordinateAmap();
                // coordinateAmap is read as "longitude,latitude"; for "121.5,31.2", Lng is 121.5
                // and Lat is 31.2, and LatLng then takes Lat first.
                String[] s = coordinateAmap.split(",");

                Double Lng = Double.valueOf(s[0]);
                Double Lat = Double.valueOf(s[1]);
                BitmapDescriptor descriptor;
                // Only wishList index 0 starts with the selected icon. If entry 0 is missing from
                // the database, no marker starts highlighted.
                if (i == 0) {
                    descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.wish_eaten_selected_address);
                } else {
                    descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.wish_eaten_normal_address);
                }
                // The period carries i, not the marker count: if entry 1 is missing, entry 2 still
                // gets 20000 and maps back to position 2.
                MarkerOptions mo = new MarkerOptions().position(new LatLng(Lat, Lng)).period(10000 * i).icon(descriptor);
                mOptionsList.add(mo);
            }

        }
        setMarkers();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // The map view is destroyed with the fragment's view, before the superclass call.
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Every marker the map returns for this bound is set back to the normal icon before the
        // tapped one is highlighted, so at most one stays selected.
        List<Marker> markerList = mBaiduMap.getMarkersInBounds(mBaiduMap.getMapStatusLimit());
        for (int i = 0; i < markerList.size(); i++) {
            markerList.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.wish_eaten_normal_address));
        }
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.wish_eaten_selected_address));
        // Every marker's period is set in setFavoriteLocation as 10000 times its wishList position,
        // so dividing by 10000 gives that position back: period 20000 becomes position 2.
        mPosition = Integer.valueOf(marker.getPeriod() / 10000);
        initRestaurantView(mPosition);
        // Calling this again puts the share button back above the card with the 150dp bottom
        // margin.
        setRestaurantVisibility();
        return false;
    }

    /**
     * 显示心愿餐馆列表
     */
    private void setRestaurantVisibility() {
        mRelativeLayoutRestaurantParent.setVisibility(View.VISIBLE);
        mRelativeLayoutShareParent.setVisibility(View.VISIBLE);
        // The share button goes at the bottom right. While the card shows, its 150dp bottom margin
        // keeps it above the card; setRestaurantViewGone uses 15dp. The right margin of 7 is in
        // raw pixels, since setMargins takes pixels.
        android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        /** 在右下角设置分享按钮的位置 */
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        /** 为分享按钮添加Margins属性 */
        params.setMargins(0, 0, 7, CommonUtil.dip2px(mContext, 150));
        mRelativeLayoutShareParent.setLayoutParams(params);
    }

    /**
     * 隐藏心愿餐馆列表
     */
    private void setRestaurantViewGone() {
        mRelativeLayoutRestaurantParent.setVisibility(View.GONE);
        mRelativeLayoutShareParent.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        /** 在右下角设置分享按钮的位置 */
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params.setMargins(0, 0, 7, CommonUtil.dip2px(mContext, 15));
        mRelativeLayoutShareParent.setLayoutParams(params);
    }

    /**
     * 在地图上显示标记点
     */
    private void setMarkers() {
        // Existing overlays are removed first, so each load replaces the markers rather than
        // adding to them.
        mBaiduMap.clear();
        for (int i = 0; i < mOptionsList.size(); i++) {
            MarkerOptions markerOptions = mOptionsList.get(i);
            // Each marker's period, set in setFavoriteLocation, maps a tapped marker back to its
            // wishList entry. The step of 10000 must stay the same as the divisor used in
            // onMarkerClick.
            mBaiduMap.addOverlay(markerOptions);
        }
        // The map is only recentred on entry 0 when at least one marker was built.
        if (mOptionsList.size() > 0) {
            // The zoom level of 10 matches initMapCenter, so a refresh keeps the same scale.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(mOptionsList.get(0).getPosition(), 10));
        }
    }

    /**
     * Set by initRestaurantView and read by onClick to open the detail screen; it stays null until
     * a card has been filled.
     */
    private String mClickRestaurantId;
    private ImageView mImageViewTittle;
    private TextView mTextViewName;
    private TextView mTextViewAddress;
    private ImageView mImageViewWish;
    private ImageView mImageViewEaten;
    /**
     * Found in initView and clickable, while the card's child views are looked up in
     * initRestaurantView.
     */
    private RelativeLayout mRelativeLayoutRestaurantParent;
    private TextView mTextViewDistance;
    private TextView mTextViewStar;
    private TextView mTextViewPrice;
    private TextView mTextViewMinPriceTitle;
    private TextView mTextViewMinPriceSymbol;

    /**
     * 显示心愿餐馆小列表内容
     */
    private void initRestaurantView(int position) {
        // position must be a valid wishList index; callers pass 0 on a non-empty list or the index
        // read back from a marker's period.
        mClickRestaurantId = mFavoriteList.wishList.get(position);
        List<RestaurantList> newRestaurantList = DbService.getInstance(mContext).queryAllCityRestaurantById(mClickRestaurantId);
        // The card is only filled when the restaurant at this position exists in the local
        // database.
        if (newRestaurantList == null || newRestaurantList.isEmpty()) {
            return;
        }
        // Only the first database row for the id is shown, after conversion to the list entity.
        RestaurantListEntity restaurantList = (RestaurantListEntity) ListUtils.transListsToListEntities(newRestaurantList).get(0);

        mImageViewTittle = (ImageView) contentView.findViewById(R.id.image_view_home_page_restaurant);
        mTextViewName = (TextView) contentView.findViewById(R.id.text_view_home_page_restaurant_name);
        mTextViewAddress = (TextView) contentView.findViewById(R.id.text_view_home_page_restaurant_address);
        mTextViewDistance = (TextView) contentView.findViewById(R.id.text_view_home_page_restaurant_distance);
        mTextViewStar = (TextView) contentView.findViewById(R.id.text_view_home_page_restaurant_star);
        mTextViewPrice = (TextView) contentView.findViewById(R.id.text_view_home_page_restaurant_price);

        mImageViewWish = (ImageView) contentView.findViewById(R.id.image_view_home_page_wish);
        mImageViewEaten = (ImageView) contentView.findViewById(R.id.image_view_home_page_eaten);

        mTextViewMinPriceTitle = (TextView) contentView.findViewById(R.id.text_view_min_price_title);
        mTextViewMinPriceSymbol = (TextView) contentView.findViewById(R.id.text_view_min_price_symbol);
        mTextViewPrice = (TextView) contentView.findViewById(R.id.text_view_home_page_restaurant_price);

        // LocationService gets the distance container for this card.
        LocationService.setLocationView(contentView.findViewById(R.id.linear_layout_distance_parent));

        mTextViewName.setText(restaurantList.name);
        // If getStarIcon returns an empty string, the star name is shown in the default typeface
        // at a smaller size. Otherwise the icon text uses the application typeface.
        String unicodeStar = ListUtils.getStarIcon(restaurantList.star);
        if (!unicodeStar.equals("")) {
            mTextViewStar.setTextSize(CommonUtil.dip2px(mContext, 5));
            mTextViewStar.setTypeface(MGCApplication.getTypeFace());
            mTextViewStar.setText(unicodeStar);
        } else {
            mTextViewStar.setTypeface(Typeface.DEFAULT);
            mTextViewStar.setTextSize(CommonUtil.dip2px(mContext, 4));
            mTextViewStar.setText(ListUtils.getStarName(restaurantList.star));
        }

        // The wish and eaten icons reflect the database row, not membership in wishList.
        if (restaurantList.wish) {
            mImageViewWish.setImageResource(R.mipmap.homepage_wish_selected);
        } else {
            mImageViewWish.setImageResource(R.mipmap.homepage_wish_normal);
        }

        if (restaurantList.eaten) {
            mImageViewEaten.setImageResource(R.mipmap.homepage_eaten_selected);
        } else {
            mImageViewEaten.setImageResource(R.mipmap.homepage_eaten_normal);
        }

        // Fills the price title, amount and currency symbol.
        setMinPriceView(restaurantList);

        // With an empty coordinate the distance text is left unchanged, so it can still show the
        // previous restaurant's value.
        if (!StringUtils.isEmpty(restaurantList.coordinateAmap)) {
            mTextViewDistance.setText(StringUtils.getDistance(restaurantList.coordinateAmap));
        }

        mTextViewAddress.setText(restaurantList.address);
        // The placeholder is set first so that the previous restaurant's image never stays,
        // whether or not a thumbnail is loaded.
        mImageViewTittle.setImageResource(R.mipmap.default_image_big);
        if (!StringUtils.isEmpty(restaurantList.thumbnail)) {
            // The relative thumbnail path is joined to the image base URL from the saved system
            // config.
            String url = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, restaurantList.thumbnail);
            MGCApplication.getImageLoader().displayImage(url, mImageViewTittle, MGCApplication.getImageLoaderOptions());
        }

    }

    /**
     * 判断显示午市还是晚市，并显示对应的价格
     *
     * @param restaurantList 餐馆实体类
     */
    private void setMinPriceView(RestaurantListEntity restaurantList) {
        String price;
        String minPriceTitle;

        // The amount shown is always restaurantList.price; the four fields below only choose which
        // title goes with it.
        price = restaurantList.price;

        // The title comes from the first non-empty field in the order dinner menu, dinner set,
        // lunch menu, lunch set. If all are empty, it falls back to the dinner-menu title.
        if (!StringUtils.isEmpty(restaurantList.DinnerMenuMin)) {
            minPriceTitle = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);
        } else if (!StringUtils.isEmpty(restaurantList.DinnerSetMin)) {
            minPriceTitle = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_set_price);
        } else if (!StringUtils.isEmpty(restaurantList.LunchMenuMin)) {
            minPriceTitle = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_menu_price);
        } else if (!StringUtils.isEmpty(restaurantList.LunchSetMin)) {
            minPriceTitle = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_set_price);
        } else {
            minPriceTitle = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);
        }

        // An empty price shows the no-data text and hides the currency symbol; the title is set in
        // both cases.
        if (!StringUtils.isEmpty(price)) {
            mTextViewMinPriceSymbol.setVisibility(View.VISIBLE);
            mTextViewMinPriceTitle.setText(minPriceTitle);
            mTextViewPrice.setText(price);
        } else {
            mTextViewMinPriceTitle.setText(minPriceTitle);
            mTextViewPrice.setText(R.string.homepage_restaurant_list_min_price_no_data);
            mTextViewMinPriceSymbol.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the card and the share button are registered with this listener; any other id
        // throws ApplicationException.
        switch (v.getId()) {
            case R.id.relative_layout_restaurant:
                Intent intent = new Intent(mContext, RestaurantDetailActivity.class);
                // The id is passed upper-cased. Request code 10020 lets onActivityResult recognise
                // the reply from the detail screen.
                intent.putExtra("restaurantId", mClickRestaurantId.toUpperCase());
                startActivityForResult(intent, 10020);
                break;
            case R.id.relative_layout_share_parent:
                // An analytics event is logged on every share tap, whether or not the popup opens.
                MobclickAgent.onEvent(mContext, "favorite_wish_share");
                // The popup opens only when the saved eaten-list link is non-empty; the popup
                // itself is given the wish-list link from mFavoriteList.
                if (!PreferencesUtils.getEatenListShareLink().equals("")) {
                    SharePopupWindow share = new SharePopupWindow(mContext, null, null,
                            mContext.getString(R.string.favorite_wish_share_title), mFavoriteList.wishListShare, PreferencesUtils.getUser().Name + mContext.getString(R.string.favorite_wish_share_content), StringUtils.getShareAvatar());
                    // The popup is anchored to the fragment's frame layout, at bottom centre with
                    // no offset.
                    share.showAtLocation((View) contentView.findViewById(R.id.frame_layout_wish), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    Toast.makeText(mContext, R.string.share_error, Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                throw new ApplicationException("UnKnow View Id:" + v.getId());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both receivers are registered in onResume, so each pause unregisters exactly what the
        // matching resume registered.
        mContext.unregisterReceiver(mLocationReceiver);
        mContext.unregisterReceiver(mStatusReceiver);
        mMapView.onPause();
        MobclickAgent.onPageEnd("FavoriteWishFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume, paired with the unregister calls in onPause.
        initReceiver();
        initStatusReceiver();
        mMapView.onResume();
        // The page name passed here must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("FavoriteWishFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // results could come from different requests, based on the requestCode
        if (resultCode == -1) {
            switch (requestCode) {
                case 10020:
                    // The list is reloaded only when the detail screen reports a change through
                    // the "isChange" extra.
                    if (data != null && data.getBooleanExtra("isChange", false)) {
                        getFavoriteList();
                    }
                    break;
                default:
                    throw new ApplicationException("UnKnow request code:" + requestCode);
            }
        }
    }

    /**
     * 注册定位广播接收器，并更新定位信息
     */
    private void initReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Tag.ACTION_LOCATION);
        // The location receiver is created once and reused across resumes.
        if (mLocationReceiver == null) {
            mLocationReceiver = new LocationReceiver();
        }
        mContext.registerReceiver(mLocationReceiver, mFilter);
    }

    /**
     * 注册状态改变广播接收器，并更新心愿列表收藏状态
     */
    private void initStatusReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Tag.ACTION_UPDATE_FAVORITE);
        // Unlike the location receiver, a new status receiver is created on each resume; onPause
        // unregisters the latest one.
        mStatusReceiver = new StatusReceiver();
        mContext.registerReceiver(mStatusReceiver, mFilter);
    }

    /**
     * 位置信息更新广播
     */
    class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mFavoriteList != null && mFavoriteList.wishList != null && mFavoriteList.wishList.size() > 0) {
                initRestaurantView(mPosition);
            }
        }
    }

    /**
     * 心愿列表更新广播
     */
    class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getFavoriteList();
        }

    }
}
