/*
 * Carries an article summary (id, picture, title) both as a Parcelable and as JSON. serialize and
 * serializeArr write it through a JsonWriter, and deserialize and deserializeArr build it from
 * org.json objects. The JSON keys are id, thumbnail and title, and list_image is also accepted
 * when reading.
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

public class RestaurantArticle implements Parcelable {

    /**
     * 餐厅文章 id
     */
    public Guid Id;

    /**
     * 食物照片
     */
    public String Thumbnail;

    /**
     * 食物标题
     */
    public String Title;

    public RestaurantArticle() {
    }

    /**
     * Id is read with readSerializable while the strings are read plainly; this order must mirror
     * writeToParcel.
     */
    protected RestaurantArticle(Parcel in) {
        Id = (Guid)in.readSerializable();
        Thumbnail = in.readString();
        Title = in.readString();
    }

    public static final Creator<RestaurantArticle> CREATOR = new Creator<RestaurantArticle>() {
        @Override
        public RestaurantArticle createFromParcel(Parcel in) {
            return new RestaurantArticle(in);
        }

        @Override
        public RestaurantArticle[] newArray(int size) {
            return new RestaurantArticle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(Id);
        dest.writeString(Thumbnail);
        dest.writeString(Title);
    }

    /**
     * A null source writes nothing at all, not a JSON null, so serializeArr drops null list
     * entries; for example, [a, null, b] becomes a two-element array.
     */
    public static void serialize(JsonWriter dest, RestaurantArticle source) {
        if (source == null) return;
        dest.beginObject();
        dest.name("id").value(source.Id);
        dest.name("thumbnail").value(source.Thumbnail);
        dest.name("title").value(source.Title);
        dest.endObject();
    }

    public static RestaurantArticle deserialize(JSONObject source) {
        RestaurantArticle dest = new RestaurantArticle();
        dest.Id = JsonUtility.optGuid(source,"id");
        // The has check keeps Thumbnail null when the key is absent, because optString would
        // otherwise give an empty string.
        if (source.has("thumbnail")) dest.Thumbnail = source.optString("thumbnail");
        //有 list_image 时优先于 thumbnail
        if (source.has("list_image")) dest.Thumbnail = source.optString("list_image");
        dest.Title = source.optString("title");
        return dest;
    }

    public static void serializeArr(JsonWriter dest, List<RestaurantArticle> dataset) {
        dest.beginArray();
        for (RestaurantArticle item : dataset) {
            serialize(dest, item);
        }
        dest.endArray();
    }

    /**
     * Builds one article per array index, in order; an empty array gives an empty list.
     */
    public static List<RestaurantArticle> deserializeArr(JSONArray source) {
        List<RestaurantArticle> dest = new ArrayList<>();
        for (int i = 0; i < source.length(); i++) {
            dest.add(deserialize(source.optJSONObject(i)));
        }
        return dest;
    }
}
