/*
 * Edits either the user's nickname or email, without any network call; the "tag" extra picks the
 * mode, "nameModule" or "emailModule". The starting value comes from the "name" or "email" extra,
 * and the title, hint and length limit follow the tag. On save the text must be non-empty, and in
 * email mode it must also pass CommonUtil.checkEmail. It is then returned with RESULT_OK under the
 * key that matches the mode. The tag extra must be present, because initView, setActionBar, the
 * text watcher, onClick and save all call mTag.equals on it.
 */
package com.synolix.mgc.activity.User;

import android.app.Activity;
import android.common.exception.ApplicationException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.activity.Diary.SelectRestaurantActivity;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.CommonUtil;

public class EditNameEmailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * mTag selects the mode. mCurrentContent holds the starting value and later the value to
     * return. mPageName gets a fixed label per mode in setActionBar.
     */
    private String mTag, mCurrentContent, mPageName;

    private Context mContext;
    private LinearLayout mActionBar;
    private ImageView mImageViewDelete;
    private EditText mEditTextName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name_email);
        // set Status Bar translucent
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        initData();
        initView();
        setActionBar();
        setClickListener();
    }

    private void initData(){
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;
        Intent intent = getIntent();
        if (intent.hasExtra("name")){
            mCurrentContent = intent.getStringExtra("name");
        }
        // If both extras are present, "email" is read last and wins.
        if (intent.hasExtra("email")){
            mCurrentContent = intent.getStringExtra("email");
        }

        if (intent.hasExtra("tag")){
            mTag = intent.getStringExtra("tag");
        }
    }

    private void initView(){
        mActionBar = (LinearLayout) findViewById(R.id.edit_name_action_bar);
        mEditTextName = (EditText) findViewById(R.id.edit_text_name);

        // Name mode caps input at 16 characters; email mode has no length filter. A tag matching
        // neither mode gets no hint.
        if (mTag.equals("nameModule")){
            //Set the name input limit
            mEditTextName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            mEditTextName.setHint(getString(R.string.user_info_please_input_new_name));
        } else if (mTag.equals("emailModule")){
            mEditTextName.setHint(getString(R.string.user_info_please_input_new_email));
        }

        mImageViewDelete = (ImageView) findViewById(R.id.image_view_delete);

        if (!TextUtils.isEmpty(mCurrentContent)) {
            mEditTextName.setText(mCurrentContent);
            mImageViewDelete.setVisibility(View.VISIBLE);
        }
    }

    private void setActionBar() {
        mActionBar.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));

        ImageView imageView = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_left);
        imageView.setImageResource(R.mipmap.discover_list_back);
        imageView.setVisibility(View.VISIBLE);

        TextView titleView = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_tittle);
        // Any tag other than "nameModule" gets the email title, in the same way that save falls
        // back to the "email" key.
        if (mTag.equals("nameModule")){
            mPageName = "用户昵称编辑页";
            titleView.setText(getResources().getString(R.string.user_info_change_name));
        } else {
            mPageName = "用户邮箱编辑页";
            titleView.setText(getResources().getString(R.string.user_info_change_email));
        }
        titleView.setVisibility(View.VISIBLE);

        TextView textViewRight = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_right);
        textViewRight.setText(R.string.common_text_save);
        textViewRight.setVisibility(View.VISIBLE);
    }

    private void setClickListener() {
        mEditTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    mImageViewDelete.setVisibility(View.VISIBLE);
                else
                    mImageViewDelete.setVisibility(View.GONE);

                // The toast shows whenever a change leaves the name at exactly 16 characters,
                // which is the cap set by the filter in initView.
                if (mTag.equals("nameModule")){
                    if (s.length()==16) {
                        Toast.makeText(mContext, R.string.user_info_name_max_length, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mImageViewDelete.setOnClickListener(this);
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
        mActionBar.findViewById(R.id.action_bar_relative_layout_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.action_bar_relative_layout_left:
                SelectRestaurantActivity.hintSoftInputFromWindow(mEditTextName);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
                break;
            case R.id.action_bar_relative_layout_right:
                // Empty text gets a mode-specific toast, and nothing is saved or returned.
                if (TextUtils.isEmpty(mEditTextName.getText().toString())){
                    if (mTag.equals("nameModule")) {
                        Toast.makeText(mContext, R.string.user_info_name_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.user_info_email_empty, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Starts as true so that name mode skips format checking; only email mode runs
                    // CommonUtil.checkEmail.
                    boolean isEmail = true;
                    if (mTag.equals("emailModule")){
                        isEmail = CommonUtil.checkEmail(mEditTextName.getText().toString());
                    }

                    if (isEmail){
                        // The value is stored before the 200 ms delay, so save returns the text as
                        // it was at the click.
                        mCurrentContent = mEditTextName.getText().toString();
                        SelectRestaurantActivity.hintSoftInputFromWindow(mEditTextName);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                save();
                            }
                        }, 200);
                    } else {
                        Toast.makeText(mContext, R.string.user_info_email_format_error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.image_view_delete:
                mEditTextName.setText("");
                break;
            default:
                // Only the three registered ids are expected; any other id throws
                // ApplicationException.
                throw new ApplicationException("UnKnow View Id:" + mView.getId());
        }
    }

    /**
     * Puts the stored content under "name" in name mode and under "email" for any other tag, then
     * closes with RESULT_OK.
     */
    private void save(){
        Intent intent = new Intent();
        if (mTag.equals("nameModule")) {
            intent.putExtra("name", mCurrentContent);
        } else {
            intent.putExtra("email", mCurrentContent);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from AppManagerUtils, matching addActivity in initData.
        AppManagerUtils.getInstance().remove(this);
    }
}
