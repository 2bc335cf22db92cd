/*
 * Lets the user change the account's mobile number. The current number arrives in the "phone"
 * extra and is shown for editing. The verify button requests a code for the typed number and
 * starts a 30-second countdown on the button. The save button sends the user id, the new number
 * and the code to the server. Both requests go through the global engine, and each reply's code
 * and message pass through JudgeResponseCode, which calls one of the five callback methods. On a
 * normal reply to the change request, the new number goes back to the caller as the "phone" extra
 * with RESULT_OK.
 */
package com.synolix.mgc.activity.User;

import android.app.Activity;
import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.activity.Diary.SelectRestaurantActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.invokeItem.ChangeMobileInvokeItem;
import com.synolix.mgc.invokeItem.LoginVerifyInvokeItem;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.PreferencesUtils;

public class EditMobileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Countdown shared by two paths: the verify click starts it, and the code-request failure
     * callback calls its onFinish directly.
     */
    private TimeCount mVerifyTime;
    /**
     * Starts as the number passed in by the caller; on save it is overwritten with the typed
     * number so that successNormal returns the new value.
     */
    private String mCurrentPhoneNumber;

    private Context mContext;
    private LinearLayout mActionBar;
    private ImageView mImageViewDelete;
    private EditText mEditTextPhone, mEditTextVerificationCode;
    private Button mButtonVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_mobile);
        // set Status Bar translucent
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Order matters: initView reads mCurrentPhoneNumber set by initData, setActionBar needs
        // mActionBar found by initView, and setClickListener needs all the views.
        initData();
        initView();
        setActionBar();
        setClickListener();
    }

    private void initData() {
        // Registered with AppManagerUtils here and removed again in onDestroy.
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;

        Intent intent = getIntent();
        if (intent.hasExtra("phone")) {
            mCurrentPhoneNumber = intent.getStringExtra("phone");
        }

        // 30 000 ms in total with a 1 000 ms tick, so the button counts down in whole seconds
        // before onFinish makes it usable again.
        mVerifyTime = new TimeCount(1000 * 30, 1000);
    }

    private void initView() {
        mActionBar = (LinearLayout) findViewById(R.id.edit_phone_number_action_bar);
        mEditTextPhone = (EditText) findViewById(R.id.edit_text_phone_number);

        //Limit the mobile number input to eleven characters
        mEditTextPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        mEditTextVerificationCode = (EditText) findViewById(R.id.edit_text_verification_code);
        mButtonVerify = (Button) findViewById(R.id.image_view_verify);
        mImageViewDelete = (ImageView) findViewById(R.id.image_view_delete);

        // The prefill sets the delete icon visible by hand because the text watcher is only
        // attached later, in setClickListener, and so does not see this setText.
        if (!TextUtils.isEmpty(mCurrentPhoneNumber)) {
            mEditTextPhone.setText(mCurrentPhoneNumber);
            mImageViewDelete.setVisibility(View.VISIBLE);
        }
    }

    private void setActionBar() {
        mActionBar.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));

        ImageView imageView = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_left);
        imageView.setImageResource(R.mipmap.discover_list_back);
        imageView.setVisibility(View.VISIBLE);

        TextView titleView = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_tittle);
        titleView.setText(R.string.user_info_change_phone);
        titleView.setVisibility(View.VISIBLE);

        TextView textViewRight = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_right);
        textViewRight.setText(R.string.common_text_save);
        textViewRight.setVisibility(View.VISIBLE);
    }

    private void setClickListener() {
        // Keeps the delete icon in step with the field: visible while there is any text, gone when
        // the field is empty.
        mEditTextPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    mImageViewDelete.setVisibility(View.VISIBLE);
                else
                    mImageViewDelete.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mButtonVerify.setOnClickListener(this);
        mImageViewDelete.setOnClickListener(this);
        // The left and right action-bar areas act as back and save; both are handled in onClick.
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
        mActionBar.findViewById(R.id.action_bar_relative_layout_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View mView) {
        // Each registered view id has a case; any other id throws ApplicationException.
        switch (mView.getId()) {
            case R.id.action_bar_relative_layout_left:
                SelectRestaurantActivity.hintSoftInputFromWindow(mEditTextPhone);
                // The activity finishes 200 ms after the soft keyboard is hidden, not at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
                break;
            case R.id.action_bar_relative_layout_right:
                // Save checks in order: number format first, then a non-empty code. Only then is
                // the typed number stored and changeMobile run 200 ms later.
                if (checkMobileNumber()) {
                    if (TextUtils.isEmpty(mEditTextVerificationCode.getText().toString())) {
                        Toast.makeText(mContext, R.string.login_verification_code_null,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        SelectRestaurantActivity.hintSoftInputFromWindow(mEditTextPhone);
                        mCurrentPhoneNumber = mEditTextPhone.getText().toString();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                changeMobile();
                            }
                        }, 200);
                    }
                }
                break;
            case R.id.image_view_delete:
                mEditTextPhone.setText("");
                break;
            case R.id.image_view_verify:
                // An empty or badly formatted number neither starts the countdown nor sends a
                // request.
                if (checkMobileNumber()) {
                    SelectRestaurantActivity.hintSoftInputFromWindow(mEditTextVerificationCode);
                    //Countdown thirty seconds
                    mVerifyTime.start();
                    sendVerificationCode();
                }
                break;
            default:
                throw new ApplicationException("UnKnow View Id:" + mView.getId());
        }
    }

    /**
     * Reads the user id from PreferencesUtils and both fields at call time, so a retry sends
     * whatever the fields hold at that moment.
     */
    private void changeMobile() {
        ChangeMobileInvokeItem changeItem = new ChangeMobileInvokeItem(PreferencesUtils.getUser().Id,
                mEditTextPhone.getText().toString(), mEditTextVerificationCode.getText().toString());

        MGCApplication.getGlobalEngine().invokeAsync(changeItem, 3, true,
                new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem item, boolean isFromCache) {
                        final ChangeMobileInvokeItem.Result result = ((ChangeMobileInvokeItem) item).getOutPut();
                        // JudgeResponseCode routes the result code to one of the callbacks below;
                        // unauthorized and coming-soon replies do nothing here.
                        new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                //return data normal
                                Toast.makeText(mContext, R.string.user_info_update_success, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.putExtra("phone", mCurrentPhoneNumber);
                                // RESULT_OK with the "phone" extra hands the new number back to
                                // the activity that started this one.
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void successError() {
                                //return data error
                                Toast.makeText(mContext, result.Message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successTokenUnAuthorized() {

                            }

                            @Override
                            public void successTokenExpired() {
                                //token is expired: retry the request
                                changeMobile();
                            }

                            @Override
                            public void successComingSoon() {

                            }
                        });
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem item, boolean isFromCache) {
                        // A transport failure only shows a toast; both fields keep their text, so
                        // saving can be tried again.
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Requests a code for whatever number is in the field now; on the click path checkMobileNumber
     * has already validated it.
     */
    private void sendVerificationCode() {
        String phoneNumber = mEditTextPhone.getText().toString();
        LoginVerifyInvokeItem loginVerifyInvokeItem = new LoginVerifyInvokeItem(phoneNumber);

        MGCApplication.getGlobalEngine().invokeAsync(loginVerifyInvokeItem, 3, true,
                new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem item, boolean isFromCache) {
                        final LoginVerifyInvokeItem.Result result = ((LoginVerifyInvokeItem) item).getOutPut();
                        new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                Toast.makeText(mContext, R.string.login_verification_code_success, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successError() {
                                // An error reply here shows the generic network-error text, not
                                // result.Message.
                                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successTokenUnAuthorized() {

                            }

                            @Override
                            public void successTokenExpired() {
                                //token is expired: retry the request
                                sendVerificationCode();
                            }

                            @Override
                            public void successComingSoon() {

                            }
                        });
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem item, boolean isFromCache) {
                        // Calling onFinish directly puts back the button's label, clickability and
                        // selector background straight away.
                        mVerifyTime.onFinish();
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns false and shows a toast when the field is empty or when CommonUtil.checkMobileNumber
     * rejects the text. For example, "" gets the empty-number toast and never reaches the format
     * check.
     */
    private boolean checkMobileNumber() {
        boolean result = true;
        String phoneNumber = mEditTextPhone.getText().toString();
        if (phoneNumber.equals("")) {
            Toast.makeText(mContext, R.string.login_mobile_number_null, Toast.LENGTH_SHORT).show();
            result = false;
        } else {
            result = CommonUtil.checkMobileNumber(phoneNumber);
            if (!result) {
                Toast.makeText(mContext, R.string.login_mobile_number_error_format, Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    //countdown before the verification code can be requested again
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and shows the whole seconds left; for example, 29 400
            // ms left gives "29S".
            mButtonVerify.setClickable(false);
            mButtonVerify.setText(millisUntilFinished / 1000 + "S");
            mButtonVerify.setBackground(getResources().getDrawable(R.drawable.login_verify_enable_bg));
        }

        @Override
        public void onFinish() {
            // Restores the verify label, clickability and selector background, so a new code can
            // be requested.
            mButtonVerify.setText(R.string.login_button_verify);
            mButtonVerify.setClickable(true);
            mButtonVerify.setBackground(getResources().getDrawable(R.drawable.login_verify_button_selector));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from AppManagerUtils, matching addActivity in initData.
        AppManagerUtils.getInstance().remove(this);
    }
}
