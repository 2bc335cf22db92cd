/*
 * Sends the fields of an existing reminder with "remind.update" and parses the updated reminder
 * back. The same RemindDetail type serves as the input, with Id sent as remind_id, and as the
 * output on success. The body is formatted in the constructor; deserializeResult fills Result, and
 * getOutPut returns it cast to this item's Result type.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Remind.RemindDetail;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class RemindUpdateInvokeItem extends HttpInvokeItem {

    public RemindUpdateInvokeItem(RemindDetail remindDetail){
        Map<String,String> dic = MGCApplication.getRequestBody();
        dic.put("method","remind.update");
        // Id picks the reminder to change. All six keys are sent on every update, whatever
        // changed.
        dic.put("remind_id",remindDetail.Id);
        dic.put("diary_id",remindDetail.DiaryId);
        dic.put("title",remindDetail.Title);
        dic.put("time",remindDetail.Time);
        dic.put("remark",remindDetail.Remark);
        dic.put("before_2h",remindDetail.Before2h);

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
        // Only a zero code leads to reading "remind"; otherwise RemindDetail is left null.
        if(result.Code == 0){
            result.RemindDetail = RemindDetail.deserialize(jsonObj.optJSONObject("remind"));
        }
        return result;
    }

    public Result getOutPut() {
        return (Result) getResultObject();
    }

    public class Result extends HttpInvokeItem.HttpInvokeItemStandardOutput{
        public int Code = -1000;
        public String Message;
        public RemindDetail RemindDetail;
    }
}
