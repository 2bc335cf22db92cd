/*
 * Models one article summary and moves it between three forms: an Android Parcel, JSON written
 * through JsonWriter, and JSON read from org.json objects. The Parcel constructor and
 * writeToParcel must keep the same field order, and that order is not the JSON key order. The JSON
 * keys use snake_case names such as "cat_lv1" and "title", which differ from the field names.
 * serializeArr and deserializeArr wrap the single-object methods to handle a whole list as one
 * JSON array.
 */
package com.synolix.mgc.entity.Article;

import android.common.Guid;
import android.common.exception.ApplicationException;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListEntity implements Parcelable {
    //文章ID
    public Guid id;
    //首页图
    public String listImage;
    //是否显示首页图
    public boolean showThumbnailText;
    //是否HTML文章，引用文章
    public boolean isHtml;
    //文章标题
    public String tittle;
    //文章副标题（摘要）
    public String subTittle;
    //发表时间
    public Date publishDate;
    //父级分类ID
    public String parentCategoryId;
    //次级分类ID
    public String childCategoryId;
    //关联餐厅ID
    public List<Guid> relatedRestaurantIds;

    public ArticleListEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. relatedRestaurantIds sits
     * between subTittle and publishDate, so moving it on only one side shifts every later read.
     */
    protected ArticleListEntity(Parcel in) {
        id = (Guid) in.readSerializable();
        listImage = in.readString();
        showThumbnailText = in.readInt() != 0;
        isHtml = in.readInt() != 0;
        tittle = in.readString();
        subTittle = in.readString();
        // The class loader given here is used to rebuild the list's elements from the Parcel.
        relatedRestaurantIds = in.readArrayList(Guid.class.getClassLoader());
        publishDate = (Date) in.readSerializable();
        parentCategoryId = in.readString();
        childCategoryId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(id);
        dest.writeString(listImage);
        dest.writeInt(showThumbnailText ? 1 : 0);
        dest.writeInt(isHtml ? 1 : 0);
        dest.writeString(tittle);
        dest.writeString(subTittle);
        dest.writeList(relatedRestaurantIds);
        dest.writeSerializable(publishDate);
        dest.writeString(parentCategoryId);
        dest.writeString(childCategoryId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleListEntity> CREATOR = new Creator<ArticleListEntity>() {
        @Override
        public ArticleListEntity createFromParcel(Parcel in) {
            return new ArticleListEntity(in);
        }

        @Override
        public ArticleListEntity[] newArray(int size) {
            return new ArticleListEntity[size];
        }
    };

    /**
     * Writes nothing at all for a null entity, so inside serializeArr a null entry leaves no
     * element in the array rather than a JSON null.
     */
    public static void serialize(JsonWriter writer, ArticleListEntity articleListEntity) {
        if (articleListEntity == null) {
            return;
        }
        JsonWriter item_json = writer.beginObject();
        // A missing id is written as Guid.empty so the "id" key is always present in the output.
        item_json.name("id").value(articleListEntity.id == null ? Guid.empty : articleListEntity.id);
        item_json.name("list_image").value(articleListEntity.listImage);
        item_json.name("show_thumbnail_text").value(articleListEntity.showThumbnailText);

        item_json.name("is_html").value(articleListEntity.isHtml);
        item_json.name("title").value(articleListEntity.tittle);
        item_json.name("subtitle").value(articleListEntity.subTittle);
        item_json.name("publish_date").value(JsonUtility.DateToString(articleListEntity.publishDate));
        item_json.name("cat_lv1").value(articleListEntity.parentCategoryId);
        item_json.name("cat_lv2").value(articleListEntity.childCategoryId);

        // The array is always written, and is empty when relatedRestaurantIds is null, so readers
        // always find an array under this key.
        item_json.name("related_restaurant_ids");
        item_json.beginArray();
        if (articleListEntity.relatedRestaurantIds != null) {
            for (int i = 0; i < articleListEntity.relatedRestaurantIds.size(); i++) {
                item_json.value(articleListEntity.relatedRestaurantIds.get(i));
            }
        }
        item_json.endArray();
        item_json.endObject();
    }

    /**
     * Builds an entity from one JSON object; string fields read with optString become "" when
     * their key is missing.
     */
    public static ArticleListEntity deserialize(JSONObject json_object) {
        ArticleListEntity article_list_entity = new ArticleListEntity();
        article_list_entity.id = JsonUtility.optGuid(json_object, "id");
        article_list_entity.listImage = json_object.optString("list_image");
        // Flags are read as booleans or numbers: 0 is false and any other number is true.
        article_list_entity.showThumbnailText = JsonUtility.optFlag(json_object, "show_thumbnail_text");
        article_list_entity.isHtml = JsonUtility.optFlag(json_object, "is_html");
        article_list_entity.tittle = json_object.optString("title");
        article_list_entity.subTittle = json_object.optString("subtitle");
        article_list_entity.parentCategoryId = json_object.optString("cat_lv1");
        article_list_entity.childCategoryId = json_object.optString("cat_lv2");
        article_list_entity.publishDate = JsonUtility.optDate(json_object, "publish_date");
        // Starts from an empty list so relatedRestaurantIds is never null after deserializing,
        // even when the key is absent or not an array.
        List<Guid> related_restaurant_ids = new ArrayList<>();

        if (json_object.optJSONArray("related_restaurant_ids") != null) {
            JSONArray para_array = json_object.optJSONArray("related_restaurant_ids");
            try {
                for (int i = 0; i < para_array.length(); i++) {
                    // Each element must be a string, which is parsed into a Guid; a JSONException
                    // from reading an element is rethrown as ApplicationException.
                    related_restaurant_ids.add(Guid.parse((String) para_array.get(i)));
                }
            } catch (JSONException e) {
                throw new ApplicationException("JSONArray get item Error :" + e);
            }
        }
        article_list_entity.relatedRestaurantIds = related_restaurant_ids;
        return article_list_entity;
    }

    /**
     * Opens and closes the array itself, so the caller only writes the name that comes before it.
     */
    public static void serializeArr(JsonWriter writer, List<ArticleListEntity> articleListEntityList) {
        writer.beginArray();
        for (ArticleListEntity entity : articleListEntityList) {
            ArticleListEntity.serialize(writer, entity);
        }
        writer.endArray();
    }

    /**
     * The result has one entry per array element, in array order, and each element is expected to
     * be a JSON object.
     */
    public static List<ArticleListEntity> deserializeArr(JSONArray jsonArray) {
        List<ArticleListEntity> entity_list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            entity_list.add(ArticleListEntity.deserialize(jsonArray.optJSONObject(i)));
        }
        return entity_list;
    }
}
