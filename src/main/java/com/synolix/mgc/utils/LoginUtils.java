/*
 * Runs the app's login and account-binding flows as chains of asynchronous requests, chosen by the
 * type passed to login. Phone login sends the number, the verification code and the stored config
 * token to the app's server in one request. WeChat first trades the authorization code for an
 * access token and openId, then fetches the profile; Weibo fetches the profile with the SDK access
 * token. The profile then goes to the server's SSO login or to its bind call, depending on whether
 * mLoginType is a LOGIN_ or a BIND_ value. JudgeResponseCode sorts each server reply: success
 * stores state through PreferencesUtils and calls LoginInterface.loginSuccess, and failures
 * dismiss LoadingView and show a toast.
 */
package com.synolix.mgc.utils;

import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.interfaces.LoginInterface;
import com.synolix.mgc.invokeItem.LoginBindInvokeItem;
import com.synolix.mgc.invokeItem.LoginInvokeItem;
import com.synolix.mgc.invokeItem.LoginWeChatGetTokenInvokeItem;
import com.synolix.mgc.invokeItem.LoginWeChatGetUserInfoInvokeItem;
import com.synolix.mgc.invokeItem.LoginWeChatInvokeItem;
import com.synolix.mgc.invokeItem.LoginWeiBoGetUserInfoInvokeItem;
import com.synolix.mgc.widget.LoadingView;

/**
 * 通过不同类型判断该如何处理登录逻辑
 */

public class LoginUtils {
    /**
     * Type codes passed to login and kept in mLoginType. The SSO request also sends the chosen
     * value as text, so LOGIN_WE_CHAT goes out as "1" and LOGIN_WEI_BO as "2".
     */
    public static final int LOGIN_MOBILE = 0;
    public static final int LOGIN_WE_CHAT = 1;
    public static final int LOGIN_WEI_BO = 2;
    public static final int LOGIN_QQ = 3;
    public static final int BIND_WE_CHAT = 4;
    public static final int BIND_WEI_BO = 5;

    /**
     * Written by login before any request starts and read again inside the response callbacks. A
     * second login call on the same instance while requests are pending therefore changes which
     * branch those callbacks take.
     */
    private int mLoginType;
    private String mPhoneNumber;
    private String mVerificationCode;
    private String mWeChatCode;

    private LoginInterface mLoginInterface;
    private Oauth2AccessToken mAccessToken;

    /**
     * Sets only the phone fields, so an instance built here fits LOGIN_MOBILE alone; the other
     * paths would build their requests from a null code or token.
     */
    public LoginUtils(String phoneNumber, String verificationCode, LoginInterface loginInterface) {
        mPhoneNumber = phoneNumber;
        mVerificationCode = verificationCode;
        mLoginInterface = loginInterface;
    }

    /**
     * For LOGIN_WE_CHAT or BIND_WE_CHAT; loginWeChat exchanges this code for an access token and
     * openId.
     */
    public LoginUtils(String weChatCode, LoginInterface loginInterface) {
        mWeChatCode = weChatCode;
        mLoginInterface = loginInterface;
    }

    /**
     * For LOGIN_WEI_BO or BIND_WEI_BO. The token fetches the profile, and its uid becomes the
     * unionId sent to the server.
     */
    public LoginUtils(Oauth2AccessToken accessToken, LoginInterface loginInterface) {
        mAccessToken = accessToken;
        mLoginInterface = loginInterface;
    }

    /**
     * The login and bind types of one platform share the same first request and split only once
     * the profile arrives. Any value outside the six constants throws ApplicationException; for
     * example, login(7) throws.
     */
    public void login(int loginType) {
        // Stored first because every later callback in the chain reads the type from this field
        // rather than from a parameter.
        mLoginType = loginType;
        switch (loginType) {
            case LOGIN_MOBILE:
                loginMobile();
                break;
            case LOGIN_WE_CHAT:
            case BIND_WE_CHAT:
                loginWeChat();
                break;
            case LOGIN_QQ:
                break;
            case LOGIN_WEI_BO:
            case BIND_WEI_BO:
                loginWeiBo();
                break;
            default:
                throw new ApplicationException("UnKnown login type:" + loginType);
        }
    }

