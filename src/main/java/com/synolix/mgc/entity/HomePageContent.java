/*
 * Builds the home page model from carousel slides plus an article image and a partner image. In
 * JSON the slides sit under "carousel" and are handled by HomePageCarousel's array methods. In the
 * Parcel form the slide list comes first, then the two images. deserialize accepts a null object
 * and a missing carousel; serialize expects Carousel to be non-null.
 */
package com.synolix.mgc.entity;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageContent implements Parcelable {
    public HomePageContent() {
    }

    //region overrides
    //region parcelable


    protected HomePageContent(Parcel in) {
        // Mirrors writeToParcel: slide list, then article image, then partner image. Each slide is
        // rebuilt with HomePageCarousel.CREATOR.
        Carousel = in.createTypedArrayList(HomePageCarousel.CREATOR);
        ArticleImage = in.readString();
        PartnerImage = in.readString();
    }

    public static final Creator<HomePageContent> CREATOR = new Creator<HomePageContent>() {
        @Override
        public HomePageContent createFromParcel(Parcel in) {
            return new HomePageContent(in);
        }

        @Override
        public HomePageContent[] newArray(int size) {
            return new HomePageContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor.
        dest.writeTypedList(Carousel);
        dest.writeString(ArticleImage);
        dest.writeString(PartnerImage);
    }
    //endregion
    //region serializable

    /**
     * 序列化实体
     *
     * @param writer json写入流
     * @param entity 实体
     */
    public static void serialize(JsonWriter writer, HomePageContent entity) {
        // A null entity writes nothing, so serializeArr omits it.
        if (entity == null) {
            return;
        }
        writer.beginObject();
        writer.name("article_img").value(entity.ArticleImage);
        writer.name("partner_img").value(entity.PartnerImage);
        // The slides are written as the value of "carousel" by HomePageCarousel.serializeArr.
        // Carousel must be non-null here.
        writer.name("carousel");
        HomePageCarousel.serializeArr(writer, entity.Carousel);
        writer.endObject();
    }

    /**
     * 反序列化
     *
     * @param object json目标
     * @return 实体
     */
    public static HomePageContent deserialize(JSONObject object) {
        HomePageContent target = new HomePageContent();
        // A null object gives a fresh instance whose three fields are all null, rather than
        // throwing.
        if (object != null) {
            target.ArticleImage = object.optString("article_img");
            target.PartnerImage = object.optString("partner_img");
            // A missing "carousel" key gives an empty list, because deserializeArr calls length()
            // on its argument.
            JSONArray carousel = object.optJSONArray("carousel");
            target.Carousel = carousel != null ? HomePageCarousel.deserializeArr(carousel) : new ArrayList<HomePageCarousel>();
        }
        return target;
    }

    /**
     * 序列化数组
     *
     * @param writer json写入流
     * @param list   实体列表
     */
    public static void serializeArr(JsonWriter writer, List<HomePageContent> list) {
        writer.beginArray();
        for (HomePageContent item : list) {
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
    public static List<HomePageContent> deserializeArr(JSONArray array) {
        List<HomePageContent> list = new ArrayList<>();
        // optJSONObject gives null for an element that is not an object. deserialize turns that
        // into an instance with null fields, so the output list keeps one entry per index.
        for (int i = 0; i < array.length(); i++) {
            list.add(deserialize(array.optJSONObject(i)));
        }
        return list;
    }
    //endregion
    //endregion

    public List<HomePageCarousel> Carousel;
    public String ArticleImage;
    public String PartnerImage;
}
