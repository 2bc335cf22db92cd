/*
 * Logs in with a phone number and a verification code through the "user.login" API method,
 * attaching a province and a city, and parses the returned user. The constructor builds the whole
 * POST body. deserializeResult reads code, message and, when present, the "user" object. getOutPut
 * hands that Result back.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.User;
import com.synolix.mgc.utils.HttpRequestBodyFormat;
import com.synolix.mgc.utils.PreferencesUtils;

import java.util.Map;

import org.json.JSONObject;

public class LoginInvokeItem extends HttpInvokeItem {

    public LoginInvokeItem(String phone, String verifyCode, String SMSToken) {

        Map<String, String> request = MGCApplication.getRequestBody();

        request.put("method", "user.login");
        request.put("mobile", phone);
        request.put("code", verifyCode);
        // When PreferencesUtils.isFirst() is true, both values come from MGCApplication, and each
        // falls back to the sensors_no_location_permission string resource when it is null.
        // Otherwise both are fixed literals.
        if (PreferencesUtils.isFirst()){
            request.put("province", MGCApplication.getLocationProvince()==null?
                    MGCApplication.mInstance.getResources().getString(R.string.sensors_no_location_permission):
                    MGCApplication.getLocationProvince());
            // City is checked separately from province, so one can be a real value while the other
            // is the fallback string.
            request.put("city", MGCApplication.getLocationCity()==null?
                    MGCApplication.mInstance.getResources().getString(R.string.sensors_no_location_permission):
                    MGCApplication.getLocationCity());
        }else {
            // In this branch both keys get the same fixed literal and no location lookup happens.
            request.put("province", "上海");
            request.put("city", "上海");
        }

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
        // As in the bind call, the user is parsed whenever "user" is present, regardless of the
        // code.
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
