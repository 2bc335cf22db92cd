/*
 * Builds a restaurant detail panel from a RestaurantAddIns object and forwards taps on its parts
 * to optional callbacks. The constructor stores the data, inflates the layout, fills or hides the
 * address, phone, website and express rows, then registers this view as click listener on every
 * tappable part. One onClick switch maps each view id to one of nine single-method listener
 * interfaces, which callers set through matching setters. A tap whose listener is unset does
 * nothing. The order row's visibility is left to the caller through setOrderViewVisibility and
 * setOrderViewGone.
 */
package com.synolix.mgc.widget.RestaurantDetailModule;

import android.common.exception.ApplicationException;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.entity.Restaurnat.RestaurantAddIns;
import com.synolix.mgc.utils.StringUtils;

public class RestaurantDetailAddInsView extends LinearLayout implements View.OnClickListener {

    private TextView mTextViewRestaurantAddress;
    private TextView mTextViewRestaurantTel;
    private TextView mTextViewRestaurantLink;
    private TextView mTextViewRestaurantExpress;

    private TextView mTextViewRestaurantRemind;
    private TextView mTextViewRestaurantDiary;
    private TextView mTextViewRestaurantShare;
    private TextView mTextViewRestaurantInvitation;

    private LinearLayout mLinearLayoutOrder;
    private LinearLayout mLinearLayoutAddress;
    private LinearLayout mLinearLayoutTel;
    private LinearLayout mLinearLayoutWeb;
    private LinearLayout mLinearLayoutExpress;

    private ImageView mImageViewRestaurantAddress;
    private ImageView mImageViewRestaurantTel;
    private ImageView mImageViewRestaurantOrder;
    private ImageView mImageViewRestaurantLink;
    private ImageView mImageViewRestaurantExpress;

    /**
     * Each of these callbacks stays null until its setter is called; onClick checks for null
     * before every call.
     */
    private RestaurantDetailAddressClickListener mRestaurantDetailAddressClickListener;
    private RestaurantDetailTelClickListener mRestaurantDetailTelClickListener;
    private RestaurantDetailOrderClickListener mRestaurantDetailOrderClickListener;
    private RestaurantDetailLinkClickListener mRestaurantDetailLinkClickListener;
    private RestaurantDetailExpressClickListener mRestaurantDetailExpressClickListener;

    private RestaurantDetailRemindClickListener mRestaurantDetailRemindClickListener;
    private RestaurantDetailDiaryClickListener mRestaurantDetailDiaryClickListener;
    private RestaurantDetailShareClickListener mRestaurantDetailShareClickListener;
    private RestaurantDetailInvitationClickListener mRestaurantDetailInvitationClickListener;

    /**
     * Read by updateView at construction and again by onClick for the express URL, so it must not
     * be null.
     */
    private RestaurantAddIns mAddIns;

    private Context mContext;

    public RestaurantDetailAddInsView(Context context, RestaurantAddIns addIns) {
        super(context);
        mContext = context;
        // mAddIns must be set before initView, because updateView inside it reads the data
        // straight away.
        mAddIns = addIns;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.restaurant_detail_add_ins, this);
        mTextViewRestaurantAddress = (TextView) findViewById(R.id.text_view_restaurant_detail_address);
        mTextViewRestaurantTel = (TextView) findViewById(R.id.text_view_restaurant_detail_phone);
        mTextViewRestaurantLink = (TextView) findViewById(R.id.text_view_restaurant_detail_link);
        mTextViewRestaurantExpress = (TextView) findViewById(R.id.text_view_restaurant_detail_express);

        mTextViewRestaurantRemind = (TextView) findViewById(R.id.text_view_restaurant_detail_remind);
        mTextViewRestaurantDiary = (TextView) findViewById(R.id.text_view_restaurant_detail_diary);
        mTextViewRestaurantShare = (TextView) findViewById(R.id.text_view_restaurant_detail_share);
        mTextViewRestaurantInvitation = (TextView) findViewById(R.id.text_view_restaurant_detail_invitation);

        mLinearLayoutOrder = (LinearLayout) findViewById(R.id.linear_layout_restaurant_detail_order);
        mLinearLayoutAddress = (LinearLayout) findViewById(R.id.linear_layout_restaurant_detail_address);
        mLinearLayoutTel = (LinearLayout) findViewById(R.id.linear_layout_restaurant_detail_phone);
        mLinearLayoutWeb = (LinearLayout) findViewById(R.id.linear_layout_restaurant_detail_link);
        mLinearLayoutExpress = (LinearLayout) findViewById(R.id.linear_layout_restaurant_detail_express);

