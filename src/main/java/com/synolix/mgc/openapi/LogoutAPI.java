/*
 * Wraps the Weibo revoke-authorization endpoint so a signed-in user can be logged out. The
 * constructor hands the context, app key and token to the base class, and logout sends one
 * asynchronous POST whose outcome goes to the listener.
 */
package com.synolix.mgc.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 该类定义了一组关于用户退出的微博API。
 */
public class LogoutAPI extends AbsOpenAPI {
	
	/** 退出登录授权接口。 */
    private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";
	

    /**
     * 构造用于用户退出功能的API实例。
     * 
     * @param context	应用程序上下文环境
     * @param appKey	应用程序的APP_KEY
     * @param accessToken	access token
     */
    public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    	super(context, appKey, accessToken);
	}
    
    /**
     * 注销当前用户
     * @param listener 异步请求回调接口
     */
    public void logout(RequestListener listener) {
        WeiboParameters params = new WeiboParameters(mAppKey);
        // Returns at once; success or failure reaches the caller only through the listener.
        requestAsync(REVOKE_OAUTH_URL, params, "POST", listener);
    }
	
}
