/*
 * Reports an event with "system.log", sending an event name, a type and an optional integer value.
 * Only code and message come back; deserializeResult reads them and getOutPut returns them.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class SystemLogInvokeItem extends HttpInvokeItem {

    public SystemLogInvokeItem(String event,String type,int value){
        Map<String,String> dic = MGCApplication.getRequestBody();
        dic.put("method","system.log");
        dic.put("event",event);
        dic.put("type",type);
        // -1 is sent as an empty string, and any other number is sent as its decimal text: 3
        // becomes "3" and 0 becomes "0". A real value of -1 therefore cannot be reported.
        if(value == -1){
            dic.put("value", "");
        }
        else{
            dic.put("value", String.valueOf(value));
        }

        String requestBody = HttpRequestBodyFormat.getRequestBody(dic);
        setRelativeUrl("api");
        setMethod("POST");
        setNeedToken(true);
        setRequestBody(requestBody);

    }

    @Override
    protected Result deserializeResult(String resultString) throws Exception {
        Result result =new Result();
        JSONObject jsonObject = JsonUtility.parseJsonObject(resultString);
        // An absent "code" is read as 0.
        result.code=jsonObject.optInt("code");
        result.message=jsonObject.optString("message");
        return result;
    }

    public Result getOutPut(){
        return (Result) this.getResultObject();
    }

    public class Result extends HttpInvokeItem.HttpInvokeItemStandardOutput{
        public int code=-1000;
        public String message;

    }
}
