/*
 * Sends a token-authenticated "photo.poll" POST that marks or unmarks a photo for a user. When the
 * reply's code is 0, it returns the updated photo parsed from the reply.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.CommendPicture;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class CommendPictureLikeInvokeItem extends HttpInvokeItem {
	

	/**
	 * 美食点赞
	 * @param photo_id
	 * @param user_id
	 * @param is_favor
	 */
	public CommendPictureLikeInvokeItem(String photo_id, String user_id, boolean is_favor) {
		Map<String, String> requestBodyMap = MGCApplication.getRequestBody();
		requestBodyMap.put("method", "photo.poll");
		// The photo id is upper-cased before sending, so "ab12" goes out as "AB12". A null id
		// throws NullPointerException here, during construction.
		requestBodyMap.put("photo_id", photo_id.toUpperCase());
		requestBodyMap.put("user_id", user_id);
		// The boolean is sent as the string "1" for true and "0" for false.
		requestBodyMap.put("is_favor", is_favor ? "1" : "0");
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
		result.Message = body.optString("message");
		// Only a success code parses "photo"; otherwise commendPicture stays null.
		if(result.Code == 0) {
			result.commendPicture = CommendPicture.deserialize(body.optJSONObject("photo"));
		}
		
		return result;
	}

	public Result getOutPut() {
		return (Result) this.getResultObject();
	}	
	
	
	public class Result extends HttpInvokeItemStandardOutput {
		public int Code = -1000;
		public String Message;
		public CommendPicture commendPicture;
	}
	


}
