/*
 * Builds the basic-info block of a restaurant detail screen from one RestaurantBasicInfo passed to
 * the constructor. The constructor stores the context and info, and initView inflates the layout
 * and looks up each child view. It then calls updateView once to fill or hide them, and only after
 * that attaches the click handler. Nothing else calls updateView, so later changes to the info
 * object are not shown. Taps on the eaten text and the wish icon go through onClick to whichever
 * listener the host has set, and that listener receives the tapped view.
 */
package com.synolix.mgc.widget.RestaurantDetailModule;

import android.common.exception.ApplicationException;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Restaurnat.RestaurantBasicInfo;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;

/**
 * 餐厅详情基本信息組件
 */
public class RestaurantDetailBasicInfoView extends LinearLayout implements View.OnClickListener
{
    /**
     * Used to inflate the layout and to read colors and strings while updateView fills the views.
     */
    private Context mContext;
    private TextView mTextViewRestaurantName;
    private TextView mTextViewTitle;
    private TextView mTextViewRestaurantStar;
    private TextView mTextViewRestaurantComfort;
    private TextView mTextViewRestaurantCuisine;
    private TextView mTextViewRestaurantPrice;
    private ImageView mImageViewRestaurantWish;
    private TextView mTextViewRestaurantEaten;
    /**
     * The only data source for updateView, which reads its fields without a null check, so a null
     * info fails during construction.
     */
    private RestaurantBasicInfo mBasicInfo;

    /**
     * Each listener may stay null, in which case onClick drops the matching tap.
     */
    private RestaurantDetailWishClickListener mRestaurantDetailWishClickListener;//餐厅详情wish监听
    private RestaurantDetailEatenClickListener mRestaurantDetailEatenClickListener;//餐厅详情eaten监听
    private RestaurantDetailDiaryClickListener mRestaurantDetailDiaryClickListener;
    private LinearLayout ll_restaurant_detail_green_star;
    private ImageView iv_restaurant_detail_green_star;
    private TextView mTextViewRestaurantPriceTitle;
    private TextView mTextViewRestaurantPriceSymbolBefore;
    private TextView mTextViewRestaurantPriceSymbolAfter;

    /**
     * The info must be non-null because initView fills the views from it before the constructor
     * returns.
     */
    public RestaurantDetailBasicInfoView(Context context, RestaurantBasicInfo info) {
        super(context);
        mContext = context;
        mBasicInfo = info;

        initView();
    }

    private void initView() {
        // Attaches the layout's children to this view; every findViewById below depends on this
        // having run first.
        inflate(mContext, R.layout.restaurant_detail_basic_info, this);
        mTextViewRestaurantName = (TextView) findViewById(R.id.text_view_restaurant_detail_restaurant_name);

        mTextViewRestaurantStar = (TextView) findViewById(R.id.text_view_restaurant_detail_star);
        ll_restaurant_detail_green_star = (LinearLayout) findViewById(R.id.ll_restaurant_detail_green_star);
        iv_restaurant_detail_green_star = (ImageView) findViewById(R.id.iv_restaurant_detail_green_star);
        mTextViewRestaurantComfort = (TextView) findViewById(R.id.text_view_restaurant_detail_comfort);
        mTextViewRestaurantCuisine = (TextView) findViewById(R.id.text_view_restaurant_detail_cuisine);
        mTextViewRestaurantPrice = (TextView) findViewById(R.id.text_view_restaurant_detail_price);
        mTextViewRestaurantPriceTitle = (TextView) findViewById(R.id.text_view_min_price_title);
        mTextViewRestaurantPriceSymbolBefore = (TextView) findViewById(R.id.text_view_min_price_symbol_before);
        mTextViewRestaurantPriceSymbolAfter = (TextView) findViewById(R.id.text_view_min_price_symbol_after);
        mTextViewTitle = (TextView) findViewById(R.id.text_view_restaurant_detail_basic_sub_tittle);
        // The comfort text always uses the app-wide typeface, while the star text switches to it
        // only when an icon glyph is available.
        mTextViewRestaurantComfort.setTypeface(MGCApplication.getTypeFace());

        mImageViewRestaurantWish = (ImageView) findViewById(R.id.image_view_restaurant_detail_wish);
        mTextViewRestaurantEaten = (TextView) findViewById(R.id.text_view_restaurant_detail_eaten);
        // Must run after all lookups above, because updateView dereferences every view field.
        updateView();
        setClickListener();
    }

