/*
 * Asks for system settings with "system.token", identified by a caller-supplied Guid. The body
 * starts from getRequestBodyWithoutToken rather than getRequestBody. On code 0 the whole reply
 * object, not a nested key, is decoded into SystemConfig.
 */
package com.synolix.mgc.invokeItem;

import android.common.Guid;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.SystemConfig.SystemConfig;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class SystemTokenInvokeItem extends HttpInvokeItem {

    public SystemTokenInvokeItem(Guid accuireId){
        Map<String,String> dic = MGCApplication.getRequestBodyWithoutToken();
        dic.put("method","system.token");
        // The Guid is rendered with toStringD and upper-cased, so the same id always gives the
        // same uuid text.
        String uuid = accuireId.toStringD().toUpperCase();
        dic.put("uuid", uuid);
        String requestBody = HttpRequestBodyFormat.getRequestBody(dic);
        // This parameter is added to the already formatted string with a literal "&", so it never
        // passes through HttpRequestBodyFormat.
        requestBody += "&year=2019";

        setRelativeUrl("api");
        setMethod("POST");
        setNeedToken(true);
        setRequestBody(requestBody);

    }

    @Override
    protected Result deserializeResult(String resultString) throws Exception {
        Result result =new Result();
        JSONObject jsonObject = JsonUtility.parseJsonObject(resultString);
        result.code=jsonObject.optInt("code");
        result.message=jsonObject.optString("message");

        if(result.code == 0){
            // SystemConfig reads from the top-level object, the same one that holds code and
            // message.
            result.systemConfig = SystemConfig.deserialize(jsonObject);
        }

        return result;
    }

    public Result getOutPut(){
        return (Result) this.getResultObject();
    }

    public class Result extends HttpInvokeItem.HttpInvokeItemStandardOutput{
        public int code=-1000;
        public String message;
        public SystemConfig systemConfig;
    }
}
