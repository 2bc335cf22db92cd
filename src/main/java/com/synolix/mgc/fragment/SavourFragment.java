/*
 * Hosts a YouzanBrowser page under a custom action bar and keeps the page's login state in step
 * with the app. onCreateView builds the action bar, installs a web client, subscribes an auth
 * listener and loads the start URL. When the page asks for a login check, a signed-in user gets
 * tokens fetched and synced into the browser. A signed-out user is sent to LoginActivity, and the
 * result decides between reloading the page and stepping back.
 */
package com.synolix.mgc.fragment;

import android.app.Activity;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.LeftMenu.LoginActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.invokeItem.LoginZanInvokeItem;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.widget.LoadingView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.ui.YouzanClient;
import com.youzan.androidsdkx5.YouzanBrowser;

public class SavourFragment extends BaseTabFragment {

    private View mContentView;
    public YouzanBrowser mYouZanBrowser;
    private static final int REQUEST_CODE_LOGIN = 0x78;
    private ImageView leftImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_savour, null);
        // mActivity is set before the helpers below, which use it for the loading view, toasts and
        // the login intent.
        mActivity = getActivity();
        initActionBar();
        initView(savedInstanceState);
        setView();

        return mContentView;
    }

    private void initActionBar(){
        LinearLayout actionBar = (LinearLayout) mContentView.findViewById(R.id.best_select_action_bar);
        actionBar.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));
        TextView tittleTextView = (TextView) actionBar.findViewById(R.id.action_bar_text_view_tittle);
        tittleTextView.setText(R.string.savour);
        tittleTextView.setVisibility(View.VISIBLE);
        leftImageView = (ImageView) actionBar.findViewById(R.id.action_bar_image_view_left);
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setImageResource(R.mipmap.back_icon);
        View leftLayout = actionBar.findViewById(R.id.action_bar_relative_layout_left);
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon steps back in the browser's page history.
                mYouZanBrowser.pageGoBack();
            }
        });
    }

    private void initView(Bundle bundle) {
        mYouZanBrowser = (YouzanBrowser) mContentView.findViewById(R.id.webView);
        mYouZanBrowser.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // 默认处理：证书无效时取消加载
                super.onReceivedSslError(webView, handler, error);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        }

    }

    private void setView() {
        // The auth listener is subscribed before the first load, so the page's first login check
        // reaches it.
        setupYouZanView(mYouZanBrowser);
        //有赞地址, or the page that YouZanBrowserActivity hands on as "link"
        String tasteUrl = getArguments() != null ? getArguments().getString("link") : PreferencesUtils.getTasteUrl();
        mYouZanBrowser.loadUrl(tasteUrl);
    }

    /**
     * 有赞同步判断登录状态
     */
    private void setupYouZanView(YouzanClient youzanClient) {
        youzanClient.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean shouldCheck) {
                // Nothing happens when the event does not ask for a check.
                if (shouldCheck) {
                    if (PreferencesUtils.isLogin()) {
                        syncCookie();
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        // The login result comes back to onActivityResult under
                        // REQUEST_CODE_LOGIN.
                        startActivityForResult(intent, REQUEST_CODE_LOGIN);
                    }
                }
            }
        });
    }

    private void syncCookie() {
        // Every outcome below, success, error code or network failure, dismisses this loading
        // view.
        LoadingView.show(mActivity, R.string.loading_sync_data);
        //有赞登陆
        LoginZanInvokeItem invokeItem = new LoginZanInvokeItem();
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem responseItem, boolean isCached) {
                LoginZanInvokeItem.Result result = ((LoginZanInvokeItem) responseItem).getOutPut();
                // Only Code 0 carries the tokens; any other code shows the server's message
                // instead.
                if (result.Code == 0) {
                    // 有赞token同步
                    YouzanToken youzanToken = new YouzanToken();
                    youzanToken.setAccessToken(result.AccessToken);
                    youzanToken.setCookieKey(result.CookieKey);
                    youzanToken.setCookieValue(result.CookieValue);

                    // Syncing hands the access token and cookie key and value to the browser.
                    mYouZanBrowser.sync(youzanToken);
                    LoadingView.dismiss();

                } else {
                    LoadingView.dismiss();
                    Toast.makeText(mActivity, result.Message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void handleFailure(HttpInvokeItem responseItem, boolean isCached) {
                LoadingView.dismiss();
                Toast.makeText(mActivity, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login reloads the page so it checks the login again, while any other result
        // steps back from the page that asked for it.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                mYouZanBrowser.reload();
            } else {
                mYouZanBrowser.pageGoBack();
            }
        }
    }
}
