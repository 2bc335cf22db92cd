/*
 * Backs a swipe-to-delete list of diary content, where each item is either text or an image.
 * generateView inflates a row, keeps its child views in a ViewHolder stored as the row's tag, and
 * shows only the text view or the image view. fillValues reads that holder back and binds the
 * item's value. Both methods branch on getItemViewType, which reads the item's contentType, and
 * throw ApplicationException for anything other than TEXT or IMAGE. A row's delete button closes
 * the swipe and passes the row position to the registered DeleteClickListener, which can then call
 * deleteData.
 */
package com.synolix.mgc.adapter;

import android.app.Activity;
import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ContentValueNormal;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.widget.swipeLayout.SwipeLayout;
import com.synolix.mgc.widget.swipeLayout.adapters.BaseSwipeAdapter;

import java.util.List;

public class NewDiaryAdapter extends BaseSwipeAdapter {

	/**
	 * The list is held by reference, shared through getData, and changed in place by addData and
	 * deleteData. It must be non-null, because getCount calls size() on it.
	 */
	private List<ContentValueNormal> mData;
	private Context mContext;

	/**
	 * TEXT and IMAGE must match the values that contentType.value() returns, because both view
	 * methods switch on these constants.
	 */
	private static final int TEXT = 1;
	private static final int IMAGE = 2;

	/**
	 * Set only inside the delete click handler, to the row whose button was pressed.
	 */
	private SwipeLayout mSwipeLayout;

	public NewDiaryAdapter(Context context, List<ContentValueNormal> data) {
		this.mContext = context;
		this.mData = data;
	}

	public void setData(List<ContentValueNormal> data) {
		this.mData = data;
		// The list is replaced as a whole, so the adapter signals that its data is invalidated
		// instead of changed.
		notifyDataSetInvalidated();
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
	public int getViewTypeCount() {
		// ListView treats getItemViewType results as indices below this count. TEXT and IMAGE (1
		// and 2) fall inside it.
		return 4;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.new_diary_swipe_layout;
	}

	@Override
	public void fillValues(final int position, final View convertView) {
		int type = getItemViewType(position);
		// The holder comes from the tag that generateView set, so views passed here must have been
		// created by generateView.
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final ContentValueNormal value = mData.get(position);
		switch (type) {
		case TEXT:
			holder.mTextView.setText(value.Value);
			break;
		case IMAGE:
			// The placeholder is set first, so a recycled row never shows the previous picture
			// while the new one loads. It stays in place when Value is empty.
			holder.mImageView.setImageResource(R.mipmap.default_image_big);
			if (!StringUtils.isEmpty(value.Value)) {
				String size[] = StringUtils.getPictureSize(value.Value);
				// size[0] is read as the width and size[1] as the height. For example, a 1080 px
				// screen and {"800","600"} give 1080*600/800 = 810 px, with integer division
				// truncating.
				if (size != null && size.length > 0) {
					// scale the height to the screen width, keeping the picture's aspect ratio
					int height = (((Activity) mContext).getWindowManager()
							.getDefaultDisplay().getWidth() * Integer
							.valueOf(size[1]).intValue()) / Integer.valueOf(size[0]);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, height);
					holder.mImageView.setLayoutParams(params);
				}
				String url = UrlUtility.combine(
						PreferencesUtils.getSystemConfig().BaseUrlImage,
						value.Value);
				MGCApplication.getImageLoader().displayImage(url,
						holder.mImageView,
						MGCApplication.getImageLoaderOptions());
			}
			break;
		default:
			throw new ApplicationException("UnKnow Item Type:" + type);
		}
		// The listener is rebound on every fill, so its captured position and convertView always
		// match the item currently shown in the row.
		holder.mLinearLayoutDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSwipeLayout = (SwipeLayout) convertView;
				// The swipe is closed before the callback, which may remove this row from the
				// data.
				mSwipeLayout.close();
				if (mDeleteClickListener != null) {
					mDeleteClickListener.onDeleteClick(position);
				}
			}
		});
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.new_diary_list_view_item, null);
		ViewHolder holder = new ViewHolder();
		holder.mTextView = (TextView) view
				.findViewById(R.id.text_view_new_diary_content);
		holder.mLinearLayoutDelete = (LinearLayout) view
				.findViewById(R.id.linear_layout_new_diary_delete);
		holder.mImageView = (ImageView) view
				.findViewById(R.id.image_view_new_diary_image);
		// Visibility is decided here, when the row is created, and fillValues does not touch it. A
		// row therefore keeps the text or image mode of the type it was built for.
		int type = getItemViewType(position);
		switch (type) {
		case TEXT:
			holder.mImageView.setVisibility(View.GONE);
			holder.mTextView.setVisibility(View.VISIBLE);
			view.setTag(holder);
			break;
		case IMAGE:
			holder.mTextView.setVisibility(View.GONE);
			holder.mImageView.setVisibility(View.VISIBLE);
			view.setTag(holder);
			break;
		default:
			throw new ApplicationException("UnKnow Item Type:" + type);
		}
		return view;
	}

	static class ViewHolder {
		private TextView mTextView;
		private LinearLayout mLinearLayoutDelete;
		private ImageView mImageView;
	}

	@Override
	public int getItemViewType(int position) {
		ContentValueNormal value = mData.get(position);
		return value.contentType.value();
	}

	/**
	 * A null item is ignored and does not refresh the list.
	 */
	public void addData(ContentValueNormal n) {
		if (n != null) {
			mData.add(n);
			notifyDataSetChanged();
		}
	}

	public void deleteData(int position) {
		// A negative position is ignored. A position at or past the size makes List.remove throw
		// IndexOutOfBoundsException.
		if (position >= 0) {
			mData.remove(position);
			notifyDataSetChanged();
		}
	}

	public List<ContentValueNormal> getData() {
		return mData;
	}

	/**
	 * Optional. When it is null, a delete click only closes the row.
	 */
	private DeleteClickListener mDeleteClickListener;

	public interface DeleteClickListener {
		void onDeleteClick(final int position);
	}

	public void setOnDeleteClickListener(DeleteClickListener listener) {
		mDeleteClickListener = listener;
	}
}
