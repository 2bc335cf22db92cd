/*
 * Shows a restaurant's related articles in a ListView, built once in the constructor. updateView
 * hides the list when the article list is null or empty, and otherwise gives it a
 * RestaurantDetailDiscoverListAdapter. Item taps reach onItemClick, which passes only the tapped
 * position to the host's listener, if one is set.
 */
package com.synolix.mgc.widget.RestaurantDetailModule;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.synolix.mgc.R;
import com.synolix.mgc.adapter.RestaurantDetailDiscoverListAdapter;
import com.synolix.mgc.entity.Article.ArticleListEntity;

import java.util.List;

/**
 * 餐厅详情Discover
 */
public class RestaurantDetailDiscoverView extends LinearLayout implements AdapterView.OnItemClickListener {
    private Context mContext;
    /**
     * Read only once, in updateView; the adapter receives this same list.
     */
    private List<ArticleListEntity> mDiscovers;
    private ListView mListViewDiscover;
    private DiscoverItemClickListener mDiscoverItemClickListener;

    public RestaurantDetailDiscoverView(Context context, List<ArticleListEntity> tags) {
        super(context);
        mContext = context;
        mDiscovers = tags;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.restaurant_detail_article, this);
        mListViewDiscover = (ListView) findViewById(R.id.list_view_restaurant_detail_discover);
        updateView();
    }

    private void updateView() {
        // A null or empty list hides the list view, and no adapter is set.
        if (mDiscovers == null || mDiscovers.size() == 0) {
            mListViewDiscover.setVisibility(View.GONE);
        } else {
            RestaurantDetailDiscoverListAdapter adapter = new RestaurantDetailDiscoverListAdapter(mContext, mDiscovers);
            mListViewDiscover.setAdapter(adapter);
        }
        // Registered in both branches; a hidden list produces no item taps.
        mListViewDiscover.setOnItemClickListener(this);
    }

    //============== 接口 ==============
    public void setListViewDiscoverItemClickListener(DiscoverItemClickListener onItemClickListener) {
        // Replaces any earlier listener; passing null makes taps do nothing.
        mDiscoverItemClickListener = onItemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mDiscoverItemClickListener != null) {
            // Only the position is passed, so the host must map it back to the same article list
            // it supplied.
            mDiscoverItemClickListener.setDiscoverOnItemClickListener(position);
        }
    }

    /**
     * Implementations receive the tapped row's position and no entity.
     */
    public interface DiscoverItemClickListener {
        void setDiscoverOnItemClickListener(int position);
    }
}
