/*
 * Holds one featured food-review picture and converts it to and from the server's JSON and an
 * Android Parcel. The JSON side renames fields: likeCount is "fav", isLike is "is_favor",
 * pictureName is "name" and pictureUrl is "pic". The same keys are used both ways. The array
 * helpers run the single-object methods over each element in order. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them.
 */
package com.synolix.mgc.entity;

import android.common.Guid;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.synolix.mgc.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 精选图片实体类
 */
public class CommendPicture implements Parcelable {
    //region field

    /**
     * 美食编号
     */
    private Guid id;

    /**
     * 发布时间
     */
    private Date date;

    /**
     * 点赞数
     */
    private int likeCount;

    /**
     * 是否点赞
     */
    private boolean isLike;

    /**
     * 美食点评名称
     */
    private String pictureName;

    /**
     * 美食点评图片地址
     */
    private String pictureUrl;
    //endregion

    //region constructor

    public CommendPicture() {
    }
    //endregion

    //region overrides

    //region parcelable

    protected CommendPicture(Parcel in) {
        // Reads in the same order writeToParcel writes: id, date, likeCount, like byte, name, URL.
        // If one side is reordered without the other, every later field reads the wrong data.
        id = (Guid) in.readSerializable();
        date = (Date) in.readSerializable();
        likeCount = in.readInt();
        // The flag travels as one byte. It is written as 1 or 0, and any nonzero byte reads back
        // as true.
        isLike = in.readByte() != 0;
        pictureName = in.readString();
        pictureUrl = in.readString();
    }

    /**
     * The Parcelable machinery rebuilds instances through this field, including
     * CommendPictureAlbum's createTypedArrayList.
     */
    public static final Creator<CommendPicture> CREATOR = new Creator<CommendPicture>() {
        @Override
        public CommendPicture createFromParcel(Parcel in) {
            return new CommendPicture(in);
        }

        @Override
        public CommendPicture[] newArray(int size) {
            return new CommendPicture[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(id);
        dest.writeSerializable(date);
        dest.writeInt(likeCount);
        dest.writeByte((byte) (isLike ? 1 : 0));
        dest.writeString(pictureName);
        dest.writeString(pictureUrl);
    }
    //endregion

    //region serializables

    /**
     * 序列化实体
     *
     * @param writer json写入流
     * @param entity 实体
     */
    public static void serialize(JsonWriter writer, CommendPicture entity) {
        // A null entity writes nothing at all. Inside serializeArr this drops that element from
        // the array instead of writing a JSON null.
        if (entity == null) {
            return;
        }
        writer.beginObject();
        // The key names here must match the ones deserialize reads, or a round trip loses those
        // fields.
        writer.name("id").value(entity.getId());
        writer.name("date").value(entity.getDate());
        writer.name("fav").value(entity.getLikeCount());
        writer.name("is_favor").value(entity.isLike());
        writer.name("name").value(entity.getPictureName());
        writer.name("pic").value(entity.getPictureUrl());
        writer.endObject();
    }

    /**
     * 反序列化
     *
     * @param object json目标
     * @return 实体
     */
    public static CommendPicture deserialize(JSONObject object) {
        CommendPicture target = new CommendPicture();
        target.setId(JsonUtility.optGuid(object, "id"));
        // If the date text does not parse, the exception is printed, date stays null, and the
        // remaining fields are still read.
        try {
            target.setDate(DateUtils.getDateFormat(object.optString("date")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // optInt gives 0 when "fav" is missing or not a number.
        target.setLikeCount(object.optInt("fav"));
        // is_favor is read as a boolean when it is one, as serialize writes it; otherwise as an
        // int where any nonzero value means liked.
        target.setLike(JsonUtility.optFlag(object, "is_favor"));
        // optString gives an empty string for a missing key, so the name and URL are not null for
        // an absent key.
        target.setPictureName(object.optString("name"));
        target.setPictureUrl(object.optString("pic"));
        return target;
    }

    /**
     * 序列化数组
     *
     * @param writer json写入流
     * @param list   实体列表
     */
    public static void serializeArr(JsonWriter writer, List<CommendPicture> list) {
        // The list must not be null. The array is opened before the loop and closed after it, so
        // each element becomes one object between the brackets.
        writer.beginArray();
        for (CommendPicture item : list) {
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
    public static List<CommendPicture> deserializeArr(JSONArray array) {
        List<CommendPicture> list = new ArrayList<>();

        // Produces one entity per index in array order. The array itself must not be null.
        for (int i = 0; i < array.length(); i++) {
            list.add(deserialize(array.optJSONObject(i)));
        }
        return list;
    }
    //endregion
    //endregion

    //region getter and setter

    public Guid getId() {
        return id;
    }

    public void setId(Guid id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
    //endregion
}
