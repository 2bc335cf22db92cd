/*
 * Holds the compact restaurant record shown in lists and converts it to and from a Parcel, to JSON
 * through a JsonWriter, and from a JSONObject. Besides copying raw fields, deserialize derives two
 * values: StarIndex from the star text through ListUtils, and a display price that falls back to
 * the first non-empty dinner or lunch minimum when price is empty. The Parcel constructor and
 * writeToParcel must keep the same order, and serializeArr and deserializeArr map the
 * single-object JSON methods over lists.
 */
package com.synolix.mgc.entity.Restaurnat;

import android.common.Guid;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestaurantListEntity implements Parcelable {
    /**
     * 所属区域
     */
    public String area;
    /**
     * Id
     */
    public Guid id;
    /**
     * 餐厅名
     */
    public String name;
    /**
     * 类型
     */
    public String cuisine;
    /**
     * 评级
     */
    public String star;
    /**
     * 设施评级
     */
    public String comfort;
    /**
     * 是否推荐餐厅
     */
    public boolean isRed;
    /**
     * 人均消费
     */
    public String price;
    /**
     * 火星坐标
     */
    public String coordinateAmap;
    /**
     * 地址
     */
    public String address;
    /**
     * 地址(短)
     */
    public String shortAddress;
    /**
     * 缩略图
     */
    public String thumbnail;
    /**
     * 相关文章发布时间
     */
    public Date relatedArticleTime;
    /**
     * 标志性
     */
    public List<Guid> symbols;
    /**
     * 是否喜欢餐厅
     */
    public boolean wish;
    /**
     * eaten, like wish and Distance, travels only through the Parcel: neither serialize nor
     * deserialize touches it, so after deserialize these hold false, false and null.
     */
    public boolean eaten;
    /**
     * 由评级解析获得
     */
    public int StarIndex;
    /**
     * 距离
     */
    public String Distance;
    /**
     * 所属城市 ID
     */
    public String cityId;
    /**
     * These eight minimum and maximum strings come straight from the JSON; only the four minimums
     * are used, as fallbacks for the display price in getMinPrice.
     */
    public String LunchSetMin;
    public String LunchSetMax;
    public String LunchMenuMin;
    public String LunchMenuMax;
    public String DinnerSetMin;
    public String DinnerSetMax;
    public String DinnerMenuMin;
    public String DinnerMenuMax;
    /**
     * has_set is read with optBoolean, so a missing key gives false.
     */
    public boolean has_set;
    public RestaurantListEntity() {
    }

    /**
     * Booleans travel as ints, 1 for true and 0 for false; the read order here must match
     * writeToParcel line for line, including area coming after shortAddress rather than first as
     * in the field list.
     */
    protected RestaurantListEntity(Parcel in) {
        id = (Guid) in.readSerializable();
        name = in.readString();
        cuisine = in.readString();
        star = in.readString();
        comfort = in.readString();
        isRed = in.readInt() == 1;
        wish = in.readInt() == 1;
        eaten = in.readInt() == 1;
        price = in.readString();
        coordinateAmap = in.readString();
        address = in.readString();
        shortAddress = in.readString();
        area = in.readString();
        thumbnail = in.readString();
        // relatedArticleTime goes through Java serialization, as Date is Serializable.
        relatedArticleTime = (Date) in.readSerializable();
        symbols = in.readArrayList(Integer.class.getClassLoader());
        StarIndex = in.readInt();
        LunchSetMin = in.readString();
        LunchSetMax = in.readString();
        LunchMenuMin = in.readString();
        LunchMenuMax = in.readString();
        DinnerSetMin = in.readString();
        DinnerSetMax = in.readString();
        DinnerMenuMin = in.readString();
        DinnerMenuMax = in.readString();
        Distance = in.readString();
        cityId = in.readString();
        has_set = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(id);
        dest.writeString(name);
        dest.writeString(cuisine);
        dest.writeString(star);
        dest.writeString(comfort);
        dest.writeInt(isRed ? 1 : 0);
        dest.writeInt(wish ? 1 : 0);
        dest.writeInt(eaten ? 1 : 0);
        dest.writeString(price);
        dest.writeString(coordinateAmap);
        dest.writeString(address);
        dest.writeString(shortAddress);
        dest.writeString(area);
        dest.writeString(thumbnail);
        dest.writeSerializable(relatedArticleTime);
        dest.writeList(symbols);
        dest.writeInt(StarIndex);
        dest.writeString(LunchSetMin);
        dest.writeString(LunchSetMax);
        dest.writeString(LunchMenuMin);
        dest.writeString(LunchMenuMax);
        dest.writeString(DinnerSetMin);
        dest.writeString(DinnerSetMax);
        dest.writeString(DinnerMenuMin);
        dest.writeString(DinnerMenuMax);
        dest.writeString(Distance);
        dest.writeString(cityId);
        dest.writeInt(has_set ? 1 : 0);
    }

    public static final Creator<RestaurantListEntity> CREATOR = new Creator<RestaurantListEntity>() {
        @Override
        public RestaurantListEntity createFromParcel(Parcel in) {
            return new RestaurantListEntity(in);
        }

        @Override
        public RestaurantListEntity[] newArray(int size) {
            return new RestaurantListEntity[size];
        }
    };

    /**
     * A null entity writes nothing at all, not even an empty object. StarIndex, Distance, wish and
     * eaten are never written, and the price written is whatever the field currently holds, which
     * after deserialize may already be the fallback minimum.
     */
    public static void serialize(JsonWriter writer, RestaurantListEntity entity) {
        if (entity==null)
            return;
        writer.beginObject();
        writer.name("id").value(entity.id);
        writer.name("name").value(entity.name);
        writer.name("cuisine").value(entity.cuisine);
        writer.name("star").value(entity.star);
        writer.name("comfort").value(entity.comfort);
        // is_red is written as the number 1 or 0, the form deserialize reads back with optInt; for
        // example isRed true writes 1, which reads back as true.
        writer.name("is_red").value(entity.isRed?1L:0L);
        writer.name("price").value(entity.price);
        writer.name("coordinate_amap").value(entity.coordinateAmap);
        writer.name("address").value(entity.address);
        writer.name("short_address").value(entity.shortAddress);
        writer.name("area").value(entity.area);
        writer.name("thumbnail").value(entity.thumbnail);
        writer.name("related_article_time").value(entity.relatedArticleTime);
        writer.name("lunch_set_min").value(entity.LunchSetMin);

        writer.name("lunch_set_max").value(entity.LunchSetMax);

        writer.name("lunch_menu_min").value(entity.LunchMenuMin);

        writer.name("lunch_menu_max").value(entity.LunchMenuMax);

        writer.name("dinner_set_min").value(entity.DinnerSetMin);

        writer.name("dinner_set_max").value(entity.DinnerSetMax);

        writer.name("dinner_menu_min").value(entity.DinnerMenuMin);

        writer.name("dinner_menu_max").value(entity.DinnerMenuMax);


        // cityId is written under "city", the same key deserialize reads it from.
        writer.name("city").value(entity.cityId);


        writer.name("has_set").value(entity.has_set);

        // The symbols come last, as their name and one array.
        writer.name("symbols");
        writer.beginArray();
        if (entity.symbols != null&&entity.symbols.size()>0) {
            for (int i = 0; i < entity.symbols.size(); i++) {
                writer.value(entity.symbols.get(i));
            }
        }
        writer.endArray();
        writer.endObject();
    }

    /**
     * Copies the raw string fields first, because the derived steps at the end depend on them:
     * getMinPrice reads price and the four minimums, so it must run after they are set.
     */
    public static RestaurantListEntity deserialize(JSONObject obj) {
        RestaurantListEntity entity = new RestaurantListEntity();
        entity.id = JsonUtility.optGuid(obj, "id");
        entity.name = obj.optString("name");
        entity.cuisine = obj.optString("cuisine");
        entity.star = obj.optString("star");
        entity.comfort = obj.optString("comfort");
        entity.isRed = obj.optInt("is_red")==1;
        entity.price = obj.optString("price");
        entity.coordinateAmap = obj.optString("coordinate_amap");
        entity.address = obj.optString("address");
        entity.shortAddress = obj.optString("short_address");
        entity.area = obj.optString("area");
        entity.thumbnail = obj.optString("thumbnail");


        entity.LunchSetMin = obj.optString("lunch_set_min");

        entity.LunchSetMax = obj.optString("lunch_set_max");

        entity.LunchMenuMin = obj.optString("lunch_menu_min");

        entity.LunchMenuMax = obj.optString("lunch_menu_max");

        entity.DinnerSetMin = obj.optString("dinner_set_min");

        entity.DinnerSetMax = obj.optString("dinner_set_max");

        entity.DinnerMenuMin = obj.optString("dinner_menu_min");

        entity.DinnerMenuMax = obj.optString("dinner_menu_max");
        entity.cityId = obj.optString("city");
        entity.has_set=obj.optBoolean("has_set");

        JSONArray symbols = obj.optJSONArray("symbols");
        List<Guid> symbolArr = new ArrayList<>();
        // Blank entries are skipped, so symbols never holds a Guid for an empty string, and the
        // list is empty rather than null when "symbols" is missing.
        if (symbols!=null&&symbols.length()>0){
            int length=symbols.length();
            for (int i=0;i<length;i++){
                String s=symbols.optString(i);
                if (!TextUtils.isEmpty(s)){
                    symbolArr.add(Guid.parse(s));
                }
            }
        }
        entity.symbols =symbolArr;
        // When optDate returns null, relatedArticleTime falls back to new Date(0), so after
        // deserialize it is never null.
        if(JsonUtility.optDate(obj,"related_article_time")!=null){
            entity.relatedArticleTime=JsonUtility.optDate(obj,"related_article_time");
        }else {
            entity.relatedArticleTime=new Date(0);
        }

        // StarIndex is derived from the star text by ListUtils and is not read from the JSON.
        entity.StarIndex = ListUtils.getStarIndexFromMap(entity.star);
        // price is replaced by the display price; for example, with price "", DinnerMenuMin "" and
        // DinnerSetMin "380", the field becomes "380".
        entity.price=getMinPrice(entity);
        return entity;
    }

    /**
     * entities must be non-null; a null element writes nothing inside the array because serialize
     * returns early.
     */
    public static void serializeArr(JsonWriter writer,List<RestaurantListEntity> entities){
        writer.beginArray();
        for(RestaurantListEntity entity:entities){
            serialize(writer,entity);
        }
        writer.endArray();
    }

    public static List<RestaurantListEntity> deserializeArr(JSONArray array){
        List<RestaurantListEntity> entities=new ArrayList<>();
        // The array length is read once into size; each index is passed through optJSONObject, so
        // the result has one entry per array element, in order.
        for(int i=0,size=array.length();i<size;i++){
            System.currentTimeMillis();
            RestaurantListEntity entity=deserialize(array.optJSONObject(i));
            entities.add(entity);
        }
        return entities;
    }
    /**
     * Returns price when StringUtils.isEmpty says it is not empty; otherwise returns the first
     * non-null, non-empty value in the order DinnerMenuMin, DinnerSetMin, LunchMenuMin,
     * LunchSetMin, chosen by order and not by comparing amounts. If all of them are empty it
     * returns "", so the result is never null.
     */
    private static String getMinPrice(RestaurantListEntity restaurantListEntity){
        String minPrcie="";
        if (StringUtils.isEmpty(restaurantListEntity.price)){
            if(restaurantListEntity.DinnerMenuMin!=null&&!restaurantListEntity.DinnerMenuMin.equals("")){
                minPrcie=restaurantListEntity.DinnerMenuMin;
            }else if(restaurantListEntity.DinnerSetMin!=null&&!restaurantListEntity.DinnerSetMin.equals("")){
                minPrcie=restaurantListEntity.DinnerSetMin;
            }else if(restaurantListEntity.LunchMenuMin!=null&&!restaurantListEntity.LunchMenuMin.equals("")){
                minPrcie=restaurantListEntity.LunchMenuMin;
            }else if(restaurantListEntity.LunchSetMin!=null&&!restaurantListEntity.LunchSetMin.equals("")){
                minPrcie=restaurantListEntity.LunchSetMin;
            }
        }else {
            minPrcie=restaurantListEntity.price;
        }
        return minPrcie;
    }
}
