/*
 * Shares one item, fixed at construction, to WeChat, WeChat Moments, QQ, Instagram or Weibo
 * through the Umeng ShareAction API, or copies its link to the clipboard. Each share method builds
 * a fresh ShareAction for its platform; when a Bitmap was supplied it sends just that image,
 * otherwise WeChat, Moments and QQ get a web card of target URL, title, description and thumbnail,
 * Weibo gets text with the link plus an image, and Instagram gets only the image. All of them
 * report to the same umShareListener, which toasts on success or error.
 */
package com.synolix.mgc.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class Share {
    /**
     * The Activity every ShareAction, UMImage, toast and clipboard lookup is built from.
     */
    private Activity mContext;
    private String mTitle;
    private String mTargetUrl;
    private String mImageUrl;
    /**
     * Share methods replace this with mTitle when it is empty, so it can change between calls.
     */
    private String mShareContent;
    /**
     * When non-null it takes priority over the URL fields: each share method then sends this image
     * instead of a web link.
     */
    private Bitmap mBitmap;

    public Share(Activity context, String title, String targetUrl, String imageUrl, String shareContent, Bitmap bitmap) {
        mContext = context;
        mTitle = title;
        mTargetUrl = targetUrl;
        mImageUrl = imageUrl;
        mShareContent = shareContent;
        mBitmap = bitmap;
    }

    /**
     * 分享到微信
     */
    public void shareWeChat() {
        ShareAction shareActionWeChatFriend = new ShareAction(mContext);
        shareActionWeChatFriend.setPlatform(SHARE_MEDIA.WEIXIN);
        if (mBitmap == null) {
            UMWeb web = new UMWeb(mTargetUrl);
            UMImage image = new UMImage(mContext, mImageUrl);
            web.setTitle(mTitle);
            web.setThumb(image);
            web.setDescription(mShareContent);
            shareActionWeChatFriend.withMedia(web);
            // The title fallback runs after setDescription has already read mShareContent, so it
            // only changes what later calls on this object use, such as the text shareWeiBo
            // builds.
            if (StringUtils.isEmpty(mShareContent)) {
                mShareContent = mTitle;
            }
        } else {
            shareActionWeChatFriend.withMedia(new UMImage(mContext, mBitmap));
        }
        shareActionWeChatFriend.setCallback(umShareListener);
        shareActionWeChatFriend.share();
    }

    /**
     * 分享到微信朋友圈
     */
    public void shareWeChatFriend() {
        ShareAction shareActionWeChatCircle = new ShareAction(mContext);
        shareActionWeChatCircle.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        // The title is also set as subject here and in shareQQ and shareInstagram, but not in
        // shareWeChat.
        shareActionWeChatCircle.withSubject(mTitle);
        if (mBitmap == null) {
            UMWeb web = new UMWeb(mTargetUrl);
            UMImage image = new UMImage(mContext, mImageUrl);
            web.setTitle(mTitle);
            web.setThumb(image);
            web.setDescription(mShareContent);
            shareActionWeChatCircle.withMedia(web);
            if (StringUtils.isEmpty(mShareContent)) {
                mShareContent = mTitle;
            }
        } else {
            shareActionWeChatCircle.withMedia(new UMImage(mContext, mBitmap));
        }
        shareActionWeChatCircle.setCallback(umShareListener);
        shareActionWeChatCircle.share();
    }

    /**
     * 分享到QQ
     */
    public void shareQQ() {
        ShareAction shareActionQQ = new ShareAction(mContext);
        shareActionQQ.setPlatform(SHARE_MEDIA.QQ);
        shareActionQQ.withSubject(mTitle);
        if (mBitmap == null) {
            UMWeb web = new UMWeb(mTargetUrl);
            UMImage image = new UMImage(mContext, mImageUrl);
            web.setTitle(mTitle);
            web.setThumb(image);
            web.setDescription(mShareContent);
            shareActionQQ.withMedia(web);
            if (StringUtils.isEmpty(mShareContent)) {
                mShareContent = mTitle;
            }
        } else {
            shareActionQQ.withMedia(new UMImage(mContext, mBitmap));
        }
        shareActionQQ.setCallback(umShareListener);
        shareActionQQ.share();
    }

    public void shareInstagram(){
        ShareAction shareActionQQ = new ShareAction(mContext);
        shareActionQQ.setPlatform(SHARE_MEDIA.INSTAGRAM);
        shareActionQQ.withSubject(mTitle);
        if (mBitmap == null) {
            // No web card here: only the image at mImageUrl is sent, so mTargetUrl is not shared.
            UMImage image = new UMImage(mContext, mImageUrl);
            shareActionQQ.withMedia(image);
            if (StringUtils.isEmpty(mShareContent)) {
                mShareContent = mTitle;
            }
        } else {
            shareActionQQ.withMedia(new UMImage(mContext, mBitmap));
        }
        shareActionQQ.setCallback(umShareListener);
        shareActionQQ.share();
    }

    /**
     * 微博分享
     */
    public void shareWeiBo() {
        ShareAction shareActionWeBo = new ShareAction(mContext);
        shareActionWeBo.setPlatform(SHARE_MEDIA.SINA);
        if (mBitmap == null) {
            // The link follows the content with no separator, so content "Tasty " and target "T"
            // give "Tasty T"; empty or "null" content sends the target URL alone.
            shareActionWeBo.withText(StringUtils.isEmpty(mShareContent) ? mTargetUrl : mShareContent + mTargetUrl);
            // The image loads asynchronously; on success the URL itself, not the loaded Bitmap, is
            // attached, and on failure the bundled R.mipmap.app image.
            MGCApplication.getImageLoader().loadImage(mImageUrl, MGCApplication.getImageLoaderOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    shareActionWeBo.withMedia(new UMImage(mContext, R.mipmap.app));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    shareActionWeBo.withMedia(new UMImage(mContext, mImageUrl));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        } else {
            shareActionWeBo.withMedia(new UMImage(mContext, mBitmap));
        }
        shareActionWeBo.setCallback(umShareListener);
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one; media attached by the loader within the 500 ms wait goes out with the
        // share.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //延时分享
                shareActionWeBo.share();
            }
        }, 500);
    }

    /**
     * 复制链接
     */
    public void copy() {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies mTargetUrl only, even when a Bitmap was supplied.
        cm.setText(mTargetUrl);
        Toast.makeText(mContext, R.string.share_copy_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Initialized with the instance, so it already exists when any share method attaches it.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only the result and error callbacks act; a started or cancelled share shows no
            // toast.
            Toast.makeText(mContext, R.string.share_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Shows the platform error's own message text as the toast.
            Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
}
