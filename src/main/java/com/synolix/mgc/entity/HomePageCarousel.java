/*
 * Describes one home-page carousel slide: an image, the kind of target it opens and that target's
 * id. It converts to and from JSON under "img", "target_type" and "target_id", and to and from an
 * Android Parcel. In both forms the target type travels as its TargetType int code rather than as
 * the enum.
 */
package com.synolix.mgc.entity;

import android.common.Guid;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageCarousel implements Parcelable {
    public HomePageCarousel() {
    }

    //region overrides
    //region parcelable

    protected HomePageCarousel(Parcel in) {
        // Reads in the write order: id, type code, image. An unknown code becomes ARTICLE through
        // TargetType.valueOf.
        TargetId = (Guid) in.readSerializable();
        targetType = TargetType.valueOf(in.readInt());
        Image = in.readString();
    }

    public static final Creator<HomePageCarousel> CREATOR = new Creator<HomePageCarousel>() {
        @Override
        public HomePageCarousel createFromParcel(Parcel in) {
            return new HomePageCarousel(in);
        }

        @Override
        public HomePageCarousel[] newArray(int size) {
            return new HomePageCarousel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(TargetId);
        // targetType must be set before parceling, since value() is called on it.
        dest.writeInt(targetType.value());
        dest.writeString(Image);
    }

    //endregion
    //region serializable

    /**
     * 序列化实体
     *
     * @param writer json写入流
     * @param entity 实体
     */
    public static void serialize(JsonWriter writer, HomePageCarousel entity) {
        if (entity == null) {
            return;
        }
        writer.beginObject();
        writer.name("img").value(entity.Image);
        // Writes the numeric code from TargetType.value(), which is the form deserialize reads
        // back with optInt. targetType must not be null.
        writer.name("target_type").value(entity.targetType.value());
        // A null TargetId is replaced by Guid.empty, so the "target_id" key always carries a
        // value.
        writer.name("target_id").value(entity.TargetId != null ? entity.TargetId : Guid.empty);
        writer.endObject();
    }

    /**
     * 反序列化
     *
     * @param object json目标
     * @return 实体
     */
    public static HomePageCarousel deserialize(JSONObject object) {
        HomePageCarousel target = new HomePageCarousel();
        target.Image = object.optString("img");
        target.TargetId = JsonUtility.optGuid(object, "target_id");
        // A missing "target_type" gives optInt's 0, and valueOf(0) maps it to ARTICLE.
        target.targetType = TargetType.valueOf(object.optInt("target_type"));
        return target;
    }

    /**
     * 序列化数组
     *
     * @param writer json写入流
     * @param list   实体列表
     */
    public static void serializeArr(JsonWriter writer, List<HomePageCarousel> list) {
        // The list must not be null. A null slide writes nothing, so it is skipped.
        writer.beginArray();
        for (HomePageCarousel item : list) {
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
    public static List<HomePageCarousel> deserializeArr(JSONArray array) {
        List<HomePageCarousel> list = new ArrayList<>();
        // Produces one slide per index, in array order.
        for (int i = 0; i < array.length(); i++) {
            list.add(deserialize(array.optJSONObject(i)));
        }
        return list;
    }
    //endregion
    //endregion

    public TargetType targetType;
    public String Image;
    public Guid TargetId;
}
