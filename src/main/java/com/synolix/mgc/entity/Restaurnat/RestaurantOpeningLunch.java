/*
 * Carries a restaurant's lunch opening hours as four strings (range, open, end, last order) and
 * moves them through an Android Parcel and through JSON. writeToParcel and the Parcel constructor
 * use the same field order. serialize and deserialize share the keys "range", "open", "end" and
 * "lo". Changing one side without the other would shift or lose values.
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
 * 午餐的营业信息
 */
public class RestaurantOpeningLunch implements Parcelable {
    /// <summary>
    /// 时间范围
    /// </summary>
    public String Range;
    /// <summary>
    /// 营业开始
    /// </summary>
    public String Open;
    /// <summary>
    /// 营业结束
    /// </summary>
    public String End;
    /// <summary>
    /// 最后点单
    /// </summary>
    public String LastOrder;

    protected RestaurantOpeningLunch(Parcel in) {
        // Reads follow the exact order of writeToParcel; swapping two of these lines would, for
        // example, put the Open value into Range.
        Range = in.readString();
        Open = in.readString();
        End = in.readString();
        LastOrder = in.readString();
    }

    public static final Creator<RestaurantOpeningLunch> CREATOR = new Creator<RestaurantOpeningLunch>() {
        @Override
        public RestaurantOpeningLunch createFromParcel(Parcel in) {
            return new RestaurantOpeningLunch(in);
        }

        @Override
        public RestaurantOpeningLunch[] newArray(int size) {
            return new RestaurantOpeningLunch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Range);
        dest.writeString(Open);
        dest.writeString(End);
        dest.writeString(LastOrder);
    }

    public RestaurantOpeningLunch() {

    }


    public static void serialize(JsonWriter writer, RestaurantOpeningLunch obj) {
        if(obj == null)return;
        writer.beginObject();
        writer.name("range").value(obj.Range);
        writer.name("open").value(obj.Open);
        writer.name("end").value(obj.End);
        // LastOrder is written under the short key "lo", which is the same key deserialize reads.
        writer.name("lo").value(obj.LastOrder);
        writer.endObject();
    }
    public static RestaurantOpeningLunch deserialize(JSONObject json) {
        RestaurantOpeningLunch obj = new RestaurantOpeningLunch();
        // Missing keys become empty strings through optString, so a JSON object with only "open"
        // yields Range, End and LastOrder as "".
        obj.Range = json.optString("range");
        obj.Open = json.optString("open");
        obj.End = json.optString("end");
        obj.LastOrder = json.optString("lo");

        return obj;
    }
    public static void serializeArr(JsonWriter writer,List<RestaurantOpeningLunch> collections){
        writer.beginArray();
        for( RestaurantOpeningLunch obj  : collections){
            serialize(writer,obj);
        }
        writer.endArray();
    }
    public static List<RestaurantOpeningLunch> deserializeArr(JSONArray jsonArray){
        List<RestaurantOpeningLunch> list = new ArrayList<>();
        // A null array gives an empty list instead of an exception.
        if(jsonArray == null)return list;
        for(int i=0;i<jsonArray.length();i++) {
            list.add(deserialize(jsonArray.optJSONObject(i)));
        }
        return list;
    }
}
