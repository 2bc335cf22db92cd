/*
 * Shows the user's eaten restaurants on a Baidu map, with a detail card for one selected entry.
 * getFavoriteList fetches the favourite lists asynchronously. On success, setFavoriteLocation
 * looks up each eaten id in the local database to build markers, setMarkers draws them, and
 * initRestaurantView fills the card for the chosen position. The eatenList index is the shared
 * key: it is encoded in each marker's period, kept in mPosition, and turned into
 * mClickRestaurantId for the detail screen. Receivers registered in onResume and removed in
 * onPause refresh the card on location broadcasts and reload the list on favourite changes.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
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
 * Acts as its own click listener for the card and share button, and as the marker click listener
 * that initMap installs.
 */
public class EatenFragment extends Fragment implements View.OnClickListener, BaiduMap.OnMarkerClickListener {

    private Context mContext;
    private View contentView;

    private MapView mMapView;
    private BaiduMap mBaiduMap = null;
    private TextView mTextViewName;
    private TextView mTextViewAddress;
    private TextView mTextViewPrice;
    private TextView mTextViewDistance;
    private TextView mTextViewStar;
    private TextView mTextViewMinPriceTitle;
    private TextView mTextViewMinPriceSymbol;
    private ImageView mImageViewTittle;
    private ImageView mImageViewWish;
    private ImageView mImageViewEaten;
    private TextView mTextViewCount;
    private LinearLayout mLinearLayoutNoData;

    /**
     * Last successful server response; it stays null until the first fetch succeeds, which
     * LocationReceiver checks before reading it.
     */
    private FavoriteListEntity mFavoriteList;
    /**
     * Marker options in eatenList order that skip ids with no database row, so an index here can
     * differ from the eatenList index stored in each marker's period.
     */
    private List<MarkerOptions> mOptionsList;
    /**
     * Id of the restaurant on the card, passed upper-cased to the detail screen when the card is
     * tapped.
     */
    private String mClickRestaurantId;
    /**
     * Index into mFavoriteList.eatenList of the restaurant on the card; it is reset to 0 on each
     * load and set from a marker's period on click.
     */
    private int mPosition = 0;
    /**
     * Created once and then reused across resumes.
     */
    private LocationReceiver mLocationReceiver;
    /**
     * Replaced by a new instance on every resume.
     */
    private StatusReceiver mStatusReceiver;
    private RelativeLayout  mRelativeLayoutRestaurantParent; // 餐厅
    private RelativeLayout  mRelativeLayoutShareParent; // 分享

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The eaten screen inflates the wish layout; initView only swaps in the eaten empty-list
        // text.
        contentView = inflater.inflate(R.layout.fragment_wish, container, false);

        // mContext must be set before initView, because the map setup and the later callbacks use
        // it.
        initData();

        initView(savedInstanceState);

