/*
 * Sends a token-authenticated "user.changemobile" POST with a user id, a new mobile number and a
 * code, and reads back only the status code and message.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class ChangeMobileInvokeItem extends HttpInvokeItem{

	/**
	 * 修改手机号
	 * @param user_id
	 * @param moblie
	 * @param code
	 */
	public ChangeMobileInvokeItem(String user_id, String moblie, String code) {
		Map<String, String> requestBodyMap = MGCApplication.getRequestBody();
		requestBodyMap.put("method", "user.changemobile");
		requestBodyMap.put("user_id", user_id);
		// The parameter named moblie is sent under the key "mobile".
		requestBodyMap.put("mobile", moblie);
		requestBodyMap.put("code", code);
		// The body is encoded here once, so any parameter must be put into the map before this
		// line.
		String requestBody = HttpRequestBodyFormat.getRequestBody(requestBodyMap);
		
		this.setRelativeUrl("api");
		this.setMethod("POST");
		this.setNeedToken(true);
		this.setRequestBody(requestBody);
	}
	
	@Override
	protected Result deserializeResult(String json) throws Exception {
		// No payload is parsed, so Code 0 is the only success signal callers get.
		Result result = new Result();
		JSONObject content = JsonUtility.parseJsonObject(json);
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
