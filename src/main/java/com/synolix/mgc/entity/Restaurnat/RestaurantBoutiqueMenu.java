/*
 * Describes one dish on a restaurant's menu (id, owning restaurant id, image, price, name, link)
 * and carries it both as a Parcelable and as JSON. serialize and serializeArr write snake_case
 * keys through a JsonWriter. deserialize and deserializeArr read the same keys back from org.json
 * objects, so the two sides must agree on key names.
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

public class RestaurantBoutiqueMenu implements Parcelable {

    /**
     * 菜肴id
     */
    public Guid Id;

    /**
     * 菜肴所属餐厅id
     */
    public Guid RestaurantId;

    /**
     * 菜肴照片
     */
    public String Image;

    /**
     * 菜肴价格
     * 24
     */
    public String Price;

    /**
     * 菜名
     */
    public String Name;

    /**
     * 点菜链接
     */
    public String Link;

    public RestaurantBoutiqueMenu() {
    }

    /**
     * Both Guid fields are read with readSerializable and cast back, matching the
     * writeSerializable calls in writeToParcel; the order is Id, RestaurantId, then the four
     * strings.
     */
    protected RestaurantBoutiqueMenu(Parcel in) {
        Id = (Guid)in.readSerializable();
        RestaurantId = (Guid)in.readSerializable();
        Image = in.readString();
        Price = in.readString();
        Name = in.readString();
        Link = in.readString();
    }

    public static final Creator<RestaurantBoutiqueMenu> CREATOR = new Creator<RestaurantBoutiqueMenu>() {
        @Override
        public RestaurantBoutiqueMenu createFromParcel(Parcel in) {
            return new RestaurantBoutiqueMenu(in);
        }

        @Override
        public RestaurantBoutiqueMenu[] newArray(int size) {
            return new RestaurantBoutiqueMenu[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(Id);
        dest.writeSerializable(RestaurantId);
        dest.writeString(Image);
        dest.writeString(Price);
        dest.writeString(Name);
        dest.writeString(Link);
    }

    /**
     * Skips a null source without writing anything, so a null list entry leaves no slot in the
     * output array.
     */
    public static void serialize(JsonWriter dest, RestaurantBoutiqueMenu source) {
        if (source == null) return;
        dest.beginObject();
        dest.name("id").value(source.Id);
        dest.name("restaurant_id").value(source.RestaurantId);
        dest.name("image").value(source.Image);
        dest.name("price").value(source.Price);
        dest.name("name").value(source.Name);
        dest.name("link").value(source.Link);
        dest.endObject();
    }

    /**
     * Every string key is read with optString, so a missing key gives an empty string rather than
     * null. Price stays text: a JSON number 24 becomes the string "24".
     */
    public static RestaurantBoutiqueMenu deserialize(JSONObject source) {
        RestaurantBoutiqueMenu dest = new RestaurantBoutiqueMenu();
        dest.Id = JsonUtility.optGuid(source,"id");
        dest.RestaurantId = JsonUtility.optGuid(source,"restaurant_id");
        dest.Image = source.optString("image");
        dest.Price = source.optString("price");
        dest.Name = source.optString("name");
        dest.Link = source.optString("link");
        return dest;
    }

    public static void serializeArr(JsonWriter dest, List<RestaurantBoutiqueMenu> dataset) {
        dest.beginArray();
        for (RestaurantBoutiqueMenu item : dataset) {
            serialize(dest, item);
        }
        dest.endArray();
    }

    /**
     * The result has one entry per index of source, in source order; an empty array gives an empty
     * list.
     */
    public static List<RestaurantBoutiqueMenu> deserializeArr(JSONArray source) {
        List<RestaurantBoutiqueMenu> dest = new ArrayList<>();
        for (int i = 0; i < source.length(); i++) {
            dest.add(deserialize(source.optJSONObject(i)));
        }
        return dest;
    }
}
