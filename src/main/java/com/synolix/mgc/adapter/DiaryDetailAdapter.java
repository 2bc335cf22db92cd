/*
 * Renders a diary's content blocks as list rows, choosing a layout from each block's content type:
 * text, image, linked restaurant, address or bottom logo. getView first fixes the type, then
 * inflates a new view with a matching holder or takes the holder from a recycled view, and finally
 * binds the block's Value according to that type. Image rows are sized from dimensions read out of
 * the image path and loaded through the application's image loader. Restaurant rows look the
 * restaurant up by id in the local database and fill a summary card, with the minimum-price text
 * built in setMinPriceView.
 */
package com.synolix.mgc.adapter;

import android.app.Activity;
import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.common.json.JsonUtility;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ContentValueNormal;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.LocationService;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;

import java.util.List;

import obrevan.mgc.greendao.RestaurantList;

import org.json.JSONObject;

public class DiaryDetailAdapter extends BaseAdapter {

    /**
     * These values must equal ContentValueNormal.contentType.value() for the matching block; any
     * other type makes getView throw ApplicationException.
     */
    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    public static final int RESTAURANT = 3;
    public static final int ADDRESS = 7;
    public static final int BOTTOM_LOGO = 9;

    private Context mContext;
    private List<ContentValueNormal> mData;

    private boolean mIsConnectRestaurant;

    /**
     * The list is kept by reference and read directly by getCount, getItem and getView.
     */
    public DiaryDetailAdapter(Context context, List<ContentValueNormal> data, boolean isConnectRestaurant) {
        mContext = context;
        mData = data;
        mIsConnectRestaurant = isConnectRestaurant;
    }

    /**
     * Replaces the backing list and asks the attached list view to rebuild its rows.
     */
    public void setData(List<ContentValueNormal> data) {
        mData = data;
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
        return position;
    }

