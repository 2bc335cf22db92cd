/*
 * Wraps org.json parsing and date conversion so callers get an unchecked ApplicationException
 * instead of a checked JSONException. Empty GUID and date fields get defaults instead of errors.
 * Two shared SimpleDateFormat instances serve all parsing and formatting, and every use locks on
 * the instance because SimpleDateFormat keeps mutable state between calls.
 */
package android.common.json;

import android.common.Guid;
import android.common.exception.ApplicationException;
import android.common.log.Logger;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtility {

	public static JSONArray parseJsonArray(String json)
	{
		try{
			return new JSONArray(json);
		}catch(JSONException e)
		{
			// The raw text is appended to the logged message but left out of the thrown
			// exception's message.
			Logger.error("JsonUtility", "Failed to parse json array." + json, e);
			throw new ApplicationException("JsonUtility", "Failed to parse json array.", e);
		}
	}
	
	public static JSONObject parseJsonObject(String json)
	{
		try{
			return new JSONObject(json);
		}catch(JSONException e)
		{
			Logger.error("JsonUtility", "Failed to parse json object."+ json, e);
			throw new ApplicationException("JsonUtility", "Failed to parse json object.", e);
		}
	}

	public static Guid optGuid(JSONObject json, String key)
	{
		String str = json.optString(key);
		// A missing key yields "" from optString, so absent and empty fields both map to
		// Guid.empty; anything else goes to Guid.parse.
		if(TextUtils.isEmpty(str))
			return Guid.empty;
		else
			return Guid.parse(str);
	}
	
	public static Guid optGuid(String str)
	{
		if(TextUtils.isEmpty(str))
			return Guid.empty;
		else
			return Guid.parse(str);
	}

	/**
	 * Reads a flag written either as a boolean or as a number, where 0 is false and any other
	 * number is true.
	 */
	public static boolean optFlag(JSONObject json, String key)
	{
		Object value = json.opt(key);
		if(value instanceof Boolean)
			return (Boolean) value;
		// Non-Boolean values go through optInt, so a missing key or a value that cannot be read as
		// a number counts as 0 and gives false, while 2 or "1" give true.
		return json.optInt(key) != 0;
	}
	
	/**
	 * 从JSONObject中查找key对应的yyyy-MM-dd HH:mm:ss日期时间格式的字符串（可精确到毫秒），并将此字符串转换为Date.
	 * @param json JSONObject 
	 * @param key 查找的字段
	 * @return 转换为Date的对象或null(当字段不存在或者为空串)
	 */
	public static Date optDate(JSONObject json, String key)
	{
		String datestr = json.optString(key);
		// The "null" check covers JSON null values, which optString returns as that text.
		if(datestr.equals("null") || TextUtils.isEmpty(datestr) || datestr.equals("0000-00-00"))
			return null;
		try{
			// Length picks the pattern. Text in "yyyy-MM-dd HH:mm:ss" form is 19 characters and
			// uses dateFormat, while text with ":SSS" milliseconds is 23 characters and uses
			// dateTimeMillisFormat. A bare "yyyy-MM-dd" value also goes to dateFormat and fails to
			// parse.
			if(datestr.length() > 20)
				synchronized(dateTimeMillisFormat){ return dateTimeMillisFormat.parse(datestr); }
			else
				synchronized(dateFormat){ return dateFormat.parse(datestr); }
		}catch(ParseException e)
		{
			// Unlike the parse helpers above, this failure is thrown without being logged first.
			throw new ApplicationException("Failed to parse String(" + datestr + ") to Date. " + e.getMessage());
		}
	}
	
	/**
	 * 将Date对象转为yyyy-MM-dd HH:mm:ss日期时间格式的字符串（精确到秒，无毫秒）
	 * @param date Date对象，一般是从服务返回得到的
	 * @return 转为字符串的日期
	 */
	public static String DateToString(Date date){
		synchronized(dateFormat){ return dateFormat.format(date); }
	}

	/**
	 * 将Date对象转为yyyy-MM-dd HH:mm:ss:SSS日期时间格式的字符串（精确到毫秒）
	 * @param date
	 * @return
	 */
	public static String DateWithMillisecondsToString(Date date){
		synchronized(dateTimeMillisFormat){ return dateTimeMillisFormat.format(date); }
	}
	
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final DateFormat dateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
}
