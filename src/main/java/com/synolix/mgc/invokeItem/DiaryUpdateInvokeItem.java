/*
 * Edits an existing diary and its reminder settings through a token-authenticated "diary.update"
 * POST. The constructor takes the same AddDiary holder as the add call, adds its diary id and
 * share URL, serializes the content list to a JSON string and encodes the body once.
 * deserializeResult reads the diary id, the restaurant id and the first reminder from the reply,
 * and getOutPut returns that Result typed.
 */
package com.synolix.mgc.invokeItem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ContentValueNormal;
import com.synolix.mgc.entity.Diary.AddDiary;
import com.synolix.mgc.entity.Remind.RemindDetail;
import com.synolix.mgc.utils.HttpRequestBodyFormat;

import java.util.Map;

import org.json.JSONObject;

public class DiaryUpdateInvokeItem extends HttpInvokeItem {
	
	/**
	 * 修改日记
	 * @param addDiary 日记内容、分享链接及提醒设置
	 */
	public DiaryUpdateInvokeItem(AddDiary addDiary) {
		Map<String, String> requestBodyMap = MGCApplication.getRequestBody();
		requestBodyMap.put("method", "diary.update");
		requestBodyMap.put("user_id", addDiary.UserId);
		// Unlike the add call, this request carries the diary id and a share URL and omits
		// create_time.
		requestBodyMap.put("diary_id", addDiary.DiaryId);
		requestBodyMap.put("restaurant_id", addDiary.RestaurantId);
		requestBodyMap.put("restaurant_name", addDiary.RestaurantName);
		requestBodyMap.put("address", addDiary.Address);
		requestBodyMap.put("title", addDiary.Title);
		requestBodyMap.put("coordinate", addDiary.Coordinate);
		// The content list travels as one JSON array string under "content".
		JsonWriter writer = new JsonWriter();
		ContentValueNormal.serializeArr(writer, addDiary.Content);
		requestBodyMap.put("content", writer.close());
		requestBodyMap.put("share_url", addDiary.ShareUrl);
		requestBodyMap.put("remind_title", addDiary.RemindTitle);
		requestBodyMap.put("remind_time", addDiary.RemindTime);
		requestBodyMap.put("remind_before_2h", addDiary.RemindBefore2h);
		requestBodyMap.put("remind_remark", addDiary.RemindRemark);
			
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
		if(result.Code == 0) {
			
			JSONObject data = content.optJSONObject("diary");
			// In this reply the id sits under "id", not "diary_id" as in the add reply.
			result.DiaryId = data.optString("id");
			result.RestaurantId = data.optString("restaurant_id");
			// The null check on optJSONArray skips the reminder when "remind" is absent or is not
			// an array, and an empty array also leaves RemindDetail null.
			if(data.optJSONArray("remind") != null && data.optJSONArray("remind").length() > 0){
				result.RemindDetail = RemindDetail.deserialize((JSONObject)(data.optJSONArray("remind").get(0)));
			}
		}
		
		return result;
	}

	public Result getOutPut() {
		return (Result) this.getResultObject();
	}	
	
	public class Result extends HttpInvokeItemStandardOutput{
		
		public int Code = -1000;
		public String Message;		
		public String DiaryId;
		public RemindDetail RemindDetail;
		public String RestaurantId;

	}
	
}
