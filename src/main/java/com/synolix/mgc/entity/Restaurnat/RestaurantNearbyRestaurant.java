/*
 * Holds one nearby restaurant entry (an Id and a Distance string) and converts it in both
 * directions. It goes to and from an Android Parcel for passing between components, and to and
 * from JSON, written through JsonWriter and read through org.json. The Parcel constructor must
 * read fields in the same order that writeToParcel writes them. The JSON methods use the keys "id"
 * and "thumbnail" on both sides.
 */
package com.synolix.mgc.entity.Restaurnat;

import android.common.Guid;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近的餐厅
 */
public class RestaurantNearbyRestaurant implements Parcelable {
    /// <summary>
    /// 餐厅Id
    /// </summary>
    public Guid Id;
    /// <summary>
    /// 略缩图
    /// </summary>
    public String Distance;
    protected RestaurantNearbyRestaurant(Parcel in) {
        Id = (Guid) in.readSerializable();
        Distance = in.readString();
    }

    public static final Creator<RestaurantNearbyRestaurant> CREATOR = new Creator<RestaurantNearbyRestaurant>() {
        @Override
        public RestaurantNearbyRestaurant createFromParcel(Parcel in) {
            return new RestaurantNearbyRestaurant(in);
        }

        @Override
        public RestaurantNearbyRestaurant[] newArray(int size) {
            return new RestaurantNearbyRestaurant[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest , int flags) {
        dest.writeSerializable(Id);
        dest.writeString(Distance);
    }

    public RestaurantNearbyRestaurant() { }

    public static void serialize(JsonWriter writer, RestaurantNearbyRestaurant obj) {
        if(obj == null)return;
        writer.beginObject();
        writer.name("id").value(obj.Id);
        // Distance is stored under the "thumbnail" key, and deserialize reads the same key back,
        // so the two lines must change together.
        writer.name("thumbnail").value(obj.Distance);
        writer.endObject();
    }
    public static RestaurantNearbyRestaurant deserialize(JSONObject json) {
        RestaurantNearbyRestaurant obj = new RestaurantNearbyRestaurant();
        obj.Id = JsonUtility.optGuid(json,"id");
        // optString yields an empty string rather than null when "thumbnail" is absent.
        obj.Distance = json.optString("thumbnail");
        return obj;
    }
    public static void serializeArr(JsonWriter writer,List<RestaurantNearbyRestaurant> collections){
        writer.beginArray();
        // Null elements return early from serialize, so they leave no entry in the output array.
        for( RestaurantNearbyRestaurant obj  : collections){
            serialize(writer,obj);
        }
        writer.endArray();
    }
    public static List<RestaurantNearbyRestaurant> deserializeArr(JSONArray jsonArray){
        List<RestaurantNearbyRestaurant> list = new ArrayList<>();
        for(int i=0;i<jsonArray.length();i++) {
            list.add(deserialize(jsonArray.optJSONObject(i)));
        }

        return list;
    }
}
