/*
 * Posts a phone number to the "user.sendsms" API method and, when the reply's code is 0, keeps the
 * "verificationCode" it returns. The constructor builds the body, deserializeResult parses the
 * reply, and getOutPut returns the Result.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class LoginVerifyInvokeItem extends HttpInvokeItem {

    public LoginVerifyInvokeItem(String phone) {

        Map<String, String> request = MGCApplication.getRequestBody();

        request.put("method", "user.sendsms");
        request.put("mobile", phone);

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
        // The if has no braces, so it guards only the next statement. A second line added below it
        // would run whatever the code is.
        if (result.Code == 0)
            result.verificationCode = json.optString("verificationCode");
        return result;
    }

    public Result getOutPut() {
        return (Result) this.getResultObject();
    }

    public class Result extends HttpInvokeItemStandardOutput {
        public int Code = -1000;
        public String Message;
        public String verificationCode;

    }

}
