/*
 * Asks the API for image credentials through the "image.sts" method and parses them into an
 * ImagePolicy. The constructor prepares the POST body. deserializeResult reads code and message
 * and, on code 0, goes into the "sts" object and then its "Credentials" child. getOutPut returns
 * the Result.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.ImagePolicy;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class ImagePolicyInvokeItem extends HttpInvokeItem {

    public ImagePolicyInvokeItem() {
        Map<String, String> request = MGCApplication.getRequestBody();
        request.put("method", "image.sts");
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
        // A missing code reads as 0 through optInt, which counts as success below.
        result.Code = json.optInt("code");
        result.Message = json.optString("message");
        if (result.Code == 0) {
            result.imagePolicy = ImagePolicy.deserialize(json.optJSONObject("sts").optJSONObject("Credentials"));
        }
        return result;
    }

    public Result getOutPut() {
        return (Result) this.getResultObject();
    }

    public class Result extends HttpInvokeItemStandardOutput {
        public int Code = -1000;
        public String Message;
        public ImagePolicy imagePolicy;

    }
}
