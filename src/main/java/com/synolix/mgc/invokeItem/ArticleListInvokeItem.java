/*
 * Builds a token-authenticated POST to "api" with method "article.list" and no other parameters of
 * its own, then parses the reply into a Result carrying the article list. getOutPut returns that
 * Result typed.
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

public class ArticleListInvokeItem extends HttpInvokeItem {

	
	public ArticleListInvokeItem(){
		Map<String, String> body = MGCApplication.getRequestBody();
		body.put("method", "article.list");
		String requestBody = HttpRequestBodyFormat.getRequestBody(body);
		
		this.setRelativeUrl("api");
		this.setMethod("POST");
		this.setNeedToken(true);
		this.setRequestBody(requestBody);
	}
	
	@Override
	protected Result deserializeResult(String json) throws Exception {
		Result result = new Result();
		JSONObject content = JsonUtility.parseJsonObject(json);
		// optInt yields 0 when "code" is absent, so a reply without a code is read as success and
		// the list is parsed.
		result.code = content.optInt("code");
		result.message = content.optString("message");
		if(result.code == 0){
			result.listEntities = ArticleListEntity.deserializeArr(content.optJSONArray("articles"));
		}
		
		return result;
	}

	public Result getOutPut() {
		return (Result) this.getResultObject();
	}
	
	
	
	public class Result extends HttpInvokeItemStandardOutput {
		/**
		 * -1000 remains only if deserializeResult never filled this Result.
		 */
		public int code = -1000;
		public String message;
		public List<ArticleListEntity> listEntities;
	}
}
