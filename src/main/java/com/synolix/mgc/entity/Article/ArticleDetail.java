/*
 * Holds one article's detail payload and converts it between Android Parcels and JSON. Its body
 * takes one of two forms chosen by IsHtml: a web URL in mWebUrl, or a list of ContentValueNormal
 * items in Content. Both serialize and deserialize branch on that flag around the shared "content"
 * key. Parcel writing and reading follow one fixed field order ending with IsHtml and the related
 * restaurant ids, while the JSON writer turns a missing id into Guid.empty and missing arrays into
 * empty ones.
 */
package com.synolix.mgc.entity.Article;

import android.common.Guid;
import android.common.exception.ApplicationException;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.synolix.mgc.entity.ContentType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 文章详细返回的数据格式
public class ArticleDetail implements Parcelable {

    /**
     * Selects which body field is in use; deserialize fills only mWebUrl when true and only
     * Content when false.
     */
    public boolean IsHtml;
    public Guid Id; // guid
    public String TopImage; // 图片
    public String Tittle;
    public String SubTittle; // 标题
    public List<ContentValueNormal> Content;
    public String Author; // 作者
    public String AuthorDesc; // 作者头衔
    public String AuthorAvatar; // 作者头像
    public Date PublishDate; // 发表时间
    public List<Guid> RelatedRestaurantIds; // 相关餐厅Guid的数组
    public String ShareUrl; // 分享链接
    public String ShareText; // 分享文本
    public String ShareImage; //分享图片
    public String mWebUrl;

    public ArticleDetail() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; Id and PublishDate travel as
     * Serializable objects, IsHtml as an int, and the id list comes last.
     */
    protected ArticleDetail(Parcel in) {
        Id = (Guid) in.readSerializable();
        TopImage = in.readString();
        Tittle = in.readString();
        SubTittle = in.readString();
        Content = in.createTypedArrayList(ContentValueNormal.CREATOR);
        Author = in.readString();
        AuthorDesc = in.readString();
        AuthorAvatar = in.readString();
        PublishDate = (Date) in.readSerializable();
        ShareUrl = in.readString();
        ShareText = in.readString();
        ShareImage = in.readString();
        mWebUrl = in.readString();
        IsHtml = in.readInt() != 0;
        RelatedRestaurantIds = new ArrayList<>();
        // readList appends into the list just created and uses Guid's class loader to rebuild each
        // element.
        in.readList(RelatedRestaurantIds, Guid.class.getClassLoader());
    }

