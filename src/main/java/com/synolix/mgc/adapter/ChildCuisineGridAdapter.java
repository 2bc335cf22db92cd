/*
 * Binds a list of filter options to grid cells and shows each option's name and checked state.
 * getView reuses cells through a GridViewHolder kept in the view's tag. The cell background is
 * styled from FilterOption.getIsChecked(). Taps on the background are passed to the listener
 * registered with setOnItemTagClickListener, together with the position and the option.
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
import com.synolix.mgc.entity.SystemConfig.FilterOption;

import java.util.List;

public class ChildCuisineGridAdapter extends BaseAdapter {

	/**
	 * Held by reference as passed to the constructor, not copied; getCount and getView read it
	 * directly, so changes to this list show up on the next redraw.
	 */
	private List<FilterOption> mTagNames;
	private Context mContext;
	/**
	 * Stays null until setOnItemTagClickListener is called; until then taps on a cell are ignored.
	 */
	private OnItemTagClickListener mOnTagViewClickListener;

	public ChildCuisineGridAdapter(Context context, List<FilterOption> tagNames) {
		mContext = context;
		mTagNames = tagNames;
	}

	@Override
	public int getCount() {
		return mTagNames.size();
	}

	@Override
	public Object getItem(int position) {
		return mTagNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		GridViewHolder holder;
		// A new cell is inflated only when the grid offers no recycled view; a recycled view
		// already carries its holder in the tag, so the findViewById lookups are skipped.
		if (convertView == null) {
			holder = new GridViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.filter_cuisine_child_grid_item, null);
			holder.textViewTagName = (TextView) view.findViewById(R.id.text_view_filter_name);
			holder.linearLayoutTagBg = (LinearLayout) view.findViewById(R.id.linear_layout_child_cuisine_bg);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GridViewHolder) view.getTag();
		}

		final FilterOption option = mTagNames.get(position);
		holder.textViewTagName.setText(option.getName());

		// The listener is replaced on every bind, so it captures this row's position and option
		// and not those of the row the recycled view showed before.
		holder.linearLayoutTagBg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mOnTagViewClickListener != null)
				{
					mOnTagViewClickListener.onItemTagClick(position, v, option);
				}
			}
		});

		// Both branches set the background and the text colour, so a recycled cell never keeps the
		// previous row's checked look.
		if (option.getIsChecked()) {
			holder.linearLayoutTagBg.setBackgroundResource(R.mipmap.filter_child_cuisine_bg_pressed);
			holder.textViewTagName.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			holder.linearLayoutTagBg.setBackgroundResource(R.mipmap.filter_child_cuisine_bg_normal);
			holder.textViewTagName.setTextColor(mContext.getResources().getColor(R.color.filter_tittle_bg));
		}

		return view;
	}

	class GridViewHolder {
		LinearLayout linearLayoutTagBg;
		TextView textViewTagName;
	}

    public interface OnItemTagClickListener
	{
		void onItemTagClick(int position, View v, FilterOption filterOption);
	}

	public void setOnItemTagClickListener(OnItemTagClickListener tagClickListener)
	{
		mOnTagViewClickListener = tagClickListener;
	}

}
