/*
 * Sends the stored user's id to the "zan_logout" API method and reads back an access token and a
 * cookie key/value pair. The constructor takes the user from PreferencesUtils, so a user must be
 * stored before this item is built. deserializeResult reads code, the reply text and the "data"
 * object. getOutPut returns the Result.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.utils.HttpRequestBodyFormat;
import com.synolix.mgc.utils.PreferencesUtils;

import java.util.Map;

import org.json.JSONObject;

public class LoginOutZanInvokeItem extends HttpInvokeItem {

    public LoginOutZanInvokeItem(){

        Map<String, String> request = MGCApplication.getRequestBody();

        request.put("method", "zan_logout");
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
        // This reply keeps its text under "msg", unlike the "message" key read by the user.*
        // items.
        result.Message = json.optString("msg");
        // has() is true even for a non-object value, so the check is on the parsed object
        // itself.
        if (json.optJSONObject("data") != null) {
            JSONObject data =json.optJSONObject("data");
            // optString gives an empty string for a missing key, so a partial data object leaves
            // those fields empty, not null. Without a data object, all three fields stay null.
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
