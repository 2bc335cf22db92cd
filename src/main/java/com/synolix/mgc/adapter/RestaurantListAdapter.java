/*
 * Binds a list of restaurant entities to recycled list rows, caching each row's child views in a
 * ViewHolder kept in the view's tag. The constructor builds two star lookup maps from the system
 * config's star options, keyed by star id, and getView uses them to show either an icon glyph in
 * the app typeface or a plain star name. getView fills each row's image, star, name, price,
 * distance, address, wish, eaten and set-badge views, and passes price text to setMinPriceView.
 * Wish and eaten taps go to listeners registered separately, and setWishAndEatenEnabled controls
 * whether rows get click handlers at all.
 */
package com.synolix.mgc.adapter;

import android.common.UrlUtility;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.entity.SystemConfig.FilterOption;
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.LocationService;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestaurantListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument and by setData; the adapter keeps the caller's list
     * reference, and its size drives getCount.
     */
    private List<RestaurantListEntity> mData = new ArrayList<>();

    /**
     * Read once when the adapter is created, so a later change to the system config's image base
     * URL does not reach this adapter.
     */
    private String mBaseUrlImage = PreferencesUtils.getSystemConfig().BaseUrlImage;
    private boolean mIsFromResDetail;

    private Context mContext;
    private Typeface starTypeFace;

    /**
     * Star id to display name, used when no icon is configured for that id.
     */
    private Map<String, String> mStarNameMap = new HashMap<>();
    /**
     * Star id to icon text, which is drawn with starTypeFace.
     */
    private Map<String, String> mStarIconMap = new HashMap<>();
    private WishClickListener mWishClickListener;
    private EatenClickListener mEatenClickListener;

    /**
     * Both flags start true, so rows are clickable until setWishAndEatenEnabled turns them off.
     */
    private boolean isWishEnabled = true;
    private boolean isEatenEnabled = true;

    /**
     * The system config must already hold its star options, because the lookup maps are filled
     * here and never rebuilt.
     */
    public RestaurantListAdapter(Context context, List<RestaurantListEntity> mData, boolean isFromResDetail) {
        mContext = context;
        this.mData = mData;
        mIsFromResDetail = isFromResDetail;
        starTypeFace = MGCApplication.getTypeFace();
        initStarNameAndIconMaps();
    }

    private void initStarNameAndIconMaps() {
        // If two options share an id, the later one overwrites the earlier one in both maps.
        for (FilterOption option : PreferencesUtils.getSystemConfig().Stars) {
            mStarIconMap.put(option.getId(), option.getImage());
            mStarNameMap.put(option.getId(), option.getName());
        }
    }

    /**
     * Swaps the list reference and notifies the view, so visible rows are rebound from the new
     * data.
     */
    public void setData(List<RestaurantListEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<RestaurantListEntity> getData() {
        return mData;
    }

    /**
     * Click handlers are attached only inside getView, so the notify is needed to rebind visible
     * rows and apply the new flags.
     */
    public void setWishAndEatenEnabled(boolean wishEnabled, boolean eatenEnabled) {
        isWishEnabled = wishEnabled;
        isEatenEnabled = eatenEnabled;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child lookups cached once; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.restaurant_list_item, null);

            viewHolder.mTextViewName = convertView.findViewById(R.id.text_view_home_page_restaurant_name);
            viewHolder.mImageView = convertView.findViewById(R.id.image_view_home_page_restaurant);
            viewHolder.mTextViewStar = convertView.findViewById(R.id.text_view_home_page_restaurant_star);
            viewHolder.mTextViewPrice = convertView.findViewById(R.id.text_view_home_page_restaurant_price);
            viewHolder.mTextViewMinPriceSymbol = convertView.findViewById(R.id.text_view_min_price_symbol);
            viewHolder.mTextViewMinPriceTitle = convertView.findViewById(R.id.text_view_min_price_title);
            viewHolder.mTextViewAddress = convertView.findViewById(R.id.text_view_home_page_restaurant_address);
            viewHolder.mTextViewDistance = convertView.findViewById(R.id.text_view_home_page_restaurant_distance);
            viewHolder.mLinearLayoutDistanceParent = convertView.findViewById(R.id.linear_layout_distance_parent);
            viewHolder.mImageViewWish = convertView.findViewById(R.id.image_view_home_page_wish);
            viewHolder.mImageViewEaten = convertView.findViewById(R.id.image_view_home_page_eaten);
            viewHolder.mTextViewEaten = convertView.findViewById(R.id.text_view_eaten);
            viewHolder.mImageViewSet = convertView.findViewById(R.id.image_view_set);
            viewHolder.mLineaLayoutWish = convertView.findViewById(R.id.linear_layout_home_page_wish);
            viewHolder.mLinearLayoutEaten = convertView.findViewById(R.id.linear_layout_home_page_eaten);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final copies let the anonymous listeners below capture this bind's entity and views;
        // each rebind installs fresh listeners that replace the old ones.
        final View clickedView = convertView;
        final RestaurantListEntity restaurantListEntity = mData.get(position);
        final ImageView clickedWishView = viewHolder.mImageViewWish;
        final ImageView clickedEatenView = viewHolder.mImageViewEaten;

        // 餐厅图片
        viewHolder.mImageView.setImageResource(R.mipmap.default_image_big);
        // Runs after the placeholder image is set, which stops a recycled row from showing the
        // previous restaurant's picture while the new one loads or when there is no thumbnail.
        LocationService.setLocationView(viewHolder.mLinearLayoutDistanceParent);

        // The relative thumbnail path is joined to the configured image base URL before it is
        // handed to the shared image loader.
        if (!StringUtils.isEmpty(restaurantListEntity.thumbnail)) {
            String url = UrlUtility.combine(mBaseUrlImage, restaurantListEntity.thumbnail);
            MGCApplication.getImageLoader().displayImage(url, viewHolder.mImageView, MGCApplication.getImageLoaderOptions());
        }

        //星级
        String starIcon = mStarIconMap.get(restaurantListEntity.star);
        // An id with an icon uses the star typeface at the larger size; otherwise the name is
        // shown in the default typeface, and an id found in neither map gives a null name.
        if (!StringUtils.isEmpty(starIcon)) {
            viewHolder.mTextViewStar.setTextSize(CommonUtil.dip2px(mContext, 5));
            viewHolder.mTextViewStar.setTypeface(starTypeFace);
            viewHolder.mTextViewStar.setText(starIcon);
        } else {
            viewHolder.mTextViewStar.setTypeface(Typeface.DEFAULT);
            viewHolder.mTextViewStar.setTextSize(CommonUtil.dip2px(mContext, 4));
            viewHolder.mTextViewStar.setText(mStarNameMap.get(restaurantListEntity.star));
        }

        //餐厅名称
        if (!StringUtils.isEmpty(restaurantListEntity.name)) {
            viewHolder.mTextViewName.setText(restaurantListEntity.name);
        }

        //人均
        setMinPriceView(viewHolder, restaurantListEntity);

        //餐厅距离, 如果距离=0, 则不显示
        if (!StringUtils.isEmpty(restaurantListEntity.coordinateAmap)) {
            // Zero distance is detected by comparing the formatted text with the literal "0 m", so
            // the row is hidden only when getDistance returns exactly that text.
            String distance = StringUtils.getDistance(restaurantListEntity.coordinateAmap);
            if (distance.equals("0 m")) {
                viewHolder.mLinearLayoutDistanceParent.setVisibility(View.GONE);
            } else {
                viewHolder.mLinearLayoutDistanceParent.setVisibility(View.VISIBLE);
                viewHolder.mTextViewDistance.setText(StringUtils.getDistance(restaurantListEntity.coordinateAmap));
            }
        } else {
            // Without coordinates the text is cleared and the distance block hidden, so a recycled
            // row does not keep an old value.
            viewHolder.mTextViewDistance.setText("");
            viewHolder.mLinearLayoutDistanceParent.setVisibility(View.GONE);
        }

        //餐厅地址
        if (!StringUtils.isEmpty(restaurantListEntity.address)) {
            // The address is cleared when empty, so a recycled row does not show the previous
            // restaurant's address.
            viewHolder.mTextViewAddress.setText(restaurantListEntity.address);
        } else {
            viewHolder.mTextViewAddress.setText("");
        }

        //wishView
        if (restaurantListEntity.wish) {
            viewHolder.mImageViewWish.setImageResource(R.mipmap.homepage_wish_selected);
        } else {
            viewHolder.mImageViewWish.setImageResource(R.mipmap.homepage_wish_normal);
        }

        //eatenView
        if (restaurantListEntity.eaten) {
            // The eaten label is shown only while the eaten flag is set, and its icon switches
            // with the same flag.
            viewHolder.mImageViewEaten.setImageResource(R.mipmap.homepage_eaten_selected);
            viewHolder.mTextViewEaten.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImageViewEaten.setImageResource(R.mipmap.homepage_eaten_normal);
            viewHolder.mTextViewEaten.setVisibility(View.GONE);
        }

        //has set
        if (restaurantListEntity.has_set) {
            // The set badge is shown or hidden on every bind according to has_set.
            viewHolder.mImageViewSet.setVisibility(View.VISIBLE);
            Log.i("testHasSet", "RestaurantListAdapter:" + true);
        } else {
            viewHolder.mImageViewSet.setVisibility(View.GONE);
        }

        //click listener
        if (isWishEnabled) {
            // The callback receives the wish ImageView instead of the tapped layout, so the
            // receiver can change the icon directly; the listener field is read at tap time, so
            // one set after binding still gets the tap.
            viewHolder.mLineaLayoutWish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mWishClickListener != null) {
                        mWishClickListener.onWishClick(restaurantListEntity, clickedWishView);
                    }
                }
            });
        } else {
            // Clearing the handler matters on recycled rows, which would otherwise keep a handler
            // from an earlier bind.
            viewHolder.mLineaLayoutWish.setOnClickListener(null);
        }

        // Same pattern as the wish block, passing the eaten ImageView to the callback.
        if (isEatenEnabled) {
            viewHolder.mLinearLayoutEaten.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEatenClickListener != null) {
                        mEatenClickListener.onEatenClick(restaurantListEntity, clickedEatenView);
                    }
                }
            });
        } else {
            viewHolder.mLinearLayoutEaten.setOnClickListener(null);
        }

        //如果是来自餐厅详情，则不显示中间的灰色线，背景改为白色
        if (mIsFromResDetail) {
            // Applied only when mIsFromResDetail is true; because that flag is fixed at
            // construction, every row of one adapter gets the same treatment.
            clickedView.findViewById(R.id.divider_internal).setVisibility(View.GONE);
            clickedView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    /**
     * Holds child view references for one row; the outer class reaches its private fields
     * directly.
     */
    static class ViewHolder {
        private TextView mTextViewName;
        private ImageView mImageView;
        private TextView mTextViewStar;
        private TextView mTextViewPrice;
        private TextView mTextViewMinPriceSymbol;
        private TextView mTextViewMinPriceTitle;
        private TextView mTextViewAddress;
        private TextView mTextViewDistance;
        private LinearLayout mLinearLayoutDistanceParent;
        private ImageView mImageViewWish;
        private ImageView mImageViewEaten;
        private ImageView mImageViewSet;
        private LinearLayout mLineaLayoutWish;
        private LinearLayout mLinearLayoutEaten;
        private TextView mTextViewEaten;
    }

    /**
     * Only the label depends on the four minimum fields: the first non-empty one of dinner menu,
     * dinner set, lunch menu and lunch set picks the title, with the dinner-menu title as
     * fallback. The number shown always comes from price. For example, an empty DinnerMenuMin and
     * a non-empty DinnerSetMin give the dinner-set title.
     */
    private void setMinPriceView(ViewHolder viewHolder, RestaurantListEntity restaurantListEntity) {
        String minTitle;
        String minPrice = restaurantListEntity.price;

        if (!StringUtils.isEmpty(restaurantListEntity.DinnerMenuMin)) {
            minTitle = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);

        } else if (!StringUtils.isEmpty(restaurantListEntity.DinnerSetMin)) {
            minTitle = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_set_price);
        } else if (!StringUtils.isEmpty(restaurantListEntity.LunchMenuMin)) {
            minTitle = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_menu_price);
        } else if (!StringUtils.isEmpty(restaurantListEntity.LunchSetMin)) {
            minTitle = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_set_price);
        } else {
            minTitle = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);
        }

        if (!StringUtils.isEmpty(minPrice)) {
            viewHolder.mTextViewMinPriceSymbol.setVisibility(View.VISIBLE);
            viewHolder.mTextViewMinPriceTitle.setText(minTitle);

            // A price that already contains a comma is shown unchanged; otherwise it is parsed as
            // a long and formatted by StringUtils with thousands separators.
            if (minPrice.contains(",")) {
                viewHolder.mTextViewPrice.setText(minPrice);
            } else {
                viewHolder.mTextViewPrice.setText(StringUtils.formatToThousandSepara(Long.parseLong(minPrice)));
            }

        } else {
            // With no price, the title is still set, the no-data text replaces the amount, and the
            // currency symbol is hidden.
            viewHolder.mTextViewMinPriceTitle.setText(minTitle);
            viewHolder.mTextViewPrice.setText(R.string.homepage_restaurant_list_min_price_no_data);
            viewHolder.mTextViewMinPriceSymbol.setVisibility(View.GONE);
        }
    }

    /**
     * Can be called before or after binding, because rows read the field only when tapped.
     */
    public void setOnWishClickListener(WishClickListener wishClickListener) {
        mWishClickListener = wishClickListener;
    }

    public void setOnEatenClickListener(EatenClickListener eatenClickListener) {
        mEatenClickListener = eatenClickListener;
    }

    public interface WishClickListener {
        void onWishClick(RestaurantListEntity restaurantListEntity, View view);
    }

    public interface EatenClickListener {
        void onEatenClick(RestaurantListEntity restaurantListEntity, View view);
    }
}
