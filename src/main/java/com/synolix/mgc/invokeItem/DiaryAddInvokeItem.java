/*
 * Creates a diary entry with optional reminder settings through a token-authenticated "diary.add"
 * POST. The constructor copies the AddDiary's fields into the request map, serializes its content
 * list to a JSON string first, and encodes the body once. deserializeResult reads the new diary
 * id, the restaurant id and, if present, the first reminder from the reply. getOutPut returns that
 * Result typed.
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

public class DiaryAddInvokeItem extends HttpInvokeItem {
	
	/**
	 * 添加日记
	 * @param addDiary 日记内容及提醒设置
	 */
	public DiaryAddInvokeItem(AddDiary addDiary) {
		Map<String, String> requestBodyMap = MGCApplication.getRequestBody();
		requestBodyMap.put("method", "diary.add");
		requestBodyMap.put("user_id", addDiary.UserId);
		requestBodyMap.put("restaurant_id", addDiary.RestaurantId);
		requestBodyMap.put("restaurant_name", addDiary.RestaurantName);
		requestBodyMap.put("address", addDiary.Address);
		requestBodyMap.put("title", addDiary.Title);
		requestBodyMap.put("coordinate", addDiary.Coordinate);
		// Content is a list, so it is written as a JSON array string via JsonWriter and sent as
		// the single "content" value.
		JsonWriter writer = new JsonWriter();
		ContentValueNormal.serializeArr(writer, addDiary.Content);
		requestBodyMap.put("content", writer.close());
		requestBodyMap.put("remind_title", addDiary.RemindTitle);
		requestBodyMap.put("remind_time", addDiary.RemindTime);
		requestBodyMap.put("remind_before_2h", addDiary.RemindBefore2h);
		requestBodyMap.put("remind_remark", addDiary.RemindRemark);
		// create_time is sent only by this add call; the update call omits it and sends share_url
		// instead.
		requestBodyMap.put("create_time", addDiary.CreateTime);
		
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
			// The reply nests its data under "diary", with the id under "diary_id"; the update
			// reply uses "id" instead.
			JSONObject data = content.optJSONObject("diary");
			result.DiaryId = data.optString("diary_id");
			result.RestaurantId = data.optString("restaurant_id");
			// Only the first element of "remind" is kept, and an empty array leaves RemindDetail
			// null.
			if(data.has("remind") && data.optJSONArray("remind").length() > 0){
				result.RemindDetail = RemindDetail.deserialize(((JSONObject)data.optJSONArray("remind").get(0)));
			}
		}
		
		return result;
	}

	public Result getOutPut() {
		return (Result) this.getResultObject();
	}	
	public class Result extends HttpInvokeItemStandardOutput {
		
		public int Code = -1000;
		public String Message;		
		public String DiaryId;
		public RemindDetail RemindDetail;
		public String RestaurantId;
	
	}
	
}
