/*
 * Fetches a user's favorites through a token-authenticated "favorite.list" POST. On code 0 it
 * hands the whole reply object to FavoriteListEntity for parsing.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.FavoriteListEntity;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class FavoriteListInvokeItem extends HttpInvokeItem {
	
	/**
	 * 收藏列表
	 * @param user_id
	 */
	public FavoriteListInvokeItem(String user_id) {
		Map<String, String> requestBodyMap = MGCApplication.getRequestBody();
		
		requestBodyMap.put("method", "favorite.list");
		// The user id is upper-cased before sending, and a null id throws NullPointerException
		// during construction.
		requestBodyMap.put("user_id", user_id.toUpperCase());
		String requestBody = HttpRequestBodyFormat.getRequestBody(requestBodyMap);
		
		this.setMethod("POST");
		this.setRelativeUrl("api");
		this.setNeedToken(true);
		this.setRequestBody(requestBody);
	}
	
	@Override
	protected Result deserializeResult(String responseString) throws Exception {
		Result result = new Result();
		JSONObject body = JsonUtility.parseJsonObject(responseString);
		result.Code = body.optInt("code");
		// The message is read from the "result" key, not from "message" as in most other calls
		// here.
		result.Message = body.optString("result");
		if(result.Code == 0) {
			// The entity gets the top-level body rather than a nested object, so it reads its own
			// keys from there.
			result.favoriteListEntity = FavoriteListEntity.deserialize(body);
		}
		
		return result;
	}
	public Result getOutPut() {
		return (Result) this.getResultObject();
	}

	public class Result extends HttpInvokeItemStandardOutput {
		public int Code = -1000;
		public String Message;
		public FavoriteListEntity favoriteListEntity;
	}
	
	
	
}
