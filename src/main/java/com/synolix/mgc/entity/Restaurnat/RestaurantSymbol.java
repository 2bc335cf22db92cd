/*
 * Represents a feature tag with an Id, a Name and an Icon string. It converts to and from an
 * Android Parcel, and to and from JSON using the keys "id", "name" and "icon".
 * RestaurantSymbolAndStar parcels both lists and single instances of it through CREATOR, so the
 * read order here must keep matching writeToParcel.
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
 * 特色标签
 */
public class RestaurantSymbol implements Parcelable {
    /// <summary>
    /// 标签的id
    /// </summary>
    public Guid Id;
    /// <summary>
    /// 标签的名字
    /// </summary>
    public String Name;
    /// <summary>
    /// 标签图标
    /// </summary>
    public String Icon;

    protected RestaurantSymbol(Parcel in) {
        // Id is read first as a Serializable because writeToParcel writes it first; Name and Icon
        // follow as plain strings.
        Id = (Guid) in.readSerializable();
        Name = in.readString();
        Icon = in.readString();
    }

    public static final Creator<RestaurantSymbol> CREATOR = new Creator<RestaurantSymbol>() {
        @Override
        public RestaurantSymbol createFromParcel(Parcel in) {
            return new RestaurantSymbol(in);
        }

        @Override
        public RestaurantSymbol[] newArray(int size) {
            return new RestaurantSymbol[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(Id);
        dest.writeString(Name);
        dest.writeString(Icon);
    }

    public RestaurantSymbol() {
    }

    public static void serialize(JsonWriter writer, RestaurantSymbol obj) {
        if(obj == null)return;

        writer.beginObject();
        // A null Id is replaced by Guid.empty, so the "id" key always carries a Guid value rather
        // than null.
        writer.name("id").value(obj.Id==null?Guid.empty:obj.Id);
        writer.name("name").value(obj.Name);
        writer.name("icon").value(obj.Icon);
        writer.endObject();
    }
    public static RestaurantSymbol deserialize(JSONObject json) {
        RestaurantSymbol obj = new RestaurantSymbol();
        // The Guid is read through JsonUtility.optGuid, the same helper the nearby-restaurant
        // entity uses for its "id" key.
        obj.Id = JsonUtility.optGuid(json,"id");
        obj.Name = json.optString("name");
        obj.Icon = json.optString("icon");
        return obj;
    }
    public static void serializeArr(JsonWriter writer,List<RestaurantSymbol> collections){
        writer.beginArray();
        // Null tags return early from serialize and are dropped from the array.
        for( RestaurantSymbol obj  : collections){
            serialize(writer,obj);
        }
        writer.endArray();
    }
    public static List<RestaurantSymbol> deserializeArr(JSONArray jsonArray){
        List<RestaurantSymbol> list = new ArrayList<>();
        for(int i=0;i<jsonArray.length();i++) {
            list.add(deserialize(jsonArray.optJSONObject(i)));
        }
        return list;
    }
}
