/*
 * Shows a restaurant's boutique menu items, each with a picture, name and price. The currency
 * symbol's position depends on the city id. getView inflates or recycles a row through a
 * ViewHolder and loads the picture from the configured image base URL. Three specific city ids
 * show a city-specific symbol after the price, and any other id shows the leading symbol view.
 * When no city id was given, the first bind reads the current city from preferences and caches it
 * for every later row.
 */
package com.synolix.mgc.adapter;

import android.common.UrlUtility;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Restaurnat.RestaurantBoutiqueMenu;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.widget.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class RestaurantDetailBoutiqueMenuListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this initial list, possibly with null. getCount treats null as an
	 * empty list.
	 */
	private List<RestaurantBoutiqueMenu> mData = new ArrayList<RestaurantBoutiqueMenu>();
	private Context mContext;
	/**
	 * May be empty at construction. getView fills it from preferences when it is first needed.
	 */
	private String mCityId;

	public RestaurantDetailBoutiqueMenuListAdapter(Context context,
			List<RestaurantBoutiqueMenu> data, String cityId) {
		this.mContext = context;
		this.mData = data;
		this.mCityId = cityId;
	}

	public void setData(List<RestaurantBoutiqueMenu> data) {
		this.mData = data;
		// Replaces the list reference and refreshes the rows. A null list simply shows nothing.
		notifyDataSetChanged();
	}

	public List<RestaurantBoutiqueMenu> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView and getItem are not called for it.
		return mData == null ? 0 : mData.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater
					.from(mContext)
					.inflate(
							R.layout.restaurant_detail_boutique_menu_list_view_item,
							null);
			holder.mImageView = (RoundRectImageView) view
					.findViewById(R.id.image_view_restaurant_detail_boutique_menu_picture);
			holder.mTitleTv = (TextView) view
					.findViewById(R.id.text_view_restaurant_detail_boutique_menu_title);
			holder.mPrice = (TextView) view
					.findViewById(R.id.text_view_restaurant_detail_boutique_menu_price);
			holder.mSymbolBefore = (TextView) view
					.findViewById(R.id.text_view_restaurant_detail_boutique_menu_price_symbol_before);
			holder.mSymbolAfter = (TextView) view
					.findViewById(R.id.text_view_restaurant_detail_boutique_menu_price_symbol_after);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		final RestaurantBoutiqueMenu value = mData.get(position);
		String url = null;
		// The URL joins the configured image base with the item's relative Image path.
		if (!StringUtils.isEmpty(value.Image)) {
			url = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage,
            		value.Image);
			MGCApplication.getImageLoader().displayImage(url, holder.mImageView,
					MGCApplication.getImageLoaderOptions());
		} else {
			// No image: the loader clears the recycled view and drops its pending load.
			MGCApplication.getImageLoader().displayImage(null, holder.mImageView,
					MGCApplication.getImageLoaderOptions());
		}
		// The result is written back to the field, so the lookup runs once. Later changes to the
		// current city are not seen by this adapter.
		if (TextUtils.isEmpty(mCityId)) {
			mCityId = PreferencesUtils.getCurrentCityInfo().Id;
		}
		// 香港
		if (mCityId.equals("ECCFF058-9506-4187-536C-EE8A39B5D79D")) {
			holder.mSymbolBefore.setVisibility(View.GONE);
			holder.mSymbolAfter.setVisibility(View.VISIBLE);
			holder.mSymbolAfter.setText(" "
					+ mContext.getString(R.string.restaurant_detail_price_symbol_HK));
		}
		// 澳门
		else if (mCityId.equals("38E469DD-34B7-347A-9C77-D0B1F326B0C5")) {
			holder.mSymbolBefore.setVisibility(View.GONE);
			holder.mSymbolAfter.setVisibility(View.VISIBLE);
			holder.mSymbolAfter.setText(" "
					+ mContext.getString(R.string.restaurant_detail_price_symbol_MA));
		}
		// 台北
		else if (mCityId.equals("834FA3FA-1B9F-4771-B43B-A43F3FE940CC")) {
			holder.mSymbolBefore.setVisibility(View.GONE);
			holder.mSymbolAfter.setVisibility(View.VISIBLE);
			holder.mSymbolAfter.setText(" "
					+ mContext.getString(R.string.restaurant_detail_price_symbol_TB));
		}
		else {
			// Any other city shows the leading symbol and hides the trailing one.
			holder.mSymbolBefore.setVisibility(View.VISIBLE);
			holder.mSymbolAfter.setVisibility(View.GONE);
			holder.mSymbolAfter
					.setText(R.string.restaurant_detail_price_before);
		}
		holder.mTitleTv.setText(value.Name);
		// Price must be non-null. A price that already contains a comma is shown as it is.
		// Otherwise it must be a whole-number string, because Long.parseLong throws
		// NumberFormatException on anything else. For example, "12000" is parsed to 12000 and
		// passed to formatToThousandSepara.
		if (value.Price.contains(",")) {
			holder.mPrice.setText(value.Price);
		} else {
			holder.mPrice.setText(StringUtils.formatToThousandSepara(Long
					.parseLong(value.Price)));
		}
		return view;
	}

	/**
	 * Holds the row's picture, title, price and both symbol views, which are looked up once per
	 * inflated row.
	 */
	class ViewHolder {
		private RoundRectImageView mImageView;
		private TextView mTitleTv;
		private TextView mPrice;
		private TextView mSymbolBefore;
		private TextView mSymbolAfter;
	}
}
