/*
 * Builds one restaurant row for a list from the single RestaurantListEntity passed to the
 * constructor. The constructor inflates restaurant_list_item into this layout. initView then
 * caches the child views, and updateView copies the entity's thumbnail, star rating, name, price,
 * distance, address and wish/eaten flags into them. Nothing refills the row afterwards, so showing
 * a different entity means building a new view. updateView depends on initView having found every
 * view field first.
 */
package com.synolix.mgc.widget;

import android.common.UrlUtility;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.LocationService;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;

/**
 * 简介：餐厅列表项
 */

public class RestaurantItemView extends LinearLayout {
    private TextView mTextViewName;
    private ImageView mImageView;
    private TextView mTextViewStar;
    private TextView mTextViewPrice;
    private TextView mTextViewAddress;
    private TextView mTextViewDistance;
    private LinearLayout mLinearLayoutDistanceParent;
    private TextView mTextViewMinPriceSymbol;
    private TextView mTextViewMinPriceTitle;
    private ImageView mImageViewWish;
    private ImageView mImageViewEaten;
    private TextView mTextViewDivider;
    private Context mContext;
    /**
     * Entity whose fields fill the row. It is read only by updateView and setMinPriceView, and
     * both are reached from the constructor.
     */
    private RestaurantListEntity mRestaurantListEntity;

    public RestaurantItemView(Context context, RestaurantListEntity restaurantListEntity) {
        super(context);
        this.mContext = context;
        this.mRestaurantListEntity = restaurantListEntity;
        initView();
    }

    private void initView() {
        // Inflates with this view as the parent and attaches the result, so the layout's views
        // become children of this LinearLayout and the findViewById calls below can reach them.
        inflate(mContext, R.layout.restaurant_list_item, this);
        mTextViewName = (TextView) findViewById(R.id.text_view_home_page_restaurant_name);
        mImageView = (ImageView) findViewById(R.id.image_view_home_page_restaurant);
        mTextViewStar = (TextView) findViewById(R.id.text_view_home_page_restaurant_star);
        mTextViewPrice = (TextView) findViewById(R.id.text_view_home_page_restaurant_price);
        mTextViewMinPriceSymbol = (TextView) findViewById(R.id.text_view_min_price_symbol);
        mTextViewMinPriceTitle = (TextView) findViewById(R.id.text_view_min_price_title);
        mTextViewAddress = (TextView) findViewById(R.id.text_view_home_page_restaurant_address);
        mTextViewDistance = (TextView) findViewById(R.id.text_view_home_page_restaurant_distance);
        mLinearLayoutDistanceParent = (LinearLayout) findViewById(R.id.linear_layout_distance_parent);
        mImageViewWish = (ImageView) findViewById(R.id.image_view_home_page_wish);
        mImageViewEaten = (ImageView) findViewById(R.id.image_view_home_page_eaten);
        mTextViewDivider = (TextView) findViewById(R.id.divider_internal);
        // The internal divider is hidden in every row this class builds.
        mTextViewDivider.setVisibility(GONE);
        // Must run last, since it writes to every view found above.
        updateView();

    }

    private void updateView() {
        // The placeholder is set first, so the row shows it when there is no thumbnail and while
        // the loader fetches the remote image.
        mImageView.setImageResource(R.mipmap.default_image_big);
        LocationService.setLocationView(mLinearLayoutDistanceParent);

        if (!StringUtils.isEmpty(mRestaurantListEntity.thumbnail)) {
            // The thumbnail is a path, joined onto the image base URL taken from the stored system
            // config.
            String imageUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, mRestaurantListEntity.thumbnail);
            MGCApplication.getImageLoader().displayImage(imageUrl, mImageView, MGCApplication.getImageLoaderOptions());
        }
        String star = ListUtils.getStarIcon(mRestaurantListEntity.star);
        // A non-empty result from getStarIcon is drawn with the application typeface at the size
        // derived from 5 dip. Otherwise the default typeface and the smaller 4 dip size are used,
        // and the star name text is shown instead.
        if (!StringUtils.isEmpty(star)) {
            mTextViewStar.setTextSize(CommonUtil.dip2px(mContext, 5));
            mTextViewStar.setTypeface(MGCApplication.getTypeFace());
            mTextViewStar.setText(star);
        } else {
            Typeface typeface = Typeface.DEFAULT;
            mTextViewStar.setTypeface(typeface);
            mTextViewStar.setTextSize(CommonUtil.dip2px(mContext, 4));
            mTextViewStar.setText(ListUtils.getStarName(mRestaurantListEntity.star));
        }

