/*
 * Holds a restaurant's price bounds as eight strings: a minimum and a maximum for the lunch set,
 * lunch single item, dinner set and dinner single item. The values pass through an Android Parcel
 * in a fixed field order, and through JSON under snake_case keys such as "lunch_set_min". Each
 * pair of reading and writing methods must agree on that order or those keys. Prices stay strings,
 * so no numeric parsing happens here, and no check that a minimum is below its maximum.
 */
package com.synolix.mgc.entity.Restaurnat;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 餐厅的价格
 */
public class RestaurantPrice implements Parcelable {

    /// <summary>
    /// 最小午餐SET
    /// </summary>
    public String LunchSetMin;
    /// <summary>
    /// 最大午餐SET
    /// </summary>
    public String LunchSetMax;
    /// <summary>
    /// 最小午餐单品
    /// </summary>
    public String LunchMenuMin;
    /// <summary>
    /// 最大午餐单品
    /// </summary>
    public String LunchMenuMax;
    /// <summary>
    /// 最小晚餐SET
    /// </summary>
    public String DinnerSetMin;
    /// <summary>
    /// 最大晚餐Set
    /// </summary>
    public String DinnerSetMax;
    /// <summary>
    /// 最小晚餐单品
    /// </summary>
    public String DinnerMenuMin;
    /// <summary>
    /// 最大晚餐单品
    /// </summary>
    public String DinnerMenuMax;

    protected RestaurantPrice(Parcel in) {
        // The eight reads must match the eight writes in writeToParcel one for one, since a Parcel
        // holds no field names.
        LunchSetMin = in.readString();
        LunchSetMax = in.readString();
        LunchMenuMin = in.readString();
        LunchMenuMax = in.readString();
        DinnerSetMin = in.readString();
        DinnerSetMax = in.readString();
        DinnerMenuMin = in.readString();
        DinnerMenuMax = in.readString();
    }

    /**
     * CREATOR is the hook Android uses to rebuild a RestaurantPrice from a Parcel and to size
     * arrays of it.
     */
    public static final Creator<RestaurantPrice> CREATOR = new Creator<RestaurantPrice>() {
        @Override
        public RestaurantPrice createFromParcel(Parcel in) {
            return new RestaurantPrice(in);
        }

        @Override
        public RestaurantPrice[] newArray(int size) {
            return new RestaurantPrice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(LunchSetMin);
        dest.writeString(LunchSetMax);
        dest.writeString(LunchMenuMin);
        dest.writeString(LunchMenuMax);
        dest.writeString(DinnerSetMin);
        dest.writeString(DinnerSetMax);
        dest.writeString(DinnerMenuMin);
        dest.writeString(DinnerMenuMax);
    }

    public RestaurantPrice() {
    }

    public static void serialize(JsonWriter writer, RestaurantPrice obj) {
        // A null price produces no output at all, not even a JSON null.
        if (obj == null) return;

        writer.beginObject();
        writer.name("lunch_set_min").value(obj.LunchSetMin);
        writer.name("lunch_set_max").value(obj.LunchSetMax);
        writer.name("lunch_menu_min").value(obj.LunchMenuMin);
        writer.name("lunch_menu_max").value(obj.LunchMenuMax);
        writer.name("dinner_set_min").value(obj.DinnerSetMin);
        writer.name("dinner_set_max").value(obj.DinnerSetMax);
        writer.name("dinner_menu_min").value(obj.DinnerMenuMin);
        writer.name("dinner_menu_max").value(obj.DinnerMenuMax);
        writer.endObject();

    }

    public static RestaurantPrice deserialize(JSONObject json) {
        RestaurantPrice obj = new RestaurantPrice();
        // Each field falls back to an empty string via optString when its key is missing. A
        // partial object like {"lunch_set_min":"1000"} still gives a RestaurantPrice, with the
        // other seven fields empty.
        obj.LunchSetMin = json.optString("lunch_set_min");
        obj.LunchSetMax = json.optString("lunch_set_max");
        obj.LunchMenuMin = json.optString("lunch_menu_min");
        obj.LunchMenuMax = json.optString("lunch_menu_max");
        obj.DinnerSetMin = json.optString("dinner_set_min");
        obj.DinnerSetMax = json.optString("dinner_set_max");
        obj.DinnerMenuMin = json.optString("dinner_menu_min");
        obj.DinnerMenuMax = json.optString("dinner_menu_max");
        return obj;
    }

    public static void serializeArr(JsonWriter writer, List<RestaurantPrice> collections) {
        writer.beginArray();
        // Elements are written in list order; a null element adds nothing, so the output array can
        // be shorter than the list.
        for (RestaurantPrice obj : collections) {
            serialize(writer, obj);
        }
        writer.endArray();
    }

    public static List<RestaurantPrice> deserializeArr(JSONArray jsonArray) {
        List<RestaurantPrice> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(deserialize(jsonArray.optJSONObject(i)));
        }
        return list;
    }
}
