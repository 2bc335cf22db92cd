/*
 * Shows search filter sections in a list. Each Item is either a section title row (type 0) or a
 * row holding a three-column grid of tags (type 1) built from the item's filter options. Items
 * come from the list passed to the constructor or to setData, not from ArrayAdapter's own storage,
 * which is why getItem and getCount are overridden. Tag clicks inside any grid are forwarded to
 * the listener registered with setOnTagClickListener.
 */
package com.synolix.mgc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.entity.SystemConfig.FilterOption;
import com.synolix.mgc.entity.search.Item;
import com.synolix.mgc.entity.search.SearchTag;
import com.synolix.mgc.widget.CommendPictureGridView;
import com.vallavo.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class SearchSectionAdapter extends ArrayAdapter<Item> implements
		PinnedSectionListView.PinnedSectionListAdapter {

	private final int VIEW_TYPE_COUNT = 2;
	private Context mContext;
	private OnTagViewClickListener mOnTagViewClickListener;
	private LayoutInflater inflater;
	private List<Item> mItems;

	public SearchSectionAdapter(Context context, int textViewResourceId, List<Item> mItems)  {
		super(context, textViewResourceId);
		mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mItems = mItems;
	}

	public void setData(List<Item> mItems) {
		this.mItems = mItems;
		notifyDataSetChanged();
	}

	@Override
	@SuppressLint("InflateParams") 
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused, so each grid row
		// also gets a fresh SearchGridAdapter. Types other than 0 and 1 return convertView
		// unchanged.
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			convertView = (View) inflater.inflate(R.layout.search_tag_section_item, null);
			TextView text_view_tag_section_item = (TextView) convertView.findViewById(R.id.text_view_section_name);
			convertView.setBackgroundColor(Color.WHITE);
			text_view_tag_section_item.setText((getItem(position)).text);
			break;
		case 1:
			convertView = (View) inflater.inflate(R.layout.commend_picture_album_item, null);
			CommendPictureGridView mGridView = (CommendPictureGridView) convertView.findViewById(R.id.grid_view_picture);
			mGridView.setNumColumns(3);
			List<SearchTag> mSearchTags = new ArrayList<SearchTag>();
			Item item = getItem(position);
			// Each filter option becomes a SearchTag carrying the item's parent category. When
			// that category equals the fixed label compared below, the tag also takes the option's
			// image and is marked as a star tag.
			for (FilterOption filterOption : item.filterOptions) {
				SearchTag mSearchTag = new SearchTag();
				mSearchTag.id = filterOption.getId();
				mSearchTag.name = filterOption.getName();
				mSearchTag.parentCategory = item.parentCategory;
				// parentCategory must be non-null, since equals is called on it.
				if (item.parentCategory.equals("星级")) {
					mSearchTag.icon = filterOption.getImage();
					mSearchTag.isStar = true;
				}
				mSearchTags.add(mSearchTag);
			}
			SearchGridAdapter adapter = new SearchGridAdapter(mContext, mSearchTags);
			mGridView.setAdapter(adapter);
			adapter.setOnItemTagClickListener(new SearchGridAdapter.OnItemTagClickListener() {
				@Override
				public void onItemTagClick(View view, SearchTag searchTag) {
					if (mOnTagViewClickListener != null)
						mOnTagViewClickListener.onTagClick(view, searchTag);
				}
			});
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public Item getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * Item.type is returned as is, so it must be 0 or 1 to fit VIEW_TYPE_COUNT.
	 */
	@Override
	public int getItemViewType(int position) {
		Item item = getItem(position);
		int type = item.type;
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	/**
	 * No position is reported as pinned.
	 */
	@Override
	public boolean isItemViewTypePinned(int position) {
		return false;
	}

	public  void setOnTagClickListener(OnTagViewClickListener listener) {
		mOnTagViewClickListener = listener;
	}

	 public  interface OnTagViewClickListener {
		void onTagClick(View view, SearchTag searchTag);
	}

}
