/*
 * Carries one diary entry for a restaurant, including a list of typed content items and reminder
 * settings, and converts it to and from a Parcel and JSON. Every field other than the content list
 * is a plain string, so both directions copy those fields as text with no checks. Content items
 * are handled by ContentValueNormal's own Parcel creator and JSON methods, so nested data depends
 * on that class. In JSON, remind_before_2h comes before remind_remark, while the Parcel order puts
 * RemindRemark first.
 */
package com.synolix.mgc.entity.Diary;

import android.common.exception.ApplicationException;
import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.synolix.mgc.entity.Article.ContentValueNormal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDiary implements Parcelable {
    public String UserId;
    public String RestaurantId;
    public String RestaurantName;
    public String Coordinate;
    public String Address;
    public String Title;
    public List<ContentValueNormal> Content;
    public String RemindTitle;
    public String RemindTime;
    public String RemindRemark;
    public String RemindBefore2h;
    public String ShareUrl;
    public String DiaryId;
    public String CreateTime;

    public AddDiary() {
    }

    /**
     * Reads the fourteen values in the same order writeToParcel writes them; a new field must be
     * added at the same position in both.
     */
    protected AddDiary(Parcel in) {
        UserId = in.readString();
        RestaurantId = in.readString();
        RestaurantName = in.readString();
        Coordinate = in.readString();
        Address = in.readString();
        Title = in.readString();
        // The content list is rebuilt with ContentValueNormal.CREATOR, which pairs with
        // writeTypedList in writeToParcel.
        Content = in.createTypedArrayList(ContentValueNormal.CREATOR);
        RemindTitle = in.readString();
        RemindTime = in.readString();
        RemindRemark = in.readString();
        RemindBefore2h= in.readString();
        ShareUrl =in.readString();
        DiaryId = in.readString();
        CreateTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserId);
        dest.writeString(RestaurantId);
        dest.writeString(RestaurantName);
        dest.writeString(Coordinate);
        dest.writeString(Address);
        dest.writeString(Title);
        // writeTypedList writes each item through ContentValueNormal.writeToParcel, so each item
        // needs a non-null contentType.
        dest.writeTypedList(Content);
    dest.writeString(RemindTitle);
        dest.writeString(RemindTime);
        dest.writeString(RemindRemark);
        dest.writeString(RemindBefore2h);
        dest.writeString(ShareUrl);
        dest.writeString(DiaryId);
        dest.writeString(CreateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddDiary> CREATOR = new Creator<AddDiary>() {
        @Override
        public AddDiary createFromParcel(Parcel in) {
            return new AddDiary(in);
        }

        @Override
        public AddDiary[] newArray(int size) {
            return new AddDiary[size];
        }
    };

    public static void serialize(JsonWriter writer, AddDiary data) {
        if (data == null) {
            return;
        }
        JsonWriter json_obj = writer.beginObject();
        json_obj.name("user_id").value(data.UserId);
        json_obj.name("restaurant_id").value(data.RestaurantId);
        json_obj.name("restaurant_name").value(data.RestaurantName);
        json_obj.name("coordinate").value(data.Coordinate);
        json_obj.name("address").value(data.Address);
        json_obj.name("title").value(data.Title);

        // The "content" key always gets an array, empty when Content is null; null items inside
        // the list are dropped because ContentValueNormal.serialize writes nothing for them.
        json_obj.name("content");
        json_obj.beginArray();
        if (data.Content != null) {
            for (int i = 0; i < data.Content.size(); i++) {
                ContentValueNormal.serialize(json_obj, data.Content.get(i));
            }
        }
        json_obj.endArray();
        json_obj.name("remind_title").value(data.RemindTitle);
        json_obj.name("remind_time").value(data.RemindTime);
        json_obj.name("remind_before_2h").value(data.RemindBefore2h);
        json_obj.name("remind_remark").value(data.RemindRemark);
        json_obj.name("share_url").value(data.ShareUrl);
        json_obj.name("diary_id").value(data.DiaryId);
        json_obj.name("create_time").value(data.CreateTime);
        json_obj.endObject();
    }

    /**
     * String fields read with optString become "" when their key is absent, so a parsed diary has
     * empty strings rather than nulls.
     */
    public static AddDiary deserialize(JSONObject json_object) {
        AddDiary data = new AddDiary();

        data.UserId = json_object.optString("user_id");
        data.RestaurantId = json_object.optString("restaurant_id");
        data.RestaurantName = json_object.optString("restaurant_name");
        data.Coordinate = json_object.optString("coordinate");
        data.Address = json_object.optString("address");
        data.Title = json_object.optString("title");
        // Content is never null after parsing: a missing or non-array "content" leaves the list
        // empty.
        List<ContentValueNormal> listContent = new ArrayList<>();
        if (json_object.optJSONArray("content") != null) {
            JSONArray para_array = json_object.optJSONArray("content");
            try {
                for (int i = 0; i < para_array.length(); i++) {
                    // Each element must be a JSON object; a JSONException from reading it is
                    // rethrown as ApplicationException with the exception's text appended.
                    listContent.add(ContentValueNormal.deserialize((JSONObject) para_array.get(i)));
                }
            } catch (JSONException e) {
                throw new ApplicationException("JSONArray get item Error :" + e);
            }
        }
        data.Content = listContent;
        data.RemindTitle=json_object.optString("remind_title");
        data.RemindTime=json_object.optString("remind_time");
        data.RemindBefore2h=json_object.optString("remind_before_2h");
        data.RemindRemark=json_object.optString("remind_remark");

        data.DiaryId=json_object.optString("diary_id");
        data.ShareUrl=json_object.optString("share_url");
        data.CreateTime=json_object.optString("create_time");
        return data;
    }

    /**
     * Writes the surrounding array brackets itself; null entries add nothing to the array.
     */
    public static void serializeArr(JsonWriter writer, List<AddDiary> data_list) {
        writer.beginArray();
        for (AddDiary data : data_list) {
            AddDiary.serialize(writer, data);
        }
        writer.endArray();
    }

    /**
     * Each element is handed to deserialize through optJSONObject, so the array is expected to
     * hold only objects.
     */
    public static List<AddDiary> deserializeArr(JSONArray json_array) {
        List<AddDiary> data_list = new ArrayList<>();
        for (int i = 0; i < json_array.length(); i++) {
            data_list.add(AddDiary.deserialize(json_array.optJSONObject(i)));
        }
        return data_list;
    }
}
