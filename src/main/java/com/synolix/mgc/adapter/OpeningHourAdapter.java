/*
 * Lists a restaurant's opening hours, one row per RestaurantOpeningLunch, showing its Range, Open
 * and End values. A last-order line appears only when LastOrder is non-empty. getView inflates a
 * row and caches its views in a ViewHolder tag, or reuses a recycled row's holder, then binds the
 * item at that position.
 */
package com.synolix.mgc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.entity.Restaurnat.RestaurantOpeningLunch;
import com.synolix.mgc.utils.StringUtils;

import java.util.List;

public class OpeningHourAdapter extends BaseAdapter {
	/**
	 * The list is held by reference and must be non-null, because getCount calls size() on it.
	 */
	private List<RestaurantOpeningLunch> mOpeningLunchList;
	private Context mContext;

	public OpeningHourAdapter(Context context,
			List<RestaurantOpeningLunch> openingLunchList) {
		this.mContext = context;
		this.mOpeningLunchList = openingLunchList;
	}

	@Override
	public int getCount() {
		return mOpeningLunchList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOpeningLunchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// With no view to recycle, a row is inflated and its lookups run once. Recycled rows skip
		// findViewById and use the cached holder.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.restaurant_detail_opening_hour_list_item, null);
			holder.mTextViewDay = (TextView) view
					.findViewById(R.id.text_view_opening_hour_day);
			holder.mTextViewOpen = (TextView) view
					.findViewById(R.id.text_view_opening_hour_lunch_open);
			holder.mTextViewClose = (TextView) view
					.findViewById(R.id.text_view_opening_hour_lunch_close);
			holder.mLinearLayoutDinnerLastOrder = (LinearLayout) view
					.findViewById(R.id.linear_layout_opening_dinner);
			holder.mTextViewDinnerLast = (TextView) view
					.findViewById(R.id.text_view_opening_hour_dinner_close);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		final RestaurantOpeningLunch value = mOpeningLunchList.get(position);
		// Visibility is set in both branches, because a recycled row may still show the previous
		// item's last-order line.
		if (!StringUtils.isEmpty(value.LastOrder)) {
			holder.mLinearLayoutDinnerLastOrder.setVisibility(View.VISIBLE);
			holder.mTextViewDinnerLast.setText(value.LastOrder);
		} else {
			holder.mLinearLayoutDinnerLastOrder.setVisibility(View.GONE);
		}
		// Every text is rebound on each call so that recycled rows don't keep stale values.
		holder.mTextViewDay.setText(value.Range);
		holder.mTextViewOpen.setText(value.Open);
		holder.mTextViewClose.setText(value.End);
		return view;
	}

	/**
	 * Caches the row's child views so they are not looked up again on every bind.
	 */
	static class ViewHolder {
		private TextView mTextViewDay;
		private TextView mTextViewOpen;
		private TextView mTextViewClose;
		private LinearLayout mLinearLayoutDinnerLastOrder;
		private TextView mTextViewDinnerLast;
	}
}