    public static final Creator<ArticleDetail> CREATOR = new Creator<ArticleDetail>() {
        @Override
        public ArticleDetail createFromParcel(Parcel in) {
            return new ArticleDetail(in);
        }

        @Override
        public ArticleDetail[] newArray(int size) {
            return new ArticleDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(Id);
        dest.writeString(TopImage);
        dest.writeString(Tittle);
        dest.writeString(SubTittle);
        // writeTypedList keeps a null Content as null on the reading side, matching an HTML
        // article that has no item list.
        dest.writeTypedList(Content);
        dest.writeString(Author);
        dest.writeString(AuthorDesc);
        dest.writeString(AuthorAvatar);
        dest.writeSerializable(PublishDate);
        dest.writeString(ShareUrl);
        dest.writeString(ShareText);
        dest.writeString(ShareImage);
        dest.writeString(mWebUrl);
        // Stored as 1 or 0; the constructor turns any non-zero int back into true.
        dest.writeInt(IsHtml ? 1 : 0);
        dest.writeList(RelatedRestaurantIds);
    }

    public static void serialize(JsonWriter writer, ArticleDetail articleDetail) {
        if (articleDetail == null)
            return;

        writer.beginObject();
        // A null Id is written as Guid.empty, so the "id" key always carries a value.
        writer.name("id").value(articleDetail.Id == null ? Guid.empty : articleDetail.Id);
        writer.name("top_image").value(articleDetail.TopImage);
        writer.name("title").value(articleDetail.Tittle);
        writer.name("subtitle").value(articleDetail.SubTittle);

        // HTML articles write mWebUrl as "content"; others write the content array, which is empty
        // when Content is null.
        writer.name("content");
        if (articleDetail.IsHtml) {
            writer.value(articleDetail.mWebUrl);
        } else {
            writer.beginArray();
            if (articleDetail.Content != null) {
                for (ContentValueNormal contentValueNormal : articleDetail.Content) {
                    ContentValueNormal.serialize(writer, contentValueNormal);
                }
            }
            writer.endArray();
        }

        writer.name("author").value(articleDetail.Author);
        writer.name("author_desc").value(articleDetail.AuthorDesc);
        // The avatar goes under "author_avator", the same key deserialize reads.
        writer.name("author_avator").value(articleDetail.AuthorAvatar);

        writer.name("publish_date").value(articleDetail.PublishDate);

        // Always written as an array, empty when RelatedRestaurantIds is null.
        writer.name("related_restaurant_ids");
        writer.beginArray();
        if (articleDetail.RelatedRestaurantIds != null) {
            for (Guid guid : articleDetail.RelatedRestaurantIds) {
                writer.value(guid);
            }
        }
        writer.endArray();

        writer.name("share_url").value(articleDetail.ShareUrl);
        writer.name("share_text").value(articleDetail.ShareText);
        writer.name("share_img").value(articleDetail.ShareImage);
        // is_html is written with the boolean overload; deserialize accepts a boolean or an integer.
        writer.name("is_html").value(articleDetail.IsHtml);
        writer.endObject();
    }


    public static ArticleDetail deserialize(JSONObject object) {
        ArticleDetail articleDetail = new ArticleDetail();
        articleDetail.Id = JsonUtility.optGuid(object, "id");
        articleDetail.TopImage = object.optString("top_image");
        articleDetail.Tittle = object.optString("title");
        articleDetail.SubTittle = object.optString("subtitle");

        // Accepts a boolean or a number. "is_html": true gives 1 through optBoolean; "is_html": 1
        // makes optBoolean false, so optInt supplies 1; a missing key gives false and then 0, so
        // IsHtml ends false.
        int is_html = object.optBoolean("is_html") ? 1 : object.optInt("is_html");
        articleDetail.IsHtml = is_html == 0 ? false : true ;
        // HTML articles carry a web URL in "content", others a list of content items
        if (articleDetail.IsHtml) {
            // Content stays null on this branch, and mWebUrl is an empty string if "content" is
            // absent.
            articleDetail.mWebUrl = object.optString("content");
        } else {
            // On this branch Content is always a non-null list, empty when "content" is missing or
            // not an array.
            List<ContentValueNormal> c = new ArrayList<>();
            if (object.optJSONArray("content") != null) {
                JSONArray array = object.optJSONArray("content");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object1 = array.optJSONObject(i);
                    ContentValueNormal cc = new ContentValueNormal();
                    cc.contentType = ContentType.valueOf(object1.optInt("type"));
                    // A LINK item's value object is flattened into one comma-joined string of url,
                    // text and image. For example {"url":"u","text":"t","image":"i"} becomes
                    // "u,t,i", and a missing part leaves an empty slot, as in "u,,i".
                    if (cc.contentType == ContentType.LINK) {
                        JSONObject object2 = object1.optJSONObject("value");
                        StringBuffer buffer = new StringBuffer();
                        String url = object2.optString("url");
                        String text = object2.optString("text");
                        String img = object2.optString("image");
                        buffer.append(url).append(",");
                        buffer.append(text).append(",");
                        buffer.append(img);
                        cc.Value = buffer.toString();
                    } else cc.Value = object1.optString("value");
                    c.add(cc);
                }
            }
            articleDetail.Content = c;
        }

        articleDetail.Author = object.optString("author");
        articleDetail.AuthorDesc = object.optString("author_desc");
        articleDetail.AuthorAvatar = object.optString("author_avator");
        articleDetail.PublishDate = JsonUtility.optDate(object, "publish_date");

        // Each id must be a string that Guid.parse accepts; a JSONException from reading an
        // element is rethrown as ApplicationException with the cause text appended.
        List<Guid> r = new ArrayList<>();
        if (object.optJSONArray("related_restaurant_ids") != null) {
            JSONArray array = object.optJSONArray("related_restaurant_ids");
            for (int i = 0; i < array.length(); i++) {
                try {
                    r.add(Guid.parse((String) array.get(i)));
                } catch (JSONException e) {
                    throw new ApplicationException("Related Restaurant Id Format Error:" + e);
                }
            }
        }
        // Always a non-null list after deserialize, empty when the key is absent.
        articleDetail.RelatedRestaurantIds = r;

        articleDetail.ShareUrl = object.optString("share_url");
        articleDetail.ShareText = object.optString("share_text");
        articleDetail.ShareImage = object.optString("share_img");
        return articleDetail;
    }

    /**
     * Null entries are skipped because serialize returns early for them.
     */
    public static void serializeArr(JsonWriter writer, List<ArticleDetail> articleDetails) {
        writer.beginArray();
        for (ArticleDetail articleDetail : articleDetails)
            ArticleDetail.serialize(writer, articleDetail);

        writer.endArray();
    }

    public static List<ArticleDetail> deserializeArr(JSONArray array) {
        List<ArticleDetail> articleDetails = new ArrayList<ArticleDetail>();
        for (int i = 0; i < array.length(); i++)
            articleDetails.add(deserialize(array.optJSONObject(i)));

        return articleDetails;
    }
}
