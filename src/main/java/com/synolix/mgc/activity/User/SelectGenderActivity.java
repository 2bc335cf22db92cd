/*
 * Gender picker that opens with the activity_bottom_in animation and closes with
 * activity_bottom_out. It marks the caller's current choice, passed as the "gender" extra, with a
 * check mask. Tapping a row returns that option's resource string as the "gender" extra with
 * RESULT_OK. Values are the display strings from resources, so the caller and this screen compare
 * and exchange the same text. Cancel closes the screen without setting a result.
 */
package com.synolix.mgc.activity.User;

import android.app.Activity;
import android.common.exception.ApplicationException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.utils.AppManagerUtils;

public class SelectGenderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Gender passed in by the caller, compared as text against the male and female resource
     * strings.
     */
    private String mSelectedGender;
    private TextView mTextViewCancel;
    private RelativeLayout mRelativeLayoutMan, mRelativeLayoutWomen, mRelativeLayoutSecret;
    private ImageView mImageViewManMask, mImageViewWomenMask, mImageViewSecretMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_gender);
        overridePendingTransition(R.anim.activity_bottom_in, 0);

        initData();
        initView();
        setClickListener();
    }

    private void initData() {
        AppManagerUtils.getInstance().addActivity(this);

        Intent intent = getIntent();
        if (intent.hasExtra("gender")) {
            mSelectedGender = intent.getStringExtra("gender");
        }
    }

    private void initView() {
        mRelativeLayoutMan = (RelativeLayout) findViewById(R.id.relative_layout_man);
        mRelativeLayoutWomen = (RelativeLayout) findViewById(R.id.relative_layout_women);
        mRelativeLayoutSecret = (RelativeLayout) findViewById(R.id.relative_layout_secret);
        mTextViewCancel = (TextView) findViewById(R.id.text_view_cancel);

        mImageViewManMask = (ImageView) findViewById(R.id.image_view_man_selected);
        mImageViewWomenMask = (ImageView) findViewById(R.id.image_view_women_selected);
        mImageViewSecretMask = (ImageView) findViewById(R.id.image_view_secret_selected);

        // Any non-empty value other than male or female marks the secret option. An empty or
        // missing extra leaves the masks as the layout defines them.
        if (!TextUtils.isEmpty(mSelectedGender)) {
            if (mSelectedGender.equals(getResources().getString(R.string.user_info_gender_male))) {
                mImageViewManMask.setVisibility(View.VISIBLE);
                mImageViewWomenMask.setVisibility(View.GONE);
                mImageViewSecretMask.setVisibility(View.GONE);
            } else if (mSelectedGender.equals(getResources().getString(R.string.user_info_gender_female))) {
                mImageViewManMask.setVisibility(View.GONE);
                mImageViewWomenMask.setVisibility(View.VISIBLE);
                mImageViewSecretMask.setVisibility(View.GONE);
            } else {
                mImageViewManMask.setVisibility(View.GONE);
                mImageViewSecretMask.setVisibility(View.VISIBLE);
                mImageViewWomenMask.setVisibility(View.GONE);
            }
        }
    }

    private void setClickListener() {
        mRelativeLayoutMan.setOnClickListener(this);
        mRelativeLayoutWomen.setOnClickListener(this);
        mRelativeLayoutSecret.setOnClickListener(this);
        mTextViewCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.relative_layout_man:
                // Each option first shows only its own mask, then returns its string and closes.
                mImageViewManMask.setVisibility(View.VISIBLE);
                mImageViewSecretMask.setVisibility(View.GONE);
                mImageViewWomenMask.setVisibility(View.GONE);
                setSelectedResult(getResources().getString(R.string.user_info_gender_male));
                break;
            case R.id.relative_layout_secret:
                mImageViewSecretMask.setVisibility(View.VISIBLE);
                mImageViewManMask.setVisibility(View.GONE);
                mImageViewWomenMask.setVisibility(View.GONE);
                // The secret option returns the user_info_please_choose_gender string, so the
                // caller receives that text as the chosen value.
                setSelectedResult(getResources().getString(R.string.user_info_please_choose_gender));
                break;
            case R.id.relative_layout_women:
                mImageViewWomenMask.setVisibility(View.VISIBLE);
                mImageViewManMask.setVisibility(View.GONE);
                mImageViewSecretMask.setVisibility(View.GONE);
                setSelectedResult(getResources().getString(R.string.user_info_gender_female));
                break;
            case R.id.text_view_cancel:
                // Cancel finishes without calling setResult, so the caller gets the default
                // RESULT_CANCELED and no "gender" extra.
                finish();
                overridePendingTransition(0, R.anim.activity_bottom_out);
                break;
            default:
                throw new ApplicationException("UnKnow View Id:" + mView.getId());
        }
    }

    /**
     * Returns the chosen label under "gender". overridePendingTransition is called right after
     * finish so that the exit uses the bottom-out animation.
     */
    private void setSelectedResult(String gender) {
        Intent intent = new Intent();
        intent.putExtra("gender", gender);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports every touch that reaches the activity itself as consumed.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from AppManagerUtils, matching addActivity in initData.
        AppManagerUtils.getInstance().remove(this);
    }
}
