/*
 * Holds one link made of a URL, display text and an image string, and converts it to and from a
 * Parcel and JSON under the keys "url", "text" and "image". Both Parcel directions follow the
 * order Url, Text, Image. The list helpers map a JSON array to a list one element at a time.
 */
package com.synolix.mgc.entity.Article;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentValueLink implements Parcelable {
    public String Url;
    public String Text;
    public String Image;
    public ContentValueLink() {
    }

    /**
     * Must read in the same Url, Text, Image order that writeToParcel writes, since Parcel values
     * carry no names.
     */
    protected ContentValueLink(Parcel in) {
        Url = in.readString();
        Text = in.readString();
        Image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Url);
        dest.writeString(Text);
        dest.writeString(Image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContentValueLink> CREATOR = new Creator<ContentValueLink>() {
        @Override
        public ContentValueLink createFromParcel(Parcel in) {
            return new ContentValueLink(in);
        }

        @Override
        public ContentValueLink[] newArray(int size) {
            return new ContentValueLink[size];
        }
    };

    /**
     * A null link writes nothing, not even a JSON null, so serializeArr skips null entries.
     */
    public static void serialize(JsonWriter writer, ContentValueLink data) {
        if (data == null) {
            return;
        }
        JsonWriter json_obj = writer.beginObject();
        json_obj.name("url").value(data.Url);
        json_obj.name("text").value(data.Text);
        json_obj.name("image").value(data.Image);
        json_obj.endObject();
    }

    /**
     * Keys that are missing come back as empty strings from optString rather than null.
     */
    public static ContentValueLink deserialize(JSONObject json_object) {
        ContentValueLink data = new ContentValueLink();
        data.Url = json_object.optString("url");
        data.Text = json_object.optString("text");
        data.Image = json_object.optString("image");
        return data;
    }

    public static void serializeArr(JsonWriter writer, List<ContentValueLink> data_list) {
        writer.beginArray();
        for (ContentValueLink data : data_list) {
            ContentValueLink.serialize(writer, data);
        }
        writer.endArray();
    }

    /**
     * Each element is passed straight to deserialize, so every element must be a JSON object.
     */
    public static List<ContentValueLink> deserializeArr(JSONArray json_array) {
        List<ContentValueLink> data_list = new ArrayList<>();
        for (int i = 0; i < json_array.length(); i++) {
            data_list.add(ContentValueLink.deserialize(json_array.optJSONObject(i)));
        }
        return data_list;
    }
}
