/*
 * Activity that receives WeChat SDK results and then closes itself. onCreate builds an IWXAPI and
 * hands it the launching intent, so the SDK calls back onReq or onResp on this object. A
 * successful auth response forwards its code, in a message with what 10023, to the application's
 * shared handler. That handler is cast to the login or the bind handler according to the
 * response's state string. Cancel, denial and other codes show a toast instead, and every path
 * through onReq and onResp ends in finish().
 */
package com.synolix.mgc.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.LeftMenu.LoginActivity;
import com.synolix.mgc.activity.User.UserInfoActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.widget.LoadingView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private LoginActivity.WeChatHandler mWeChatHandler;
    private UserInfoActivity.WeChatBindHandler mWeChatBindHandler;//WeChat bind handler
    private IWXAPI mWxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, MGCApplication.WX_APP_ID, true);
        mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Dismissed first, so every result code clears the loading view.
        LoadingView.dismiss();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    // One message and bundle serve both state checks; a message is sent only when
                    // a state matches.
                    Message message = new Message();
                    message.what = 10023;
                    Bundle b = new Bundle();
                    //WeChat login
                    if (authResp.state.equals("MGC_demo")) {
                        mWeChatHandler = (LoginActivity.WeChatHandler)
                                MGCApplication.getHandler();
                        b.putString("code", authResp.code);
                        message.setData(b);
                        // Called directly, so the handler processes the message synchronously on
                        // this thread instead of queuing it.
                        mWeChatHandler.handleMessage(message);
                    }
                    //WeChat bind
                    if (authResp.state.equals("MGC_demo_bind")) {
                        mWeChatBindHandler = (UserInfoActivity.WeChatBindHandler)
                                MGCApplication.getHandler();
                        b.putString("code", authResp.code);
                        message.setData(b);
                        mWeChatBindHandler.handleMessage(message);
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //WeChat login cancel
                Toast.makeText(this, R.string.login_we_chat_cancel, Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Auth responses and other responses, such as shares, get different failure texts.
                if (resp instanceof SendAuth.Resp) {
                    //WeChat auth failed
                    Toast.makeText(this, R.string.login_we_chat_auth_failed, Toast.LENGTH_LONG).show();
                } else {
                    //WeChat share failed
                    Toast.makeText(this, R.string.share_we_chat_failed, Toast.LENGTH_LONG).show();
                }
                break;
            // Any other code is reported with the auth-failed text, even for shares.
            default:
                //WeChat authorization unknown error
                Toast.makeText(this, R.string.login_we_chat_auth_failed, Toast.LENGTH_LONG).show();
                break;
        }
        finish();
    }
}
