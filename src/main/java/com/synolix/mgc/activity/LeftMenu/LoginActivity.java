/*
 * Runs a sign-in screen that logs the user in by phone verification code, WeChat or Weibo, then
 * copies the user's wish and eaten lists into the local restaurant tables and closes with
 * RESULT_OK. Each sign-in choice first opens TermsAndPrivacyPopUpActivity with request code 10008.
 * onActivityResult then either closes the screen (result extra 10009) or calls agreeToLogin, which
 * picks a path from the mIsFrom* flags that onClick set. Each path ends in a LoginUtils login
 * whose callback runs getFavoriteList, and updateWishEaten rewrites three tables. A TimeCount
 * countdown locks the verify button after a code request.
 */
package com.synolix.mgc.activity.LeftMenu;

import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.activity.LoadingActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.FavoriteListEntity;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.entity.SystemConfig.CityInfo;
import com.synolix.mgc.interfaces.LoginInterface;
import com.synolix.mgc.invokeItem.FavoriteListInvokeItem;
import com.synolix.mgc.invokeItem.LoginVerifyInvokeItem;
import com.synolix.mgc.invokeItem.SystemTokenInvokeItem;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.DateUtils;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.LoginUtils;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.widget.LoadingView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import obrevan.mgc.greendao.FilteredRestaurantList;
import obrevan.mgc.greendao.RestaurantList;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginInterface {


    /**
     * Assigned in initData and again in onActivityResult; used for toasts, loading dialogs, the
     * package manager and the database service.
     */
    private Context mContext;

    private EditText mEditTextInputPhoneNumber;
    private EditText mEditTextInputVerificationCode;
    private Button mButtonVerify;
    private Button mButtonSignIn;
    private LinearLayout mLinearLayoutSignInWechat;
    private LinearLayout mLinearLayoutSignInWeiBo;

    private LinearLayout mLinearLayoutTermsPrivacy;

    private DbService mDbService;


    /**
     * Created in initData and started when a code request passes validation; failure paths call
     * its onFinish directly to restore the button without waiting 30 seconds.
     */
    private TimeCount mVerifyTime; // 验证按钮的限制发送时间


    /**
     * Set by onClick just before the terms popup opens and read by agreeToLogin after the popup
     * returns, so they carry the chosen login path across the activity round trip.
     */
    private boolean mIsFromLoginButton;
    private boolean mIsFromWeChat;
    private boolean mIsFromWeiBo;


    /**
     * Read from the "FromTag" extra; when it equals 10007 the screen uses the bottom slide-in and
     * slide-out animations.
     */
    private int mFromTag = -1; // 页面来源标识


    private IWXAPI mWxApi; // 微信实例

    private int mLoginType = -1; // 登陆类型 0为验证码 1为微信 5为微博

    /**
     * Replaced with a new LoginUtils on every login attempt, whichever of the three paths starts
     * it.
     */
    private LoginUtils mLoginUtils;


    // 微博参数
    private Oauth2AccessToken mAccessToken;
    /**
     * 微博Web授权类，提供登陆等功能
     */
    private AuthInfo mAuthInfo;

    /**
     * SsoHandler 仅当sdk支持sso时有效，
     */
    private SsoHandler mSsoHandler;

    /**
     * 微博应用的 APPKEY
     */
    public static final String WEI_BO_APP_KEY = "YOUR_WEIBO_APP_KEY";

    /**
     * 微博授权回调地址
     */
    public static final String REDIRECT_URL = "http://www.redirect.example";

    /**
     * 应用申请的权限，没申请的权限请求时不会有权限
     */
    public static final String SCOPE = "email," // 用于获取用户的邮箱信息
            + "direct_messages_read," // 用于 statuses/direct_messages 接口获取用户的私信列表
            + "direct_messages_write," // 用于 statuses/reply 接口给某用户发送私信
            + "friendships_groups_read," // 用于 friendships/groups 接口获取用户自定义的分组信息
            + "friendships_groups_write," // 用于 friendships/groups 中的写操作：create, update, destroy,
            // members/add, members/del, members/add_bacth, members/del_batch
            + "statuses_to_me_read," // 用于 statuses/to_me 接口获取@到自己的微薄信息
            + "follow_app_official_microblog," // 用于 friendships/create 关注应用官方微博，
            // 如果要关注非应用官方微博不需要此权限
            + "invitation_write";// 广播和推荐的申请模板段需要有此权限


    @Override
    public void onBackPressed() {
        // The result is set before finish so the caller receives RESULT_CANCELED. This method also
        // handles the close icon and a 10009 reply from the terms popup.
        setResult(RESULT_CANCELED);
        finish();
        if (mFromTag == 10007) {
            // Called after finish so the bottom slide-out replaces the default exit animation,
            // matching the slide-in chosen in initData.
            overridePendingTransition(0, R.anim.activity_bottom_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AppManagerUtils.getInstance().addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // initData must run before initView, because the install checks in initView read mContext,
        // which initData assigns.
        initData();
        initView();
        // Runs after initView because it attaches listeners to the view fields that initView fills
        // in.
        setClickListener();
    }


    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("FromTag")) {
            // Without the extra, mFromTag stays at -1 and the default transitions are used.
            mFromTag = intent.getIntExtra("FromTag", -1); // -1 默认
        }
        if (mFromTag == 10007) {
            overridePendingTransition(R.anim.activity_bottom_in, 0);
        }
        mContext = this;
        mDbService = DbService.getInstance(mContext);

        // 微信
        mWxApi = WXAPIFactory.createWXAPI(mContext, MGCApplication.WX_APP_ID, true);
        // Registration precedes any sendReq issued later by weChatLogin.
        mWxApi.registerApp(MGCApplication.WX_APP_ID);

        // Total 30000 ms with a 1000 ms tick. onTick receives the remaining time, so 29500 ms left
        // shows "29S" after integer division.
        mVerifyTime = new TimeCount(30000, 1000); // 30秒倒计时，1秒为间隔
    }


    private void setClickListener() {
        mButtonVerify.setOnClickListener(this);
        mButtonSignIn.setOnClickListener(this);
        mLinearLayoutSignInWechat.setOnClickListener(this);
        mLinearLayoutSignInWeiBo.setOnClickListener(this);
        mLinearLayoutTermsPrivacy.setOnClickListener(this);
        // A tap on the root layout only hides the keyboard (see the linear_layout_login_parent
        // case in onClick).
        findViewById(R.id.linear_layout_login_parent).setOnClickListener(this);
        findViewById(R.id.image_view_login_close).setOnClickListener(this);
        findViewById(R.id.image_view_setting).setOnClickListener(this);
    }

    private void initView() {
        mEditTextInputPhoneNumber = (EditText) findViewById(R.id.edit_text_login_input_phone);
        // Caps the field at 11 characters. The format itself is still checked by
        // CommonUtil.checkMobileNumber.
        mEditTextInputPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});// 限制输入11个数
        mEditTextInputVerificationCode = (EditText) findViewById(R.id.edit_text_login_input_verification_code);
        mButtonVerify = (Button) findViewById(R.id.button_login_verify);
        mButtonSignIn = (Button) findViewById(R.id.button_login_sign_in);
        mLinearLayoutSignInWechat = (LinearLayout) findViewById(R.id.linear_layout_login_sign_in_wechat);

        mLinearLayoutSignInWeiBo = (LinearLayout) findViewById(R.id.linear_layout_login_sign_in_weibo);
        // 判断手机是否安装微信
        if (isWeixinAvailable()) {
            // The WeChat entry is shown only when the com.tencent.mm package is installed, so
            // weChatLogin can be reached only then.
            mLinearLayoutSignInWechat.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutSignInWechat.setVisibility(View.GONE);
        }

        // 判断手机是否安装微博
        if (isWeiBoAvailable()) {
            // Likewise, the Weibo entry is shown only when com.sina.weibo is installed.
            mLinearLayoutSignInWeiBo.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutSignInWeiBo.setVisibility(View.GONE);
        }


        mLinearLayoutTermsPrivacy = (LinearLayout) findViewById(R.id.linear_layout_login_terms_privacy);

        // Hides any keyboard that opened for the phone field when the screen appears.
        hintSoftInputFromWindow(mEditTextInputPhoneNumber);// 隐藏键盘
    }


    @Override
    public void onClick(View v) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("Module", "登录");
            MGCApplication.sensorTrackEvent(obj, "Privacy");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built once before the switch and shared by every branch that opens the terms popup,
        // which always uses request code 10008 so onActivityResult can recognise the reply.
        Intent intent = new Intent(mContext, TermsAndPrivacyPopUpActivity.class);

        switch (v.getId()) {
            case R.id.linear_layout_login_terms_privacy: // 协议与隐私
                // Clearing all three flags means agreeToLogin starts no login when the popup was
                // opened from the terms link.
                mIsFromLoginButton = false;
                mIsFromWeChat = false;
                mIsFromWeiBo = false;
                MobclickAgent.onEvent(mContext, "login_click_terms");
                startActivityForResult(intent, 10008);
                break;
            case R.id.linear_layout_login_sign_in_wechat: // 微信登录
                mIsFromLoginButton = false;
                mIsFromWeiBo = false;
                mIsFromWeChat = true;
                MobclickAgent.onEvent(mContext, "login_click_wechat");
                startActivityForResult(intent, 10008);
                break;
            case R.id.linear_layout_login_sign_in_weibo: // 微博登录
                mIsFromLoginButton = false;
                mIsFromWeChat = false;
                mIsFromWeiBo = true;
                MobclickAgent.onEvent(mContext, "login_click_wechat");
                startActivityForResult(intent, 10008);
                break;
            case R.id.button_login_verify: // 验证
                if (checkMobileNumber()) {
                    // The countdown starts before the request is sent, so the button is locked at
                    // once. sendVerificationCode resets it if the request fails.
                    mVerifyTime.start(); // 开始倒计时
                    sendVerificationCode();
                    MobclickAgent.onEvent(mContext, "login_click_verify");
                }
                break;
            case R.id.button_login_sign_in: // 登录
                // 登录时收起键盘
                mIsFromLoginButton = true;
                MobclickAgent.onEvent(mContext, "login_click_login");
                hintSoftInputFromWindow(mEditTextInputPhoneNumber);
                // Both checks must pass before the popup opens: the phone must be non-empty and
                // well formed, and the code must be non-empty. Each failure shows its own toast.
                if (checkMobileNumber()) {
                    if (checkVerify()) {
                        startActivityForResult(intent, 10008);
                    }
                }
                break;
            case R.id.linear_layout_login_parent: // 父布局
                hintSoftInputFromWindow(mEditTextInputPhoneNumber); // 隐藏键盘
                break;
            case R.id.image_view_login_close: // 关闭
                onBackPressed();
                break;
            case R.id.image_view_setting: // 左侧菜单设置
                MobclickAgent.onEvent(mContext, "homepage_leftmenu_setting");
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            default:
                // Any clicked view without a case here throws. A view registered in
                // setClickListener needs a matching case.
                throw new ApplicationException("UnKnow Clicked View's Id :" + v.getId());
        }
    }

    /*******************
     * 微信登录  START
     *********************/

    /**
     * 微信授权登录
     */
    private void weChatLogin() {
        // A WeChatHandler, which acts on a message with what 10023 carrying a "code" string, is
        // stored on the application before the request is sent.
        MGCApplication.setHandler(new WeChatHandler());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";// 用于请求用户授权
        // The state value is sent with the request so that a reply can be matched to it.
        req.state = "MGC_demo"; // 为了实现确定请求于回调的对应关系而填写
        mWxApi.sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mContext is assigned again before any callback below uses it for toasts or dialogs.
        mContext = this;
        // A null result intent stops everything here, including the Weibo SSO forwarding and the
        // terms reply.
        if (data == null) {
            return;
        }
        // Once weiBoLogin has created mSsoHandler, every later non-null result is also forwarded
        // to it, and any loading dialog is dismissed first.
        if (mSsoHandler != null) {
            LoadingView.dismiss();
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        /**
         * 接收授权页面传过来的login信息
         */
        if (requestCode == 10008) {
            // A RESULT extra of 10009 closes the login screen as cancelled. Any other value,
            // including a missing extra read as -1, goes on to log in.
            if (data.getIntExtra("RESULT", -1) == 10009) {
                onBackPressed();
            } else {
                agreeToLogin();
            }
        }
    }


    /**
     * 同意协议登录
     */
    private void agreeToLogin() {
        // Phone path. It reads both fields at this moment and passes the activity as the
        // LoginInterface, so success arrives at this class's loginSuccess.
        if (mIsFromLoginButton) {
            mLoginType = 0;
            LoadingView.show(mContext, R.string.loading_text_login);
            String phoneNumber = mEditTextInputPhoneNumber.getText().toString();
            String verificationCode = mEditTextInputVerificationCode.getText().toString();
            mLoginUtils = new LoginUtils(phoneNumber, verificationCode, this);
            mLoginUtils.login(0);
        }
        // The third-party paths only show progress and start authorisation. The login itself
        // begins when WeChatHandler or the Weibo listener receives credentials.
        if (mIsFromWeChat) {
            mLoginType = 1;
            LoadingView.show(mContext, R.string.loading_login_third_process);
            weChatLogin();
        }

        if (mIsFromWeiBo) {
            mLoginType = 5;
            LoadingView.show(mContext, R.string.loading_login_third_process);
            weiBoLogin();
        }
    }

    private void getFavoriteList() {
        // Dismisses any login dialog before showing the sync message, so one loading view is
        // replaced by another.
        LoadingView.dismiss();
        LoadingView.show(mContext, R.string.loading_sync_data);
        // Fetches the server-side wish and eaten id lists for the user id saved in preferences,
        // which the preceding login must have stored.
        FavoriteListInvokeItem invokeItem = new FavoriteListInvokeItem(PreferencesUtils.getUserId().toStringD());
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem item, boolean isFromCache) {
                FavoriteListInvokeItem.Result result = ((FavoriteListInvokeItem) item).getOutPut();
                JudgeResponseCode judgeResponseCode = new JudgeResponseCode(mContext, result.Code, result.Message);
                judgeResponseCode.setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        FavoriteListEntity entity = result.favoriteListEntity;
                        PreferencesUtils.setWishListShareLink(entity.wishListShare);
                        PreferencesUtils.setEatenListShareLink(entity.eatenListShare);
                        // Saves both share links first, then merges the lists into all locally
                        // stored restaurants. updateWishEaten finishes the activity.
                        updateWishEaten(entity, ListUtils.transListsToListEntities(mDbService.loadAllRestaurant()));
                    }

                    @Override
                    public void successError() {
                        LoadingView.dismiss();
                        Toast.makeText(mContext, R.string.login_sync_data_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successTokenExpired() {
                        // On an expired token the whole request is issued again from the start,
                        // with a fresh loading dialog.
                        getFavoriteList();
                    }

                    @Override
                    public void successTokenUnAuthorized() {

                    }

                    @Override
                    public void successComingSoon() {

                    }
                });
            }

            @Override
            public void handleFailure(HttpInvokeItem item, boolean isFromCache) {
                // On a network failure the dialog closes and the screen stays open, so the user
                // can try again.
                LoadingView.dismiss();
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateWishEaten(FavoriteListEntity favoriteListEntity, List<RestaurantListEntity> localList) {
        // Rewrites three tables (all-city, local and filtered restaurants), recomputing the wish
        // and eaten flags of every row from the server lists.
        List<RestaurantList> cityList = ListUtils.transAllCityRestaurantToListRestaurant(mDbService.loadAllCityRestaurant());
        for (RestaurantList list : cityList) {
            // Ids are upper-cased before lookup, so a stored id "ab12" matches a list entry
            // "AB12". The server lists are expected to hold upper-case ids.
            list.setWish(favoriteListEntity.wishList.contains(list.getId().toUpperCase()));
            list.setEaten(favoriteListEntity.eatenList.contains(list.getId().toUpperCase()));
        }
        // Replaces the whole all-city table with the updated rows.
        insertAllCityRestaurant(cityList);
        for (RestaurantListEntity entity : localList) {
            // Same upper-case matching for local entries, whose ids are read with toStringD.
            entity.wish = favoriteListEntity.wishList.contains(entity.id.toStringD().toUpperCase());
            entity.eaten = favoriteListEntity.eatenList.contains(entity.id.toStringD().toUpperCase());
        }
        insertToTable(localList);
        List<FilteredRestaurantList> filterList = mDbService.loadAllFilterCountRestaurant();
        for (FilteredRestaurantList list : filterList) {
            // The filtered rows get the same wish and eaten rules as the two loops above, written
            // out as if/else.
            if (favoriteListEntity.wishList.contains(list.getId().toUpperCase())) {
                list.setWish(true);
            } else {
                list.setWish(false);
            }
            if (favoriteListEntity.eatenList.contains(list.getId().toUpperCase())) {
                list.setEaten(true);
            } else {
                list.setEaten(false);
            }
        }
        // Converts FilteredRestaurantList rows to RestaurantList and then to entities.
        // insertToFilteredTable turns them back into rows before saving.
        insertToFilteredTable(ListUtils.transListsToListEntities(ListUtils.transFilterToList(filterList)));
        // Passes the updated local list to LoadingActivity.resetFilterCount after the tables are
        // rewritten.
        LoadingActivity.resetFilterCount(localList);
        // Restores the verify button's normal text and background before the screen closes.
        mVerifyTime.onFinish();
        LoadingView.dismiss();
        // An empty intent with RESULT_OK tells the caller that login and sync finished.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void insertAllCityRestaurant(List<RestaurantList> cityList) {
        // Deletes before saving, so the table ends up with exactly the given rows.
        mDbService.deleteAllCityRestaurant();
        mDbService.saveAllCityRestaurant(cityList);
    }

    private void insertToTable(List<RestaurantListEntity> localList) {
        // Converts the entities back to database rows before saving them in place of the old
        // table.
        mDbService.deleteAllRestaurant();
        mDbService.saveRestaurants(ListUtils.transListEntitiesToLists(localList));
    }

    private void insertToFilteredTable(List<RestaurantListEntity> localList) {
        mDbService.deleteAllFilteredRestaurant();
        mDbService.saveFilteredRestaurants(ListUtils.transListEntitiesToLists(localList));
    }

    /**
     * 隐藏输入法键盘
     *
     * @param view View
     */

    private void hintSoftInputFromWindow(View view) {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) view.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to hide only while it reports being active.
        if (imm.isActive()) {
            // 如果开启
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        // Reads the phone number when the request is sent. checkMobileNumber has already validated
        // it in onClick.
        final String phoneNumber = mEditTextInputPhoneNumber.getText().toString();
        LoginVerifyInvokeItem loginVerifyInvokeItem = new LoginVerifyInvokeItem(phoneNumber);
        MGCApplication.getGlobalEngine().invokeAsync(loginVerifyInvokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem item, boolean isFromCache) {
                LoginVerifyInvokeItem.Result result = ((LoginVerifyInvokeItem) item).getOutPut();

                JudgeResponseCode judgeResponseCode = new JudgeResponseCode(mContext, result.Code, result.Message);
                judgeResponseCode.setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        // On success only a toast appears. The countdown keeps running, so the
                        // button stays locked for the rest of the 30 seconds.
                        Toast.makeText(mContext, R.string.login_verification_code_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successError() {
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                        // Unlocks the verify button so the user can request a code again straight
                        // away.
                        mVerifyTime.onFinish();
                    }

                    @Override
                    public void successTokenExpired() {
                        // An expired token resends the same code request from the start.
                        sendVerificationCode();
                    }

                    @Override
                    public void successTokenUnAuthorized() {

                    }

                    @Override
                    public void successComingSoon() {

                    }
                });
            }

            @Override
            public void handleFailure(HttpInvokeItem item, boolean isFromCache) {
                mVerifyTime.onFinish(); // 结束
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 检查手机号码
     *
     * @return boolean
     */
    private boolean checkMobileNumber() {
        // An empty field shows the "number empty" toast. Otherwise CommonUtil.checkMobileNumber
        // decides, and a rejected number shows the format toast.
        String phoneNumber = mEditTextInputPhoneNumber.getText().toString();
        if (!(phoneNumber.equals(""))) {
            if (CommonUtil.checkMobileNumber(phoneNumber)) {
                return true;
            } else {
                Toast.makeText(mContext, R.string.login_mobile_number_error_format, Toast.LENGTH_SHORT).show();
                return false;
            }

        } else {
            Toast.makeText(mContext, R.string.login_mobile_number_null, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 检查验证码
     *
     * @return boolean
     */
    private boolean checkVerify() {
        // Only checks that the code is non-empty; its content is left to the server during login.
        String verify = mEditTextInputVerificationCode.getText().toString();
        if (verify.equals("")) {
            Toast.makeText(mContext, R.string.login_verification_code_null, Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void loginSuccess(int token_flag) {
        getFavoriteList();
        getSystemToken();// 系统token
    }

    /**
     * Inner class that changes the verify button of the enclosing activity. Each tick locks it and
     * shows the remaining seconds, and onFinish restores it. The activity also calls onFinish
     * directly as a reset.
     */
    public class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 总时间 和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mButtonVerify.setClickable(false);
            // Integer division of the remaining milliseconds: 12800 ms left gives "12S".
            mButtonVerify.setText(millisUntilFinished / 1000 + "S");
            mButtonVerify.setBackground(getResources().getDrawable(R.drawable.login_verify_enable_bg));
        }

        @Override
        public void onFinish() {// 完成的操作
            mButtonVerify.setText(R.string.login_button_verify);
            mButtonVerify.setClickable(true);
            mButtonVerify.setBackground(getResources().getDrawable(R.drawable.login_verify_button_selector));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart and onResume in onResume so the analytics SDK can count page
        // time.
        MobclickAgent.onPageEnd("LoginActivity"); // 统计页面(仅有Activity的应用中SDK自动调用，不需要单独写)U-
        MobclickAgent.onPause(mContext); // 统计时长
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any loading dialog when the screen is no longer visible, for example while the
        // terms popup or a third-party authorisation screen is in front.
        LoadingView.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginActivity"); // 统计页面(仅有Activity的应用中SDK自动调用，不需要单独写)
        MobclickAgent.onResume(mContext); // 统计时长
    }

    /**
     * 检查微信是否安装
     *
     * @return boolean
     */
    private boolean isWeixinAvailable() {
        // Scans the full installed-package list for an exact package name match. A null list
        // counts as not installed.
        List<PackageInfo> packageInfos = mContext.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                if (packName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查微博是否安装
     *
     * @return boolean
     */
    private boolean isWeiBoAvailable() {
        // Same scan as isWeixinAvailable, for the com.sina.weibo package.
        List<PackageInfo> packageInfos = mContext.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                if (packName.equals("com.sina.weibo")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 微博授权登录
     */
    private void weiBoLogin() {
        // 创建微博实例
        mAuthInfo = new AuthInfo(mContext, WEI_BO_APP_KEY, REDIRECT_URL, SCOPE);
        // The SDK is installed with the key, redirect URL and scope each time this login starts.
        WbSdk.install(this, mAuthInfo);
        // The handler is kept in a field because onActivityResult must pass results to its
        // authorizeCallBack to finish authorisation.
        mSsoHandler = new SsoHandler(this);

        /**
         * 登陆授权
         */
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken token) {
                // After the token arrives, a login dialog is shown, LoginUtils is built from the
                // access token, and login(2) is called.
                LoadingView.show(mContext, R.string.loading_text_login);
                mAccessToken = token;
                // This callback only syncs favorites. Unlike the phone path's loginSuccess, it
                // does not call getSystemToken.
                mLoginUtils = new LoginUtils(mAccessToken, new LoginInterface() {
                    @Override
                    public void loginSuccess(int token_flag) {
                        getFavoriteList();
                    }
                });
                mLoginUtils.login(2);
            }

            @Override
            public void cancel() {
                // On cancel or failure only a toast is shown; the screen stays open for another
                // attempt.
                Toast.makeText(mContext, R.string.login_we_chat_cancel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                Toast.makeText(mContext, errorMessage.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so AppManagerUtils stops tracking this finished
        // activity.
        AppManagerUtils.getInstance().remove(this);
    }


    private void getSystemToken() {
        if (PreferencesUtils.isFirst()) { // 是否是第一次打开
            // Stores the current date as the first install time when PreferencesUtils reports a
            // first launch.
            PreferencesUtils.setFirstInstallTime(DateUtils.getCurrentDateString()); // 保持第一次安装的时间
        }

        PreferencesUtils.isLogin(); // 是否已经登录
        // Requests the system configuration for the device UUID. Only the successNormal branch
        // below acts on the reply.
        SystemTokenInvokeItem loginInvokeItem = new SystemTokenInvokeItem(PreferencesUtils.getUUID());
        MGCApplication.getGlobalEngine().invokeAsync(loginInvokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem item, boolean isFromCache) {
                final SystemTokenInvokeItem.Result result = ((SystemTokenInvokeItem) item).getOutPut();
                JudgeResponseCode judgeResponseCode = new JudgeResponseCode(mContext, result.code, result.message);
                judgeResponseCode.setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        // 添加配置信息字段，跟本地化

                        result.systemConfig.AllComfort.setName(getString(R.string.all_restaurant_text));
                        // The four "all" filter entries get the same localised label before the
                        // config is saved.
                        result.systemConfig.AllAreas.setName(getString(R.string.all_restaurant_text));
                        result.systemConfig.AllStar.setName(getString(R.string.all_restaurant_text));
                        result.systemConfig.AllSymbols.setName(getString(R.string.all_restaurant_text));
                        // 保持数据配置信息到本地
                        PreferencesUtils.setSystemConfig(result.systemConfig);
                        // 保存口味链接地址
                        PreferencesUtils.setTasteUrl(result.systemConfig.taste);
                        // 更改城市图片
                        List<CityInfo> cityInfoList = PreferencesUtils.getCityInfoList();
                        // Empties the stored city list, then refills it from the new config,
                        // marking selected the entry whose Id equals the current city's Id. It is
                        // saved back below.
                        cityInfoList.clear();
                        for (CityInfo info : PreferencesUtils.getSystemConfig().CityInfoList) {
                            if (info.Id.equals(PreferencesUtils.getCurrentCityInfo().Id)) {
                                info.isSelected = true;
                            } else {
                                info.isSelected = false;
                            }
                            cityInfoList.add(info);
                        }

                        PreferencesUtils.setCityInfoList(cityInfoList);

                        CityInfo currentCity = PreferencesUtils.getCurrentCityInfo();
                        // Copies the image and both names from the matching config entry onto the
                        // current city, so it shows the server's latest values.
                        for (CityInfo info : PreferencesUtils.getSystemConfig().CityInfoList) {
                            if (info.Id.equals(currentCity.Id)) {
                                currentCity.Image = info.Image;
                                currentCity.NameZH = info.NameZH;
                                currentCity.NameEN = info.NameEN;
                            }
                        }
                        PreferencesUtils.setCurrentCityInfo(currentCity);
                    }

                    @Override
                    public void successError() {

                    }

                    @Override
                    public void successTokenExpired() {

                    }

                    @Override
                    public void successTokenUnAuthorized() {

                    }

                    @Override

                    public void successComingSoon() {

                    }
                });

            }

            @Override
            public void handleFailure(HttpInvokeItem item, boolean isFromCache) {

            }
        });
    }

    /**
     * Receives the WeChat authorisation code and starts the WeChat login. It passes itself as the
     * LoginInterface, so its loginSuccess, and not the activity's, runs afterwards.
     */
    public final class WeChatHandler extends Handler implements LoginInterface {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 微信授权成功后回传授权码
            if (msg.what == 10023) {
                // Reads the code from the message bundle under the "code" key, then calls login(1)
                // with it.
                String code = msg.getData().getString("code");
                LoadingView.show(mContext, R.string.loading_text_login);
                mLoginUtils = new LoginUtils(code, this);
                mLoginUtils.login(1);
            }
        }

        @Override
        public void loginSuccess(int token_flag) {
            // Only syncs favorites; like the Weibo path, it skips getSystemToken.
            getFavoriteList();
        }
    }
}
