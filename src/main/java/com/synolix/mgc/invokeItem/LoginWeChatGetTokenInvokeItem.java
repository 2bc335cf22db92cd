/*
 * Exchanges an authorization code for an access token, an open id and a union id with a GET
 * request whose parameters all sit in the relative URL. Unlike the "api" items, it sends no body
 * and does not set the token flag. deserializeResult reads the three values from the top-level
 * JSON, and getOutPut returns them.
 */
package com.synolix.mgc.invokeItem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;

import org.json.JSONObject;

public class LoginWeChatGetTokenInvokeItem extends HttpInvokeItem {

    public LoginWeChatGetTokenInvokeItem(String getCode) {

        // UrlUtility.format fills {0}, {1} and {2} in order with WX_APP_ID, WX_SECRET and the
        // given code.
        this.setRelativeUrl(UrlUtility.format("/oauth2/access_token?appid={0}&secret={1}&code={2}&grant_type=authorization_code",
                MGCApplication.WX_APP_ID, MGCApplication.WX_SECRET, getCode));
        this.setMethod("GET");
    }

    @Override
    protected Result deserializeResult(String content) throws Exception {

        Result result = new Result();
        JSONObject json = JsonUtility.parseJsonObject(content);
        result.accessToken = json.optString("access_token");
        result.openId = json.optString("openid");
        result.unionId = json.optString("unionid");
        return result;
    }

    public Result getOutPut() {
        return (Result) this.getResultObject();
    }

    public class Result extends HttpInvokeItem.HttpInvokeItemStandardOutput {
        public int Code = -1000;
        public String Message;
        public String accessToken;
        public String openId;
        public String unionId;
    }

}