    @Override
    public void onClick(View view) {
        // Only the eaten text and the wish icon register this handler, so any other id means an
        // unexpected wiring and throws ApplicationException.
        switch (view.getId()) {
            case R.id.text_view_restaurant_detail_eaten: //当eaten被点击
                // The listener gets the tapped view so it can restyle it itself.
                if (mRestaurantDetailEatenClickListener != null)
                    mRestaurantDetailEatenClickListener.setBasinInfoEatenOnClickListener(mTextViewRestaurantEaten);
                break;
            case R.id.image_view_restaurant_detail_wish://当wish被点击
                if (mRestaurantDetailWishClickListener != null)
                    mRestaurantDetailWishClickListener.setBasicInfoWishOnClickListener(mImageViewRestaurantWish);
                break;
            default:
                throw new ApplicationException("UnKnow View Id :" + view.getId());
        }
    }

    private void updateView() {
        // 餐厅名称
        if (StringUtils.isEmpty(mBasicInfo.Name))
            mTextViewRestaurantName.setVisibility(View.GONE);
        else
            mTextViewRestaurantName.setText(mBasicInfo.Name);
        //餐厅中文名
        if (StringUtils.isEmpty(mBasicInfo.Title))
            mTextViewTitle.setVisibility(View.GONE);
        else
            mTextViewTitle.setText(mBasicInfo.Title);
        // 星级
        if (StringUtils.isEmpty(mBasicInfo.Star))
            mTextViewRestaurantStar.setVisibility(View.GONE);
        else {
            // An empty result means the star value has no icon glyph, so the star name is shown as
            // plain text instead.
            String iconFontValue = ListUtils.getStarIcon(mBasicInfo.Star);
            if (!iconFontValue.equals("")) {
                // The typeface is set only in this branch, because the icon text is meant to be
                // drawn with the app typeface.
                mTextViewRestaurantStar.setTypeface(MGCApplication.getTypeFace());
                mTextViewRestaurantStar.setText(iconFontValue);
            } else {
                mTextViewRestaurantStar.setText(ListUtils.getStarName(mBasicInfo.Star));
            }
        }
        //绿色星
        if (mBasicInfo.isShowGreenStar())
            ll_restaurant_detail_green_star.setVisibility(VISIBLE);
        else
            ll_restaurant_detail_green_star.setVisibility(GONE);
        // 舒适度
        if (StringUtils.isEmpty(mBasicInfo.Comfort))
            mTextViewRestaurantComfort.setVisibility(View.GONE);
        else
            mTextViewRestaurantComfort.setText(mBasicInfo.Comfort);
        // 舒适度文字颜色,IsRed控制文字是否显示为红色,true是红色,false是黑色
        if (mBasicInfo.IsRed)
            mTextViewRestaurantComfort.setTextColor(mContext.getResources().getColor(R.color.filter_tittle_bg));
        else
            mTextViewRestaurantComfort.setTextColor(mContext.getResources().getColor(R.color.black));
        // 菜系
        if (StringUtils.isEmpty(mBasicInfo.Cuisine))
            mTextViewRestaurantCuisine.setVisibility(View.GONE);
        else
            mTextViewRestaurantCuisine.setText(mBasicInfo.Cuisine);
        // 价格
        if (StringUtils.isEmpty(mBasicInfo.DinnerMinPrice)) {
            // With no minimum price, both currency symbols are hidden, the title is still set, and
            // a placeholder string replaces the number.
            mTextViewRestaurantPriceSymbolBefore.setVisibility(View.GONE);
            mTextViewRestaurantPriceSymbolAfter.setVisibility(View.GONE);
            mTextViewRestaurantPriceTitle.setText(mBasicInfo.DinnerMinPriceTitle);
            mTextViewRestaurantPrice.setText(R.string.homepage_restaurant_list_min_price_no_data);
        } else {
            mTextViewRestaurantPrice.setText(mBasicInfo.DinnerMinPrice);
            mTextViewRestaurantPriceTitle.setText(mBasicInfo.DinnerMinPriceTitle);
            // The city decides where the currency symbol goes. The info's own city id is used
            // first, and the current city from preferences otherwise.
            String cityId = mBasicInfo.City;//餐厅所在城市id,为空时取当前城市id
            if (TextUtils.isEmpty(cityId)) {
                cityId = PreferencesUtils.getCurrentCityInfo().Id;
            }
            // Three fixed city ids put a space and a city-specific currency string after the
            // number. Any other id puts the generic money string before it. Example: a price of
            // "300" with one of these ids shows "300" followed by a space and that city's
            // currency, while any other city shows the symbol and then "300".
            if (cityId.equals("ECCFF058-9506-4187-536C-EE8A39B5D79D")) {//香港
                mTextViewRestaurantPriceSymbolBefore.setVisibility(View.GONE);
                mTextViewRestaurantPriceSymbolAfter.setVisibility(View.VISIBLE);
                mTextViewRestaurantPriceSymbolAfter.setText(" " + mContext.getString(R.string.money_HK));
            } else if (cityId.equals("38E469DD-34B7-347A-9C77-D0B1F326B0C5")) {//澳门
                mTextViewRestaurantPriceSymbolBefore.setVisibility(View.GONE);
                mTextViewRestaurantPriceSymbolAfter.setVisibility(View.VISIBLE);
                mTextViewRestaurantPriceSymbolAfter.setText(" " + mContext.getString(R.string.money_MA));
            } else if (cityId.equals("834FA3FA-1B9F-4771-B43B-A43F3FE940CC")) {//台北
                mTextViewRestaurantPriceSymbolBefore.setVisibility(View.GONE);
                mTextViewRestaurantPriceSymbolAfter.setVisibility(View.VISIBLE);
                mTextViewRestaurantPriceSymbolAfter.setText(" " + mContext.getString(R.string.money_TB));
            } else {
                mTextViewRestaurantPriceSymbolBefore.setVisibility(View.VISIBLE);
                mTextViewRestaurantPriceSymbolAfter.setVisibility(View.GONE);
                mTextViewRestaurantPriceSymbolBefore.setText(mContext.getString(R.string.money));
            }
        }
        //wish图标
        if (mBasicInfo.IsWish)
            mImageViewRestaurantWish.setImageResource(R.mipmap.homepage_wish_selected);
        else
            mImageViewRestaurantWish.setImageResource(R.mipmap.homepage_wish_normal);

        // eaten图标,
        // 是否吃过 True：Eaten显示为选中状态;
        // False：显示为未选中状态(红框）
        if (mBasicInfo.IsEaten) {
            // setBackgroundColor replaces any framed drawable from an earlier state, and the false
            // branch restores the frame with setBackgroundResource.
            mTextViewRestaurantEaten.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));
            mTextViewRestaurantEaten.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTextViewRestaurantEaten.setBackgroundResource(R.drawable.red_frame_rect_bg);
            mTextViewRestaurantEaten.setTextColor(getResources().getColor(R.color.filter_tittle_bg));
        }
    }

    private void setClickListener() {
        // Only these two views are wired to onClick, which is why its default case throws.
        mTextViewRestaurantEaten.setOnClickListener(this);//Eaten
        mImageViewRestaurantWish.setOnClickListener(this);//Wish
    }

    //============== 接口 ==============
    public void setWishOnClickListener(RestaurantDetailWishClickListener restaurantDetailWishClickListener) {
        // Replaces any previous wish listener; passing null makes wish taps do nothing.
        mRestaurantDetailWishClickListener = restaurantDetailWishClickListener;
    }

    public void setEatenOnClickListener(RestaurantDetailEatenClickListener restaurantDetailEatenClickListener) {
        // Replaces any previous eaten listener; passing null makes eaten taps do nothing.
        mRestaurantDetailEatenClickListener = restaurantDetailEatenClickListener;
    }

    public void setDiaryOnClickListener(RestaurantDetailDiaryClickListener diaryOnClickListener) {
        // Stored in the field and replaces any earlier value.
        mRestaurantDetailDiaryClickListener = diaryOnClickListener;
    }

    /**
     * 餐厅详情wish监听
     */
    public interface RestaurantDetailWishClickListener {
        /**
         * Implementations receive the wish icon itself and can swap its image.
         */
        void setBasicInfoWishOnClickListener(ImageView imageView);
    }

    /**
     * 餐厅详情eaten监听
     */
    public interface RestaurantDetailEatenClickListener {
        /**
         * Implementations receive the eaten text view and can change its background and colors.
         */
        void setBasinInfoEatenOnClickListener(TextView textView);
    }
    public interface RestaurantDetailDiaryClickListener
    {
        void setDiaryOnClickListener();
    }
}
