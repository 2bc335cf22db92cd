/*
 * Holds one reply's code and message, and setResponseCallBack picks which ResponseCallBack method
 * runs. Every code is answered synchronously except the expired-token code. That code first goes
 * through renewToken: a system.token request on the global engine, whose result is written into
 * the SystemConfig saved in PreferencesUtils before the callback is told. The instance keeps no
 * other state, so one is built per reply.
 */
package com.synolix.mgc.utils;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.SystemConfig.SystemConfig;
import com.synolix.mgc.invokeItem.SystemTokenInvokeItem;

/**
 * Sends the result code of a backend reply to the matching callback; the codes are the table in
 * Tag. Success goes to successNormal, 500 and any unknown code to successError, 501 to
 * successComingSoon, 503 and 504 to successTokenUnAuthorized after the server message is shown.
 * On 502 the system token is renewed first and successTokenExpired follows, so the caller can
 * simply send the request again; when the renewal fails, successError follows instead.
 */
public class JudgeResponseCode {

    private final Context mContext;
    private final int mCode;
    private final String mMessage;

    public JudgeResponseCode(Context context, int code, String message) {
        mContext = context;
        mCode = code;
        mMessage = message;
    }

    /**
     * Calls exactly one method of the callback: at once, or after the token renewal for 502.
     */
    public void setResponseCallBack(final ResponseCallBack callBack) {
        // The case labels are Tag constants, which a switch needs to be compile-time constants
        // with distinct values.
        switch (mCode) {
            case Tag.SUCCESS:
                callBack.successNormal();
                break;
            case Tag.SUCCESS_COMING_SOON:
                callBack.successComingSoon();
                break;
            case Tag.SUCCESS_TOKEN_EXPIRED:
                // The callback waits for the renewal's reply; setResponseCallBack returns before
                // either runnable runs.
                renewToken(new Runnable() {
                    @Override
                    public void run() {
                        callBack.successTokenExpired();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        callBack.successError();
                    }
                });
                break;
            case Tag.SUCCESS_OTHER_TOKEN_ERROR:
            case Tag.SUCCESS_TOKEN_UNAUTHORIZED:
                // Toast needs a thread with a looper, so for these codes the call must come from
                // the UI thread. A null or empty message shows no toast.
                if (!TextUtils.isEmpty(mMessage)) {
                    Toast.makeText(mContext, mMessage, Toast.LENGTH_SHORT).show();
                }
                callBack.successTokenUnAuthorized();
                break;
            case Tag.SUCCESS_NORMAL_ERROR:
            // Grouping the normal error with default sends any code outside the table to
            // successError.
            default:
                callBack.successError();
                break;
        }
    }

    /**
     * Asks system.token for a new token and stores it in the saved system config, which the
     * request fields and the engine take the token from. Runs onRenewed or onFailed on the UI
     * thread when the reply is in.
     */
    void renewToken(final Runnable onRenewed, final Runnable onFailed) {
        // The renewal request is keyed by the device UUID from PreferencesUtils.
        SystemTokenInvokeItem invokeItem = new SystemTokenInvokeItem(PreferencesUtils.getUUID());
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem item, boolean isFromCache) {
                SystemTokenInvokeItem.Result result = ((SystemTokenInvokeItem) item).getOutPut();
                // A reply that arrives with a non-success code or no config counts as a failure,
                // the same as a transport failure below.
                if (result.code != Tag.SUCCESS || result.systemConfig == null) {
                    onFailed.run();
                    return;
                }
                // Only the token is taken over, so the labels LoadingActivity set on the saved
                // config stay as they are.
                SystemConfig systemConfig = PreferencesUtils.getSystemConfig();
                // When no config is saved yet, the whole returned config is stored.
                if (systemConfig == null) {
                    systemConfig = result.systemConfig;
                } else {
                    systemConfig.Token = result.systemConfig.Token;
                }
                // Saved before onRenewed runs, so a request sent again from successTokenExpired
                // already reads the new token.
                PreferencesUtils.setSystemConfig(systemConfig);
                onRenewed.run();
            }

            @Override
            public void handleFailure(HttpInvokeItem item, boolean isFromCache) {
                onFailed.run();
            }
        });
    }

    /**
     * One method per kind of result code.
     */
    public interface ResponseCallBack {
        void successNormal();

        void successError();

        void successComingSoon();

        void successTokenExpired();

        void successTokenUnAuthorized();
    }
}
