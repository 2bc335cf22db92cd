/*
 * Groups featured pictures under a single publish date. It moves between JSON, an object with
 * "date" and a "picture_album" array, and an Android Parcel. The picture array is handled entirely
 * by CommendPicture's array methods, both when writing and when reading. The Parcel form is the
 * date followed by a typed list of CommendPicture.
 */
package com.synolix.mgc.entity;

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

public class CommendPictureAlbum implements Parcelable {
    //region field
    /**
     * 发布时间
     */
    private Date date;
    /**
     * 精选图片列表
     */
    private List<CommendPicture> CommendPictures;
    //endregion

    //region constructor

    public CommendPictureAlbum() {
    }
    //endregion

    //region overrides
    //region parcelable

    protected CommendPictureAlbum(Parcel in) {
        // Mirrors writeToParcel: first the date, then the typed list. createTypedArrayList
        // rebuilds each element through CommendPicture.CREATOR, and it gives null when a null list
        // was written.
        date = (Date) in.readSerializable();
        CommendPictures = in.createTypedArrayList(CommendPicture.CREATOR);
    }

    public static final Creator<CommendPictureAlbum> CREATOR = new Creator<CommendPictureAlbum>() {
        @Override
        public CommendPictureAlbum createFromParcel(Parcel in) {
            return new CommendPictureAlbum(in);
        }

        @Override
        public CommendPictureAlbum[] newArray(int size) {
            return new CommendPictureAlbum[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(date);
        // The order must stay date then list to match the Parcel constructor.
        dest.writeTypedList(CommendPictures);
    }
    //endregion
    //region serializables

    /**
     * 序列化实体
     *
     * @param writer json写入流
     * @param entity 实体
     */
    public static void serialize(JsonWriter writer, CommendPictureAlbum entity) {
        if (entity == null) {
            return;
        }
        writer.beginObject();
        writer.name("date").value(entity.getDate());

        // After name(), the array written by CommendPicture.serializeArr becomes the value of
        // "picture_album". CommendPictures must therefore be non-null at this point.
        writer.name("picture_album");
        CommendPicture.serializeArr(writer, entity.CommendPictures);
        writer.endObject();
    }

    /**
     * 反序列化
     *
     * @param object json目标
     * @return 实体
     */
    public static CommendPictureAlbum deserialize(JSONObject object) {
        CommendPictureAlbum target = new CommendPictureAlbum();
        try {
            // A date that fails to parse is printed and left null, and the picture list is still
            // read.
            target.setDate(DateUtils.getDateFormat(object.optString("date")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Hands the raw "picture_album" array to CommendPicture.deserializeArr. Each element
        // becomes one CommendPicture and keeps its position.
        target.setCommendPictures(CommendPicture.deserializeArr(object.optJSONArray("picture_album")));
        return target;
    }

    /**
     * 序列化数组
     *
     * @param writer json写入流
     * @param list   实体列表
     */
    public static void serializeArr(JsonWriter writer, List<CommendPictureAlbum> list) {
        // Each album is written as one object inside the array, and a null album contributes
        // nothing. The list must not be null.
        writer.beginArray();
        for (CommendPictureAlbum item : list) {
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
    public static List<CommendPictureAlbum> deserializeArr(JSONArray array) {
        // Builds one album per array index in order.
        List<CommendPictureAlbum> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(deserialize(array.optJSONObject(i)));
        }
        return list;
    }
    //endregion
    //endregion

    //region getter and setter

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<CommendPicture> getCommendPictures() {
        return CommendPictures;
    }

    public void setCommendPictures(List<CommendPicture> commendPictures) {
        CommendPictures = commendPictures;
    }
    //endregion
}
