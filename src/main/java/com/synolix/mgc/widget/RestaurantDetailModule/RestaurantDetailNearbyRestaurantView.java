/*
 * Lists nearby restaurants below a restaurant's details and passes clicks on them to the host. The
 * list comes in through the constructor; updateView either hides the ListView or builds a
 * RestaurantListAdapter over it. refreshFavoriteStatus later replaces the data, building the
 * adapter on first use if the list started empty. Item clicks and the adapter's wish and eaten
 * callbacks are each passed to a separate listener that the host sets, and each is dropped when
 * that listener is null.
 */
package com.synolix.mgc.widget.RestaurantDetailModule;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.synolix.mgc.R;
import com.synolix.mgc.adapter.RestaurantListAdapter;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;

import java.util.List;

/**
 * 餐厅详情  附近餐厅
 *
 */
public class RestaurantDetailNearbyRestaurantView extends LinearLayout implements
        RestaurantListAdapter.WishClickListener, RestaurantListAdapter.EatenClickListener,
        AdapterView.OnItemClickListener {
    private Context mContext;
    /**
     * 附近餐馆
     */
    private List<RestaurantListEntity> mRestaurants;
    private RestaurantListAdapter mRestaurantListAdapter;
    /**
     * 餐馆列表
     */
    private ListView mListViewNearbyRestaurant;

    private WishClickListener mWishClickListener;
    private EatenClickListener mEatenClickListener;
    private RestaurantItemClickListener mRestaurantItemClickListener;

    /**
     * The list is stored as passed in, and the adapter is built from it directly.
     */
    public RestaurantDetailNearbyRestaurantView(Context context, List<RestaurantListEntity> restaurnatLists) {
        super(context);
        mContext = context;
        mRestaurants = restaurnatLists;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.restaurant_detail_nearby_restaurants, this);
        mListViewNearbyRestaurant = (ListView) findViewById(R.id.list_view_restaurant_detail_restaurant);
        updateView();
    }

    private void updateView() {
        // A null or empty list hides the ListView and leaves the adapter null.
        if (mRestaurants == null || mRestaurants.size() == 0) {
            mListViewNearbyRestaurant.setVisibility(GONE);
        } else {
            // The adapter exists only when there are restaurants, so refreshFavoriteStatus creates
            // it later if the list started out null or empty.
            mListViewNearbyRestaurant.setVisibility(VISIBLE);
            mRestaurantListAdapter = new RestaurantListAdapter(mContext, mRestaurants, true);
            mListViewNearbyRestaurant.setAdapter(mRestaurantListAdapter);
            // Wish and eaten controls are turned off in the adapter right after it is set on the
            // list.
            mRestaurantListAdapter.setWishAndEatenEnabled(false, false);
        }
        // The item listener is set in both branches, so it is already in place once
        // refreshFavoriteStatus fills a list that started empty.
        mListViewNearbyRestaurant.setOnItemClickListener(this);
    }

    /**
     * Replaces the whole data set; calling this with null or an empty list while no adapter exists
     * just keeps the list hidden.
     */
    public void refreshFavoriteStatus(List<RestaurantListEntity> restaurantLists) {
        // 刷新收藏的状态
        if (mRestaurantListAdapter == null) {
            mRestaurants = restaurantLists;
            updateView();
            return;
        }
        // Once an adapter exists, only its data is swapped, and the ListView stays visible even if
        // the new list is empty.
        mRestaurantListAdapter.setData(restaurantLists);
    }

    @Override
    public void onWishClick(RestaurantListEntity restaurantListEntity, View wishImageView) {
        // Passes the restaurant and the tapped view on unchanged, so the host can update that
        // icon.
        if (mWishClickListener != null) {
            mWishClickListener.setListWishOnClickListener(restaurantListEntity, wishImageView);
        }
    }

    @Override
    public void onEatenClick(RestaurantListEntity restaurantListEntity, View eatImageView) {
        if (mEatenClickListener != null) {
            mEatenClickListener.setListEatenOnClickListener(restaurantListEntity, eatImageView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the row position is passed on; the host maps it back to the restaurant in its own
        // list.
        if (mRestaurantItemClickListener != null) {
            mRestaurantItemClickListener.setOnRestaurantItemClickListener(i);
        }
    }

    public void setListViewItemClickListener(RestaurantItemClickListener listener) {
        mRestaurantItemClickListener = listener;
    }

    /**
     * 餐厅列表项点击回调
     */
    public interface RestaurantItemClickListener {
        void setOnRestaurantItemClickListener(int position);
    }

    public void setWishClickListener(WishClickListener wishClickListener) {
        mWishClickListener = wishClickListener;
    }

    public interface WishClickListener {
        void setListWishOnClickListener(RestaurantListEntity restaurantWishEatenEntity, View wishView);
    }

    public void setEatenClickListener(EatenClickListener eatenClickListener) {
        mEatenClickListener = eatenClickListener;
    }

    public interface EatenClickListener {
        void setListEatenOnClickListener(RestaurantListEntity restaurantWishEatenEntity, View eatenView);
    }
}
