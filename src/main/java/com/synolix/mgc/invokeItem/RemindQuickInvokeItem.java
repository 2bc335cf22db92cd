/*
 * Creates a quick reminder through "remind.quick" and parses the created reminder from the reply.
 * It uses the same AddRemind entity as the add call but sends a different subset of fields: UserId
 * and RestaurantId take the place of DiaryId. deserializeResult reads the reminder only on code 0,
 * so callers must check Code before using RemindDetail.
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

public class RemindQuickInvokeItem extends HttpInvokeItem {

    public RemindQuickInvokeItem(AddRemind addRemind){
        Map<String,String> dic = MGCApplication.getRequestBody();
        dic.put("method","remind.quick");
        dic.put("user_id",addRemind.UserId);
        dic.put("restaurant_id",addRemind.RestaurantId);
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
        // On any non-zero code RemindDetail stays null; for example, code 1 yields only Code and
        // Message.
        if(result.Code == 0){
            result.RemindDetail = RemindDetail.deserialize(jsonObj.optJSONObject("remind"));
        }
        return result;
    }

    public Result getOutPut() {
        return (Result) getResultObject();
    }

    public class Result extends HttpInvokeItem.HttpInvokeItemStandardOutput{
        /**
         * Holds -1000 until a reply is parsed. A parsed reply with no "code" becomes 0 and passes
         * the check in deserializeResult.
         */
        public int Code = -1000;
        public String Message;
        public RemindDetail RemindDetail;
    }
}
