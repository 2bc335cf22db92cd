/*
 * Deletes one diary for a user through a token-authenticated "diary.delete" POST. The reply is
 * reduced to its status code and message, and no payload is parsed.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class DiaryDeleteInvokeItem extends HttpInvokeItem {
	
	
	/**
	 * 心情日记删除
	 * @param diaryId
	 * @param userId
	 */
	public DiaryDeleteInvokeItem(String diaryId, String userId) {
		
		Map<String, String> requestBodyMap = MGCApplication.getRequestBody();
		requestBodyMap.put("method", "diary.delete");
		requestBodyMap.put("diary_id", diaryId);
		requestBodyMap.put("user_id", userId);
		// Both ids must be in the map before this line, because the encoded body is fixed here.
		String requestBody = HttpRequestBodyFormat.getRequestBody(requestBodyMap);
		this.setMethod("POST");
		this.setRelativeUrl("api");
		this.setNeedToken(true);
		this.setRequestBody(requestBody);
	}
	
	@Override
	protected Result deserializeResult(String json) throws Exception {
		Result result = new Result();
		JSONObject content = JsonUtility.parseJsonObject(json);
		// A missing "code" reads as 0 through optInt, which callers would take as a successful
		// delete.
		result.Code = content.optInt("code");
		result.Message = content.optString("message");
		return result;
	}

	public Result getOutPut() {
		return (Result) this.getResultObject();
	}	
	public class Result extends HttpInvokeItemStandardOutput {
		
		public int Code = -1000;
		public String Message;		

	
	}
	
}
