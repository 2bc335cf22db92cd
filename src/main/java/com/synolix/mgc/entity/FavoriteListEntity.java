/*
 * Holds a user's "wish to eat" and "eaten" lists of strings, each paired with its share text. It
 * converts them to and from JSON under wish_list, wish_list_share, eaten_list and
 * eaten_list_share, and to and from an Android Parcel. The array helpers apply the single-object
 * methods to each element in order. Both lists must be set before serialize or writeToParcel runs.
 */
package com.synolix.mgc.entity;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteListEntity implements Parcelable {

    public FavoriteListEntity() {
    }

    //region overrides
    //region parcelable

    protected FavoriteListEntity(Parcel in) {
        // Reads in the write order: wish list, wish share text, eaten list, eaten share text.
        // createStringArrayList reads a list written by writeStringList.
        wishList = in.createStringArrayList();
        wishListShare = in.readString();
        eatenList = in.createStringArrayList();
        eatenListShare = in.readString();
    }

    public static final Creator<FavoriteListEntity> CREATOR = new Creator<FavoriteListEntity>() {
        @Override
        public FavoriteListEntity createFromParcel(Parcel in) {
            return new FavoriteListEntity(in);
        }

        @Override
        public FavoriteListEntity[] newArray(int size) {
            return new FavoriteListEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(wishList);
        dest.writeString(wishListShare);
        dest.writeStringList(eatenList);
        dest.writeString(eatenListShare);
    }
    //endregion
    //region serializables

    /**
     * 序列化实体
     *
     * @param writer json写入流
     * @param entity 实体
     */
    public static void serialize(JsonWriter writer, FavoriteListEntity entity) {
        // A null entity writes nothing, so serializeArr leaves it out of the array.
        if (entity == null) {
            return;
        }
        writer.beginObject();
        // The array is written by hand as plain string values, so wishList must be non-null here.
        writer.name("wish_list");
        writer.beginArray();
        for (int i = 0; i < entity.wishList.size(); i++) {
            writer.value(entity.wishList.get(i));
        }
        writer.endArray();
        writer.name("wish_list_share").value(entity.wishListShare);
        writer.name("eaten_list");
        writer.beginArray();
        // Same loop as the wish list. eatenList must also be non-null.
        for (int i = 0; i < entity.eatenList.size(); i++) {
            writer.value(entity.eatenList.get(i));
        }
        writer.endArray();
        writer.name("eaten_list_share").value(entity.eatenListShare);
        writer.endObject();
    }

    /**
     * 反序列化
     *
     * @param object json目标
     * @return 实体
     */
    public static FavoriteListEntity deserialize(JSONObject object) {
        FavoriteListEntity target = new FavoriteListEntity();
        //想吃列表
        JSONArray wishListArr = object.optJSONArray("wish_list");
        List<String> wishList = new ArrayList<>();
        // The null check sits in the loop condition, so a missing or non-array "wish_list" gives
        // an empty list instead of null.
        for (int x = 0; wishListArr != null && x < wishListArr.length(); x++) {
            // Every element must be a JSON string. A number, for example, would make this cast
            // throw ClassCastException.
            wishList.add((String) wishListArr.opt(x));
        }
        target.wishList = wishList;
        // A missing share text becomes an empty string.
        target.wishListShare = object.optString("wish_list_share");
        //吃过列表
        JSONArray eatenListArr = object.optJSONArray("eaten_list");
        List<String> eatenList = new ArrayList<>();
        // Same null-tolerant loop as for the wish list, with the same rule that elements must be
        // strings.
        for (int x = 0; eatenListArr != null && x < eatenListArr.length(); x++) {
            eatenList.add((String) eatenListArr.opt(x));
        }
        target.eatenList = eatenList;
        target.eatenListShare = object.optString("eaten_list_share");
        return target;
    }

    /**
     * 序列化数组
     *
     * @param writer json写入流
     * @param list   实体列表
     */
    public static void serializeArr(JsonWriter writer, List<FavoriteListEntity> list) {
        // The list must not be null. Each entity becomes one object in the array.
        writer.beginArray();
        for (FavoriteListEntity item : list) {
            serialize(writer, item);
        }
        writer.endArray();
    }

    /**
     * 反序列化数组
     *
     * @param array json数组
     * @return 实体列表
     */
    public static List<FavoriteListEntity> deserializeArr(JSONArray array) {
        List<FavoriteListEntity> list = new ArrayList<>();
        // Produces one entity per array index, in order.
        for (int i = 0; i < array.length(); i++) {
            list.add(deserialize(array.optJSONObject(i)));
        }
        return list;
    }
    //endregion
    //endregion

    //想吃列表
    public List<String> wishList;
    //分享文案
    public String wishListShare;
    //吃过列表
    public List<String> eatenList;
    //分享文案
    public String eatenListShare;
}
