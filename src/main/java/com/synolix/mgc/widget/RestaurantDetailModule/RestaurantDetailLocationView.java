/*
 * Shows a restaurant's address text and a small, fixed Baidu map of its position that is replaced
 * by a still picture once drawn. The constructor stores the address, a "longitude,latitude" string
 * and the saved state, then initView inflates the layout, creates the MapView, fills the views and
 * wires the image click. When a coordinate is given, updateView adds a marker, centres the map and
 * registers this view for map clicks and render events. onMapRenderFinished asks for a snapshot,
 * and onSnapshotReady hides the MapView and shows the bitmap in the ImageView. Map taps and image
 * taps both reach the same LocationClickListener, and the host must forward onPause, onResume and
 * onDestroy.
 */
package com.synolix.mgc.widget.RestaurantDetailModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.synolix.mgc.R;
import com.synolix.mgc.utils.StringUtils;

/**
 * 餐厅详情位置（地址、地图缩略显示）
 */

public class RestaurantDetailLocationView extends LinearLayout implements
        BaiduMap.SnapshotReadyCallback, BaiduMap.OnMapClickListener, BaiduMap.OnMapRenderCallback {

    private Context mContext;
    /**
     * 餐厅地址
     */
    private String mLocation;
    /**
     * 餐厅坐标
     */
    private String mCoordinate;
    /**
     * 显示餐厅地址
     */
    private TextView mTextViewRestaurantLocation;
    /**
     * 显示地址缩略图
     */
    private ImageView mImageViewRestaurantLocation;
    /**
     * 地图界面
     */
    private MapView mMapView;
    /**
     * 地图
     */
    private BaiduMap mBaiduMap = null;
    /**
     * 用于初始化地图
     */
    private Bundle mSavedInstanceState;
    /**
     * 地址被点击时的回调
     */
    private LocationClickListener mLocationClickListener;

    /**
     * The saved state is kept only so initView can hand it to MapView.onCreate; initView runs
     * last, after every field it reads has been set.
     */
    public RestaurantDetailLocationView(Context context, String location, String coordinate, Bundle savedInstanceState) {
        super(context);
        mContext = context;
        mLocation = location;
        mCoordinate = coordinate;
        mSavedInstanceState = savedInstanceState;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.restaurant_detail_location, this);
        mImageViewRestaurantLocation = (ImageView) findViewById(R.id.image_view_restaurant_detail_location);
        mTextViewRestaurantLocation = (TextView) findViewById(R.id.text_view_restaurant_detail_location);
        mMapView = (MapView) findViewById(R.id.map_view);
        // The map is created with the restaurant's saved state before getMap is used to place the
        // marker and set the status.
        mMapView.onCreate(mContext, mSavedInstanceState);
        mBaiduMap = mMapView.getMap();
        // The image stays hidden until a snapshot exists, so at first only the live map is shown.
        mImageViewRestaurantLocation.setVisibility(GONE);
        updateView();
        setListener();
    }

    private void setListener() {
        mImageViewRestaurantLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocationClickListener != null) {
                    mLocationClickListener.OnLocationClickListener();
                }
            }
        });
    }

    private void updateView() {
        // An empty or null address hides the text view instead of showing a blank line.
        if (StringUtils.isEmpty(mLocation)) {
            mTextViewRestaurantLocation.setVisibility(GONE);
        } else {
            mTextViewRestaurantLocation.setText(mLocation);
        }
        // Without a coordinate, no marker, listener or render callback is set, so no snapshot is
        // taken and the ImageView stays hidden.
        if (!StringUtils.isEmpty(mCoordinate)) {
            // 坐标格式为 "经度,纬度"
            String coordinate[] = mCoordinate.split(",");
            // Index 1 is latitude and index 0 is longitude, so "116.40,39.91" becomes
            // LatLng(39.91, 116.40); input with no comma throws ArrayIndexOutOfBoundsException,
            // and non-numeric parts throw NumberFormatException.
            LatLng currentLatLng = new LatLng(Double.valueOf(coordinate[1]),
                    Double.valueOf(coordinate[0]));
            //构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.wish_eaten_selected_address);
            //构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions()
                    .position(currentLatLng)
                    .icon(bitmap)
                    .anchor(0.3f, 0.7f);//设置Marker的终点坐标和底边中点的相对位置，如果Marker图标左下方是图标终点，就设置为（0,1）
            //在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
            // 定位到餐厅位置
            mBaiduMap.setMapType(1);
            // Centres on the restaurant at zoom level 18 in one update.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(currentLatLng, 18));
            mBaiduMap.setOnMapClickListener(this);
            // Registering for render completion is what starts the snapshot chain through
            // onMapRenderFinished.
            mBaiduMap.setOnMapRenderCallbadk(this);
            mMapView.showScaleControl(false);
            mMapView.showZoomControls(false);
            UiSettings settings = mBaiduMap.getUiSettings();
            settings.setCompassEnabled(false);
            // With gestures, compass and controls off, the map acts as a fixed picture; taps still
            // arrive through onMapClick.
            settings.setAllGesturesEnabled(false);
        }
    }

    public void setLocationClickListener(LocationClickListener locationClickListener) {
        mLocationClickListener = locationClickListener;
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        // 地图缩略图
        mImageViewRestaurantLocation.setImageBitmap(bitmap);
        // The snapshot takes the map's place: the image is shown and the MapView is removed from
        // layout, which the guard in getMapScreenShot then checks.
        mImageViewRestaurantLocation.setVisibility(VISIBLE);
        mMapView.setVisibility(GONE);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping the live map before the snapshot arrives gives the same callback as tapping the
        // image.
        if (mLocationClickListener != null) {
            mLocationClickListener.OnLocationClickListener();
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onMapRenderFinished() {
        // Render completion can fire more than once; getMapScreenShot decides whether a new
        // snapshot is needed.
        getMapScreenShot(mMapView);
    }

    public interface LocationClickListener {
        void OnLocationClickListener();
    }

    /**
     * 制作地图截图，已显示截图时不再重复截图
     */
    public void getMapScreenShot(View view) {
        // Both conditions hold only after onSnapshotReady has run, so later renders do not take
        // another snapshot.
        if ((mImageViewRestaurantLocation.getVisibility() == VISIBLE)
                && (mMapView.getVisibility() == GONE)) {
            return;
        }
        // The snapshot is delivered later to onSnapshotReady, because this view is the callback.
        mBaiduMap.snapshot(this);
    }

    /**
     * 执行mMapView.onPause()，实现地图生命周期管理
     */
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * 执行mMapView.onResume()，实现地图生命周期管理
     */
    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    /**
     * 执行mMapView.onDestroy()，实现地图生命周期管理
     */
    public void onDestroy() {
        // The null check makes a second onDestroy call do nothing, and onPause and onResume also
        // skip after destroy.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }
}
