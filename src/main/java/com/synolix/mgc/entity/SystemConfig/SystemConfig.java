/*
 * Carries the app-wide configuration that arrives as one JSON object. It holds the session token,
 * upgrade and invitation settings, image host and storage bucket, filter lists with their "all"
 * entries, cuisine and article categories, cities and profile backgrounds. deserialize reads that
 * JSON and then derives two lists the JSON lacks: CuisineTierFilterOptions and
 * ArticleCategoryList. serialize writes the JSON form back. The Parcel constructor and
 * writeToParcel move every field except taste, in one order that both methods share.
 */
package com.synolix.mgc.entity.SystemConfig;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.synolix.mgc.entity.Article.AllArticleCategory;
import com.synolix.mgc.entity.Article.ArticleCategory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemConfig implements Parcelable {
    public String Token;

    public String Version;

    /**
     * Sent and read as the int key "invitation_mode"; any non-zero value reads back as true.
     */
    public boolean InvitationMode;
    public String InvitationCode;

    public String BaseUrlImage;
    public String OssBucketName;

    /**
     * Read from and written to the JSON key "android_version", kept as text.
     */
    public String VersionCode;
    public String UpgradeInfo;
    /**
     * Backed by "show_android_update"; deserialize maps 0 to false and any other int, for example
     * 2, to true.
     */
    public boolean IsRemindUpdate;
    /**
     * JSON-only: both JSON methods use "taste", but the parcel methods skip it, so a copy rebuilt
     * from a Parcel has it null.
     */
    public String taste;

    /**
     * Each list comes from the JSON array of the same lowercase name, except Stars, which uses
     * "star".
     */
    public List<FilterOption> Areas;
    public List<FilterOption> Stars;
    public List<FilterOption> Cuisines;
    public List<FilterOption> Symbols;
    public List<FilterOption> Comfort;
    /**
     * Single "all" options, each read from its own object key, for example AllStar from
     * "all_star".
     */
    public FilterOption AllComfort;
    public FilterOption AllSymbols;
    public FilterOption AllStar;
    public FilterOption AllCuisines;
    public FilterOption AllAreas;

    public List<CuisineCategory> CuisineTier;
    /**
     * Derived rather than read: deserialize fills it with each CuisineTier element's
     * MainFilterOption in the same order, so three categories give three options; serialize never
     * writes it.
     */
    public List<FilterOption> CuisineTierFilterOptions;

    public List<AllArticleCategory> ArticleAllCategory;
    /**
     * Derived from ArticleAllCategory by copying only categoryId and categoryName into plain
     * ArticleCategory objects; it exists in the parcel but not in JSON.
     */
    public List<ArticleCategory> ArticleCategoryList;
    public List<CityInfo> CityInfoList;
    public List<UserProfileCityBg> mUserProfileCityBgs; //头像背景
    /**
     * Mirrors the int "show_location_more"; CityInfoComingSoon is the matching "location_more"
     * object, left null when that key holds no object.
     */
    public boolean IsShowComingSoon;
    public CityInfo CityInfoComingSoon;
    /**
     * Raw int from "switch_location_login"; optInt gives 0 when the key is absent or not numeric.
     */
    public int SwitchLocationLogin;
    /**
     * Carried only in the parcel; neither JSON method touches it, so it is false after
     * deserialize.
     */
    public boolean hasSet;


    public SystemConfig() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go in at the same position
     * in both methods, or every later value shifts.
     */
    protected SystemConfig(Parcel in) {
        Token = in.readString();
        Version = in.readString();
        InvitationMode = in.readInt() != 0;
        InvitationCode = in.readString();
        BaseUrlImage = in.readString();
        OssBucketName = in.readString();
        VersionCode = in.readString();
        UpgradeInfo = in.readString();
        IsRemindUpdate = in.readInt() != 0;
        Areas = in.createTypedArrayList(FilterOption.CREATOR);
        Stars = in.createTypedArrayList(FilterOption.CREATOR);
        Cuisines = in.createTypedArrayList(FilterOption.CREATOR);
        Symbols = in.createTypedArrayList(FilterOption.CREATOR);
        Comfort = in.createTypedArrayList(FilterOption.CREATOR);
        // Single options and CityInfoComingSoon go through readParcelable, which needs the class
        // loader to rebuild the concrete type.
        AllComfort = in.readParcelable(FilterOption.class.getClassLoader());
        AllSymbols = in.readParcelable(FilterOption.class.getClassLoader());
        AllStar = in.readParcelable(FilterOption.class.getClassLoader());
        AllCuisines = in.readParcelable(FilterOption.class.getClassLoader());
        AllAreas = in.readParcelable(FilterOption.class.getClassLoader());
        CuisineTier = in.createTypedArrayList(CuisineCategory.CREATOR);
        CuisineTierFilterOptions = in.createTypedArrayList(FilterOption.CREATOR);
        ArticleAllCategory = in.createTypedArrayList(AllArticleCategory.CREATOR);
        ArticleCategoryList = in.createTypedArrayList(ArticleCategory.CREATOR);
        CityInfoList = in.createTypedArrayList(CityInfo.CREATOR);
        mUserProfileCityBgs = in.createTypedArrayList(UserProfileCityBg.CREATOR);
        CityInfoComingSoon = in.readParcelable(CityInfo.class.getClassLoader());
        IsShowComingSoon = in.readInt() != 0;
        hasSet = in.readInt() != 0;
        SwitchLocationLogin = in.readInt();
    }

    public static final Creator<SystemConfig> CREATOR = new Creator<SystemConfig>() {
        @Override
        public SystemConfig createFromParcel(Parcel in) {
            return new SystemConfig(in);
        }

        @Override
        public SystemConfig[] newArray(int size) {
            return new SystemConfig[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans become ints here because the constructor reads them back with readInt and
        // compares against 0.
        dest.writeString(Token);
        dest.writeString(Version);
        dest.writeInt(InvitationMode ? 1 : 0);
        dest.writeString(InvitationCode);
        dest.writeString(BaseUrlImage);
        dest.writeString(OssBucketName);
        dest.writeString(VersionCode);
        dest.writeString(UpgradeInfo);
        dest.writeInt(IsRemindUpdate ? 1 : 0);
        dest.writeTypedList(Areas);
        dest.writeTypedList(Stars);
        dest.writeTypedList(Cuisines);
        dest.writeTypedList(Symbols);
        dest.writeTypedList(Comfort);
        dest.writeParcelable(AllComfort, flags);
        dest.writeParcelable(AllSymbols, flags);
        dest.writeParcelable(AllStar, flags);
        dest.writeParcelable(AllCuisines, flags);
        dest.writeParcelable(AllAreas, flags);
        dest.writeTypedList(CuisineTier);
        dest.writeTypedList(CuisineTierFilterOptions);
        dest.writeTypedList(ArticleAllCategory);
        dest.writeTypedList(ArticleCategoryList);
        dest.writeTypedList(CityInfoList);
        dest.writeTypedList(mUserProfileCityBgs);
        dest.writeParcelable(CityInfoComingSoon, flags);
        dest.writeInt(IsShowComingSoon ? 1 : 0);
        dest.writeInt(hasSet ? 1 : 0);
        dest.writeInt(SwitchLocationLogin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * systemConfig must be non-null. Keys follow their own order, unrelated to the parcel order.
     * Booleans are written as 1 or 0 so that the optInt checks in deserialize read them back. The
     * derived lists and hasSet are not written.
     */
    public static void serialize(JsonWriter writer, SystemConfig systemConfig) throws IOException {
        writer.beginObject();
        writer.name("token").value(systemConfig.Token);
        writer.name("version").value(systemConfig.Version);
        writer.name("upgrade_info").value(systemConfig.UpgradeInfo);
        writer.name("invitation_mode").value(systemConfig.InvitationMode ? 1 : 0);
        writer.name("invitation_code").value(systemConfig.InvitationCode);
        writer.name("base_url_image").value(systemConfig.BaseUrlImage);
        writer.name("oss_bucket").value(systemConfig.OssBucketName);
        writer.name("android_version").value(systemConfig.VersionCode);
        writer.name("show_android_update").value(systemConfig.IsRemindUpdate ? 1 : 0);
        writer.name("show_location_more").value(systemConfig.IsShowComingSoon ? 1 : 0);
        writer.name("areas");
        FilterOption.serializeArr(writer, systemConfig.Areas);
        writer.name("star");
        FilterOption.serializeArr(writer, systemConfig.Stars);
        writer.name("cuisines");
        FilterOption.serializeArr(writer, systemConfig.Cuisines);
        writer.name("symbols");
        FilterOption.serializeArr(writer, systemConfig.Symbols);
        writer.name("comfort");
        FilterOption.serializeArr(writer, systemConfig.Comfort);
        writer.name("location_more");
        CityInfo.serialize(writer, systemConfig.CityInfoComingSoon);
        writer.name("all_comfort");
        FilterOption.serialize(writer, systemConfig.AllComfort);
        writer.name("all_symbols");
        FilterOption.serialize(writer, systemConfig.AllSymbols);
        writer.name("all_star");
        FilterOption.serialize(writer, systemConfig.AllStar);
        writer.name("all_cuisines");
        FilterOption.serialize(writer, systemConfig.AllCuisines);
        writer.name("all_areas");
        FilterOption.serialize(writer, systemConfig.AllAreas);
        writer.name("cuisine_cat");
        CuisineCategory.serializeArr(writer, systemConfig.CuisineTier);
        writer.name("article_cat");
        AllArticleCategory.serializeArr(writer, systemConfig.ArticleAllCategory);
        writer.name("location");
        CityInfo.serializeArr(writer, systemConfig.CityInfoList);
        writer.name("account_bg");
        UserProfileCityBg.serializeArr(writer, systemConfig.mUserProfileCityBgs);
        writer.name("taste").value(systemConfig.taste);
        writer.name("switch_location_login").value(systemConfig.SwitchLocationLogin);
        writer.endObject();
    }

    /**
     * Missing text keys fall back to optString's empty string and missing int keys to optInt's 0;
     * object-valued keys use optJSONObject.
     */
    public static SystemConfig deserialize(JSONObject jo) {
        SystemConfig systemConfig = new SystemConfig();
        systemConfig.Token = jo.optString("token");
        systemConfig.BaseUrlImage = jo.optString("base_url_image");
        systemConfig.OssBucketName = jo.optString("oss_bucket");
        systemConfig.VersionCode = jo.optString("android_version");
        systemConfig.UpgradeInfo = jo.optString("upgrade_info");
        systemConfig.IsRemindUpdate = jo.optInt("show_android_update") == 0 ? false : true;
        systemConfig.InvitationCode = jo.optString("invitation_code");
        systemConfig.InvitationMode = jo.optInt("invitation_mode") == 0 ? false : true;
        systemConfig.Areas = FilterOption.deserializeArr(jo.optJSONArray("areas"));
        systemConfig.Cuisines = FilterOption.deserializeArr(jo.optJSONArray("cuisines"));
        systemConfig.Stars = FilterOption.deserializeArr(jo.optJSONArray("star"));
        systemConfig.Symbols = FilterOption.deserializeArr(jo.optJSONArray("symbols"));
        systemConfig.Comfort = FilterOption.deserializeArr(jo.optJSONArray("comfort"));
        systemConfig.AllComfort = FilterOption.deserialize(jo.optJSONObject("all_comfort"));
        systemConfig.AllSymbols = FilterOption.deserialize(jo.optJSONObject("all_symbols"));
        systemConfig.AllStar = FilterOption.deserialize(jo.optJSONObject("all_star"));
        systemConfig.AllCuisines = FilterOption.deserialize(jo.optJSONObject("all_cuisines"));
        systemConfig.AllAreas = FilterOption.deserialize(jo.optJSONObject("all_areas"));
        systemConfig.CuisineTier = CuisineCategory.deserializeArr(jo.optJSONArray("cuisine_cat"));
        systemConfig.ArticleAllCategory = AllArticleCategory.deserializeArr(jo.optJSONArray("article_cat"));
        systemConfig.CityInfoList =  CityInfo.deserializeArr(jo.optJSONArray("location"));
        systemConfig.CityInfoList =  CityInfo.deserializeArr(jo.optJSONArray("location"));
        JSONObject locationMore = jo.optJSONObject("location_more");
        // The null check is needed because CityInfo.deserialize reads keys from the object without
        // checking it.
        systemConfig.CityInfoComingSoon = locationMore == null ? null : CityInfo.deserialize(locationMore);
        systemConfig.IsShowComingSoon = jo.optInt("show_location_more") == 0 ? false : true;
        systemConfig.taste = jo.optString("taste");
        systemConfig.mUserProfileCityBgs = UserProfileCityBg.deserializeArr(jo.optJSONArray("account_bg"));
        systemConfig.SwitchLocationLogin = jo.optInt("switch_location_login");

        // Must run after CuisineTier is assigned, since it walks that list; each category's main
        // option is appended in order.
        List<FilterOption> cuisineTierFilterOptions = new ArrayList<>();
        for (CuisineCategory cuisineCategory : systemConfig.CuisineTier) {
            cuisineTierFilterOptions.add(cuisineCategory.MainFilterOption);
        }
        systemConfig.CuisineTierFilterOptions = cuisineTierFilterOptions;

        // Must run after ArticleAllCategory is assigned; builds one new ArticleCategory per entry,
        // copying only the id and name.
        List<ArticleCategory> articleCategoryList = new ArrayList<>();
        for (AllArticleCategory articleCategory : systemConfig.ArticleAllCategory) {
            ArticleCategory oArticleCategory = new ArticleCategory();
            oArticleCategory.categoryId = articleCategory.categoryId;
            oArticleCategory.categoryName = articleCategory.categoryName;
            articleCategoryList.add(oArticleCategory);
        }
        systemConfig.ArticleCategoryList = articleCategoryList;

        systemConfig.mUserProfileCityBgs = UserProfileCityBg.deserializeArr(jo.optJSONArray("account_bg"));
        systemConfig.SwitchLocationLogin = jo.optInt("switch_location_login");

        return systemConfig;
    }

    public static List<SystemConfig> deserializeArr(JSONArray ja) {
        List<SystemConfig> systemConfigs = new ArrayList<>();

        return systemConfigs;
    }

    public static void serializeArr(JsonWriter writer, List<SystemConfig> systemConfigs) throws IOException {
    }
}
