/*
 * Holds one city entry (id, Chinese and English names, image) and moves it through two channels.
 * The first is an Android Parcel, using the protected constructor and writeToParcel. The second is
 * JSON, using the static serialize and deserialize helpers and their array forms. isSelected
 * travels only in the parcel, so a city rebuilt from JSON starts unselected.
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

public class CityInfo implements Parcelable {
    public String Id;
    public String NameZH;
    public String NameEN;
    public String Image;
    /**
     * Parcel-only flag, stored in the parcel as the int 1 for true and 0 for false; neither JSON
     * method writes or reads it.
     */
    public boolean isSelected;

    public CityInfo(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * shift every later value into the wrong field.
     */
    protected CityInfo(Parcel in) {
        Id = in.readString();
        NameZH = in.readString();
        NameEN = in.readString();
        Image = in.readString();
        isSelected = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(NameZH);
        dest.writeString(NameEN);
        dest.writeString(Image);
        dest.writeInt(isSelected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CityInfo> CREATOR = new Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel in) {
            return new CityInfo(in);
        }

        @Override
        public CityInfo[] newArray(int size) {
            return new CityInfo[size];
        }
    };

    /**
     * A null city writes nothing, so inside serializeArr a null element is skipped and the array
     * comes out one entry shorter.
     */
    public static void serialize(JsonWriter writer, CityInfo cityInfo) throws IOException {
        if (cityInfo == null) {
            return;
        }

        writer.beginObject();
        writer.name("id").value(cityInfo.Id);
        writer.name("name_zh").value(cityInfo.NameZH);
        writer.name("name_en").value(cityInfo.NameEN);
        writer.name("image").value(cityInfo.Image);
        writer.endObject();
    }

    /**
     * optString turns a missing key into an empty string instead of throwing; jo itself must be
     * non-null.
     */
    public static CityInfo deserialize(JSONObject jo) {
        CityInfo cityInfo = new CityInfo();
        cityInfo.Id = jo.optString("id");
        cityInfo.NameZH = jo.optString("name_zh");
        cityInfo.NameEN = jo.optString("name_en");
        cityInfo.Image = jo.optString("image");
        return cityInfo;
    }

    public static void serializeArr(JsonWriter writer, List<CityInfo> cityInfos) throws IOException {
        writer.beginArray();

        for (CityInfo cityInfo : cityInfos) {
            CityInfo.serialize(writer, cityInfo);
        }

        writer.endArray();
    }

    /**
     * Builds one city per array slot, keeping order; ja must be non-null because its length is
     * read directly.
     */
    public static List<CityInfo> deserializeArr(JSONArray ja) {
        List<CityInfo> cityInfos = new ArrayList<>();

        for (int i = 0; i < ja.length(); i++) {
            cityInfos.add(CityInfo.deserialize(ja.optJSONObject(i)));
        }

        return cityInfos;
    }
}