    /**
     * The list view expects every getItemViewType result to fall in 0 to count-1, so 10 covers the
     * largest constant, BOTTOM_LOGO at 9.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        ContentValueNormal contentValueNormal = (ContentValueNormal) mData
                .get(position);
        return contentValueNormal.contentType.value();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextHolder holder = null;
        ImageHolder imageHolder = null;
        RestaurantViewHolder restaurantViewHolder = null;

        View view = null;
        // The type is computed before reuse is checked because the list view offers a convertView
        // that was inflated for the same type, so the getTag casts below match the holder created
        // for that type.
        int type = getItemViewType(position);

        if (convertView == null) {
            switch (type) {
                case TEXT:
                    holder = new TextHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.article_detail_text_module, null);
                    holder.textViewContent = (TextView) view.findViewById(R.id.text_view_article_text_content);
                    view.setTag(holder);
                    // Text rows are neither enabled nor clickable, so tapping one does not count
                    // as selecting a list item.
                    view.setEnabled(false);
                    view.setClickable(false);
                    break;
                case IMAGE:
                    imageHolder = new ImageHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.diary_detail_list_view_image, null);
                    imageHolder.imageViewContent = (ImageView) view.findViewById(R.id.image_view_detail);
                    view.setTag(imageHolder);
                    break;
                case RESTAURANT:
                    restaurantViewHolder = new RestaurantViewHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.restaurant_list_item, null);
                    restaurantViewHolder.mLinearLayoutShotModule = (LinearLayout) view.findViewById(R.id.linear_layout_shot_module);
                    restaurantViewHolder.mTextViewName = (TextView) view.findViewById(R.id.text_view_home_page_restaurant_name);
                    restaurantViewHolder.mImageView = (ImageView) view.findViewById(R.id.image_view_home_page_restaurant);
                    restaurantViewHolder.mTextViewStar = (TextView) view.findViewById(R.id.text_view_home_page_restaurant_star);
                    restaurantViewHolder.mTextViewPrice = (TextView) view.findViewById(R.id.text_view_home_page_restaurant_price);
                    restaurantViewHolder.mTextViewMinPriceSymbol = (TextView) view.findViewById(R.id.text_view_min_price_symbol);
                    restaurantViewHolder.mTextViewMinPriceTitle = (TextView) view.findViewById(R.id.text_view_min_price_title);
                    restaurantViewHolder.mTextViewAddress = (TextView) view.findViewById(R.id.text_view_home_page_restaurant_address);
                    restaurantViewHolder.mTextViewDistance = (TextView) view.findViewById(R.id.text_view_home_page_restaurant_distance);
                    restaurantViewHolder.mLinearLayoutDistanceParent = (LinearLayout) view.findViewById(R.id.linear_layout_distance_parent);
                    restaurantViewHolder.mImageViewWish = (ImageView) view.findViewById(R.id.image_view_home_page_wish);
                    restaurantViewHolder.mImageViewEaten = (ImageView) view.findViewById(R.id.image_view_home_page_eaten);
                    restaurantViewHolder.mTextViewEaten = (TextView) view.findViewById(R.id.text_view_eaten);
                    restaurantViewHolder.mImageViewSet = (ImageView) view.findViewById(R.id.image_view_set);
                    restaurantViewHolder.mTextViewDivider = (TextView) view.findViewById(R.id.divider_internal);
                    // The restaurant card's internal divider is always hidden here, both on
                    // inflation and when no restaurant is found.
                    restaurantViewHolder.mTextViewDivider.setVisibility(View.GONE);
                    view.setBackgroundResource(R.drawable.transparent_bg);
                    // Adds 13dp of horizontal padding on a transparent background so the card
                    // lines up with the diary's other content.
                    view.setPadding(CommonUtil.dip2px(mContext, 13), 0, CommonUtil.dip2px(mContext, 13), 0);
                    view.setTag(restaurantViewHolder);
                    break;
                case ADDRESS:
                    holder = new TextHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.diary_detail_list_view_address, null);
                    holder.textViewContent = (TextView) view.findViewById(R.id.text_view_address);
                    view.setTag(holder);
                    break;
                case BOTTOM_LOGO:
                    imageHolder = new ImageHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.detail_bottom_logo, null);
                    imageHolder.imageViewContent = (ImageView) view.findViewById(R.id.image_view_bottom_logo);
                    view.setTag(imageHolder);
                    view.setEnabled(false);
                    break;
                default:
                    throw new ApplicationException("UnKnow Item Type: " + type);
            }
        } else {
            view = convertView;
            switch (type) {
                case TEXT:
                    holder = (TextHolder) view.getTag();
                    break;
                case IMAGE:
                // Image and bottom-logo rows share ImageHolder, because each needs only a single
                // ImageView.
                case BOTTOM_LOGO:
                    imageHolder = (ImageHolder) view.getTag();
                    break;
                case RESTAURANT:
                    restaurantViewHolder = (RestaurantViewHolder) view.getTag();
                    break;
                // Address rows reuse TextHolder, but it points at text_view_address from the
                // address layout.
                case ADDRESS:
                    holder = (TextHolder) view.getTag();
                    break;
                default:
                    throw new ApplicationException("UnKnow Item Type: " + type);
            }
        }

        ContentValueNormal contentValueNormal = (ContentValueNormal) mData.get(position);

        switch (type) {
            case TEXT: {
                if (!StringUtils.isEmpty(contentValueNormal.Value)) {
                    holder.textViewContent.setText(contentValueNormal.Value);
                }
                break;
            }
            case IMAGE: {
                // The placeholder is set before any loading starts, so a recycled view does not
                // show the previous row's picture while the new one loads.
                imageHolder.imageViewContent.setImageResource(R.mipmap.default_image_big);
                if (!StringUtils.isEmpty(contentValueNormal.Value)) {
                    // Width and height are read from the image path as strings, at index 0 and
                    // index 1.
                    String[] sizes = StringUtils.getPictureSize(contentValueNormal.Value);

                    if (null != sizes && sizes.length > 0) {
                        int currentScreenWidth = ((Activity) mContext).getWindowManager()
                                .getDefaultDisplay().getWidth();
                        int width = Integer.valueOf(sizes[0]);
                        int height = Integer.valueOf(sizes[1]);

                        LinearLayout.LayoutParams param = null;
                        // Scales the height to the screen width while keeping the image's aspect
                        // ratio; with a 1080px screen and an 800x600 image this gives 1080*600/800
                        // = 810px.
                        int calculateHeight = currentScreenWidth * height / width;
                        param = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, calculateHeight);


                        // The margins are 10dp on every side, the padding is 8dp on the left, top
                        // and right, and 10dp at the bottom.
                        int margin = CommonUtil.dip2px(mContext, 10);
                        int padding = CommonUtil.dip2px(mContext, 8);
                        int paddingBottom = CommonUtil.dip2px(mContext, 10);
                        param.setMargins(margin, margin,
                                margin, margin);
                        imageHolder.imageViewContent.setLayoutParams(param);

                        imageHolder.imageViewContent.setPadding(padding, padding, padding, paddingBottom);
                    }

                    // Value holds a path relative to the configured image base URL, and the full
                    // URL is built from the two.
                    String imageUrl = UrlUtility.combine(
                            PreferencesUtils.getSystemConfig().BaseUrlImage, contentValueNormal.Value);
                    MGCApplication.getImageLoader().displayImage(imageUrl,
                            imageHolder.imageViewContent, MGCApplication.getImageLoaderOptions());
                }
                break;
            }
            case RESTAURANT: {
                // For restaurant rows, Value holds a restaurant id, and only the first matching
                // database row is shown.
                DbService dbService = DbService.getInstance(mContext);
                List<RestaurantList> list = dbService.queryAllCityRestaurantById(contentValueNormal.Value);
                if (null != list && list.size() > 0) {
                    // Turned visible again because a recycled view may have been hidden by the
                    // not-found branch.
                    restaurantViewHolder.mLinearLayoutShotModule.setVisibility(View.VISIBLE);
                    RestaurantListEntity RestaurantListEntity = ListUtils.transListsToListEntities(list)
                			.get(0);
                    restaurantViewHolder.mImageView.setImageResource(R.mipmap.default_image_big);

                    // This call receives the distance container before its visibility is decided
                    // further down.
                    LocationService.setLocationView(restaurantViewHolder.mLinearLayoutDistanceParent);

                    if (!StringUtils.isEmpty(RestaurantListEntity.thumbnail)) {
                        String imageUrl = UrlUtility.combine(
                                PreferencesUtils.getSystemConfig().BaseUrlImage, RestaurantListEntity.thumbnail);
                        MGCApplication.getImageLoader().displayImage(imageUrl,
                                restaurantViewHolder.mImageView, MGCApplication
                                        .getImageLoaderOptions());

                    }
                    // A non-empty icon string is drawn in the application's custom typeface at
                    // dip2px(5) size; otherwise a textual star name is shown in the default
                    // typeface at dip2px(4) size.
                    String star = ListUtils.getStarIcon(RestaurantListEntity.star);
                    if (!StringUtils.isEmpty(star)) {
                        restaurantViewHolder.mTextViewStar.setTextSize(CommonUtil
                                .dip2px(mContext, 5));
                        restaurantViewHolder.mTextViewStar.setTypeface(MGCApplication
                                .getTypeFace());
                        restaurantViewHolder.mTextViewStar.setText(star);
                    } else {
                        restaurantViewHolder.mTextViewStar.setTypeface(Typeface.DEFAULT);
                        restaurantViewHolder.mTextViewStar.setTextSize(CommonUtil
                                .dip2px(mContext, 4));
                        restaurantViewHolder.mTextViewStar.setText(
                                ListUtils.getStarName(RestaurantListEntity.star));
                    }
                    if (!StringUtils.isEmpty(RestaurantListEntity.name)) {
                        restaurantViewHolder.mTextViewName.setText(RestaurantListEntity.name);
                    }

                    setMinPriceView(restaurantViewHolder, RestaurantListEntity);

                    if (!StringUtils.isEmpty(RestaurantListEntity.coordinateAmap)) {
                        // The distance is hidden when the computed text equals the literal "0 m".
                        // It is shown otherwise, and the text is computed a second time for
                        // display.
                        if (StringUtils.getDistance(RestaurantListEntity.coordinateAmap).
                                equals("0 m")) {
                            restaurantViewHolder.mLinearLayoutDistanceParent.setVisibility(View.GONE);
                        } else {
                            restaurantViewHolder.mLinearLayoutDistanceParent.setVisibility(View.VISIBLE);

                            restaurantViewHolder.mTextViewDistance.setText(
                                    StringUtils.getDistance(RestaurantListEntity.coordinateAmap));
                        }
                    }
                    if (!StringUtils.isEmpty(RestaurantListEntity.address)) {
                        restaurantViewHolder.mTextViewAddress.setText(RestaurantListEntity
                                .address);
                    }

                    // The wish, eaten and set indicators each have both branches, so a recycled
                    // card shows the current restaurant's flags.
                    if (RestaurantListEntity.wish) {
                        restaurantViewHolder.mImageViewWish.setImageResource(R.mipmap.homepage_wish_selected);
                    } else {
                        restaurantViewHolder.mImageViewWish.setImageResource(R.mipmap.homepage_wish_normal);
                    }
                    if (RestaurantListEntity.eaten) {
                        restaurantViewHolder.mImageViewEaten.setImageResource(R.mipmap.homepage_eaten_selected);
                        restaurantViewHolder.mTextViewEaten.setVisibility(View.VISIBLE);
                    } else {
                        restaurantViewHolder.mImageViewEaten.setImageResource(R.mipmap.homepage_eaten_normal);
                        restaurantViewHolder.mTextViewEaten.setVisibility(View.GONE);
                    }
                    if (RestaurantListEntity.has_set) {
                        restaurantViewHolder.mImageViewSet.setVisibility(View.VISIBLE);
                    } else {
                        restaurantViewHolder.mImageViewSet.setVisibility(View.GONE);
                    }
                } else {
                    restaurantViewHolder.mTextViewDivider.setVisibility(View.GONE);
                    // When no restaurant matches the id, the whole card module collapses and the
                    // row stays as an empty padded view.
                    restaurantViewHolder.mLinearLayoutShotModule.setVisibility(View.GONE);
                }
                break;
            }
            case ADDRESS: {
                // Address rows carry a JSON object in Value. optString returns an empty string
                // when the key "AddressName" is absent, which leaves the row blank.
                JSONObject jsonObject = JsonUtility.parseJsonObject(contentValueNormal.Value);
                String address = jsonObject.optString("AddressName");
                holder.textViewContent.setText(address);
                break;
            }
            case BOTTOM_LOGO: {
                // The bottom logo is a fixed image and does not depend on Value.
                imageHolder.imageViewContent.setImageResource(R.mipmap.detail_bottom_logo2);
                break;
            }
            default:
                throw new ApplicationException("UnKnow Item Type: " + type);
        }

        if (mIsConnectRestaurant) {

        } else {

        }

        return view;
    }

    /**
     * Fills the price, the currency symbol and the minimum-price caption of a restaurant card. The
     * caption depends on which minimum field is present, and the price text always comes from the
     * price field.
     */
    private void setMinPriceView(RestaurantViewHolder restaurantViewHolder,
                                 RestaurantListEntity restaurantListEntity) {

        String price = restaurantListEntity.price;
        String title = "";
        // Caption priority is dinner menu, then dinner set, then lunch menu, then lunch set. When
        // all four are empty, the caption falls back to the dinner menu one.
        if (!StringUtils.isEmpty(restaurantListEntity.DinnerMenuMin)) {
            title = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);
        } else if (!StringUtils.isEmpty(restaurantListEntity.DinnerSetMin)) {
            title = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_set_price);
        } else if (!StringUtils.isEmpty(restaurantListEntity.LunchMenuMin)) {
            title = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_menu_price);
        } else if (!StringUtils.isEmpty(restaurantListEntity.LunchSetMin)) {
            title = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_set_price);
        } else {
            title = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);
        }
        // With a price, the symbol is shown along with the value; without one, the no-data string
        // replaces the price and the symbol is hidden. The caption is set in both cases.
        if (!StringUtils.isEmpty(price)) {
            restaurantViewHolder.mTextViewMinPriceSymbol.setVisibility(View.VISIBLE);
            restaurantViewHolder.mTextViewMinPriceTitle.setText(title);
            restaurantViewHolder.mTextViewPrice.setText(price);
        } else {
            restaurantViewHolder.mTextViewMinPriceTitle.setText(title);
            restaurantViewHolder.mTextViewPrice.setText(R.string.homepage_restaurant_list_min_price_no_data);
            restaurantViewHolder.mTextViewMinPriceSymbol.setVisibility(View.GONE);
        }

    }

    /**
     * Caches the restaurant card's child views so recycled rows avoid repeated findViewById
     * lookups; the fields are filled once at inflation in getView.
     */
    static class RestaurantViewHolder {
        private LinearLayout mLinearLayoutDistanceParent;
        private LinearLayout mLinearLayoutShotModule;

        private TextView mTextViewName;
        private ImageView mImageView;
        private TextView mTextViewStar;
        private TextView mTextViewPrice;
        private TextView mTextViewMinPriceSymbol;
        private TextView mTextViewMinPriceTitle;
        private TextView mTextViewAddress;
        private TextView mTextViewDistance;

        private ImageView mImageViewWish;
        private ImageView mImageViewEaten;
        private TextView mTextViewEaten;
        private ImageView mImageViewSet;

        private TextView mTextViewDivider;
    }

    /**
     * Used by both text rows and address rows. textViewContent points at a different view id in
     * each layout.
     */
    static class TextHolder {
        private TextView textViewContent;
    }

    /**
     * Used by both image rows and bottom-logo rows.
     */
    static class ImageHolder {
        private ImageView imageViewContent;
    }


}
