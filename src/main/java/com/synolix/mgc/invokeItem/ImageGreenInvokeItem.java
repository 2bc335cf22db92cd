/*
 * Submits the object given to the constructor to the "image.green" API method and reads a label
 * and a rate from the response's "porn" object. The request is built once in the constructor.
 * deserializeResult fills a Result, which getOutPut returns.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class ImageGreenInvokeItem extends HttpInvokeItem {

    public ImageGreenInvokeItem(String next) {
        Map<String, String> request = MGCApplication.getRequestBody();
        request.put("method", "image.green");
        request.put("object", next);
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
        // This parse does not depend on code being 0: label and rate are read whenever the "porn"
        // object is present.
        JSONObject porn = json.optJSONObject("porn");
        if (porn!=null) {
            // label becomes true only when the numeric label is 0. A missing label also reads as 0
            // through optInt, so it too gives true.
            result.label = porn.optInt("label")==0;
            result.rate = porn.optInt("rate");
        }
        return result;
    }

    public Result getOutPut() {
        return (Result) this.getResultObject();
    }

    public class Result extends HttpInvokeItemStandardOutput {
        public int Code = -1000;
        public String Message;
        /**
         * With no "porn" object in the reply, label stays false and rate stays -1.
         */
        public boolean label = false;
        public int rate = -1;

    }
}
