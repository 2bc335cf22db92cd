/*
 * Fetches a single diary by id with a token-authenticated "diary.get" POST. When the reply's code
 * is 0, it parses the "diary" object into a DiaryDetail, and getOutPut returns the parsed Result
 * typed.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Diary.DiaryDetail;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class DiaryDetailInvokeItem extends HttpInvokeItem {

	
	public DiaryDetailInvokeItem(String diaryId){
		Map<String, String> requestBodyMap = MGCApplication.getRequestBody();
		requestBodyMap.put("method", "diary.get");
		// The diary id is the only parameter added besides the method name and the entries
		// getRequestBody supplies.
		requestBodyMap.put("diary_id", diaryId);
		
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
		result.Code = content.optInt("code");
		result.Message = content.optString("message");
		// On a nonzero code diaryDetail stays null, and only Code and Message carry information.
		if(result.Code == 0){
			result.diaryDetail = DiaryDetail.deserialize(content.optJSONObject("diary"));
		}
		
		return result;
	}

	public Result getOutPut() {
		return (Result) this.getResultObject();
	}	
	public class Result extends HttpInvokeItemStandardOutput {
		/**
		 * -1000 separates a Result never filled from a reply from any code the reply sets.
		 */
		public int Code = -1000;
		public String Message;
		public DiaryDetail diaryDetail;
	}

	
}
