/*
 * Lists partners through the "partner.list" API method, which gets no parameters beyond the map
 * from MGCApplication.getRequestBody(), and turns the "partners" array into ArticleListEntity
 * items. The constructor builds the body, deserializeResult parses the reply, and getOutPut
 * returns the Result.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ArticleListEntity;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PartnerListInvokeItem extends HttpInvokeItem {
    public PartnerListInvokeItem() {
        Map<String, String> request = MGCApplication.getRequestBody();
        request.put("method", "partner.list");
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
        if (result.Code == 0) {
            // optJSONArray returns null when "partners" is missing or not an array, and
            // deserializeArr then receives that null. On a nonzero code, the list stays null.
            result.articleListEntities = ArticleListEntity.deserializeArr(json.optJSONArray("partners"));
        }
        return result;
    }

    public Result getOutPut() {
        return (Result) this.getResultObject();
    }

    public class Result extends HttpInvokeItemStandardOutput {
        public int Code = -1000;
        public String Message;
        public List<ArticleListEntity> articleListEntities;
    }
}
