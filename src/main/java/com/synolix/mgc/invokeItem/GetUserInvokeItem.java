/*
 * Looks up one user's profile through a token-authenticated "user.info" POST. When the reply's
 * code is 0, it parses the "user" object into a User, and getOutPut returns the parsed Result
 * typed.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.User;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

/**
 * 查询用户信息
 */
public class GetUserInvokeItem extends HttpInvokeItem {

	public GetUserInvokeItem(String userId){
		Map<String, String> requestBodyMap = MGCApplication.getRequestBody();
		requestBodyMap.put("method", "user.info");
		requestBodyMap.put("user_id", userId);
		String requestBody = HttpRequestBodyFormat.getRequestBody(requestBodyMap);
		
		this.setRelativeUrl("api");
		this.setMethod("POST");
		this.setNeedToken(true);
		this.setRequestBody(requestBody);
	}
	
	@Override
	protected Result deserializeResult(String json) throws Exception {
		Result result = new Result();
		JSONObject content = JsonUtility.parseJsonObject(json);
		result.Code = content.optInt("code");
		result.Message = content.optString("message");
		// For a nonzero code user stays null, so callers check Code first.
		if(result.Code == 0){
			result.user = User.deserialize(content.optJSONObject("user"));
		}
	
		return result;
	}

	public Result getOutPut() {
		// The cast throws ClassCastException if the stored result object is some other type.
		return (Result) this.getResultObject();
	}
	
	
	
	public class Result extends HttpInvokeItemStandardOutput {
		
		/**
		 * -1000 marks a Result not yet filled from a reply.
		 */
		public int Code = -1000;
		public String Message;
		public User user;
	}
}
