/*
 * Builds a token-authenticated POST to the "api" endpoint that fetches one article by id, and
 * parses the JSON reply. The constructor encodes the request once, deserializeResult turns the
 * reply into a Result, and getOutPut hands that Result back typed.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ArticleDetail;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class ArticleDetailInvokeItem extends HttpInvokeItem {

	/**
	 * 获取文章详情
	 */
	public ArticleDetailInvokeItem(String articleId) {
		// All entries must be put before the map is encoded below, since the body is a string
		// built once.
		Map<String, String> requestBodyMap = MGCApplication.getRequestBody();
		requestBodyMap.put("method", "article.get");
		requestBodyMap.put("article_id", articleId);
		
		this.setMethod("POST");
		this.setRelativeUrl("api");
		this.setNeedToken(true);
		this.setRequestBody(HttpRequestBodyFormat.getRequestBody(requestBodyMap));
	}
	
	@Override
	protected Result deserializeResult(String json) throws Exception {
		Result result = new Result();
		JSONObject content = JsonUtility.parseJsonObject(json);
		result.Code = content.optInt("code");
		result.Message = content.optString("message");
		// The article is parsed only when code is 0; otherwise articleDetail stays null.
		if(result.Code == 0) {
			result.articleDetail = ArticleDetail.deserialize(content.optJSONObject("article"));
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
