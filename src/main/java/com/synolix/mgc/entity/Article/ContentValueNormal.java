/*
 * Pairs a ContentType code with a string value and converts the pair to and from a Parcel and
 * JSON. The type travels as its integer value() in both forms and is turned back with
 * ContentType.valueOf. In JSON output the string is left out for LINK entries.
 */
package com.synolix.mgc.entity.Article;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.synolix.mgc.entity.ContentType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentValueNormal implements Parcelable {
    public ContentType contentType;
    public String Value;

    public ContentValueNormal() {
    }

    /**
     * contentType must be non-null when writing, because writeToParcel stores its integer value()
     * and this constructor rebuilds the type from that integer before reading Value.
     */
    protected ContentValueNormal(Parcel in) {
        contentType = ContentType.valueOf(in.readInt());
        Value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentType.value());
        dest.writeString(Value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContentValueNormal> CREATOR = new Creator<ContentValueNormal>() {
        @Override
        public ContentValueNormal createFromParcel(Parcel in) {
            return new ContentValueNormal(in);
        }

        @Override
        public ContentValueNormal[] newArray(int size) {
            return new ContentValueNormal[size];
        }
    };

    public static void serialize(JsonWriter writer, ContentValueNormal data) {
        if (data == null) {
            return;
        }
        JsonWriter json_obj = writer.beginObject();
        json_obj.name("type").value(data.contentType.value());
        // LINK entries get only a "type" key, so deserializing such an object leaves Value as ""
        // because optString falls back to an empty string.
        if (data.contentType != ContentType.LINK){
            json_obj.name("value").value(data.Value);
        }
        json_obj.endObject();
    }

    public static ContentValueNormal deserialize(JSONObject json_object) {
        ContentValueNormal data = new ContentValueNormal();
        // A missing "type" key is read by optInt as 0 before being passed to ContentType.valueOf.
        data.contentType = ContentType.valueOf(json_object.optInt("type"));
        data.Value = json_object.optString("value");
        return data;
    }

    public static void serializeArr(JsonWriter writer, List<ContentValueNormal> data_list) {
        writer.beginArray();
        for (ContentValueNormal data : data_list) {
            ContentValueNormal.serialize(writer, data);
        }
        writer.endArray();
    }

    public static List<ContentValueNormal> deserializeArr(JSONArray json_array) {
        List<ContentValueNormal> data_list = new ArrayList<>();
        for (int i = 0; i < json_array.length(); i++) {
            data_list.add(ContentValueNormal.deserialize(json_array.optJSONObject(i)));
        }
        return data_list;
    }
}
