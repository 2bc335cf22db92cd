/*
 * Shows a restaurant's boutique menu entries in a FixedElevationListView, built once in the
 * constructor from the given list and city id. updateView hides the list when there are no
 * entries. Otherwise it resolves the city id, sets an adapter that receives that id, and has
 * ListUtils size the list. Item taps reach onItemClick, which looks up the tapped entry in the
 * adapter and hands it to the host's listener, if one is set.
 */
package com.synolix.mgc.widget.RestaurantDetailModule;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.synolix.mgc.R;
import com.synolix.mgc.adapter.RestaurantDetailBoutiqueMenuListAdapter;
import com.synolix.mgc.entity.Restaurnat.RestaurantBoutiqueMenu;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.widget.FixedElevationListView;

import java.util.List;

/**
 * 美食菜单列表
 */
public class RestaurantDetailBoutiqueMenuView extends LinearLayout implements AdapterView.OnItemClickListener
{
    private Context                         mContext;
    /**
     * May arrive null or empty; updateView replaces it with the current city's id, but only when
     * there are entries to show.
     */
    private String mCityId;
    private List<RestaurantBoutiqueMenu> mBoutiqueMenus;
    private FixedElevationListView            mListViewBoutiqueMenu;
    private BoutiqueMenuItemClickListener mBoutiqueMenuItemClickListener;

    public RestaurantDetailBoutiqueMenuView(Context context, List<RestaurantBoutiqueMenu> boutiqueMenus, String cityId) {
        super(context);
        mContext = context;
        mBoutiqueMenus = boutiqueMenus;
        mCityId = cityId;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.restaurant_detail_boutique_menu, this);
        mListViewBoutiqueMenu = (FixedElevationListView) findViewById(R.id.list_view_restaurant_detail_boutique_menu);
        updateView();
    }

    private void updateView() {
        if (mBoutiqueMenus == null || mBoutiqueMenus.size() == 0)
            mListViewBoutiqueMenu.setVisibility(View.GONE);
        else {
            //如果城市id未传,则取当前城市Id
            if(TextUtils.isEmpty(mCityId))
            {
                // The fallback is read from preferences only on this non-empty path, so an empty
                // menu never touches the stored city.
                mCityId = PreferencesUtils.getCurrentCityInfo().Id;
            }
            // The adapter gets the resolved city id rather than the raw constructor value.
            RestaurantDetailBoutiqueMenuListAdapter adapter = new RestaurantDetailBoutiqueMenuListAdapter(mContext, mBoutiqueMenus,mCityId);
            mListViewBoutiqueMenu.setAdapter(adapter);
            // 计算列表高度
            ListUtils.calculateListViewHeight(mListViewBoutiqueMenu);
        }
        // Registered even when the list is hidden, which has no effect because a hidden list
        // produces no item taps.
        mListViewBoutiqueMenu.setOnItemClickListener(this);
    }

    //============== 接口 ==============
    public void setListViewBoutiqueMenuItemClickListener(BoutiqueMenuItemClickListener onItemClickListener) {
        mBoutiqueMenuItemClickListener = onItemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entry is read back from the parent's adapter, which must be the
        // RestaurantDetailBoutiqueMenuListAdapter set in updateView for the cast to hold.
        RestaurantDetailBoutiqueMenuListAdapter adapter = (RestaurantDetailBoutiqueMenuListAdapter) parent.getAdapter();
        // With no listener set, the tap is ignored.
        if (mBoutiqueMenuItemClickListener != null)
            mBoutiqueMenuItemClickListener.setBoutiqueMenuOnItemClickListener((RestaurantBoutiqueMenu) adapter.getItem(position));
    }

    /**
     * BoutiqueMenuItem 单击监听方法
     */
    public interface BoutiqueMenuItemClickListener {
        /**
         * Implementations receive the tapped menu entry itself, not its position.
         */
        void setBoutiqueMenuOnItemClickListener(RestaurantBoutiqueMenu bean);
    }
}
