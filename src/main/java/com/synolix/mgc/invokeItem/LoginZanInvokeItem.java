/*
 * Sends the stored user's id to the "zan_login" API method and reads an access token and a cookie
 * key/value pair from the reply's "data" object. The user comes from PreferencesUtils at
 * construction. deserializeResult reads code, the "msg" text and then data. getOutPut returns the
 * Result.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.utils.HttpRequestBodyFormat;
import com.synolix.mgc.utils.PreferencesUtils;

import java.util.Map;

import org.json.JSONObject;

public class LoginZanInvokeItem extends HttpInvokeItem {

    public LoginZanInvokeItem(){

        Map<String, String> request = MGCApplication.getRequestBody();

        request.put("method", "zan_login");
        // The stored user is dereferenced here, so PreferencesUtils must hold a user when this
        // item is constructed.
        request.put("user_id", PreferencesUtils.getUser().Id);

        String requestBody = HttpRequestBodyFormat.getRequestBody(request);

        this.setRelativeUrl("api");
        this.setMethod("POST");
        this.setNeedToken(true);
        this.setRequestBody(requestBody);
    }

    @Override
    protected Result deserializeResult(String content) throws Exception {

        Result result = new Result();
        JSONObject json = JsonUtility.parseJsonObject(content);
        result.Code = json.optInt("code");
        // The reply text is under "msg" here, as in LoginOutZanInvokeItem.
        result.Message = json.optString("msg");
        if (json.has("data")) {
            JSONObject data =json.optJSONObject("data");
            // optString gives an empty string for a missing key, so absent fields end up empty
            // rather than null.
            result.AccessToken = data.optString("access_token");
            result.CookieKey = data.optString("cookie_key");
            result.CookieValue = data.optString("cookie_value");
        }
        return result;
    }

    public Result getOutPut() {
        return (Result) this.getResultObject();
    }

    public class Result extends HttpInvokeItemStandardOutput {
        public int Code = -1000;
        public String Message;
        public String AccessToken;
        public String CookieKey;
        public String CookieValue;
    }

}
