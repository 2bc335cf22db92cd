/*
 * Holds the full view of one diary entry, with its location, content items and reminder details,
 * and converts it to and from a Parcel and JSON. Content items go through ContentValueNormal and
 * reminders through RemindDetail, each using that class's own list methods. The JSON key
 * "coordinate" maps to the CoordinateAmap field. The Parcel order differs from both the field
 * order and the JSON key order.
 */
package com.synolix.mgc.entity.Diary;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.synolix.mgc.entity.Article.ContentValueNormal;
import com.synolix.mgc.entity.Remind.RemindDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiaryDetail implements Parcelable {
        public String Id;
        public String Address;
        public String CoordinateAmap;
        public String Tittle;
        public List<ContentValueNormal> Content;
        public String Date;
        public String RestaurantId;
        public String RestaurantName;
        public String ShareUrl;
        public List<RemindDetail> RemindDetails;

        public DiaryDetail() {}

        /**
         * Read order must mirror writeToParcel: Id, Address, CoordinateAmap, Tittle, Content,
         * ShareUrl, Date, RestaurantName, RestaurantId, then RemindDetails.
         */
        protected DiaryDetail(Parcel in) {
            Id = in.readString();
            Address = in.readString();
            CoordinateAmap = in.readString();
            Tittle = in.readString();
            // Content uses the untyped list form to match writeList, and the ContentValueNormal
            // class loader lets its items be rebuilt.
            Content = in.readArrayList(ContentValueNormal.class.getClassLoader());
            ShareUrl = in.readString();
            Date = in.readString();
            RestaurantName = in.readString();
            RestaurantId = in.readString();
            RemindDetails = in.createTypedArrayList(RemindDetail.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(Id);
            dest.writeString(Address);
            dest.writeString(CoordinateAmap);
            dest.writeString(Tittle);
            // writeList stores each item along with its class, so it must pair with readArrayList
            // rather than createTypedArrayList.
            dest.writeList(Content);
            dest.writeString(ShareUrl);
            dest.writeString(Date);
            dest.writeString(RestaurantName);
            dest.writeString(RestaurantId);
            dest.writeTypedList(RemindDetails);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DiaryDetail> CREATOR = new Creator<DiaryDetail>() {
            @Override
            public DiaryDetail createFromParcel(Parcel in) {
                return new DiaryDetail(in);
            }

            @Override
            public DiaryDetail[] newArray(int size) {
                return new DiaryDetail[size];
            }
        };

        /**
         * A null detail writes nothing, so serializeArr skips null entries without writing a JSON
         * null.
         */
        public static void serialize(JsonWriter writer, DiaryDetail data) {
            if (data == null) {
                return;
            }
            JsonWriter json_obj = writer.beginObject();
            json_obj.name("id").value(data.Id);
            json_obj.name("address").value(data.Address);
            json_obj.name("coordinate").value(data.CoordinateAmap);
            json_obj.name("title").value(data.Tittle);
            json_obj.name("share_url").value(data.ShareUrl);
            json_obj.name("date").value(data.Date);
            json_obj.name("restaurant_name").value(data.RestaurantName);
            json_obj.name("restaurant_id").value(data.RestaurantId);
            // Both lists are passed straight to serializeArr, which iterates them, so Content and
            // RemindDetails must be non-null here.
            json_obj.name("content");
            ContentValueNormal.serializeArr(json_obj, data.Content);
            json_obj.name("remind");
            RemindDetail.serializeArr(json_obj, data.RemindDetails);
            json_obj.endObject();
        }

        public static DiaryDetail deserialize(JSONObject json_object) {
            DiaryDetail data = new DiaryDetail();
            data.Id = json_object.optString("id");
            data.Address = json_object.optString("address");
            data.CoordinateAmap = json_object.optString("coordinate");
            data.Tittle = json_object.optString("title");
            data.ShareUrl = json_object.optString("share_url");
            data.Date = json_object.optString("date");
            data.RestaurantId = json_object.optString("restaurant_id");
            data.RestaurantName = json_object.optString("restaurant_name");
            // A missing "content" key is replaced by an empty array, so Content is always a list,
            // possibly an empty one.
            JSONArray tempArray = (json_object.optJSONArray("content") == null ? new JSONArray() : json_object.optJSONArray("content"));
            data.Content = ContentValueNormal.deserializeArr(tempArray);


            // Unlike Content, RemindDetails stays null when "remind" is missing, is not an array,
            // or is an empty array.
            if(json_object.optJSONArray("remind")!= null && json_object.optJSONArray("remind").length()>0)
            {
                data.RemindDetails=RemindDetail.deserializeArr(json_object.optJSONArray("remind"));
            }

            return data;
        }

        public static void serializeArr(JsonWriter writer, List<DiaryDetail> data_list) {
            writer.beginArray();
            for (DiaryDetail data : data_list) {

                DiaryDetail.serialize(writer, data);
            }
            writer.endArray();
        }

        /**
         * Each element goes through optJSONObject and must be a JSON object for deserialize to
         * read it.
         */
        public static List<DiaryDetail> deserializeArr(JSONArray json_array) {
            List<DiaryDetail> data_list = new ArrayList<>();
            for (int i = 0; i < json_array.length(); i++) {
                data_list.add(DiaryDetail.deserialize(json_array.optJSONObject(i)));
            }
            return data_list;
        }
    }
