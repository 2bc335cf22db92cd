/*
 * Binds banner items into rows of the band_banner_item layout using BaseQuickAdapter, which calls
 * convert for each item it shows. The constructor registers the library's item click listener.
 * That listener forwards the clicked BannerItem to a BannerClickListener supplied later through
 * setOnBannerItemClickListener.
 */
package com.synolix.mgc.adapter;

import android.common.UrlUtility;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.retrofitApi.response.BannerItem;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;

import java.util.List;

public class BandBannerAdapter extends BaseQuickAdapter<BannerItem, BaseViewHolder> {

    private BannerClickListener mBannerClickListener;

    public BandBannerAdapter(@Nullable List<BannerItem> data) {
        super(R.layout.band_banner_item, data);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener may still be unset when a click arrives, and in that case the click
                // is ignored.
                if (mBannerClickListener != null) {
                    mBannerClickListener.onBannerItemClick(getItem(position));
                }
            }
        });
    }

    @Override
    public void setNewData(@Nullable List<BannerItem> data) {
        // Only delegates to the library's implementation.
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BannerItem item) {
        ImageView ivBanner = helper.getView(R.id.image_view_banner);
        // An empty content URL shows the placeholder instead, which also replaces any image left
        // on a recycled view.
        if (!StringUtils.isEmpty(item.getContentUrl())) {
            MGCApplication.getImageLoader().displayImage(UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, item.getContentUrl()), ivBanner, MGCApplication.getImageLoaderOptions());
        } else {
            ivBanner.setImageResource(R.mipmap.default_image_big);
        }
        // The title is set on every bind, so a recycled row never keeps an old title.
        helper.setText(R.id.tv_title,item.getTitle());
    }


    public void setOnBannerItemClickListener(BannerClickListener listener) {
        mBannerClickListener = listener;
    }

    public interface BannerClickListener {
        void onBannerItemClick(BannerItem bannerItem);
    }
}
