/*
 * Wraps a share link for the diary list together with the list of DiaryListEntity items, and
 * converts the pair to and from a Parcel and JSON. Nested items are delegated to DiaryListEntity's
 * creator and array methods.
 */
package com.synolix.mgc.entity.Diary;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Diary implements Parcelable {

    /**
     * 日志列表分享的链接
     */
    public String DiaryListShare;
    /**
     * 日志列表
     */
    public List<DiaryListEntity> DiaryListEntityList;

    public Diary() {
    }

    /**
     * Reads the share link first and the list second, the same order that writeToParcel uses.
     */
    protected Diary(Parcel in) {
        DiaryListShare = in.readString();
        DiaryListEntityList = in.createTypedArrayList(DiaryListEntity.CREATOR);
    }

    public static void serialize(JsonWriter writer, Diary data) {
        if (data == null) {
            return;
        }
        JsonWriter json_obj = writer.beginObject();
        json_obj.name("diary_list_share").value(data.DiaryListShare);
        // When the list is null the "diary_list" key is left out entirely, and deserialize turns
        // the missing key into an empty list, so a null list comes back empty after a JSON round
        // trip.
        if(data.DiaryListEntityList!=null) {
            json_obj.name("diary_list");
            DiaryListEntity.serializeArr(json_obj, data.DiaryListEntityList);
        }
        json_obj.endObject();
    }

    public static Diary deserialize(JSONObject json_object) {
        Diary data = new Diary();
        data.DiaryListShare = json_object.optString("diary_list_share");
        // Expects "diary_list" to hold an array. A missing or null value gives an empty list.
        JSONArray diary_list = json_object.optJSONArray("diary_list");
        data.DiaryListEntityList = diary_list != null ? DiaryListEntity.deserializeArr(diary_list) : new ArrayList<DiaryListEntity>();
        return data;
    }

    public static void serializeArr(JsonWriter writer, List<Diary> data_list) {
        writer.beginArray();
        for (Diary data : data_list) {

            Diary.serialize(writer, data);
        }
        writer.endArray();
    }

    /**
     * Each element is read with optJSONObject and must be a JSON object for deserialize to read
     * its keys.
     */
    public static List<Diary> deserializeArr(JSONArray json_array) {
        List<Diary> data_list = new ArrayList<>();
        for (int i = 0; i < json_array.length(); i++) {
            data_list.add(Diary.deserialize(json_array.optJSONObject(i)));
        }
        return data_list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DiaryListShare);
        // writeTypedList writes a null list as a marker that createTypedArrayList reads back as
        // null, so unlike the JSON round trip the Parcel keeps a null list as null.
        dest.writeTypedList(DiaryListEntityList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Diary> CREATOR = new Creator<Diary>() {
        @Override
        public Diary createFromParcel(Parcel in) {
            return new Diary(in);
        }

        @Override
        public Diary[] newArray(int size) {
            return new Diary[size];
        }
    };
}
