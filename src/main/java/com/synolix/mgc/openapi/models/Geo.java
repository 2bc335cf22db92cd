/*
 * Builds a Geo from a location payload given either as JSON text or as a parsed object. The string
 * form parses the text and hands the object to the second parse, so both share one field mapping.
 * Empty text, malformed JSON or a null object give null instead of an exception.
 */
package com.synolix.mgc.openapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址类型对象
 */
public class Geo {

    public String longitude;
    public String latitude;
    public String city;
    public String province;
    public String city_name;
    public String province_name;
    public String address;
    public String pinyin;
    public String more;

    /**
     * 返回Geo实例
     *
     * @param jsonString 返回Json格式字串
     * @return Geo实例
     */
    public static Geo parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString))
            return null;
        JSONObject localPlace = null;
        try {
            localPlace = new JSONObject(jsonString);
            return parse(localPlace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回Geo实例
     *
     * @param jobj JSONObject
     * @return Geo实例
     */
    public static Geo parse(JSONObject jobj) {
        if (jobj == null)
            return null;
        Geo place = new Geo();
        // Each field is read with optString, so a missing key yields an empty string rather than
        // null. Coordinates stay text and are never checked as numbers.
        place.longitude = jobj.optString("longitude");
        place.latitude = jobj.optString("latitude");
        place.city = jobj.optString("city");
        place.province = jobj.optString("province");
        place.city_name = jobj.optString("city_name");
        place.province_name = jobj.optString("province_name");
        place.address = jobj.optString("address");
        place.pinyin = jobj.optString("pinyin");
        place.more = jobj.optString("more");
        return place;
    }

}
