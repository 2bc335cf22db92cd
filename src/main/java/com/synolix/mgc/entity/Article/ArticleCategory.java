/*
 * Models a single article category, an id and a name, as used for the children of
 * AllArticleCategory. It has matching Parcel and JSON forms: the Parcel form writes and reads the
 * id before the name, and the JSON form uses the keys "id" and "name".
 */
package com.synolix.mgc.entity.Article;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleCategory implements Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them; reordering either side alone would swap
     * id and name.
     */
    protected ArticleCategory(Parcel in) {
        categoryId = in.readString();
        categoryName = in.readString();
    }

    public static final Creator<ArticleCategory> CREATOR = new Creator<ArticleCategory>() {
        @Override
        public ArticleCategory createFromParcel(Parcel in) {
            return new ArticleCategory(in);
        }

        @Override
        public ArticleCategory[] newArray(int size) {
            return new ArticleCategory[size];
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
    }


    public String categoryId;
    public String categoryName;

    public ArticleCategory() {

    }

    /**
     * A null entry is skipped, leaving no element for it in the output array.
     */
    public static void serialize(JsonWriter writer, ArticleCategory a){
        if(a == null)
            return;

        writer.beginObject();
        writer.name("id").value(a.categoryId);
        writer.name("name").value(a.categoryName);
        writer.endObject();

    }

    public static void serializeArr(JsonWriter writer, List<ArticleCategory> list){
        writer.beginArray();
        for(ArticleCategory a : list){
            serialize(writer , a);
        }
        writer.endArray();
    }

    public static ArticleCategory deserialize(JSONObject object){
        ArticleCategory articleCategory = new ArticleCategory();
        // optString yields an empty string for a missing key, so a sparse object still gives
        // non-null fields.
        articleCategory.categoryId = object.optString("id");
        articleCategory.categoryName = object.optString("name");
        return articleCategory;
    }

    public static List<ArticleCategory> deserializeArr(JSONArray array){
        List<ArticleCategory> articleCategories = new ArrayList<>();
        // Each element must be a JSON object for the cast to succeed.
        for (int i = 0 ; i < array.length() ; i++)
            articleCategories.add(deserialize((JSONObject) array.opt(i)));
        return articleCategories;
    }

}