    /**
     * 手机号登录
     */
    private void loginMobile() {
        // The config token is read from PreferencesUtils each time this method runs, so a retry
        // sends whatever token is stored at that moment.
        final LoginInvokeItem item = new LoginInvokeItem(mPhoneNumber, mVerificationCode,
                PreferencesUtils.getSystemConfig().Token);
        MGCApplication.getGlobalEngine().invokeAsync(item, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem invokeItem, boolean responseFromCache) {
                final LoginInvokeItem.Result result = ((LoginInvokeItem) invokeItem).getOutPut();
                JudgeResponseCode judgeResponseCode = new JudgeResponseCode(MGCApplication.mInstance, result.Code,
                        result.Message);
                judgeResponseCode.setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        //登录成功,并设置全局参数
                        PreferencesUtils.setLogin(true);
                        PreferencesUtils.setUser(result.user);
                        PreferencesUtils.setPreview(false);
                        // Stores 0, the same value as LOGIN_MOBILE; the SSO path stores mLoginType
                        // here instead.
                        PreferencesUtils.setLoginType(0);
                        // Called only after the login flag, user, preview flag and type are
                        // written, so the listener sees the new state.
                        mLoginInterface.loginSuccess(LOGIN_MOBILE);
                    }

                    @Override
                    public void successError() {
                        // A server-side error shows the generic login-failed text, not the
                        // server's message.
                        LoadingView.dismiss();
                        Toast.makeText(MGCApplication.mInstance, R.string.login_failed,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void successTokenExpired() {
                        // Token expired: repeats the whole phone login with a newly built request.
                        // No retry count is kept, so each expired reply starts another attempt.
                        loginMobile();
                    }

                    @Override
                    public void successComingSoon() {

                    }

                    @Override
                    public void successTokenUnAuthorized() {

                    }

                });
            }

