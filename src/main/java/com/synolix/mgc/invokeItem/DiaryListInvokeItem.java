/*
 * Lists a user's diaries through a token-authenticated "diary.list" POST. On code 0 the reply
 * yields the "diary_list" array, parsed into DiaryListEntity items, and the "diary_list_share"
 * string. On any other code both stay null.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Diary.DiaryListEntity;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DiaryListInvokeItem extends HttpInvokeItem {
	
	/**
	 * 心情日记列表
	 * @param userId
	 */
	public DiaryListInvokeItem( String userId) {
		
		Map<String, String> requestBodyMap = MGCApplication.getRequestBody();
		requestBodyMap.put("method", "diary.list");
		requestBodyMap.put("user_id", userId);
		// The body is encoded once here, so the user id must already be in the map.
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
		if(result.Code==0){
			result.DiaryLists = DiaryListEntity.deserializeArr(content.optJSONArray("diary_list"));
			// optString gives an empty string when "diary_list_share" is missing, so after a
			// success DiaryListShare is not null.
			result.DiaryListShare = content.optString("diary_list_share");
		}	
		return result;
	}

	public Result getOutPut() {
		return (Result) this.getResultObject();
	}	
	public class Result extends HttpInvokeItemStandardOutput {
		
		/**
		 * -1000 remains only if deserializeResult never ran on this Result.
		 */
		public int Code = -1000;
		public String Message;		
		public List<DiaryListEntity> DiaryLists;
		public String DiaryListShare;
	
	}
	
}
