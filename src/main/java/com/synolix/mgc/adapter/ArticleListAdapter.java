/*
 * Shows a list of articles as image cards in a ListView. getView reuses rows through a ViewHolder
 * stored as the view tag and shows or hides the title and subtitle for each item. It then sizes
 * the image to a fixed ratio of the screen width and loads the list image through the shared image
 * loader. setData swaps the whole list and redraws it. The context passed in must be an Activity,
 * because getView casts it to read the display width.
 */
package com.synolix.mgc.adapter;

import android.app.Activity;
import android.common.UrlUtility;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ArticleListEntity;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {

    /**
     * Suffix appended to each list image path before the path is combined with the base image URL.
     */
    private static final String IMAGE_POLICY = "@850h_1650w_1e_1c";

    private List<ArticleListEntity> mData;
    private Context mContext;

    public ArticleListAdapter(Context context, List<ArticleListEntity> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Keeps a reference to the given list without copying it, so later changes to that list show
     * up on the next redraw.
     */
    public void setData(List<ArticleListEntity> data) {
        mData = data;
        notifyDataSetChanged();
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
        // The position doubles as the id, so an id changes whenever items move in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated once
        // and its child views are cached in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_list_item, null);

            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view_article_list_item);
            holder.imageViewMask = (ImageView) convertView.findViewById(R.id.image_view_article_list_item_mask);
            holder.textViewTittle = (TextView) convertView.findViewById(R.id.text_view_article_tittle);
            holder.textViewSubTittle = (TextView) convertView.findViewById(R.id.text_view_article_sub_tittle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ArticleListEntity entity = mData.get(position);
        // Both text views are made VISIBLE first because a recycled row may have hidden them for
        // an earlier item. Each one is hidden again if its own text is empty.
        if (entity.showThumbnailText) {
            holder.textViewTittle.setVisibility(View.VISIBLE);
            holder.textViewSubTittle.setVisibility(View.VISIBLE);

            if (StringUtils.isEmpty(entity.tittle)) {
                holder.textViewTittle.setVisibility(View.GONE);
            } else {
                holder.textViewTittle.setText(entity.tittle);
            }
            if (StringUtils.isEmpty(entity.subTittle)) {
                holder.textViewSubTittle.setVisibility(View.GONE);
            } else {
                holder.textViewSubTittle.setText(entity.subTittle);
            }
        } else {
            holder.textViewTittle.setVisibility(View.GONE);
            holder.textViewSubTittle.setVisibility(View.GONE);
        }


        // The image height is 17/33 of the screen width, using integer division: a width of 1080
        // gives 1080*17/33 = 556 pixels. The same params go to the mask so that it covers the
        // image exactly.
        final int height = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 17 / 33;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        holder.imageView.setLayoutParams(layoutParams);
        holder.imageViewMask.setLayoutParams(layoutParams);
        final ImageView imageView = holder.imageView;
        // Resetting to the placeholder first keeps a recycled row from briefly showing the
        // previous item's picture.
        holder.imageView.setImageResource(R.mipmap.default_image_big);
        // When there is no list image, a load of an empty URI is started. Its listener sets the
        // placeholder on start, failure or cancel, and sets any returned bitmap on completion.
        if (StringUtils.isEmpty(entity.listImage)) {
            MGCApplication.getImageLoader().loadImage("", MGCApplication.getImageLoaderOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    imageView.setImageResource(R.mipmap.default_image_big);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    imageView.setImageResource(R.mipmap.default_image_big);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    imageView.setImageResource(R.mipmap.default_image_big);
                }
            });
        } else {
            // A listImage of "a.jpg" becomes "a.jpg" plus IMAGE_POLICY, which is then joined to
            // BaseUrlImage from the stored system config.
            String listImageUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, entity.listImage + IMAGE_POLICY);
            MGCApplication.getImageLoader().displayImage(listImageUrl, holder.imageView, MGCApplication.getImageLoaderOptions());
            holder.imageViewMask.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        ImageView imageView;
        ImageView imageViewMask;
        TextView textViewTittle;
        TextView textViewSubTittle;
    }
}