        // An empty name, and likewise an empty address below, leaves the text from the layout
        // untouched.
        if (!StringUtils.isEmpty(mRestaurantListEntity.name)) {
            mTextViewName.setText(mRestaurantListEntity.name);
        }
        setMinPriceView(mRestaurantListEntity);
        // With no coordinate, the distance row keeps whatever visibility setLocationView gave it
        // above.
        if (!StringUtils.isEmpty(mRestaurantListEntity.coordinateAmap)) {
            String distance = StringUtils.getDistance(mRestaurantListEntity.coordinateAmap);
            // A distance that formats exactly as "0 m" hides the whole distance row instead of
            // showing zero.
            if (distance.equals("0 m")) {
                mLinearLayoutDistanceParent.setVisibility(GONE);
            } else {
                mLinearLayoutDistanceParent.setVisibility(VISIBLE);
                mTextViewDistance.setText(StringUtils.getDistance(mRestaurantListEntity.coordinateAmap));

            }
        }

        if (!StringUtils.isEmpty(mRestaurantListEntity.address)) {
            mTextViewAddress.setText(mRestaurantListEntity.address);
        }

        // Wish and eaten each pick a selected or a normal icon from the entity's boolean flags.
        if (mRestaurantListEntity.wish) {
            mImageViewWish.setImageResource(R.mipmap.homepage_wish_selected);
        } else {
            mImageViewWish.setImageResource(R.mipmap.homepage_wish_normal);
        }
        if (mRestaurantListEntity.eaten) {
            mImageViewEaten.setImageResource(R.mipmap.homepage_eaten_selected);
        } else {
            mImageViewEaten.setImageResource(R.mipmap.homepage_eaten_normal);

        }
    }

    /**
     * Chooses the price caption from the first non-empty minimum among dinner menu, dinner set,
     * lunch menu and lunch set. It falls back to the dinner menu caption when all four are empty.
     * For example, an empty DinnerMenuMin and a filled DinnerSetMin give the dinner set caption.
     * The number shown is always the entity's price field, whichever caption was picked.
     */
    private void setMinPriceView(RestaurantListEntity restaurantListEntity) {
        String price = restaurantListEntity.price;
        String priceText;
        if (!StringUtils.isEmpty(restaurantListEntity.DinnerMenuMin)) {
            priceText = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);
        } else if (!StringUtils.isEmpty(restaurantListEntity.DinnerSetMin)) {
            priceText = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_set_price);
        } else if (!StringUtils.isEmpty(restaurantListEntity.LunchMenuMin)) {
            priceText = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_menu_price);
        } else if (!StringUtils.isEmpty(restaurantListEntity.LunchSetMin)) {
            priceText = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_set_price);
        } else {
            priceText = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);

        }
        // With a price, the currency symbol is shown beside it. Without one, the no-data string
        // replaces the price and the symbol is hidden. The caption is set in both branches.
        if (!StringUtils.isEmpty(price)) {
            mTextViewMinPriceSymbol.setVisibility(VISIBLE);
            mTextViewMinPriceTitle.setText(priceText);
            mTextViewPrice.setText(price);
        } else {
            mTextViewMinPriceTitle.setText(priceText);
            mTextViewPrice.setText(R.string.homepage_restaurant_list_min_price_no_data);
            mTextViewMinPriceSymbol.setVisibility(GONE);
        }
    }
}
