/*
 * Lists the cities to switch between, each as a full-width background picture with the Chinese and
 * English names on two lines. A selected city shows the circle overlay and hides the mask image;
 * other cities show the mask and hide the circle. Row image heights are set to two fifths of the
 * screen width on every bind, which requires the context to be an Activity.
 */
package com.synolix.mgc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.common.UrlUtility;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.SystemConfig.CityInfo;
import com.synolix.mgc.utils.PreferencesUtils;

import java.util.List;

public class SwitchCityAdapter extends BaseAdapter {

	private Context mContext;
	private List<CityInfo> mData;

	public SwitchCityAdapter(Context context, List<CityInfo> data) {
		super();
		mContext = context;
		mData = data;
	}

	/**
	 * Replaces the list and notifies the view to redraw; getData returns this same list reference.
	 */
	public void setData(List<CityInfo> data) {
		mData = data;
		notifyDataSetChanged();
	}

	public List<CityInfo> getData() {
		return mData;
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
	@SuppressLint("InflateParams") 
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.switch_city_list_item, null);
			vh.imageViewBg = (ImageView) convertView.findViewById(R.id.image_view_bg);
			vh.imageViewMask = (ImageView) convertView.findViewById(R.id.image_view_mask);
			vh.imageViewCircleBg = (ImageView) convertView.findViewById(R.id.image_view_circle_bg);
			vh.textViewCityName = (TextView) convertView.findViewById(R.id.text_view_city_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		CityInfo item = mData.get(position);
		// The names are joined with a newline, so the label always spans two lines, the Chinese
		// name above the English one.
		String cityName = item.NameZH + "\n" + item.NameEN;
		vh.textViewCityName.setText(cityName);

		// Both overlays are set on every bind because a recycled row may still carry another
		// city's state.
		if (item.isSelected) {
			vh.imageViewCircleBg.setVisibility(View.VISIBLE);
			vh.imageViewMask.setVisibility(View.GONE);
		} else {
			vh.imageViewCircleBg.setVisibility(View.GONE);
			vh.imageViewMask.setVisibility(View.VISIBLE);
		}
		vh.textViewCityName.setTextColor(mContext.getResources().getColor(R.color.white));
		String imageUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, item.Image);
		MGCApplication.getImageLoader().displayImage(imageUrl, vh.imageViewBg, MGCApplication.getImageLoaderOptions());

		// Example: a 1080-pixel-wide screen gives a height of 432 pixels, with integer division
		// rounding down. One layout params object is shared by the three image views so they cover
		// the same area.
		int screenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = screenWidth * 2 / 5;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight);
		vh.imageViewBg.setLayoutParams(layoutParams);
		vh.imageViewBg.setScaleType(ImageView.ScaleType.FIT_XY);
		vh.imageViewMask.setLayoutParams(layoutParams);
		vh.imageViewMask.setScaleType(ImageView.ScaleType.FIT_XY);
		vh.imageViewCircleBg.setLayoutParams(layoutParams);
		vh.imageViewCircleBg.setScaleType(ImageView.ScaleType.FIT_XY);
		return convertView;
	}

	static class ViewHolder {
		ImageView imageViewBg;
		ImageView imageViewMask;
		ImageView imageViewCircleBg;
		TextView textViewCityName;
	}
}
