/*
 * Binds each article in one category's grid to a cell showing its list image and title. The image
 * URL is built from the configured image base URL and loaded through the application's image
 * loader. Each image's height is sized from the screen width so the cells keep a fixed shape.
 * ArticleCategoryAdapter supplies the list, with at most four articles.
 */
package com.synolix.mgc.adapter;

import android.app.Activity;
import android.common.UrlUtility;
import android.content.Context;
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
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.PreferencesUtils;

import java.util.List;

public class ArticleCategoryItemGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<ArticleListEntity> mArticleListEntityList;

    public ArticleCategoryItemGridAdapter(Context context, List<ArticleListEntity> articleListEntityList) {
        this.mContext = context;
        this.mArticleListEntityList = articleListEntityList;
    }

    @Override
    public int getCount() {
        return mArticleListEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArticleListEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    static class ViewHolder {
        ImageView imageView;
        TextView textViewCategoryName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.article_category_grid_item, null);
            vh.imageView = (ImageView) convertView.findViewById(R.id.image_view_article);
            vh.textViewCategoryName = (TextView) convertView.findViewById(R.id.text_view_category_name);
            convertView.setTag(vh);
        } else {
            // The view is recycled, so the same holder is reused and only the data below changes.
            vh = (ViewHolder) convertView.getTag();
        }
        final ArticleListEntity articleListEntity = mArticleListEntityList.get(position);
        // The article's listImage path is joined onto BaseUrlImage from the stored system config.
        String url = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, articleListEntity.listImage);
        MGCApplication.getImageLoader().displayImage(url, vh.imageView, MGCApplication.getImageLoaderOptions());
        vh.textViewCategoryName.setText(articleListEntity.tittle);
        // Two columns; image height keeps a 320:168 aspect ratio
        int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - CommonUtil.dip2px(mContext, 26.0f);
        // With integer math on a 1080px screen at 3x density, 26dp is 78px, leaving 1002. Half of
        // that is 501, and 501 * 168 / 320 = 263px of height.
        int height = (width / 2) * 168 / 320;
        LinearLayout.LayoutParams ivSwitchParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Width fills the cell, and each image gets a 10dp top margin.
        ivSwitchParams.setMargins(0, CommonUtil.dip2px(mContext, 10.0f), 0, 0);
        vh.imageView.setLayoutParams(ivSwitchParams);

        return convertView;
    }

}
