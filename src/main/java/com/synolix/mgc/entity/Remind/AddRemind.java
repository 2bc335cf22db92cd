/*
 * Carries the fields of a new reminder (user, restaurant, diary, title, time, remark and the
 * Before2h flag string) and converts it to and from a Parcel and JSON. writeToParcel and the
 * Parcel constructor handle the seven strings in the same order, which the Parcel format depends
 * on. serialize and deserialize use snake_case keys, and the array helpers apply them to each list
 * element in turn.
 */
package com.synolix.mgc.entity.Remind;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddRemind implements Parcelable {
    public String UserId;
    public String RestaurantId;
    public String DiaryId;
    public String Title;
    public String Time;
    public String Remark;
    public String Before2h;

    public AddRemind() {

    }


    /**
     * Must read the seven strings in the same order writeToParcel writes them; a mismatch silently
     * puts values into the wrong fields.
     */
    protected AddRemind(Parcel in) {
        UserId = in.readString();
        RestaurantId = in.readString();
        DiaryId = in.readString();
        Title = in.readString();
        Time = in.readString();
        Remark = in.readString();
        Before2h = in.readString();
    }

    public static final Creator<AddRemind> CREATOR = new Creator<AddRemind>() {
        @Override
        public AddRemind createFromParcel(Parcel in) {
            return new AddRemind(in);
        }

        @Override
        public AddRemind[] newArray(int size) {
            return new AddRemind[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserId);
        dest.writeString(RestaurantId);
        dest.writeString(DiaryId);
        dest.writeString(Title);
        dest.writeString(Time);
        dest.writeString(Remark);
        dest.writeString(Before2h);
    }

    /**
     * A null value writes nothing, so serializeArr emits nothing for a null list entry.
     */
    public static void serialize(JsonWriter writer, AddRemind value) {
        if(value == null) {
            return;
        }

        writer.beginObject();
        writer.name("user_id").value(value.UserId);
        writer.name("restaurant_id").value(value.RestaurantId);
        writer.name("diary_id").value(value.DiaryId);
        writer.name("title").value(value.Title);
        writer.name("time").value(value.Time);
        writer.name("remark").value(value.Remark);
        // Before2h is written as a string, not a boolean, under the same before_2h key that
        // RemindDetail reads; there, getBefore2h treats only "1" as true.
        writer.name("before_2h").value(value.Before2h);

        writer.endObject();
    }

    /**
     * Every key missing from jo becomes an empty string through optString, so none of the seven
     * fields ends up null.
     */
    public static AddRemind deserialize(JSONObject jo) {
        AddRemind value;
        value = new AddRemind();
        value.UserId = jo.optString("user_id");
        value.RestaurantId = jo.optString("restaurant_id");
        value.DiaryId = jo.optString("diary_id");
        value.Title = jo.optString("title");
        value.Time = jo.optString("time");
        value.Remark = jo.optString("remark");
        value.Before2h = jo.optString("before_2h");

        return value;
    }

    public static void serializeArr(JsonWriter writer, List<AddRemind> value) {
        {
            writer.beginArray();
            for (AddRemind i: value) {
                serialize(writer, i);
            }
            writer.endArray();
        }
    }

    /**
     * Builds one AddRemind per array element with optJSONObject and deserialize, keeping the
     * array's order.
     */
    public static List<AddRemind> deserializeArr(JSONArray array) {
        List<AddRemind> ret = new ArrayList<AddRemind>();
        int index = 0;
        while(index < array.length()) {
            JSONObject jo = array.optJSONObject(index);
            ret.add(deserialize(jo));
            index++;
        }
        return ret;
    }


}
