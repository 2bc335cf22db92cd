/*
 * Sends a token-authenticated "diary.contribute" POST for one diary and user, and reads back only
 * the status code and message.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class FeedbackCollectionInvokeItem extends HttpInvokeItem {

	
	public FeedbackCollectionInvokeItem(String diaryId, String userId){
		Map<String, String> requestBodyMap = MGCApplication.getRequestBody();
		requestBodyMap.put("method", "diary.contribute");
		requestBodyMap.put("diary_id", diaryId);
		requestBodyMap.put("user_id", userId);
		// The encoded body is built once here, so both ids must already be in the map.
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
		// With no "code" key optInt gives 0, which reads as success.
		result.Code = body.optInt("code");
		result.Message = body.optString("message");
		
		return result;
	}
	
	public Result getOutPut() {
		return (Result) this.getResultObject();
	}	
	
	
	public class Result extends HttpInvokeItemStandardOutput{
		/**
		 * -1000 marks a Result that no reply has filled.
		 */
		public int Code = -1000;
		public String Message;		
	}

	
}
