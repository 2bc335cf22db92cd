/*
 * Builds a token-requiring POST to the relative "api" path that adds a reminder to a diary, and
 * turns the JSON reply into a Result. The constructor copies AddRemind fields into the shared
 * request map and formats the body once, so the request is fixed at construction.
 * deserializeResult fills Result, and getOutPut hands it back.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Remind.AddRemind;
import com.synolix.mgc.entity.Remind.RemindDetail;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class RemindAddInvokeItem extends HttpInvokeItem {

    public RemindAddInvokeItem(AddRemind addRemind){
        Map<String,String> dic = MGCApplication.getRequestBody();
        dic.put("method","remind.add");
        dic.put("diary_id",addRemind.DiaryId);
        dic.put("title",addRemind.Title);
        dic.put("time",addRemind.Time);
        dic.put("remark",addRemind.Remark);
        dic.put("before_2h",addRemind.Before2h);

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
        result.Code = jsonObj.optInt("code");
        result.Message = jsonObj.optString("message");
        // "remind" is read whatever the code is. optJSONObject yields null when the key is missing
        // or not an object, and that null is passed to RemindDetail.deserialize.
        result.RemindDetail = RemindDetail.deserialize(jsonObj.optJSONObject("remind"));
        return result;
    }

    public Result getOutPut() {
        return (Result) getResultObject();
    }

    public class Result extends HttpInvokeItem.HttpInvokeItemStandardOutput{
        /**
         * -1000 only survives if no reply was parsed, because optInt sets Code to 0 when "code" is
         * missing.
         */
        public int Code = -1000;
        public String Message;
        public RemindDetail RemindDetail;
    }
}
