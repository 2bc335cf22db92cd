/*
 * Adds or removes a favorite for a user and restaurant through a token-authenticated
 * "favorite.update" POST, copying the fields of a FavoriteUpdateEntity into the request. The reply
 * is reduced to a status code and message.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.FavoriteUpdateEntity;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class FavoriteUpdateInvokeItem extends HttpInvokeItem {

	
	/**
	 * 收藏和取消
	 * @param params
	 */
	public FavoriteUpdateInvokeItem(FavoriteUpdateEntity params) {
		Map<String, String> requestBodyMap = MGCApplication.getRequestBody();
		requestBodyMap.put("method", "favorite.update");
		requestBodyMap.put("user_id", params.userId);
		requestBodyMap.put("restaurant_id", params.restaurantId);
		requestBodyMap.put("type", params.type);
		// value goes through String.valueOf because the map holds only strings.
		requestBodyMap.put("value", String.valueOf(params.value));
		requestBodyMap.put("coordinate", params.coordinate);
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
		// As in the favorite list call, the message comes from the "result" key rather than
		// "message".
		result.Message = body.optString("result");
		return result;
	}

	public Result getOutPut() {
		return (Result) this.getResultObject();
	}	
	
	
	public class Result extends HttpInvokeItemStandardOutput {
		/**
		 * -1000 stays only if no reply was deserialized into this Result.
		 */
		public int Code = -1000;
		public String Message;
	}
	
	
}
