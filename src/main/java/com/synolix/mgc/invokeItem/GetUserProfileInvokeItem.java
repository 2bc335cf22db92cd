/*
 * Fetches a user's profile through the "user.profile" API method. The constructor builds the POST
 * body and request settings up front. The HTTP layer in HttpInvokeItem later passes the response
 * text to deserializeResult, and callers read the parsed Result back through getOutPut.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.UserProfile;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class GetUserProfileInvokeItem extends HttpInvokeItem {

    public GetUserProfileInvokeItem(String user_id) {
        Map<String, String> request = MGCApplication.getRequestBody();
        request.put("method", "user.profile");
        request.put("user_id", user_id);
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
        // optInt yields 0 when "code" is absent or not numeric, so a response without a code is
        // treated as success and the profile is parsed.
        result.Code = json.optInt("code");
        result.Message = json.optString("message");
        if (result.Code == 0) {
            // The profile is read from the top-level JSON object itself, not from a nested key.
            result.userProfile = UserProfile.deserialize(json);
        }
        return result;
    }

    public Result getOutPut() {
        return (Result) this.getResultObject();
    }

    public class Result extends HttpInvokeItemStandardOutput {
        public int Code = -1000;
        public String Message;
        public UserProfile userProfile;
    }
}
