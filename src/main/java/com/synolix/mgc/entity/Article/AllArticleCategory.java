/*
 * Models a top-level article category, its id and name plus a list of child ArticleCategory
 * entries, and moves it through two formats. For Android Parcels, writeToParcel writes id, name,
 * then the child list, and the Parcel constructor reads them back in that same order through
 * CREATOR. For JSON, serialize writes the keys "id", "name" and "children", and deserialize reads
 * the same keys. Both directions hand the children to ArticleCategory's array helpers, so the two
 * classes share one child format.
 */
package com.synolix.mgc.entity.Article;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllArticleCategory implements Parcelable{

    public String categoryId ;
    public String categoryName ;
    public List<ArticleCategory> articleCategoryList;

    public AllArticleCategory() {
    }

    protected AllArticleCategory(Parcel in) {
        categoryId = in.readString();
        categoryName = in.readString();
        // createTypedArrayList rebuilds each child with ArticleCategory.CREATOR, and a null list
        // written by writeTypedList comes back as null.
        articleCategoryList = in.createTypedArrayList(ArticleCategory.CREATOR);
    }

    public static final Creator<AllArticleCategory> CREATOR = new Creator<AllArticleCategory>() {
        @Override
        public AllArticleCategory createFromParcel(Parcel in) {
            return new AllArticleCategory(in);
        }

        @Override
        public AllArticleCategory[] newArray(int size) {
            return new AllArticleCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeTypedList(articleCategoryList);
    }

    /**
     * A null category writes nothing, so serializeArr drops null entries instead of emitting JSON
     * null.
     */
    public static void serialize(JsonWriter writer , AllArticleCategory a){
        if(a == null)
            return;

        writer.beginObject();
        writer.name("id").value(a.categoryId);
        writer.name("name").value(a.categoryName);
        // The "children" name is written only when the list is non-null, so a value always
        // follows it.
        if(a.articleCategoryList != null) {
            writer.name("children");
            ArticleCategory.serializeArr(writer , a.articleCategoryList);
        }
        writer.endObject();

    }

    public static void serializeArr(JsonWriter writer , List<AllArticleCategory> list){
        writer.beginArray();
        for(AllArticleCategory a : list){
            serialize(writer , a);
        }
        writer.endArray();
    }

    public static AllArticleCategory deserialize(JSONObject object){
        AllArticleCategory allArticleCategory = new AllArticleCategory();
        allArticleCategory.categoryId = object.optString("id");
        allArticleCategory.categoryName = object.optString("name");
        allArticleCategory.articleCategoryList = ArticleCategory.deserializeArr(object.optJSONArray("children"));
        return allArticleCategory;
    }

    public static List<AllArticleCategory> deserializeArr(JSONArray array){
        List<AllArticleCategory> allArticleCategories = new ArrayList<>();
        // opt returns the raw element, so each entry must be a JSON object for the cast to
        // succeed.
        for (int i = 0 ; i < array.length() ; i++)
            allArticleCategories.add(deserialize((JSONObject) array.opt(i)));
        return allArticleCategories;
    }
}
