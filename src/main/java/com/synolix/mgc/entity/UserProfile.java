/*
 * Holds a user's profile counters, kept as strings: three star values, an order value, and note
 * and post counts. It converts them to and from Android Parcels and JSON. The Parcel constructor
 * reads the six strings in the order writeToParcel writes them, and JSON uses the keys "star_1" to
 * "star_3", "order", "post" and "diary".
 */
package com.synolix.mgc.entity;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfile implements Parcelable {
    public String OneStar;
    public String TwoStar;
    public String ThreeStar;
    public String Order;
    /**
     * Stored under the JSON key "diary", not a key named after the field.
     */
    public String NoteCount;
    public String PostCount;


    public UserProfile() {
    }

    /**
     * Six strings in the same order as writeToParcel; swapping any two would exchange those
     * counters.
     */
    protected UserProfile(Parcel in) {
        OneStar = in.readString();
        TwoStar = in.readString();
        ThreeStar = in.readString();
        Order = in.readString();
        NoteCount = in.readString();
        PostCount = in.readString();
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OneStar);
        dest.writeString(TwoStar);
        dest.writeString(ThreeStar);
        dest.writeString(Order);
        dest.writeString(NoteCount);
        dest.writeString(PostCount);

    }

    public static void serialize(JsonWriter writer, UserProfile userProfile) {
        if(userProfile == null)
            return;

        writer.beginObject();
        writer.name("star_1").value(userProfile.OneStar);
        writer.name("star_2").value(userProfile.TwoStar);
        writer.name("star_3").value(userProfile.ThreeStar);
        writer.name("order").value(userProfile.Order);
        // post is written before diary, the reverse of the field order; this does no harm because
        // deserialize reads by key.
        writer.name("post").value(userProfile.PostCount);
        writer.name("diary").value(userProfile.NoteCount);


        writer.endObject();
    }

    public static UserProfile deserialize(JSONObject object) {
        UserProfile user = new UserProfile();
        // optString turns a numeric JSON value into text, so "star_1": 5 reads as "5", and a
        // missing key gives an empty string.
        user.OneStar = object.optString("star_1");
        user.TwoStar = object.optString("star_2");
        user.ThreeStar = object.optString("star_3");
        user.Order = object.optString("order");
        user.NoteCount = object.optString("diary");
        user.PostCount = object.optString("post");


        return user;
    }

    public static void serializeArr(JsonWriter writer, List<UserProfile> userProfiles) {
        writer.beginArray();
        // A null profile is dropped from the array because serialize returns early.
        for (UserProfile userProfile : userProfiles)
            serialize(writer, userProfile);

        writer.endArray();
    }

    public static List<UserProfile> deserializeArr(JSONArray array) {
        List<UserProfile> userProfiles = new ArrayList<UserProfile>();
        for (int i = 0; i < array.length(); i++)
            userProfiles.add(deserialize(array.optJSONObject(i)));

        return userProfiles;
    }
}