            @Override
            public void handleFailure(HttpInvokeItem item, boolean responseFromCache) {
                // Transport failures end here with the network-error view; JudgeResponseCode never
                // sees them.
                setInterfaceErrorView();
            }
        });
    }

    /**
     * 微信登录
     */

    private void loginWeChat() {
        // First WeChat step. It goes through the WeChat engine, not the global engine, and its
        // reply is used without a JudgeResponseCode check.
        final LoginWeChatGetTokenInvokeItem item = new LoginWeChatGetTokenInvokeItem(mWeChatCode);
        MGCApplication.getWeChatEngine().invokeAsync(item, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem invokeItem, boolean responseFromCache) {
                final LoginWeChatGetTokenInvokeItem.Result result = ((LoginWeChatGetTokenInvokeItem) invokeItem).getOutPut();
                //微信授权成功后，用access token和openId获取用户信息
                getWeChatUserInfo(result.accessToken, result.openId);
            }

            @Override
            public void handleFailure(HttpInvokeItem item, boolean responseFromCache) {
                // Failing to get the token ends the chain with the authorization-failed toast, and
                // no profile request is made.
                LoadingView.dismiss();
                Toast.makeText(MGCApplication.mInstance, R.string.login_authorize_failed,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second WeChat step. Its reply picks the server call by mLoginType, and String.valueOf turns
     * the profile's sex into text before it is sent.
     */
    private void getWeChatUserInfo(String accessToken, String openId) {
        final LoginWeChatGetUserInfoInvokeItem item = new LoginWeChatGetUserInfoInvokeItem(accessToken, openId);
        MGCApplication.getWeChatEngine().invokeAsync(item, 3, true,
                new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem invokeItem, boolean responseFromCache) {
                        LoginWeChatGetUserInfoInvokeItem.Result result = ((LoginWeChatGetUserInfoInvokeItem) invokeItem).getOutPut();
                        switch (mLoginType) {
                            case LOGIN_WE_CHAT:
                                getSSOUserInfo(result.nickName, String.valueOf(result.sex), result.headImgUrl, result.unionId);
                                break;
                            case BIND_WE_CHAT:
                                bindUser(result.nickName, String.valueOf(result.sex), result.headImgUrl, result.unionId);
                                break;
                            default:
                                // Reached only if mLoginType changed to a non-WeChat type after
                                // loginWeChat started; the exception is thrown inside the engine's
                                // callback.
                                throw new ApplicationException("UnKnown login type:" + mLoginType);
                        }
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem item, boolean responseFromCache) {
                        LoadingView.dismiss();
                        Toast.makeText(MGCApplication.mInstance, R.string.user_info_request_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 微博登录
     */

    private void loginWeiBo() {
        // Weibo needs a single profile request, because the SDK access token already exists.
        final LoginWeiBoGetUserInfoInvokeItem item = new LoginWeiBoGetUserInfoInvokeItem(mAccessToken);
        MGCApplication.getWeBoEngine().invokeAsync(item, 3,
                true, new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem invokeItem, boolean responseFromCache) {
                        LoginWeiBoGetUserInfoInvokeItem.Result result = ((LoginWeiBoGetUserInfoInvokeItem) invokeItem).getOutPut();
                        switch (mLoginType) {
                            case LOGIN_WEI_BO:
                                // The Weibo profile gives sex as a string: "m" maps to "1", and
                                // every other value, such as "f", maps to "2". The unionId sent is
                                // the token's uid, not a profile field.
                                getSSOUserInfo(result.nickName, result.sex.equals("m") ? "1" : "2", result.headImgUrl, String.valueOf(mAccessToken.getUid()));
                                break;
                            case BIND_WEI_BO:
                                bindUser(result.nickName, result.sex.equals("m") ? "1" : "2", result.headImgUrl, String.valueOf(mAccessToken.getUid()));
                                break;
                            default:
                                throw new ApplicationException("UnKnown login type:" + mLoginType);
                        }
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem item, boolean responseFromCache) {
                        // A failed Weibo profile request shows the network-error view, whereas
                        // WeChat shows the user-info-failed toast.
                        setInterfaceErrorView();
                    }
                });
    }

    /**
     * SSO登录
     */
    private void getSSOUserInfo(String nickName, String sex, String headImgUrl,
                                String unionId) {
        // Serves both platforms with LoginWeChatInvokeItem, whose last field is the login type as
        // text; for example, a Weibo login sends "2".
        final LoginWeChatInvokeItem item = new LoginWeChatInvokeItem(nickName, sex, headImgUrl, unionId,
                String.valueOf(mLoginType));
        MGCApplication.getGlobalEngine().invokeAsync(item, 3, true,
                new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem invokeItem, boolean responseFromCache) {
                        final LoginWeChatInvokeItem.Result result = ((LoginWeChatInvokeItem) invokeItem).getOutPut();
                        JudgeResponseCode judgeResponseCode = new JudgeResponseCode(MGCApplication.mInstance,
                                result.Code, result.Message);
                        judgeResponseCode.setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                PreferencesUtils.setUser(result.user);
                                PreferencesUtils.setLogin(true);
                                // Unlike phone login, this leaves the preview flag untouched and
                                // stores mLoginType, 1 or 2, as the login type.
                                PreferencesUtils.setLoginType(mLoginType);
                                mLoginInterface.loginSuccess(mLoginType);
                            }

                            @Override
                            public void successError() {
                                setInterfaceErrorView();
                            }

                            @Override
                            public void successTokenExpired() {
                                // A server error and an expired token both end in the
                                // network-error view; there is no retry here, unlike loginMobile.
                                setInterfaceErrorView();
                            }

                            @Override
                            public void successComingSoon() {

                            }

                            @Override
                            public void successTokenUnAuthorized() {

                            }

                        });
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem item, boolean responseFromCache) {
                        setInterfaceErrorView();
                    }
                });
    }

    /**
     * 第三方绑定/注册
     */

    private void bindUser(String nickName, String sex, String headImgUrl, String unionId) {
        // Maps the bind type to the number the bind call expects. BIND_WE_CHAT gives 1 and
        // BIND_WEI_BO gives 2, the values of LOGIN_WE_CHAT and LOGIN_WEI_BO rather than of the
        // BIND_ constants.
        int type;
        switch (mLoginType) {
            case BIND_WE_CHAT:
                type = 1;
                break;
            case BIND_WEI_BO:
                type = 2;
                break;
            default:
                throw new ApplicationException("UnKnown login type:" + mLoginType);
        }
        final LoginBindInvokeItem item = new LoginBindInvokeItem(nickName, sex, headImgUrl, unionId, String.valueOf(type));
        MGCApplication.getGlobalEngine().invokeAsync(item, 3, true,
                new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem invokeItem, boolean responseFromCache) {
                        final LoginBindInvokeItem.Result result = ((LoginBindInvokeItem) invokeItem).getOutPut();
                        JudgeResponseCode judgeResponseCode = new JudgeResponseCode(MGCApplication.mInstance,
                                result.Code, result.Message);
                        judgeResponseCode.setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                // Binding replaces only the stored user and leaves the login flag
                                // and login type as they were; the listener then receives the
                                // BIND_ type.
                                PreferencesUtils.setUser(result.user);
                                mLoginInterface.loginSuccess(mLoginType);
                            }

                            @Override
                            public void successError() {
                                LoadingView.dismiss();
                                // Unlike the login paths, bind errors and expired tokens show the
                                // server's own message.
                                Toast.makeText(MGCApplication.mInstance, result.Message,
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successTokenExpired() {
                                LoadingView.dismiss();
                                Toast.makeText(MGCApplication.mInstance, result.Message,
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successComingSoon() {

                            }

                            @Override
                            public void successTokenUnAuthorized() {

                            }

                        });

                    }

                    @Override
                    public void handleFailure(HttpInvokeItem item, boolean responseFromCache) {
                        setInterfaceErrorView();
                    }
                });
    }

    /**
     * 对接口报错情况进行界面处理
     */
    private void setInterfaceErrorView() {
        // Shared end point for transport failures and several server errors: it hides the loading
        // view and shows the network-error toast.
        LoadingView.dismiss();
        Toast.makeText(MGCApplication.mInstance, R.string.net_work_error,
                Toast.LENGTH_SHORT).show();
    }
}
