/*
 * Shows article entries in a ListView, each row with a rounded image, a title and an optional
 * subtitle, and reuses rows through a ViewHolder kept in the view tag. setDatas swaps the backing
 * list and redraws. getDatas returns the same list object the adapter reads.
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
import com.synolix.mgc.entity.Article.ArticleListEntity;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.widget.RoundRectImageView;

import java.util.List;

public class BestSelectAdapter extends BaseAdapter {

    private List<ArticleListEntity> mDatas;

    private Context mContext;

    private LayoutInflater inflater;

    public BestSelectAdapter(Context context, List<ArticleListEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
        // The inflater is created once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    public List getDatas() {
        return mDatas;
    }

    public void setDatas(List<ArticleListEntity> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ArticleListEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are inflated and their views looked up only when no recycled view is passed in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_best_select, null);

            viewHolder = new ViewHolder();

            viewHolder.imageIV = (RoundRectImageView) convertView.findViewById(R.id.image);
            viewHolder.titleTV = (TextView) convertView.findViewById(R.id.title);
            viewHolder.subTitleTV = (TextView) convertView.findViewById(R.id.subtitle);
            viewHolder.categoryTV = (TextView) convertView.findViewById(R.id.category);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ArticleListEntity item = mDatas.get(position);
        // A null entry skips binding, leaving whatever the row already shows.
        if (item != null){
            // The placeholder is set before loading so that a recycled row does not show its
            // earlier image while the new one loads.
            viewHolder.imageIV.setImageResource(R.mipmap.default_image_big);
            // The list image path is joined to BaseUrlImage from the stored system config, with no
            // suffix added.
            String imageUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, item.listImage);
            MGCApplication.getImageLoader().displayImage(imageUrl, viewHolder.imageIV, MGCApplication.getImageLoaderOptions());

            viewHolder.titleTV.setText(item.tittle);
            // Visibility is set in both branches because a recycled row may carry the other state.
            if (TextUtils.isEmpty(item.subTittle)){
                viewHolder.subTitleTV.setVisibility(View.GONE);
            } else {
                viewHolder.subTitleTV.setVisibility(View.VISIBLE);
                viewHolder.subTitleTV.setText(item.subTittle);
            }
        }


        return convertView;
    }

    /**
     * Holds the row's child views, found when the row is inflated.
     */
    class ViewHolder{
        RoundRectImageView imageIV;
        TextView titleTV;
        TextView subTitleTV;
        TextView categoryTV;
    }
}
