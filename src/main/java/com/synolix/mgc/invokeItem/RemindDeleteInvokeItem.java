/*
 * Sends a token-requiring POST to "api" that deletes one reminder by id, and reads back only the
 * status code and message. The body is formatted in the constructor, so the id is fixed once the
 * item exists. getOutPut returns the Result made by deserializeResult.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class RemindDeleteInvokeItem extends HttpInvokeItem {

    public RemindDeleteInvokeItem(String remindId){
        Map<String,String> dic = MGCApplication.getRequestBody();
        dic.put("method","remind.delete");
        dic.put("remind_id",remindId);

        String requestBody= HttpRequestBodyFormat.getRequestBody(dic);
        setMethod("POST");
        setRelativeUrl("api");
        setNeedToken(true);
        setRequestBody(requestBody);
    }

    @Override
    protected Result deserializeResult(String resultString) throws Exception {
        Result result = new Result();
        JSONObject jsonObj = JsonUtility.parseJsonObject(resultString);
        // A reply without "code" gives 0 here, the value the other items in this package treat as
        // success.
        result.Code = jsonObj.optInt("code");
        result.Message = jsonObj.optString("message");
        return result;
    }

    public Result getOutPut() {
        return (Result) getResultObject();
    }

    public class Result extends HttpInvokeItem.HttpInvokeItemStandardOutput{
        public int Code = -1000;
        public String Message;
    }
}
