/*
 * Sends the stored user's id with a union id, avatar, name, gender and channel to the "user.bind"
 * API method, and parses any user object in the reply. The constructor builds the POST body.
 * deserializeResult reads code, message and user, and getOutPut returns that Result.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.User;
import com.synolix.mgc.utils.HttpRequestBodyFormat;
import com.synolix.mgc.utils.PreferencesUtils;

import java.util.Map;

import org.json.JSONObject;

public class LoginBindInvokeItem extends HttpInvokeItem {

    public LoginBindInvokeItem(String nickName, String gender, String avatar, String unionId, String channel) {
        Map<String, String> request = MGCApplication.getRequestBody();
        request.put("method", "user.bind");
        // PreferencesUtils.getUser() is dereferenced here, so a stored user must exist when this
        // item is constructed. The id is captured at construction, not when the request is sent.
        request.put("user_id", PreferencesUtils.getUser().Id);
        request.put("union_id", unionId);
        // The avatar is sent under the key "arvator", exactly as spelled.
        request.put("arvator", avatar);
        request.put("name", nickName);
        request.put("gender", gender);
        request.put("channel", channel);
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
        result.Message = json.optString("message");
        // The user is parsed whenever the reply has a "user" key, whatever the code. On failure,
        // Code and Message still carry the server's reply.
        if (json.has("user")) {
            result.user = User.deserialize(json.optJSONObject("user"));
        }
        return result;
    }

    public Result getOutPut() {
        return (Result) this.getResultObject();
    }

    public class Result extends HttpInvokeItemStandardOutput {
        public int Code = -1000;
        public String Message;
        public User user;

    }

}
