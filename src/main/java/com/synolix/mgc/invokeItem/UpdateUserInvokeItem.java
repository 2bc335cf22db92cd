/*
 * Sends a user's profile fields with "user.update" and reads back only code and message. The
 * constructor copies six User fields into the request map, formats the body once and marks it as
 * needing a token. getOutPut returns the Result built by deserializeResult.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.User;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class UpdateUserInvokeItem extends HttpInvokeItem {
    public UpdateUserInvokeItem(User user){
        Map<String,String> dic = MGCApplication.getRequestBody();
        dic.put("method","user.update");
        dic.put("user_id",user.Id);
        dic.put("name",user.Name);
        // Gender is converted with String.valueOf because the map holds only strings. The avatar
        // id goes under the key "avator".
        dic.put("gender",String.valueOf(user.Gender));
        dic.put("birthday",user.Birthday);
        dic.put("email",user.Email);
        dic.put("avator",user.AvatorId);
        String requestBody = HttpRequestBodyFormat.getRequestBody(dic);

        setRelativeUrl("api");
        setMethod("POST");
        setNeedToken(true);
        setRequestBody(requestBody);

    }

    @Override
    protected Result deserializeResult(String s) throws Exception {
        Result result=new Result();
        JSONObject jsonObject = JsonUtility.parseJsonObject(s);
        // A reply with no "code" is read as 0 rather than keeping the -1000 default.
        result.Code=jsonObject.optInt("code");
        result.Message=jsonObject.optString("message");
        return result;
    }

    public Result getOutPut(){
        return (Result) this.getResultObject();

    }

    public class Result extends HttpInvokeItem.HttpInvokeItemStandardOutput{
        public int Code=-1000;
        public String Message;

    }
}
