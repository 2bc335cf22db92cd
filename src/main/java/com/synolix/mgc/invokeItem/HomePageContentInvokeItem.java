/*
 * Requests the home page content through the "content.homepage" API method, which gets no
 * parameters beyond the map returned by MGCApplication.getRequestBody(). The constructor fixes the
 * POST body and request settings. deserializeResult turns the response into a Result, which
 * getOutPut returns cast from the stored result object.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.HomePageContent;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class HomePageContentInvokeItem extends HttpInvokeItem {
    public HomePageContentInvokeItem() {
        Map<String, String> request = MGCApplication.getRequestBody();
        request.put("method", "content.homepage");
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
        result.code = json.optInt("code");
        result.message = json.optString("message");
        if (result.code == 0) {
            // Only the nested "content" object is passed on. optJSONObject returns null when that
            // key is missing or not an object, and HomePageContent.deserialize then receives that
            // null.
            result.homePageContent = HomePageContent.deserialize(json.optJSONObject("content"));
        }
        return result;
    }

    public Result getOutPut() {
        return (Result) this.getResultObject();
    }

    /**
     * These fields are lowercase, unlike the Code and Message fields of the sibling items, so
     * callers must read code and message.
     */
    public class Result extends HttpInvokeItemStandardOutput {
        public int code = -1000;
        public String message;
        public HomePageContent homePageContent;
    }
}
