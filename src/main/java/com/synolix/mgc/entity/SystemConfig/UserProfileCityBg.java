/*
 * Pairs a location id with an image for a profile background and moves it through a Parcel and
 * through JSON. In JSON it uses the keys "location_id" and "img", not the field names. The array
 * helpers apply the single-object methods element by element. SystemConfig keeps a list of these
 * under "account_bg".
 */
package com.synolix.mgc.entity.SystemConfig;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileCityBg implements Parcelable {
    public String Id;
    public String CityImage;

    public UserProfileCityBg(){
    }

    /**
     * Reads Id then CityImage, the same order writeToParcel uses; swapping either side would
     * exchange the two values.
     */
    protected UserProfileCityBg(Parcel in) {
        Id = in.readString();
        CityImage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(CityImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserProfileCityBg> CREATOR = new Creator<UserProfileCityBg>() {
        @Override
        public UserProfileCityBg createFromParcel(Parcel in) {
            return new UserProfileCityBg(in);
        }

        @Override
        public UserProfileCityBg[] newArray(int size) {
            return new UserProfileCityBg[size];
        }
    };

    /**
     * A null entry writes nothing, so serializeArr drops it and the array comes out one element
     * shorter.
     */
    public static void serialize(JsonWriter writer, UserProfileCityBg cityInfo) throws IOException {
        if (cityInfo == null) {
            return;
        }

        writer.beginObject();
        writer.name("location_id").value(cityInfo.Id);
        writer.name("img").value(cityInfo.CityImage);
        writer.endObject();
    }

    /**
     * optString turns a missing key into an empty string instead of throwing; jo itself must be
     * non-null.
     */
    public static UserProfileCityBg deserialize(JSONObject jo) {
        UserProfileCityBg cityInfo = new UserProfileCityBg();
        cityInfo.Id = jo.optString("location_id");
        cityInfo.CityImage = jo.optString("img");
        return cityInfo;
    }

    public static void serializeArr(JsonWriter writer, List<UserProfileCityBg> cityInfos) throws IOException {
        writer.beginArray();

        for (UserProfileCityBg cityInfo : cityInfos) {
            UserProfileCityBg.serialize(writer, cityInfo);
        }

        writer.endArray();
    }

    /**
     * One background per array slot, keeping order; ja must be non-null because its length is read
     * directly.
     */
    public static List<UserProfileCityBg> deserializeArr(JSONArray ja) {
        List<UserProfileCityBg> cityInfos = new ArrayList<>();

        for (int i = 0; i < ja.length(); i++) {
            cityInfos.add(UserProfileCityBg.deserialize(ja.optJSONObject(i)));
        }

        return cityInfos;
    }
}
