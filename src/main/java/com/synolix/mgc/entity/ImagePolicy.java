/*
 * Holds four strings, AccessKeySecret, AccessKeyId, Expiration and SecurityToken. It copies them
 * unchanged between JSON, an Android Parcel and its public fields. The JSON keys are spelled
 * exactly like the fields, case included. Expiration stays raw text and is never parsed or checked
 * here.
 */
package com.synolix.mgc.entity;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImagePolicy implements Parcelable {
    public ImagePolicy() {
    }


    //region overrides
    //region parcelable

    protected ImagePolicy(Parcel in) {
        // Reads the four strings in the write order: AccessKeySecret, AccessKeyId, Expiration,
        // SecurityToken. Swapping any two on one side silently exchanges their values.
        AccessKeySecret = in.readString();
        AccessKeyId = in.readString();
        Expiration = in.readString();
        SecurityToken = in.readString();
    }

    public static final Creator<ImagePolicy> CREATOR = new Creator<ImagePolicy>() {
        @Override
        public ImagePolicy createFromParcel(Parcel in) {
            return new ImagePolicy(in);
        }

        @Override
        public ImagePolicy[] newArray(int size) {
            return new ImagePolicy[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay aligned with the Parcel constructor.
        dest.writeString(AccessKeySecret);
        dest.writeString(AccessKeyId);
        dest.writeString(Expiration);
        dest.writeString(SecurityToken);
    }
    //endregion
    //region serializables

    /**
     * 序列化实体
     *
     * @param writer json写入流
     * @param entity 实体
     */
    public static void serialize(JsonWriter writer, ImagePolicy entity) {
        if (entity == null) {
            return;
        }
        writer.beginObject();
        // The keys are case sensitive and must match the ones deserialize reads.
        writer.name("AccessKeySecret").value(entity.AccessKeySecret);
        writer.name("AccessKeyId").value(entity.AccessKeyId);
        writer.name("Expiration").value(entity.Expiration);
        writer.name("SecurityToken").value(entity.SecurityToken);
        writer.endObject();
    }

    /**
     * 反序列化
     *
     * @param object json目标
     * @return 实体
     */
    public static ImagePolicy deserialize(JSONObject object) {
        ImagePolicy target = new ImagePolicy();
        // Each missing key becomes an empty string, not null.
        target.AccessKeySecret = object.optString("AccessKeySecret");
        target.AccessKeyId = object.optString("AccessKeyId");
        target.Expiration = object.optString("Expiration");
        target.SecurityToken = object.optString("SecurityToken");
        return target;
    }

    /**
     * 序列化数组
     *
     * @param writer json写入流
     * @param list   实体列表
     */
    public static void serializeArr(JsonWriter writer, List<ImagePolicy> list) {
        // The list must not be null. A null policy writes nothing, so it is skipped.
        writer.beginArray();
        for (ImagePolicy item : list) {
            serialize(writer, item);
        }
        writer.endArray();
    }

    /**
     * 反序列化数组
     *
     * @param array json数组
     * @return 实体列表
     */
    public static List<ImagePolicy> deserializeArr(JSONArray array) {
        List<ImagePolicy> list = new ArrayList<>();
        // Produces one policy per array index, in order.
        for (int i = 0; i < array.length(); i++) {
            list.add(deserialize(array.optJSONObject(i)));
        }
        return list;
    }

    //endregion
    //endregion

    public String AccessKeySecret;
    public String AccessKeyId;
    public String Expiration;
    public String SecurityToken;
}
