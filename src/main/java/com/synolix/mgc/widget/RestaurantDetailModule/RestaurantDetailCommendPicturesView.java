/*
 * Fills a container with thumbnails of recommended pictures for one restaurant, followed by a
 * trailing "more" view, all built once during construction. Each thumbnail loads its image through
 * the app image loader and shows a formatted like count. Tapping a thumbnail opens
 * CommendPictureDetailActivity with the picture list wrapped in an album and the tapped index. The
 * "more" view and the album header both open CommendPictureAlbumActivity with the restaurant's id.
 * The picture list is read during construction, while the restaurant object is read only when a
 * tap happens.
 */
package com.synolix.mgc.widget.RestaurantDetailModule;

import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.Homepage.CommendPictureAlbumActivity;
import com.synolix.mgc.activity.Homepage.CommendPictureDetailActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.CommendPicture;
import com.synolix.mgc.entity.CommendPictureAlbum;
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.widget.RoundImageView;

import java.util.Date;
import java.util.List;

import obrevan.mgc.greendao.RestaurantList;

/**
 * 餐厅详情推荐图片
 */
public class RestaurantDetailCommendPicturesView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private RestaurantList mRestaurantList;
    private List<CommendPicture> mCommendPictures;
    /**
     * Thumbnails and the "more" view are appended here in order.
     */
    private LinearLayout mLinearLayoutItemParent;
    /**
     * Album header whose taps go through this view's onClick.
     */
    private LinearLayout mLinearLayoutPictureAlbum;

    public RestaurantDetailCommendPicturesView(Context context, List<CommendPicture> commendPictures, RestaurantList restaurantList) {
        super(context);
        mContext = context;
        mCommendPictures = commendPictures;
        mRestaurantList = restaurantList;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.restaurant_detail_commend_pictures, this);
        mLinearLayoutItemParent = (LinearLayout) findViewById(R.id.linear_layout_parent);
        mLinearLayoutPictureAlbum = (LinearLayout) findViewById(R.id.linear_layout_picture_album);
        updateView();
        setClickListener();
    }

    @Override
    public void onClick(View view) {
        // Only the album header is wired to this handler; the thumbnails and the "more" view use
        // their own anonymous listeners.
        switch (view.getId()) {
            case R.id.linear_layout_picture_album://图片专辑
                Intent intent = new Intent(mContext, CommendPictureAlbumActivity.class);
                // Sends the restaurant's id under the "restaurantName" key, the same extra the
                // "more" view sends.
                intent.putExtra("restaurantName", mRestaurantList.getId());
                mContext.startActivity(intent);
                break;
            default:
                throw new ApplicationException("UnKnow View Id :" + view.getId());
        }
    }

    private void updateView() {
        // 添加图片,最多10张
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Caps the count at ten. For example, 14 pictures produce 10 thumbnails and 3 pictures
        // produce 3.
        int count = mCommendPictures.size() >= 0 && mCommendPictures.size() <= 10 ? mCommendPictures.size() : 10;

        for (int i=0;i<count;i++) {
            CommendPicture commendPicture =mCommendPictures.get(i);
            // Inflated with a null parent, so layout_ attributes on the item's root are not
            // applied, and addView below supplies default layout params.
            RelativeLayout itemView = (RelativeLayout) inflater.inflate(R.layout.restaurant_detail_commend_pictures_item, null);
            RoundImageView imageViewCommendPicture = (RoundImageView) itemView.findViewById(R.id.image_view_commend_picture);
            // The full image URL joins the image base URL from the system config with the
            // picture's relative path.
            String imageUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, commendPicture.getPictureUrl());
            MGCApplication.getImageLoader().displayImage(imageUrl, imageViewCommendPicture, MGCApplication.getImageLoaderOptions());
            // A final copy of the loop index lets each anonymous listener keep its own position.
            final int finalI = i;
            imageViewCommendPicture.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(mContext, CommendPictureDetailActivity.class);
                    CommendPictureAlbum pictureAlbum = new CommendPictureAlbum();
                    // The album carries the whole list, so position finalI indexes the same list
                    // the thumbnails were drawn from, even when more than ten exist.
                    pictureAlbum.setCommendPictures(mCommendPictures);
                    // The album is stamped with the time of the tap.
                    pictureAlbum.setDate(new Date());

                    intent.putExtra("commendPictureAlbum", pictureAlbum);
                    // The detail screen receives the restaurant's name under this key, whereas the
                    // album screen receives the id.
                    intent.putExtra("restaurantName", mRestaurantList.getName());
                    intent.putExtra("position", finalI);
                    mContext.startActivity(intent);
                }
            });

            TextView textViewFavoriteCount = (TextView) itemView.findViewById(R.id.text_view_favorite_count);
            textViewFavoriteCount.setText(CommonUtil.formatNumberString(commendPicture.getLikeCount()));
            mLinearLayoutItemParent.addView(itemView);
        }
        // Added after the loop on every call, so it appears even when there are no pictures.
        RelativeLayout moreView = (RelativeLayout) inflater.inflate(R.layout.restaurant_detail_commend_pictures_more, null);
        mLinearLayoutItemParent.addView(moreView);
        //查看更多
        moreView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommendPictureAlbumActivity.class);
                intent.putExtra("restaurantName", mRestaurantList.getId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Wires the album header to this view's onClick; it must run after initView has looked the
     * header up.
     */
    private void setClickListener() {
        mLinearLayoutPictureAlbum.setOnClickListener(this);//图片专辑
    }
}
