/*
 * List adapter over an article list supplied by the caller; the list is kept by reference, not
 * copied, so edits to it show after notifyDataSetChanged. getView inflates each row once and
 * caches its views in a ViewHolder tag. Every bind resets visibility and the image, so a recycled
 * row carries nothing over from the article it showed before.
 */
package com.synolix.mgc.adapter;

import android.common.UrlUtility;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ArticleListEntity;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;

import java.util.List;

/**
 * 餐厅详情中的相关文章：每行为文章首页图、标题和副标题。点击由 RestaurantDetailDiscoverView 按位置处理。
 */
public class RestaurantDetailDiscoverListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ArticleListEntity> mData;

    public RestaurantDetailDiscoverListAdapter(Context context, List<ArticleListEntity> data) {
        mContext = context;
        mData = data;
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
        // Ids are positions, so they do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false applies the row's layout params
            // without adding the row, which the ListView adds itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.restaurant_detail_article_list_view_item, parent, false);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.image_view_article_list_item);
            holder.mTextViewTittle = (TextView) convertView.findViewById(R.id.text_view_article_tittle);
            holder.mTextViewSubTittle = (TextView) convertView.findViewById(R.id.text_view_article_sub_tittle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ArticleListEntity entity = mData.get(position);
        // 复用的行可能隐藏过标题，先恢复显示
        if (StringUtils.isEmpty(entity.tittle)) {
            holder.mTextViewTittle.setVisibility(View.GONE);
        } else {
            holder.mTextViewTittle.setVisibility(View.VISIBLE);
            holder.mTextViewTittle.setText(entity.tittle);
        }
        // The subtitle follows the same rule: an empty one is set to GONE, so the row closes up
        // instead of leaving a blank line.
        if (StringUtils.isEmpty(entity.subTittle)) {
            holder.mTextViewSubTittle.setVisibility(View.GONE);
        } else {
            holder.mTextViewSubTittle.setVisibility(View.VISIBLE);
            holder.mTextViewSubTittle.setText(entity.subTittle);
        }

        // 先显示占位图，避免复用的行短暂显示上一篇文章的图片
        holder.mImageView.setImageResource(R.mipmap.default_image_big);
        if (!StringUtils.isEmpty(entity.listImage)) {
            // The image path is joined onto BaseUrlImage from the stored system config, so the URL
            // follows the config.
            String imageUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, entity.listImage);
            // A row whose listImage is empty keeps the placeholder set above.
            MGCApplication.getImageLoader().displayImage(imageUrl, holder.mImageView,
                    MGCApplication.getImageLoaderOptions());
        }
        return convertView;
    }

    /**
     * Caches the row's view lookups as its tag, so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        ImageView mImageView;
        TextView mTextViewTittle;
        TextView mTextViewSubTittle;
    }
}
