/*
 * Binds a list of share options to a grid, showing each option's title and setting its icon
 * resource as the cell background. Cells are recycled through a view holder kept in the view's
 * tag.
 */
package com.synolix.mgc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.entity.ShareOption;

import java.util.List;

public class ShareGridViewAdapter extends BaseAdapter {

	private List<ShareOption> mSymbols;
	private Context mContext;

	public ShareGridViewAdapter(Context context, List<ShareOption> symbols) {
		mContext = context;
		mSymbols = symbols;
	}

	@Override
	public int getCount() {
		return mSymbols.size();
	}

	@Override
	public Object getItem(int position) {
		return mSymbols.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams") 
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view carries the ViewHolder set when it was inflated, since this adapter has
		// a single view type.
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.share_grid_view_item, null);
			vh.mTextViewShareTitle = (TextView) convertView.findViewById(R.id.text_view_share_title);
			vh.mImageViewShareIcon = (ImageView) convertView.findViewById(R.id.image_view_share_icon);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ShareOption item = mSymbols.get(position);

		vh.mTextViewShareTitle.setText(item.shareTitle);
		// shareIconId must be a drawable resource id. It is applied as the background, not as the
		// image content.
		vh.mImageViewShareIcon.setBackgroundResource(item.shareIconId);
		return convertView;
	}

	static class ViewHolder {
		TextView mTextViewShareTitle;
		ImageView mImageViewShareIcon;
	}
}