        mImageViewRestaurantAddress = (ImageView) findViewById(R.id.image_view_restaurant_detail_address);
        mImageViewRestaurantTel = (ImageView) findViewById(R.id.image_view_restaurant_detail_phone);
        mImageViewRestaurantOrder = (ImageView) findViewById(R.id.image_view_restaurant_detail_order);
        mImageViewRestaurantLink = (ImageView) findViewById(R.id.image_view_restaurant_detail_link);
        mImageViewRestaurantExpress = (ImageView) findViewById(R.id.image_view_restaurant_detail_express);

        // Filling text comes before listener registration, so no tap can reach onClick while the
        // rows are still empty.
        updateView();
        setClickListener();
    }

    @Override
    public void onClick(View v) {
        // Row containers and their icons share a case, so tapping either one fires the same
        // callback; for example, both the phone row and the phone icon call
        // onTelViewClickListener.
        switch (v.getId()) {
            case R.id.linear_layout_restaurant_detail_order:
            case R.id.image_view_restaurant_detail_order:
                if (mRestaurantDetailOrderClickListener != null) {
                    mRestaurantDetailOrderClickListener.onOrderViewClickListener();
                }
                break;
            case R.id.image_view_restaurant_detail_address:
            case R.id.linear_layout_restaurant_detail_address:
                if (mRestaurantDetailAddressClickListener != null) {
                    mRestaurantDetailAddressClickListener.onAddressViewClickListener();
                }
                break;
            case R.id.image_view_restaurant_detail_phone:
            case R.id.linear_layout_restaurant_detail_phone:
                if (mRestaurantDetailTelClickListener != null) {
                    mRestaurantDetailTelClickListener.onTelViewClickListener();
                }
                break;
            case R.id.image_view_restaurant_detail_link:
            case R.id.linear_layout_restaurant_detail_link:
                if (mRestaurantDetailLinkClickListener != null) {
                    mRestaurantDetailLinkClickListener.onLinkViewClickListener();
                }
                break;
            case R.id.image_view_restaurant_detail_express:
            case R.id.linear_layout_restaurant_detail_express:
                if (mRestaurantDetailExpressClickListener != null) {
                    // Passes the stored ExpressUrl, not the ExpressText shown in the row, so the
                    // callback gets the link while the user sees the label.
                    mRestaurantDetailExpressClickListener.onExpressViewCLickListener(mAddIns.ExpressUrl);
                }
                break;

            // The remind, diary, share and invitation actions are bound only on their TextViews,
            // so each has a single case.
            case R.id.text_view_restaurant_detail_remind:
                if (mRestaurantDetailRemindClickListener != null) {
                    mRestaurantDetailRemindClickListener.onRemindViewCLickListener();
                }
                break;
            case R.id.text_view_restaurant_detail_diary:
                if (mRestaurantDetailDiaryClickListener != null) {
                    mRestaurantDetailDiaryClickListener.onDiaryViewCLickListener();
                }
                break;
            case R.id.text_view_restaurant_detail_share:
                if (mRestaurantDetailShareClickListener != null) {
                    mRestaurantDetailShareClickListener.onShareViewCLickListener();
                }
                break;
            case R.id.text_view_restaurant_detail_invitation:
                if (mRestaurantDetailInvitationClickListener != null) {
                    mRestaurantDetailInvitationClickListener.onInvitationViewCLickListener();
                }
                break;
            default:
                // Only ids registered in setClickListener reach this switch, so this branch fires
                // only if a view gains this listener without a matching case.
                throw new ApplicationException("UnKnow View Id :" + v.getId());
        }

    }

    /**
     * Each row is hidden with GONE when its field is empty, so it takes no space; otherwise only
     * the text is set and the row keeps its layout visibility. Only these four rows are changed
     * here.
     */
    private void updateView() {
        if (StringUtils.isEmpty(mAddIns.Address)) {
            mLinearLayoutAddress.setVisibility(GONE);
        }else {
            mTextViewRestaurantAddress.setText(mAddIns.Address);
        }

        if (StringUtils.isEmpty(mAddIns.Tel)) {
            mLinearLayoutTel.setVisibility(GONE);
        }else {
            mTextViewRestaurantTel.setText(mAddIns.Tel);
        }

        if (StringUtils.isEmpty(mAddIns.Website)) {
            mLinearLayoutWeb.setVisibility(GONE);
        }else {
            mTextViewRestaurantLink.setText(mAddIns.Website);
        }

        // Visibility depends on ExpressUrl while the text comes from ExpressText; a non-empty URL
        // with an empty text shows the row with an empty label.
        if (StringUtils.isEmpty(mAddIns.ExpressUrl)) {
            mLinearLayoutExpress.setVisibility(GONE);
        }else {
            mTextViewRestaurantExpress.setText(mAddIns.ExpressText);
        }
    }

    /**
     * Shows the order row, which updateView never touches, so its state comes from the layout
     * until the caller picks one of these two methods.
     */
    public void setOrderViewVisibility() {
        mLinearLayoutOrder.setVisibility(VISIBLE);
    }

    public void setOrderViewGone() {
        mLinearLayoutOrder.setVisibility(GONE);
    }

    /**
     * Both the icon and the row container are registered for address, phone, order, link and
     * express, which is why onClick lists both ids for each.
     */
    private void setClickListener() {
        mImageViewRestaurantAddress.setOnClickListener(this);
        mImageViewRestaurantTel.setOnClickListener(this);
        mImageViewRestaurantOrder.setOnClickListener(this);
        mImageViewRestaurantLink.setOnClickListener(this);
        mImageViewRestaurantExpress.setOnClickListener(this);

        mLinearLayoutOrder.setOnClickListener(this);
        mLinearLayoutAddress.setOnClickListener(this);
        mLinearLayoutTel.setOnClickListener(this);
        mLinearLayoutWeb.setOnClickListener(this);
        mLinearLayoutExpress.setOnClickListener(this);

        mTextViewRestaurantShare.setOnClickListener(this);
        mTextViewRestaurantDiary.setOnClickListener(this);
        mTextViewRestaurantRemind.setOnClickListener(this);
        mTextViewRestaurantInvitation.setOnClickListener(this);
    }

    /**
     * Each interface below has one method, matched to one case in onClick and set through its own
     * setter.
     */
    public interface RestaurantDetailAddressClickListener {
        void onAddressViewClickListener();
    }

    public interface RestaurantDetailTelClickListener {
        void onTelViewClickListener();
    }

    public interface RestaurantDetailOrderClickListener {
        void onOrderViewClickListener();
    }

    public interface RestaurantDetailLinkClickListener {
        void onLinkViewClickListener();
    }

    public interface RestaurantDetailExpressClickListener {
        /**
         * Gets the express URL from the data object when the express row or its icon is tapped.
         */
        void onExpressViewCLickListener(String Url);
    }

    public interface RestaurantDetailRemindClickListener {
        void onRemindViewCLickListener();
    }

    public interface RestaurantDetailDiaryClickListener {
        void onDiaryViewCLickListener();
    }

    public interface RestaurantDetailShareClickListener {
        void onShareViewCLickListener();
    }

    public interface RestaurantDetailInvitationClickListener {
        void onInvitationViewCLickListener();
    }

    /**
     * Each setter replaces any earlier listener; passing null turns the matching tap into a no-op.
     */
    public void setAddressOnClickListener(RestaurantDetailAddressClickListener restaurantDetailAddressClickListener) {
        mRestaurantDetailAddressClickListener = restaurantDetailAddressClickListener;
    }

    public void setTelOnClickListener(RestaurantDetailTelClickListener restaurantDetailTelClickListener) {
        mRestaurantDetailTelClickListener = restaurantDetailTelClickListener;
    }

    public void setOrderOnClickListener(RestaurantDetailOrderClickListener restaurantDetailOrderClickListener) {
        mRestaurantDetailOrderClickListener = restaurantDetailOrderClickListener;
    }

    public void setLinkOnClickListener(RestaurantDetailLinkClickListener restaurantDetailLinkClickListener) {
        mRestaurantDetailLinkClickListener = restaurantDetailLinkClickListener;
    }

    /**
     * The express callback receives mAddIns.ExpressUrl at tap time, so the value comes from the
     * data passed at construction.
     */
    public void setExpressOnClickListener(RestaurantDetailExpressClickListener restaurantDetailExpressClickListener) {
        mRestaurantDetailExpressClickListener = restaurantDetailExpressClickListener;
    }

    public void setRemindClickListener(RestaurantDetailRemindClickListener restaurantDetailRemindClickListener) {
        mRestaurantDetailRemindClickListener = restaurantDetailRemindClickListener;
    }

    public void setDiaryClickListener(RestaurantDetailDiaryClickListener restaurantDetailDiaryClickListener) {
        mRestaurantDetailDiaryClickListener = restaurantDetailDiaryClickListener;
    }

    public void setShareClickListener(RestaurantDetailShareClickListener restaurantDetailShareClickListener) {
        mRestaurantDetailShareClickListener = restaurantDetailShareClickListener;
    }

    /**
     * Last of the nine setters; the invitation callback fires only from its TextView, since no
     * icon or row is bound to it.
     */
    public void setInvitationClickListener(RestaurantDetailInvitationClickListener restaurantDetailInvitationClickListener) {
        mRestaurantDetailInvitationClickListener = restaurantDetailInvitationClickListener;
    }
}
