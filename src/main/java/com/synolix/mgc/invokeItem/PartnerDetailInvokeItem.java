/*
 * Fetches one partner by id through the "partner.get" API method and parses it into an
 * ArticleDetail. The constructor builds the POST body and request settings. deserializeResult
 * reads code and message and, on code 0, the "partner" object. getOutPut returns the Result.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ArticleDetail;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class PartnerDetailInvokeItem extends HttpInvokeItem {

    public PartnerDetailInvokeItem(String partnerId) {

        Map<String, String> request = MGCApplication.getRequestBody();
        request.put("method", "partner.get");
        request.put("partner_id", partnerId);
        String requestBody = HttpRequestBodyFormat.getRequestBody(request);

        this.setMethod("POST");
        this.setRelativeUrl("api");
        this.setNeedToken(true);
        this.setRequestBody(requestBody);
    }

    @Override
    protected Result deserializeResult(String content) throws Exception {

        Result result = new Result();
        JSONObject json = JsonUtility.parseJsonObject(content);
        // A missing code reads as 0 through optInt, so the partner is parsed even then.
        // ArticleDetail.deserialize receives null if "partner" is absent or not an object.
        result.Code = json.optInt("code");
        result.Message = json.optString("message");
        if (result.Code == 0) {
            result.articleDetail = ArticleDetail.deserialize(json.optJSONObject("partner"));
        }
        return result;
    }

    public Result getOutPut() {
        return (Result) this.getResultObject();
    }

    public class Result extends HttpInvokeItemStandardOutput {
        public int Code = -1000;
        public String Message;
        public ArticleDetail articleDetail;
    }
}
