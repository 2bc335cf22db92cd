/*
 * Holds a user account record, covering identity, contact details, location, a preview flag and
 * the NameWeChat, NameWeiBo, AvatorWeChat, AvatorWeiBo and WeiBoId fields, and converts it to and
 * from Android Parcels and JSON. Parcel transfer writes the fields in one fixed order that the
 * Parcel constructor reads back, with Gender and CanPreview as ints. JSON uses snake_case keys,
 * with AvatorId under "avator" and CanPreview as the number 1 or 0. serialize and deserialize use
 * the same key set.
 */
package com.synolix.mgc.entity;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class User implements Parcelable {
    public String Id;
    public String Name;
    /**
     * Kept as a plain int; deserialize yields 0 when "gender" is absent or not numeric.
     */
    public int Gender;
    public String Birthday;
    public String Mobile;
    public String Email;
    public String AvatorId;
    /**
     * In JSON this is the number 1 for true and 0 for false; no other value reads back as true.
     */
    public boolean CanPreview;
    public String Channel;
    public String UnionId;
    public String NameWeChat;
    public String NameWeiBo;
    public String AvatorWeChat;
    public String AvatorWeiBo;
    public String WeiBoId;
    public String Province;
    public String City;


    public User() {
    }

    /**
     * Reads the 17 fields in the same order writeToParcel writes them; inserting a field on one
     * side only would shift every later value.
     */
    protected User(Parcel in) {
        Id = in.readString();
        Name = in.readString();
        Gender = in.readInt();
        Birthday = in.readString();
        Mobile = in.readString();
        Email = in.readString();
        AvatorId = in.readString();
        CanPreview = in.readInt() != 0;
        Channel  = in.readString();
        UnionId  = in.readString();
        NameWeChat  = in.readString();
        NameWeiBo  = in.readString();
        AvatorWeChat  = in.readString();
        AvatorWeiBo  = in.readString();
        WeiBoId  = in.readString();
        Province  = in.readString();
        City  = in.readString();

    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeInt(Gender);
        dest.writeString(Birthday);
        dest.writeString(Mobile);
        dest.writeString(Email);
        dest.writeString(AvatorId);
        // Written as an int because the constructor reads it with readInt and treats any non-zero
        // value as true.
        dest.writeInt(CanPreview ? 1 : 0);
        dest.writeString(Channel);
        dest.writeString(UnionId);
        dest.writeString(NameWeChat);
        dest.writeString(NameWeiBo);
        dest.writeString(AvatorWeChat);
        dest.writeString(AvatorWeiBo);
        dest.writeString(WeiBoId);
        dest.writeString(Province);
        dest.writeString(City);

    }

    public static void serialize(JsonWriter writer, User user) {
        if(user == null)
            return;

        writer.beginObject();
        // The key is written as "id", the same key deserialize reads. JSON keys are case sensitive.
        writer.name("id").value(user.Id);
        writer.name("name").value(user.Name);
        writer.name("gender").value(user.Gender);
        writer.name("birthday").value(user.Birthday);
        writer.name("mobile").value(user.Mobile);
        writer.name("email").value(user.Email);
        writer.name("avator").value(user.AvatorId);
        // Written as a long number rather than a boolean so deserialize can read it with optInt.
        writer.name("can_preview").value(user.CanPreview ? 1L : 0L);
        // JSON puts union_id before channel, unlike the Parcel order; only the Parcel order
        // matters, since JSON is read by key.
        writer.name("union_id").value(user.UnionId);
        writer.name("channel").value(user.Channel);
        writer.name("name_wechat").value(user.NameWeChat);
        writer.name("name_weibo").value(user.NameWeiBo);
        writer.name("avator_wechat").value(user.AvatorWeChat);
        writer.name("avator_weibo").value(user.AvatorWeiBo);
        writer.name("weibo_id").value(user.WeiBoId);
        writer.name("province").value(user.Province);
        writer.name("city").value(user.City);


        writer.endObject();
    }

    public static User deserialize(JSONObject object) {
        User user = new User();
        // optString gives an empty string for a missing key, so absent text fields come back as ""
        // rather than null.
        user.Id = object.optString("id");
        user.Name = object.optString("name");
        user.Gender = object.optInt("gender");
        user.Birthday = object.optString("birthday");
        user.Mobile = object.optString("mobile");
        user.Email = object.optString("email");
        user.AvatorId = object.optString("avator");
        // Only exactly 1 counts as true: "can_preview": 1 gives true, while 0, 2 or a missing key
        // give false.
        user.CanPreview = object.optInt("can_preview") == 1;
        user.UnionId = object.optString("union_id");
        user.Channel = object.optString("channel");
        user.NameWeChat = object.optString("name_wechat");
        user.NameWeiBo = object.optString("name_weibo");
        user.AvatorWeChat = object.optString("avator_wechat");
        user.AvatorWeiBo = object.optString("avator_weibo");
        user.WeiBoId = object.optString("weibo_id");
        user.Province = object.optString("province");
        user.City = object.optString("city");

        return user;
    }

    public static void serializeArr(JsonWriter writer, List<User> users) {
        writer.beginArray();
        // A null user adds nothing to the array because serialize returns early.
        for (User user : users)
            serialize(writer, user);

        writer.endArray();
    }

    public static List<User> deserializeArr(JSONArray array) {
        List<User> users = new ArrayList<User>();
        for (int i = 0; i < array.length(); i++)
            users.add(deserialize(array.optJSONObject(i)));

        return users;
    }
}
