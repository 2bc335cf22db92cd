/*
 * Calls whatever API method name the caller passes, with no other parameters, and parses a
 * "content" object from the reply into an ArticleDetail. Several endpoints can share this one item
 * as long as their replies use the same code, message and content layout.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ArticleDetail;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class TextContentInvokeItem extends HttpInvokeItem {

    public TextContentInvokeItem(String method){
        Map<String,String> dic = MGCApplication.getRequestBody();
        // put replaces any "method" key the shared map already holds, so the caller's name is the
        // one sent.
        dic.put("method",method);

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
        // content stays null unless code is 0.
        if(result.Code == 0){
            result.content = ArticleDetail.deserialize(jsonObj.optJSONObject("content"));
        }
        return result;
    }

    public Result getOutPut() {
        return (Result) getResultObject();
    }

    public class Result extends HttpInvokeItem.HttpInvokeItemStandardOutput{
        public int Code = -1000;
        public String Message;
        public ArticleDetail content;
    }
}
