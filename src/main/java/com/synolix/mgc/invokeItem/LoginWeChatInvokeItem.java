/*
 * Signs in through the "user.sso" API method with a name, gender, avatar, union id and channel,
 * plus the province and city from MGCApplication, and parses the returned user. The constructor
 * builds the body. deserializeResult reads code, message and "user" when present, and getOutPut
 * returns the Result. Unlike LoginInvokeItem, this always looks up the location, with no
 * fixed-literal branch.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.User;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class LoginWeChatInvokeItem extends HttpInvokeItem {

    public LoginWeChatInvokeItem(String nickName, String gender, String avatar, String unionId, String channel) {

        Map<String, String> request = MGCApplication.getRequestBody();

        request.put("method", "user.sso");
        request.put("union_id", unionId);
        // As in LoginBindInvokeItem, the avatar travels under the "arvator" key.
        request.put("arvator", avatar);
        request.put("name", nickName);
        request.put("gender", gender);
        request.put("channel", channel);
        // Province and city each fall back on their own to the sensors_no_location_permission
        // string when MGCApplication returns null.
        request.put("province", MGCApplication.getLocationProvince()==null?
                MGCApplication.mInstance.getResources().getString(R.string.sensors_no_location_permission):
                MGCApplication.getLocationProvince());
        request.put("city", MGCApplication.getLocationCity()==null?
                MGCApplication.mInstance.getResources().getString(R.string.sensors_no_location_permission):
                MGCApplication.getLocationCity());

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
        // The user is parsed whenever the key exists, even when the code is nonzero.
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
