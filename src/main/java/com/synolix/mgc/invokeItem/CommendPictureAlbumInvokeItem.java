/*
 * Requests the photo list for a restaurant and user through a token-authenticated "photo.list"
 * POST. When the reply's code is 0, it parses the "photos" array into CommendPictureAlbum entries.
 * The constructor fixes the whole request, while deserializeResult and getOutPut handle the reply
 * side.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.CommendPictureAlbum;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommendPictureAlbumInvokeItem extends HttpInvokeItem {

	
	public CommendPictureAlbumInvokeItem(String restaurantId, String userId){
		Map<String, String> requestBodyMap = MGCApplication.getRequestBody();
		requestBodyMap.put("method", "photo.list");
		requestBodyMap.put("restaurant_id", restaurantId);
		requestBodyMap.put("user_id", userId);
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
		// For any nonzero code commendPictureAlbums stays null, so callers check Code before
		// reading the list.
		if(result.Code == 0) {
			result.commendPictureAlbums = CommendPictureAlbum.deserializeArr(body.optJSONArray("photos"));
		}
		
		return result;
	}

	public Result getOutPut() {
		return (Result) this.getResultObject();
	}	
	
	
	public class Result extends HttpInvokeItemStandardOutput{
		/**
		 * -1000 marks a Result that no reply has filled yet.
		 */
		public int Code = -1000;
		public String Message;
		public List<CommendPictureAlbum> commendPictureAlbums;
	}
}