        return contentView;
    }

    private void initView(Bundle savedInstanceState) {

        mRelativeLayoutShareParent = (RelativeLayout) contentView.findViewById(R.id.relative_layout_share_parent);
        mTextViewCount = (TextView) contentView.findViewById(R.id.text_view_count);
        mLinearLayoutNoData = (LinearLayout) contentView.findViewById(R.id.linear_layout_no_data);
        // 餐厅
        mRelativeLayoutRestaurantParent = (RelativeLayout) contentView.findViewById(R.id.relative_layout_restaurant);
        mRelativeLayoutRestaurantParent.setOnClickListener(this);
        mRelativeLayoutShareParent.setOnClickListener(this);

        TextView textViewNoData = (TextView) contentView.findViewById(R.id.text_view_no_data);
        textViewNoData.setText(R.string.favorite_eaten_no_data);

        mMapView = (MapView) contentView.findViewById(R.id.map_view_wish);
        // The MapView gets the saved state here and afterwards receives onResume, onPause and
        // onDestroy from this fragment's lifecycle methods.
        mMapView.onCreate(mContext, savedInstanceState);

        initMap();

        // The fetch starts only after initMap, because its success callback uses mBaiduMap.
        getFavoriteList();
    }

    private void initMap() {
        //初始化地图
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        mBaiduMap.setOnMarkerClickListener(this);
        // 初始化
        initMapCenter();

        // 禁止手势
        UiSettings uiSettings = mBaiduMap. getUiSettings();
        // With all gestures off, the map moves only through the setMapStatus calls in
        // initMapCenter and setMarkers.
        uiSettings.setAllGesturesEnabled(false);
    }

    private void initMapCenter() {
        // 中心点
        String city_lat_lon = "121.472644,31.231706";
        // The string holds longitude first, so split[0] becomes the longitude and split[1] the
        // latitude; LatLng takes latitude as its first argument.
        String[] split = city_lat_lon.split(",");

        LatLng ll = new LatLng(Double.valueOf(split[1]), Double.valueOf(split[0]));
        // Zoom 10 is the same level setMarkers uses, so recentering on the first marker keeps the
        // same scale.
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLngZoom(ll, 10);
        mBaiduMap.setMapStatus(u);
    }

    private void initData() {
        // The context is kept in a field so the asynchronous callbacks and receivers can use it.
        mContext = getActivity();
    }

    private void getFavoriteList() {
        // The request carries the stored user's id.
        FavoriteListInvokeItem invokeItem = new FavoriteListInvokeItem(PreferencesUtils.getUserId().toStringD());
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback(

                ) {
            @Override
            public void handleSuccess(HttpInvokeItem responseItem, boolean isCached) {
                // The result is final so the nested response callbacks below can read it.
                final FavoriteListInvokeItem.Result result =
                        ((FavoriteListInvokeItem) responseItem).getOutPut();

                // JudgeResponseCode takes result.Code and result.Message and reports back through
                // the callback methods below.
                new JudgeResponseCode(mContext, result.Code, result.Message)
                        .setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {

                            @Override
                            public void successNormal() {
                                mFavoriteList = result.favoriteListEntity;
                                // Both share links are stored on every successful load; onClick
                                // checks a stored link before it opens the share window.
                                PreferencesUtils.setWishListShareLink(mFavoriteList.wishListShare);
                                PreferencesUtils.setEatenListShareLink(mFavoriteList.eatenListShare);
                                // The count is the size of the id list, so it includes ids that
                                // later get no marker because the database has no row for them.
                                mTextViewCount.setText(String.valueOf(mFavoriteList.eatenList.size()));
                                if (mFavoriteList.eatenList.size() > 0) {
                                    mMapView.setVisibility(View.VISIBLE);
                                    mLinearLayoutNoData.setVisibility(View.GONE);
                                    setRestaurantVisibility(); // 显示 餐厅View
                                    // Markers are built before the card is filled, and both rely
                                    // on mFavoriteList having been set above.
                                    setFavoriteLocation();
                                    // Resetting to 0 matches setFavoriteLocation, which gives the
                                    // selected icon to the marker at index 0.
                                    mPosition = 0;
                                    initRestaurantView(0);
                                } else {
                                    // An empty list hides the map and the card and clears the old
                                    // markers, so removing the last entry leaves no stale marker.
                                    mMapView.setVisibility(View.GONE);
                                    mLinearLayoutNoData.setVisibility(View.VISIBLE);
                                    setRestaurantViewGone(); // 收藏列表为空时，不显示 餐厅 View
                                    mBaiduMap.clear(); // 清除地图上的 marker
                                }
                            }

                            @Override
                            public void successError() {
                                android.widget.Toast.makeText(mContext, R.string.net_work_error, android.widget.Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successTokenExpired() {
                                // An expired token retries the whole request, and each further
                                // expiry triggers another call.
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
            public void handleFailure(HttpInvokeItem responseItem, boolean isCached) {
                android.widget.Toast.makeText(mContext, R.string.net_work_error, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取餐厅列表的坐标并添加 marker
     */
    private void setFavoriteLocation() {
        List<String> eatenList  = mFavoriteList.eatenList;
        mOptionsList = new ArrayList<>();
        // i stays the eatenList index even when an id is skipped, so periods keep pointing at the
        // right entry: if entry 1 has no row, entries 0 and 2 get periods 0 and 20000.
        for (int i = 0; i < eatenList.size(); i++) {
            // The value returned by getInstance is not used; the query below is a static call.
            DbService.getInstance(mContext);
            List<RestaurantList> listEntitiyList = DbService.queryAllCityRestaurantById(eatenList.get(i));
            // An id with no local row is skipped and produces no marker.
            if (listEntitiyList != null && listEntitiyList.size() > 0) {
                String coordinateAmap = listEntitiyList.get(0).getCoordinateAmap();
                // coordinateAmap holds longitude then latitude, separated by a comma.
                String[] split = coordinateAmap.split(",");
                Double longitude = Double.valueOf(split[0]);
                Double lat = Double.valueOf(split[1]);

                BitmapDescriptor bitmapDescriptor;
                // Only index 0 gets the selected icon, to match the card shown first; if entry 0
                // has no row, no marker starts out selected.
                if (i == 0) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.wish_eaten_selected_address);
                } else {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.wish_eaten_normal_address);
                }
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(lat, longitude))
                        .period(i * 10000)
                        .icon(bitmapDescriptor);
                mOptionsList.add(markerOptions);
            }
        }

        // setMarkers replaces whatever markers the map already shows with this new list.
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
    public boolean onMarkerClick(Marker marker) {
        // 将其他 marker 改为未点击的样式
        List<Marker> mapStatusLimits = mBaiduMap.getMarkersInBounds(mBaiduMap.getMapStatusLimit());
        for (int i = 0; i < mapStatusLimits.size(); i++) {
            mapStatusLimits.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.wish_eaten_normal_address));
        }
        // 将选中的 marker 改为 点击的样式
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.wish_eaten_selected_address));

        // period 中保存了 marker 的序号 * 10000
        int period = marker.getPeriod();
        // Integer division undoes the scaling from setFavoriteLocation: a period of 20000 gives position 2,
        // which then selects eatenList.get(2) in initRestaurantView.
        mPosition = Integer.valueOf(period / 10000);
        // The card is refilled before it is made visible.
        initRestaurantView(mPosition);
        setRestaurantVisibility();
        return false;
    }

    /** 餐厅 View  显示 相关设置**/
    private void setRestaurantVisibility() {
        // With the card shown, the share button sits 150dp above the bottom edge; its right margin
        // of 7 is in raw pixels.
        mRelativeLayoutShareParent.setVisibility(View.VISIBLE);
        mRelativeLayoutRestaurantParent.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
        lp.setMargins(0, 0, 7, CommonUtil.dip2px(mContext, 150));
        mRelativeLayoutShareParent.setLayoutParams(lp);
    }

    /** 餐厅 View  不显示 相关设置**/
    private void setRestaurantViewGone() {
        // With the card hidden, the share button's bottom margin drops to 15dp.
        mRelativeLayoutShareParent.setVisibility(View.GONE);
        mRelativeLayoutRestaurantParent.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
        lp.setMargins(0, 0, 7, CommonUtil.dip2px(mContext, 15));
        mRelativeLayoutShareParent.setLayoutParams(lp);
    }

    private void setMarkers() {
        // Clearing first makes each call replace the previous markers rather than add to them.
        mBaiduMap.clear();
        for (int i = 0; i < mOptionsList.size(); i++) {
            MarkerOptions markerOptions = mOptionsList.get(i);
            // Each marker's period, set in setFavoriteLocation, carries its eaten list position
            // times 10000, so position 3 is stored as 30000; onMarkerClick divides by 10000 to get 3 back.
            mBaiduMap.addOverlay(markerOptions);
        }
        // With no markers, the map keeps whatever centre it already had.
        if (mOptionsList.isEmpty()) {
            return;
        }
        // 以第一个为中心
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(mOptionsList.get(0).getPosition(), 10);
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * Fills the card from the local database row for eatenList[position]; position must be a valid
     * index, and every caller takes it from 0, mPosition or a marker period.
     */
    private void initRestaurantView(int position) {
        mClickRestaurantId = mFavoriteList.eatenList.get(position);
        DbService.getInstance(mContext);
        List<RestaurantList> listEntityByIdList = DbService.queryAllCityRestaurantById(mClickRestaurantId);
        List<RestaurantListEntity> listEntitiyList = ListUtils.transListsToListEntities(listEntityByIdList);
        // An id with no local database row leaves the card as it is.
        if (listEntitiyList == null || listEntitiyList.isEmpty()) {
            return;
        }
        RestaurantListEntity listEntity = listEntitiyList.get(0);

        // The card's views are looked up again on every call rather than once in initView.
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

        // 距离控件
        View view = contentView.findViewById(R.id.linear_layout_distance_parent);
        // The distance container is handed to LocationService on every fill.
        LocationService.setLocationView(view);

        mTextViewName.setText(listEntity.name);

        // 餐厅等级
        String starIcon = ListUtils.getStarIcon(listEntity.star);
        // A non-empty star icon is drawn in the application's typeface at the larger size;
        // otherwise the star name is shown in the default typeface.
        if (!starIcon.equals("")) {
            mTextViewStar.setTextSize(CommonUtil.dip2px(mContext, 5));
            mTextViewStar.setTypeface(MGCApplication.getTypeFace());
            mTextViewStar.setText(starIcon);
        } else {
            mTextViewStar.setTypeface(Typeface.DEFAULT);
            mTextViewStar.setTextSize(CommonUtil.dip2px(mContext, 4));
            mTextViewStar.setText(ListUtils.getStarName(listEntity.star));
        }

        // 中间的2个图标
        if (listEntity.wish) {
            mImageViewWish.setImageResource(R.mipmap.homepage_wish_selected); // 愿望
        } else {
            mImageViewWish.setImageResource(R.mipmap.homepage_wish_normal);
        }

        if (listEntity.eaten) {
            mImageViewEaten.setImageResource(R.mipmap.homepage_eaten_selected); // 吃过
        } else {
            mImageViewEaten.setImageResource(R.mipmap.homepage_eaten_normal);
        }

        // “起”价
        setMinPriceView(listEntity);

        // The distance text is only set when the row has coordinates.
        if (!StringUtils.isEmpty(listEntity.coordinateAmap)) {
            mTextViewDistance.setText(StringUtils.getDistance(listEntity.coordinateAmap));
        }
        mTextViewAddress.setText(listEntity.address);

        // The placeholder is set first, so a restaurant without a thumbnail does not keep the
        // previous restaurant's image.
        mImageViewTittle.setImageResource(R.mipmap.default_image_big);
        if (!StringUtils.isEmpty(listEntity.thumbnail)) {
            String BaseUrlRestaurant = PreferencesUtils.getSystemConfig().BaseUrlImage;
            // The thumbnail path is joined onto BaseUrlImage from the stored system config.
            String url = UrlUtility.combine(BaseUrlRestaurant, listEntity.thumbnail);
            MGCApplication.getImageLoader().displayImage(url, mImageViewTittle,
                    MGCApplication.getImageLoaderOptions());
        }
    }

    /**
     * 设置最低价控件，标题依次取晚餐菜单、晚餐套餐、午餐菜单、午餐套餐
     */
    private void setMinPriceView(RestaurantListEntity listEntity) {
        // The displayed price always comes from listEntity.price, and the four minimum fields only
        // choose the title. For example, an empty DinnerMenuMin with a set DinnerSetMin gives the
        // dinner set title, while all four empty keep the dinner menu title as the default.
        String price = listEntity.price;
        String restaurant_detail_dinner_mini_menu_price = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);
        String restaurant_detail_dinner_mini_set_price = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_set_price);
        String restaurant_detail_lunch_mini_menu_price = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_menu_price);
        String restaurant_detail_lunch_mini_set_price = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_set_price);
        String tittle = restaurant_detail_dinner_mini_menu_price;
        if (!StringUtils.isEmpty(listEntity.DinnerMenuMin)) {
            tittle = restaurant_detail_dinner_mini_menu_price;
        } else if (!StringUtils.isEmpty(listEntity.DinnerSetMin)) {
            tittle = restaurant_detail_dinner_mini_set_price;
        } else if (!StringUtils.isEmpty(listEntity.LunchMenuMin)) {
            tittle = restaurant_detail_lunch_mini_menu_price;
        } else if (!StringUtils.isEmpty(listEntity.LunchSetMin)) {
            tittle = restaurant_detail_lunch_mini_set_price;
        }

        // 有价格时，显示“起”符号
        if (!StringUtils.isEmpty(price)) {
            mTextViewMinPriceSymbol.setVisibility(View.VISIBLE);
            mTextViewMinPriceTitle.setText(tittle);
            mTextViewPrice.setText(price);
        } else {
            mTextViewMinPriceTitle.setText(tittle);
            mTextViewPrice.setText(R.string.homepage_restaurant_list_min_price_no_data);
            mTextViewMinPriceSymbol.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the card and the share button register this listener; any other id throws
        // ApplicationException.
        switch (v.getId()) {
            case R.id.relative_layout_restaurant: // 餐厅 item
                Intent intent = new Intent(mContext, RestaurantDetailActivity.class);
                intent.putExtra("restaurantId", mClickRestaurantId.toUpperCase());
                // Request code 10020 is the one onActivityResult handles.
                startActivityForResult(intent, 10020);
                break;
            case R.id.relative_layout_share_parent:
                // 友盟统计分享
                MobclickAgent.onEvent(mContext, "favorite_eaten_share");
                // The share window opens only when the stored wish share link is non-empty, and
                // the link it is given is the eaten list's share link.
                if (!PreferencesUtils.getWishListShareLink().equals("")) {
                    SharePopupWindow window = new SharePopupWindow(mContext, null, null, mContext.getString(R.string.favorite_eaten_share_title), mFavoriteList.eatenListShare, PreferencesUtils.getUser().Name + mContext.getString(R.string.favorite_eaten_share_content), StringUtils.getShareAvatar());
                    window.showAtLocation((View) contentView.findViewById(R.id.frame_layout_wish), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    Toast.makeText(mContext, R.string.share_error, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                throw new ApplicationException("UnKnow View Id:"+v.getId());
        }
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed before the fragment's view is torn down.
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both receivers must already be registered by onResume, because Android throws when asked
        // to unregister a receiver that is not registered.
        mMapView.onPause();
        // 取消注册的位置广播
        mContext.unregisterReceiver(mLocationReceiver);
        // 取消注册的状态广播
        mContext.unregisterReceiver(mStatusReceiver);

        // The page name matches the one started in onResume.
        MobclickAgent.onPageEnd("FavoriteEatenFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered on each resume and removed on each pause, so broadcasts are
        // handled only while the fragment is resumed.
        mMapView.onResume();
        // 注册定位成功的广播
        initReceiver();
        // 注册状态的广播
        initStatusReceiver();

        MobclickAgent.onPageStart("FavoriteEatenFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK are ignored, and an OK result with any request code other than
        // 10020 throws.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10020:
                    // 从详情返回的收藏变化，此时应刷新收藏列表
                    if (data != null) {
                        // The list is reloaded only when the detail screen reports a change
                        // through the isChange extra.
                        boolean isChange = data.getBooleanExtra("isChange", false);
                        if (isChange) {
                            getFavoriteList();
                        }
                    }
                    break;
                default:
                    throw new ApplicationException("UnKnow request code:"+requestCode);
            }
        }

    }

    /**
     * 初始化广播
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Tag.ACTION_LOCATION);
        // The location receiver is kept across resumes, so the same instance is registered again
        // each time.
        if (mLocationReceiver == null) {
            mLocationReceiver = new LocationReceiver();
        }

        mContext.registerReceiver(mLocationReceiver, filter);
    }

    private void initStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Tag.ACTION_UPDATE_FAVORITE);
        // A new status receiver is made on every resume, and it replaces the field that onPause
        // unregisters.
        mStatusReceiver = new StatusReceiver();
        mContext.registerReceiver(mStatusReceiver, filter);
    }

    /**
     * 收藏（愿望 吃过） 广播
     */
    class StatusReceiver extends BroadcastReceiver {

        /**
         * Any favourite-update broadcast fetches the full list again, which also resets the card
         * to position 0.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新收藏数据
            getFavoriteList();
        }
    }

    /**
     * 定位
     * 收到位置 更改位置  设置新的距离
     */
    class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The guard skips the refresh before the first successful load or when the list is
            // empty, because initRestaurantView indexes into eatenList.
            if (mFavoriteList != null && mFavoriteList.eatenList != null && mFavoriteList.eatenList.size() > 0) {
                initRestaurantView(mPosition);
            }
        }
    }

}
