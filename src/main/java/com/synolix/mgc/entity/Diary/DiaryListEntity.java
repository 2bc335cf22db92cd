/*
 * Holds one diary entry's data, including its reminders and content blocks, and converts it
 * between three forms: an Android Parcel, JSON written through a JsonWriter, and a parsed org.json
 * JSONObject. The Parcel constructor and writeToParcel must handle the fields in the same order,
 * because a Parcel carries no field names. JSON keys are snake_case and sometimes differ from the
 * field names; for example, DiaryTittle maps to diary_title and RemindDetails maps to remind.
 * Nested reminders and content items are handled by the serializeArr and deserializeArr pairs of
 * RemindDetail and ContentValueNormal.
 */
package com.synolix.mgc.entity.Diary;

import android.common.exception.ApplicationException;
import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.synolix.mgc.entity.Article.ContentValueNormal;
import com.synolix.mgc.entity.Remind.RemindDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryListEntity implements Parcelable {
    public String Address;
    public String CoordinateAmap;
    public String DiaryId;
    public String DiaryTittle;
    public String DiaryDate;
    public String RestaurantName;

    public String RestaurantId;
    public List<String> Images;
    public List<RemindDetail> RemindDetails;
    public String Summary;
    public boolean HasRemind;
    public String ShareUrl;

    public List<ContentValueNormal> Content;

    public DiaryListEntity() {

    }

    /**
     * Reads the fields in exactly the sequence writeToParcel writes them, so adding or reordering
     * a field in only one of the two places shifts every later read.
     */
    protected DiaryListEntity(Parcel in) {
        Address = in.readString();
        CoordinateAmap = in.readString();
        DiaryId = in.readString();
        DiaryTittle = in.readString();
        DiaryDate = in.readString();
        RestaurantName = in.readString();
        RestaurantId = in.readString();
        Images = in.createStringArrayList();
        RemindDetails = in.createTypedArrayList(RemindDetail.CREATOR);
        Summary = in.readString();
        // The boolean travels as a single byte, 1 for true and 0 for false, matching the write in
        // writeToParcel.
        HasRemind = in.readByte() != 0;
        ShareUrl = in.readString();
        // The ContentValueNormal class loader lets the reader resolve the element classes that
        // writeList recorded for Content.
        Content = in.readArrayList(ContentValueNormal.class.getClassLoader());
    }

    public static final Creator<DiaryListEntity> CREATOR = new Creator<DiaryListEntity>() {
        @Override
        public DiaryListEntity createFromParcel(Parcel in) {
            return new DiaryListEntity(in);
        }

        @Override
        public DiaryListEntity[] newArray(int size) {
            return new DiaryListEntity[size];
        }
    };

    /**
     * A null value writes nothing at all, not even a JSON null.
     */
    public static void serialize(JsonWriter writer, DiaryListEntity value) {
        if(value == null) {
            return;
        }

        writer.beginObject();
        writer.name("address").value(value.Address);
        writer.name("coordinate_amap").value(value.CoordinateAmap);
        writer.name("diary_id").value(value.DiaryId);
        writer.name("diary_title").value(value.DiaryTittle);
        writer.name("diary_date").value(value.DiaryDate);
        writer.name("restaurant_name").value(value.RestaurantName);
        writer.name("restaurant_id").value(value.RestaurantId);

        writer.name("images");
        {
            writer.beginArray();
            if (value.Images.size() > 0) {
                for (int i = 0; i < value.Images.size(); i++) {
                    writer.value(value.Images.get(i));
                }
            }
            writer.endArray();
        }

        // The RemindDetails list goes out under the key "remind", the same key deserialize reads
        // it back from.
        writer.name("remind");
        RemindDetail.serializeArr(writer, value.RemindDetails);

        writer.name("summary").value(value.Summary);
        writer.name("has_remind").value(value.HasRemind);
        writer.name("share_url").value(value.ShareUrl);

        writer.name("content");
        ContentValueNormal.serializeArr(writer, value.Content);

        writer.endObject();
    }

    /**
     * optString turns each missing string key into an empty string, and optBoolean turns a missing
     * has_remind into false, so absent keys never leave those fields null.
     */
    public static DiaryListEntity deserialize(JSONObject jo) {
        DiaryListEntity value;
        value = new DiaryListEntity();
        value.Address = jo.optString("address");
        value.CoordinateAmap = jo.optString("coordinate_amap");
        value.DiaryId = jo.optString("diary_id");
        value.DiaryTittle = jo.optString("diary_title");
        value.DiaryDate = jo.optString("diary_date");
        value.RestaurantName = jo.optString("restaurant_name");
        value.RestaurantId = jo.optString("restaurant_id");

        List<String> images = new ArrayList<String>();

        if(jo.has("images")) {
            JSONArray jsonImagesArray = jo.optJSONArray("images");
            if (jsonImagesArray != null && jsonImagesArray.length() > 0) {
                for (int i = 0; i < jsonImagesArray.length(); ++i) {
                    try {
                        // Each element is cast straight to String, and any JSONException from get
                        // is rethrown as ApplicationException, which aborts the whole entity.
                        images.add((String) jsonImagesArray.get(i));
                    } catch (JSONException e) {
                        throw new ApplicationException("JsonArray opt error:" + e);
                    }
                }
            }
        }
        // Images is always a list here; it is empty when the key is missing, is not an array, or
        // has no elements.
        value.Images = images;

        // Unlike Images and Content, RemindDetails stays null when the "remind" key is absent;
        // when the key holds a non-array, optJSONArray gives null and RemindDetail.deserializeArr
        // turns that into an empty list.
        if(jo.has("remind")) {
            JSONArray remindsArray = jo.optJSONArray("remind");
            value.RemindDetails = RemindDetail.deserializeArr(remindsArray);
        }

        value.Summary =  jo.optString("summary");
        value.HasRemind =  jo.optBoolean("has_remind");
        value.ShareUrl =  jo.optString("share_url");

        JSONArray jsonContentArray = jo.optJSONArray("content");
        // A missing or non-array "content" is replaced by an empty JSONArray, so
        // ContentValueNormal.deserializeArr always receives a non-null array.
        if (jsonContentArray == null) {
            jsonContentArray = new JSONArray();
        }
        value.Content =  ContentValueNormal.deserializeArr(jsonContentArray);

        return value;
    }

    /**
     * 序列化list
     */
    public static void serializeArr(JsonWriter writer, List<DiaryListEntity> value) {
        {
            writer.beginArray();
            // A null entry in the list produces no output, because serialize returns early for it.
            for (DiaryListEntity i: value) {
                serialize(writer, i);
            }
            writer.endArray();
        }
    }

    /**
     * 反序列化Json数组
     */
    public static List<DiaryListEntity> deserializeArr(JSONArray array) {
        List<DiaryListEntity> ret = new ArrayList<DiaryListEntity>();
        int index = 0;
        // The result keeps the array's order; optJSONObject returns null for any element that is
        // not a JSON object.
        while(index < array.length()) {
            JSONObject jo = array.optJSONObject(index);
            ret.add(deserialize(jo));
            index++;
        }
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract the Parcel constructor reads back: seven strings, the image
     * list, the typed reminder list, two more strings around the HasRemind byte, then Content
     * through writeList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Address);
        dest.writeString(CoordinateAmap);
        dest.writeString(DiaryId);
        dest.writeString(DiaryTittle);
        dest.writeString(DiaryDate);
        dest.writeString(RestaurantName);
        dest.writeString(RestaurantId);
        dest.writeStringList(Images);

        dest.writeTypedList(RemindDetails);
        dest.writeString(Summary);
        dest.writeByte((byte) (HasRemind ? 1 : 0));
        dest.writeString(ShareUrl);

        dest.writeList(Content);
    }

}
