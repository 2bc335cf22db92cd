/*
 * Feeds a list view with search results. In the constructor, restaurant and article entities are
 * flattened into one row list, and each group gets a header row in front of it when it is not
 * empty. Each row records its view type. getView uses that type to inflate or recycle the matching
 * layout and view holder, then binds the row's entity and loads images from the image base URL in
 * the saved system config. Article image heights are scaled to the screen width using sizes read
 * from the image name. Row clicks pass the row's Data to the listener set through
 * setOnItemClickListener.
 */
package com.synolix.mgc.adapter;

import android.app.Activity;
import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ArticleListEntity;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.LocationService;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchResultAdapter extends BaseAdapter {

	/**
	 * Row view types. getItemViewType returns these values directly, so they must stay within 0 to
	 * TYPE_COUNT - 1 for list view recycling to work.
	 */
	public static final int ARTICLE = 0;
	public static final int RESTAURANT = 1;
	public static final int ARTICLE_HEADER = 2;
	public static final int RESTAURANT_HEADER = 3;
	public static final int TYPE_COUNT = 4;
	private Context mContext;
	private List<RestaurantListEntity> mRestaurantListEntities;
	private List<ArticleListEntity> mArticleListEntities;
	/**
	 * Filled only once, by transData in the constructor.
	 */
	private List<Data> mData = new ArrayList<Data>();
	/**
	 * Screen width in pixels, used by setImageViewHeight to scale article images.
	 */
	private int screenWidth;
	private ItemClickListener mItemClickListener;

	/**
	 * Both lists must be non-null, since transData calls size() on them. The context must be an
	 * Activity, because it is cast to one to read the display width.
	 */
	public SearchResultAdapter(Context context,
			List<RestaurantListEntity> entities,
			List<ArticleListEntity> articleListEntities) {
		mContext = context;
		mData = new ArrayList<Data>();
		mRestaurantListEntities = entities;
		mArticleListEntities = articleListEntities;
		transData();
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	/**
	 * Builds mData in a fixed order: restaurant header, restaurants, article header, articles. For
	 * 2 restaurants and 3 articles this gives 7 rows, with the article header at index 3. An empty
	 * list adds neither a header nor rows.
	 */
	private void transData() {
		if (mRestaurantListEntities.size() > 0) {
			Data data = new Data();
			data.mType = RESTAURANT_HEADER;
			mData.add(data);
		}
		for (int i = 0; i < mRestaurantListEntities.size(); i++) {
			Data data = new Data();
			data.mType = RESTAURANT;
			data.mObject = mRestaurantListEntities.get(i);
			mData.add(data);
		}

		if (mArticleListEntities.size() > 0) {
			Data data = new Data();
			data.mType = ARTICLE_HEADER;
			mData.add(data);
		}

		for (int i = 0; i < mArticleListEntities.size(); i++) {
			Data data = new Data();
			data.mType = ARTICLE;
			data.mObject = mArticleListEntities.get(i);
			mData.add(data);
		}
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return mData.get(position).mType;
	}

	/**
	 * Reports only header positions as enabled. With both lists non-empty these are index 0 and
	 * index restaurant count + 1, which is 3 for 2 restaurants; otherwise only index 0. Item
	 * clicks are handled by the listeners attached in getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		if (mRestaurantListEntities.size() > 0
				&& mArticleListEntities.size() > 0) {
			if (position == 0
					|| position == mRestaurantListEntities.size() + 1) {
				return true;
			} else {
				return false;
			}
		} else {
			return position == 0;
		}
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycling relies on the list view handing back only a convertView of the same view type,
		// so the holder read from its tag matches this type. Header rows carry no holder.
		int type = getItemViewType(position);
		RestaurantViewHolder restaurantViewHolder = null;
		ArticleViewHolder articleViewHolder = null;
		if (convertView == null) {
			switch (type) {
			case ARTICLE:
				articleViewHolder = new ArticleViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.restaurant_detail_article_list_view_item, null);
				articleViewHolder.mImageView = (ImageView) convertView
						.findViewById(R.id.image_view_article_list_item);
				articleViewHolder.mTextViewTittle = (TextView) convertView
						.findViewById(R.id.text_view_article_tittle);
				articleViewHolder.mTextViewSubTittle = (TextView) convertView
						.findViewById(R.id.text_view_article_sub_tittle);
				convertView.setTag(articleViewHolder);
				break;
			case RESTAURANT:
				restaurantViewHolder = new RestaurantViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.restaurant_list_item, null);
				// Restaurant rows reuse a shared list item layout, given a white background here
				// and with its internal divider hidden.
				convertView.setBackgroundColor(mContext.getResources().getColor(
						R.color.white));
				convertView.findViewById(R.id.divider_internal).setVisibility(
						View.GONE);
				restaurantViewHolder.mTextViewName = (TextView) convertView
						.findViewById(R.id.text_view_home_page_restaurant_name);
				restaurantViewHolder.mImageView = (ImageView) convertView
						.findViewById(R.id.image_view_home_page_restaurant);
				restaurantViewHolder.mTextViewStar = (TextView) convertView
						.findViewById(R.id.text_view_home_page_restaurant_star);
				restaurantViewHolder.mTextViewPrice = (TextView) convertView
						.findViewById(R.id.text_view_home_page_restaurant_price);
				restaurantViewHolder.mTextViewMinPriceSymbol = (TextView) convertView
						.findViewById(R.id.text_view_min_price_symbol);
				restaurantViewHolder.mTextViewMinPriceTitle = (TextView) convertView
						.findViewById(R.id.text_view_min_price_title);
				restaurantViewHolder.mTextViewAddress = (TextView) convertView
						.findViewById(R.id.text_view_home_page_restaurant_address);
				restaurantViewHolder.mTextViewDistance = (TextView) convertView
						.findViewById(R.id.text_view_home_page_restaurant_distance);
				restaurantViewHolder.mLinearLayoutDistanceParent = (LinearLayout) convertView
						.findViewById(R.id.linear_layout_distance_parent);
				restaurantViewHolder.mImageViewWish = (ImageView) convertView
						.findViewById(R.id.image_view_home_page_wish);
				restaurantViewHolder.mTextViewEaten = (TextView) convertView
						.findViewById(R.id.text_view_eaten);
				restaurantViewHolder.mImageViewSet = (ImageView) convertView
						.findViewById(R.id.image_view_set);
				convertView.setTag(restaurantViewHolder);
				break;
			case ARTICLE_HEADER:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.search_result_header_article, null);
				break;
			case RESTAURANT_HEADER:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.search_result_header_restaurant, null);
				break;
			default:
				// Reached only if a Data row has an mType outside the four constants.
				throw new ApplicationException("UnKnow ItemViewType:" + type);
			}
		} else {
			switch (type) {
			case ARTICLE:
				articleViewHolder = (ArticleViewHolder) convertView.getTag();
				break;
			case RESTAURANT:
				restaurantViewHolder = (RestaurantViewHolder) convertView
						.getTag();
				break;
			case ARTICLE_HEADER:
				break;
			case RESTAURANT_HEADER:
				break;
			default:
				throw new ApplicationException("UnKnow ItemViewType:" + type);
			}
		}

		switch (type) {
		case ARTICLE:
			ArticleListEntity articleEntity = (ArticleListEntity) mData.get(
					position).mObject;
			// Both labels are made visible first because a recycled view may still have them
			// hidden from an earlier row. Each is then hidden again if its text is empty.
			if (articleEntity.showThumbnailText) {
				articleViewHolder.mTextViewTittle.setVisibility(View.VISIBLE);
				articleViewHolder.mTextViewSubTittle.setVisibility(View.VISIBLE);
				if (StringUtils.isEmpty(articleEntity.tittle)) {
					articleViewHolder.mTextViewTittle.setVisibility(View.GONE);
				} else {
					articleViewHolder.mTextViewTittle
							.setText(articleEntity.tittle);
				}
				if (StringUtils.isEmpty(articleEntity.subTittle)) {
					articleViewHolder.mTextViewSubTittle
							.setVisibility(View.GONE);
				} else {
					articleViewHolder.mTextViewSubTittle
							.setText(articleEntity.subTittle);
				}
			} else {
				articleViewHolder.mTextViewTittle.setVisibility(View.GONE);
				articleViewHolder.mTextViewSubTittle.setVisibility(View.GONE);
			}
			// The default image is set before loading so a recycled row never shows the previous
			// row's picture. When listImage is empty the row keeps the default image, and its
			// height is left as the layout params already had it.
			articleViewHolder.mImageView
					.setImageResource(R.mipmap.default_image_big);
			if (!StringUtils.isEmpty(articleEntity.listImage)) {
				setImageViewHeight(articleViewHolder.mImageView,
						articleEntity.listImage);
				String imageUrl = UrlUtility.combine(
						PreferencesUtils.getSystemConfig().BaseUrlImage,
						articleEntity.listImage);
				MGCApplication.getImageLoader().displayImage(imageUrl,
						articleViewHolder.mImageView,
						MGCApplication.getImageLoaderOptions());
			}
			// The listener is replaced on every bind, so a click reports the Data at this row's
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mItemClickListener != null) {
						mItemClickListener.onItemClickListener(mData
								.get(position));
					}
				}
			});
			break;
		case RESTAURANT:
			RestaurantListEntity entity = (RestaurantListEntity) mData.get(
					position).mObject;
			// LocationService receives the distance container before the distance check below sets
			// its visibility.
			LocationService
					.setLocationView(restaurantViewHolder.mLinearLayoutDistanceParent);
			// set default image
			restaurantViewHolder.mImageView
					.setImageResource(R.mipmap.default_image_big);
			if (!StringUtils.isEmpty(entity.thumbnail)) {
				String imageUrl = UrlUtility.combine(
						PreferencesUtils.getSystemConfig().BaseUrlImage,
						entity.thumbnail);
				MGCApplication.getImageLoader().displayImage(imageUrl,
						restaurantViewHolder.mImageView);
			}

			// Wish and eaten states are updated only for a logged-in user; otherwise these views
			// stay as inflated or recycled.
			if (PreferencesUtils.isLogin()) {
				if (entity.wish) {
					restaurantViewHolder.mImageViewWish
							.setImageResource(R.mipmap.homepage_wish_selected);
				} else {
					restaurantViewHolder.mImageViewWish
							.setImageResource(R.mipmap.homepage_wish_normal);
				}
				if (entity.eaten) {
					restaurantViewHolder.mTextViewEaten
							.setVisibility(View.VISIBLE);
				} else {
					restaurantViewHolder.mTextViewEaten.setVisibility(View.GONE);
				}
			}

			// A non-empty star icon string is shown in the application typeface at the larger
			// size. Otherwise the star name is shown in the default typeface at the smaller size.
			// Both typeface and size are set in each branch because the view may be recycled.
			String starIcon = ListUtils.getStarIcon(entity.star);
			if (!StringUtils.isEmpty(starIcon)) {
				restaurantViewHolder.mTextViewStar.setTextSize(CommonUtil
						.dip2px(mContext, 6));
				restaurantViewHolder.mTextViewStar.setTypeface(MGCApplication
						.getTypeFace());
				restaurantViewHolder.mTextViewStar.setText(starIcon);
			} else {
				restaurantViewHolder.mTextViewStar.setTypeface(Typeface.DEFAULT);
				restaurantViewHolder.mTextViewStar.setTextSize(CommonUtil
						.dip2px(mContext, 4));
				restaurantViewHolder.mTextViewStar.setText(ListUtils
						.getStarName(entity.star));
			}
			restaurantViewHolder.mTextViewName.setText(entity.name);

			setMinPriceView(restaurantViewHolder, entity);

			restaurantViewHolder.mTextViewAddress.setText(entity.address);
			if (entity.has_set) {
				restaurantViewHolder.mImageViewSet.setVisibility(View.VISIBLE);
			} else {
				restaurantViewHolder.mImageViewSet.setVisibility(View.GONE);
			}

			// A distance string of exactly "0 m" hides the distance area. When coordinateAmap is
			// empty, the visibility is not changed here.
			if (!StringUtils.isEmpty(entity.coordinateAmap)) {
				if (StringUtils.getDistance(entity.coordinateAmap)
						.equals("0 m")) {
					restaurantViewHolder.mLinearLayoutDistanceParent
							.setVisibility(View.GONE);
				} else {
					restaurantViewHolder.mLinearLayoutDistanceParent
							.setVisibility(View.VISIBLE);
					restaurantViewHolder.mTextViewDistance
							.setText(StringUtils.getDistance(entity.coordinateAmap));
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mItemClickListener != null) {
						mItemClickListener.onItemClickListener(mData
								.get(position));
					}
				}
			});
			break;
		case ARTICLE_HEADER:
			break;

		case RESTAURANT_HEADER:
			break;
		default:
			throw new ApplicationException("UnKnow ItemViewType:" + type);
		}
		return convertView;
	}

	/**
	 * Picks the price caption from the first non-empty minimum among dinner menu, dinner set,
	 * lunch menu and lunch set. If all are empty it falls back to the dinner menu caption. The
	 * price text itself always comes from entity.price.
	 */
	private void setMinPriceView(
			RestaurantViewHolder restaurantViewHolder,
			RestaurantListEntity entity) {
		String price = entity.price;
		String menuTitle;
		if (!StringUtils.isEmpty(entity.DinnerMenuMin)) {
			menuTitle = mContext.getResources().getString(
					R.string.restaurant_detail_dinner_mini_menu_price);
		} else if (!StringUtils.isEmpty(entity.DinnerSetMin)) {
			menuTitle = mContext.getResources().getString(
					R.string.restaurant_detail_dinner_mini_set_price);
		} else if (!StringUtils.isEmpty(entity.LunchMenuMin)) {
			menuTitle = mContext.getResources().getString(
					R.string.restaurant_detail_lunch_mini_menu_price);
		} else if (!StringUtils.isEmpty(entity.LunchSetMin)) {
			menuTitle = mContext.getResources().getString(
					R.string.restaurant_detail_lunch_mini_set_price);
		} else {
			menuTitle = mContext.getResources().getString(
					R.string.restaurant_detail_dinner_mini_menu_price);
		}
		// With no price, a placeholder string replaces the price and the symbol view is hidden.
		// The next row bound with a price makes it visible again.
		if (!StringUtils.isEmpty(price)) {
			restaurantViewHolder.mTextViewMinPriceSymbol
					.setVisibility(View.VISIBLE);
			restaurantViewHolder.mTextViewMinPriceTitle.setText(menuTitle);
			restaurantViewHolder.mTextViewPrice.setText(price);
		} else {
			restaurantViewHolder.mTextViewMinPriceTitle.setText(menuTitle);
			restaurantViewHolder.mTextViewPrice.setText(
					R.string.homepage_restaurant_list_min_price_no_data);
			restaurantViewHolder.mTextViewMinPriceSymbol
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads width and height from the image name split on underscores. It drops the first
	 * character of the second and third parts, and anything from the first dot in the third. For
	 * example "dish_w640_h360.jpg" gives 640 by 360, so a 1080-pixel-wide screen gets a height of
	 * 1080 * 360 / 640 = 607. Names with fewer than three parts or non-numeric parts keep the 720
	 * by 480 default, giving 720 on that screen.
	 */
	private void setImageViewHeight(ImageView view, String url) {
		String[] str = url.split("_");
		int width = 720;
		int height = 480;
		if (str.length >= 3) {
			String a = str[1];
			String b = str[2];
			a = a.substring(1);
			int dot = b.indexOf(".");
			// If the dot is absent or is the first character, everything after the first character
			// is used.
			b = b.substring(1, dot >= 1 ? dot : b.length());

			String reg = "[0-9]+";
			Pattern p1 = Pattern.compile(reg);
			// Width must also be positive because it is the divisor below. Height is accepted even
			// when zero.
			if (p1.matcher(a).matches() && Integer.valueOf(a) > 0) {
				width = Integer.valueOf(a);
			}
			if (p1.matcher(b).matches()) {
				height = Integer.valueOf(b);
			}
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Integer division, so the height is rounded down.
		params.height = screenWidth * height / width;
		view.setLayoutParams(params);
	}

	public void setOnItemClickListener(ItemClickListener paramsItemClickListener) {
		mItemClickListener = paramsItemClickListener;
	}

	/**
	 * Called with the clicked row's Data, whose mObject is the restaurant or article entity.
	 */
	public interface ItemClickListener {
		void onItemClickListener(Data data);
	}

	/**
	 * One list row: mType is one of the four view type constants, and mObject is the entity for
	 * item rows and null for header rows.
	 */
	public static class Data {
		public int mType;
		public Object mObject;
	}

	/**
	 * Cached child views of a restaurant row, stored as the row's tag.
	 */
	static class RestaurantViewHolder {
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
		private TextView mTextViewEaten;
		private ImageView mImageViewSet;
	}

	static class ArticleViewHolder {
		private ImageView mImageView;
		private TextView mTextViewTittle;
		private TextView mTextViewSubTittle;
	}
}
