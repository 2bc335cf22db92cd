/*
 * Wraps a single carousel image string so it can travel as a Parcel or as JSON under the key
 * image. The array helpers apply the per-item serialize and deserialize to whole lists.
 */
package com.synolix.mgc.entity.Restaurnat;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestaurantCarousel implements Parcelable {

    /**
     * 轮播图片
     */
    public String Image;

    public RestaurantCarousel() {
    }

    /**
     * Only one string is parceled, so this read must stay paired with the single writeString in
     * writeToParcel.
     */
    protected RestaurantCarousel(Parcel in) {
        Image = in.readString();
    }

    public static final Creator<RestaurantCarousel> CREATOR = new Creator<RestaurantCarousel>() {
        @Override
        public RestaurantCarousel createFromParcel(Parcel in) {
            return new RestaurantCarousel(in);
        }

        @Override
        public RestaurantCarousel[] newArray(int size) {
            return new RestaurantCarousel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Image);
    }

    /**
     * A null source writes nothing, so serializeArr emits an array shorter than the list when the
     * list holds nulls.
     */
    public static void serialize(JsonWriter dest, RestaurantCarousel source) {
        if (source == null) return;
        dest.beginObject();
        dest.name("image").value(source.Image);
        dest.endObject();
    }

    /**
     * A missing image key gives an empty string from optString, not null.
     */
    public static RestaurantCarousel deserialize(JSONObject source) {
        RestaurantCarousel dest = new RestaurantCarousel();
        dest.Image = source.optString("image");
        return dest;
    }

    public static void serializeArr(JsonWriter dest, List<RestaurantCarousel> dataset) {
        dest.beginArray();
        for (RestaurantCarousel item : dataset) {
            serialize(dest, item);
        }
        dest.endArray();
    }

    /**
     * Returns a new list with one entry per index; an empty array gives an empty list.
     */
    public static List<RestaurantCarousel> deserializeArr(JSONArray source) {
        List<RestaurantCarousel> dest = new ArrayList<>();
        for (int i = 0; i < source.length(); i++) {
            dest.add(deserialize(source.optJSONObject(i)));
        }
        return dest;
    }
}
