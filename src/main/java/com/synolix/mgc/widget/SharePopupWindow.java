/*
 * Shows a full-width share popup. The constructors store the title, link, text, media address and
 * an optional bitmap, and initView then builds the option grid and plays the panel's show
 * animation. Tapping a grid item fixes up the link, wraps the stored data in a Share and calls the
 * method for the chosen channel. setBgVisible(false) then plays the hide animation and dismisses
 * the popup when that animation ends. The outer area and the cancel area take the same closing
 * path.
 */
package com.synolix.mgc.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.common.exception.ApplicationException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.synolix.mgc.R;
import com.synolix.mgc.adapter.ShareGridViewAdapter;
import com.synolix.mgc.entity.ShareOption;
import com.synolix.mgc.entity.UserProfile;
import com.synolix.mgc.utils.Share;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Share type codes stored in each ShareOption and matched in onItemClick's switch; they only
     * need to be distinct from one another.
     */
    public static final int WE_CHAT = 0x1;
    public static final int WE_CHAT_FRIEND = 0x2;
    public static final int WEI_BO = 0x3;
    public static final int TEXT = 0x4;
    public static final int QQ = 0x5;
    public static final int INSTAGRAM = 0x6;

    private GridView mGridViewShare;
    private String mShareTitle;
    private String mTargetUrl;
    private String mShareContent;
    private String mMediaUrl;
    private Bitmap mBitmap;
    private List<ShareOption> mShareOptions;
    private Activity mContext;
    private LinearLayout mLinearLayoutShareContent;
    private UserProfile mUserProfile;
    private String mFromPage;
    private String mShareContentId;

    public SharePopupWindow(Context context, String fromPage, String contentId,
                            String shareTitle, String targetUrl, String shareContent, String mediaUrl) {
        super(context);
        // The context must be an Activity or this cast throws ClassCastException; the inflater,
        // the Share helper and the ProgressDialog all use this Activity.
        mContext = (Activity) context;
        mFromPage = fromPage;
        mShareContentId = contentId;
        mShareTitle = shareTitle;
        mTargetUrl = targetUrl;
        mShareContent = shareContent;
        mMediaUrl = mediaUrl;
        // initView runs last because it reads mBitmap. This constructor leaves mBitmap null, so
        // the copy-text option is always offered here.
        initView();
    }

    public SharePopupWindow(Context context, String shareTitle, String targetUrl, String shareContent, String mediaUrl, Bitmap bitmap, UserProfile userProfile) {
        super(context);
        mContext = (Activity) context;
        mShareTitle = shareTitle;
        mTargetUrl = targetUrl;
        mShareContent = shareContent;
        mMediaUrl = mediaUrl;
        mBitmap = bitmap;
        mUserProfile = userProfile;
        // A non-null bitmap makes initView leave out the copy-text option, since mBitmap is
        // assigned before initView reads it.
        initView();
    }

    private void initView() {
        // The layout is inflated with a null parent, so its root's XML layout params are dropped;
        // the width and height set on the popup below govern its size.
        RelativeLayout layoutRoot = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.share_popup_content, null);
        this.setContentView(layoutRoot);

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // This is the window-level animation; the content panel also runs its own view animation
        // from setBgVisible.
        setAnimationStyle(R.style.sharePopupAnim);
        // A translucent black background with alpha 0x66 fills the popup window behind the content
        // panel.
        setBackgroundDrawable(new ColorDrawable(0x66000000));

        // List order is grid order: WeChat moments, WeChat, QQ, Weibo, then copy text only for
        // non-bitmap shares. The adapter is given this same list.
        mShareOptions = new ArrayList<>();
        addShareOption(mContext.getString(R.string.share_we_chat_circle_title), R.drawable.share_we_chat_friend_selector, WE_CHAT_FRIEND);
        addShareOption(mContext.getString(R.string.share_we_chat_title), R.drawable.share_we_chat_selector, WE_CHAT);
        addShareOption(mContext.getString(R.string.share_qq_title), R.drawable.share_qq_selector, QQ);
        addShareOption(mContext.getString(R.string.share_wei_bo_title), R.drawable.share_wei_bo_selector, WEI_BO);
        if (mBitmap == null) {
            addShareOption(mContext.getString(R.string.share_copy_title), R.drawable.share_text_selector, TEXT);
        }
        mGridViewShare = (GridView) layoutRoot.findViewById(R.id.grid_view_share);
        mGridViewShare.setOnItemClickListener(this);
        // Both the outer layout and the cancel area go to onClick, which closes the popup through
        // the hide animation.
        layoutRoot.findViewById(R.id.relative_layout_share).setOnClickListener(this);
        layoutRoot.findViewById(R.id.relative_layout_share_cancel).setOnClickListener(this);

        ShareGridViewAdapter gridViewAdapter = new ShareGridViewAdapter(mContext, mShareOptions);
        mGridViewShare.setAdapter(gridViewAdapter);
        mLinearLayoutShareContent = (LinearLayout) layoutRoot.findViewById(R.id.linear_layout_share_content);

        // The panel's slide-in animation starts as soon as the popup is built, before it is shown.
        setBgVisible(true);

    }

    /**
     * Appends one grid entry. It is called only from initView, before the adapter is created, so
     * the adapter receives the full list.
     */
    private void addShareOption(String shareTitle, int shareIconId, int shareType) {
        ShareOption shareOption = new ShareOption();
        shareOption.shareTitle = shareTitle;
        shareOption.shareIconId = shareIconId;
        shareOption.shareType = shareType;
        mShareOptions.add(shareOption);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Negative item ids are ignored; any other id is used directly as the index into
        // mShareOptions.
        if (id < 0) {
            return;
        }

        try {
            int shareType = mShareOptions.get((int) id).shareType;

            // A picture share (the star card) has no link to complete.
            if(mTargetUrl != null && !mTargetUrl.startsWith("http")){
                if(mTargetUrl.startsWith("//")){
                    mTargetUrl = "http:" + mTargetUrl;
                }else {
                    mTargetUrl = "http://" + mTargetUrl;
                }
            }
            Share share;
            // Both branches build the same Share; the bitmap goes through as it is, or null when
            // there is none.
            if(mBitmap == null){
                share = new Share(mContext, mShareTitle, mTargetUrl, mMediaUrl, mShareContent, null);
            }else {
                share = new Share(mContext, mShareTitle, mTargetUrl, mMediaUrl, mShareContent, mBitmap);
            }
            ProgressDialog progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getString(R.string.loading_share));
            // Each case hands the stored data to one channel method of Share. An unmatched type
            // does nothing but still closes the popup.
            switch (shareType) {
                case SharePopupWindow.TEXT:
                    share.copy();
                    break;
                case SharePopupWindow.WE_CHAT:
                    share.shareWeChat();
                    break;
                case SharePopupWindow.WEI_BO:
                    share.shareWeiBo();
                    break;
                case SharePopupWindow.WE_CHAT_FRIEND:
                    share.shareWeChatFriend();
                    break;
                case SharePopupWindow.QQ:
                    share.shareQQ();
                    break;
                case SharePopupWindow.INSTAGRAM:
                    share.shareInstagram();
                    break;
                default:
                    break;
            }

            // This runs only when no exception was thrown, so a share that fails leaves the popup
            // open with the panel visible.
            setBgVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two closing areas are expected here; any other view id throws
        // ApplicationException.
        switch (v.getId()) {
            case R.id.relative_layout_share:
            case R.id.relative_layout_share_cancel:
                setBgVisible(false);
                break;
            default:
                throw new ApplicationException("UnKnown view id:" + v.getId());
        }
    }

    /**
     * Showing only animates the panel in. Hiding animates it out and dismisses the popup from
     * onAnimationEnd, so the window stays up until the animation finishes.
     */
    private void setBgVisible(boolean isVisible) {
        if (isVisible) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.setting_remind_popup_panel_show);
            // setFillAfter keeps the panel at the animation's final state instead of snapping back
            // to its layout position.
            animation.setFillAfter(true);
            mLinearLayoutShareContent.startAnimation(animation);
        } else {
            final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.setting_remind_popup_panel_hidden);
            animation.setFillAfter(true);
            // Drops the show animation still attached to the panel before the hide animation
            // replaces it.
            mLinearLayoutShareContent.clearAnimation();
            mLinearLayoutShareContent.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Dismissing here, rather than right after startAnimation, lets the hide
                    // animation be seen before the window goes away.
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

}
