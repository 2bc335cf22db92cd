/*
 * Holds the full detail record of one restaurant and converts it three ways: to and from an
 * Android Parcel, to JSON through a JsonWriter, and from an org.json JSONObject. The Parcel
 * constructor and writeToParcel must keep the same field order and types, because a parcel carries
 * no field names and each read simply takes the next value written; CREATOR hands the constructor
 * to the platform. Nested records such as price, opening times, articles, nearby restaurants, sets
 * and pictures are converted by the serialize, deserialize and typed-list helpers of their own
 * classes. serializeArr and deserializeArr apply the single-object JSON methods to each element of
 * a list.
 */
package com.synolix.mgc.entity.Restaurnat;

import android.common.Guid;
import android.common.exception.ApplicationException;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import com.synolix.mgc.entity.CommendPicture;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and are filled directly by deserialize or the Parcel constructor, with no
 * validation in between, so callers may see empty strings, nulls or defaults depending on which
 * path built the object.
 */
public class RestaurantDetail implements Parcelable {
    public Guid Id;
    public String Ga;
    public String Title;
    public String Name;
    public String Cuisine;
    public String Tel;
    public String Star;
    public String Comfort;
    public String Website;
    public String ExpressUrl;
    public String ExpressText;
    public boolean IsRed;
    public RestaurantPrice Price;
    public String Thumbnail;
    public List<String> Carousel;
    public String City;
    public String District;
    public String Area;
    public String Address;
    public String ShortAddress;
    public String CoordinateAmap;
    public String CoordinateOri;
    public List<RestaurantOpeningLunch> OpeningLunch;
    public  List<RestaurantOpeningLunch> OpeningDinner;
    public String Holidays;
    public String Desc;
    public String PreOrder;
    public String Refuse;
    public String Others;
    public String KouBeiId;
    public String KouBeiUrl;
    public String Owner;
    public String OwnerSince;
    public String OwnerExp;
    public String Manager;
    public String ManagerSince;
    public String ManagerExp;
    public String Chef;
    public String ChefSince;
    public String ChefExp;
    public List<Guid> Symbols;
    /**
     * Capacity is a plain int, so an absent "capacity" key reads as 0 and cannot be told apart
     * from a real zero.
     */
    public int Capacity;
    public List<RestaurantArticle> Articles;
    public String ShareUrl;
    public List<RestaurantNearbyRestaurant> Nearby;
    public List<RestaurantBoutiqueMenu> Set;
    public List<CommendPicture> CommendPictures;
    public String greenStar;

    public RestaurantDetail() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; note that Name comes before
     * Title on both sides, so swapping or inserting a line in only one of the two methods shifts
     * every later value into the wrong field.
     */
    protected RestaurantDetail(Parcel in) {
        Id = (Guid) in.readSerializable();
        Ga = in.readString();
        Name = in.readString();
        Title = in.readString();
        Cuisine = in.readString();
        Tel = in.readString();
        Star = in.readString();
        Comfort = in.readString();
        Website = in.readString();
        ExpressUrl = in.readString();
        ExpressText = in.readString();
        // The boolean arrives as one byte; writeToParcel writes 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        IsRed = in.readByte() != 0;
        // readParcelable needs a class loader that can find RestaurantPrice, because the parcel
        // stores the class name ahead of the price's own fields.
        Price = in.readParcelable(RestaurantPrice.class.getClassLoader());
        Thumbnail = in.readString();
        // readList fills a list it is given instead of returning one, so an empty list has to
        // exist before the call.
        Carousel = new ArrayList<String>();
        in.readList(Carousel, String.class.getClassLoader());
        City = in.readString();
        District = in.readString();
        Area = in.readString();
        Address = in.readString();
        ShortAddress = in.readString();
        CoordinateAmap = in.readString();
        CoordinateOri = in.readString();
        // createTypedArrayList uses the element class's CREATOR and must pair with writeTypedList
        // on the write side; lunch and dinner both hold RestaurantOpeningLunch elements.
        OpeningLunch = in.createTypedArrayList(RestaurantOpeningLunch.CREATOR);
        OpeningDinner = in.createTypedArrayList(RestaurantOpeningLunch.CREATOR);
        Holidays = in.readString();
        Desc = in.readString();
        PreOrder = in.readString();
        Refuse = in.readString();
        Others = in.readString();
        KouBeiId = in.readString();
        KouBeiUrl = in.readString();
        Owner = in.readString();
        OwnerSince = in.readString();
        OwnerExp = in.readString();
        Manager = in.readString();
        ManagerSince = in.readString();
        ManagerExp = in.readString();
        Chef = in.readString();
        ChefSince = in.readString();
        ChefExp = in.readString();
        // readArrayList pairs with writeList in writeToParcel; the Guid class loader is given so
        // the stored elements can be rebuilt.
        Symbols = in.readArrayList(Guid.class.getClassLoader());
        Capacity = in.readInt();
        Articles = in.createTypedArrayList(RestaurantArticle.CREATOR);
        ShareUrl = in.readString();
        Nearby = in.createTypedArrayList(RestaurantNearbyRestaurant.CREATOR);
        Set = in.createTypedArrayList(RestaurantBoutiqueMenu.CREATOR);
        CommendPictures = in.createTypedArrayList(CommendPicture.CREATOR);
        greenStar=in.readString();
    }

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are flagged, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id goes through Java serialization, the only field here not written as a primitive,
        // string, parcelable or list.
        dest.writeSerializable(Id);
        dest.writeString(Ga);
        dest.writeString(Name);
        dest.writeString(Title);
        dest.writeString(Cuisine);
        dest.writeString(Tel);
        dest.writeString(Star);
        dest.writeString(Comfort);
        dest.writeString(Website);
        dest.writeString(ExpressUrl);
        dest.writeString(ExpressText);
        // IsRed becomes one byte, 1 or 0, which the constructor turns back into a boolean by
        // comparing with 0.
        dest.writeByte((byte) (IsRed ? 1 : 0));
        // writeParcelable records the class name and then the price's own fields, which is why the
        // reading side supplies a class loader.
        dest.writeParcelable(Price, flags);
        dest.writeString(Thumbnail);
        // Carousel and Symbols use writeList, which tags each element with its type; the typed
        // lists below use writeTypedList, which relies on the element class's CREATOR when read
        // back.
        dest.writeList(Carousel);
        dest.writeString(City);
        dest.writeString(District);
        dest.writeString(Area);
        dest.writeString(Address);
        dest.writeString(ShortAddress);
        dest.writeString(CoordinateAmap);
        dest.writeString(CoordinateOri);
        dest.writeTypedList(OpeningLunch);
        dest.writeTypedList(OpeningDinner);
        dest.writeString(Holidays);
        dest.writeString(Desc);
        dest.writeString(PreOrder);
        dest.writeString(Refuse);
        dest.writeString(Others);
        dest.writeString(KouBeiId);
        dest.writeString(KouBeiUrl);
        dest.writeString(Owner);
        dest.writeString(OwnerSince);
        dest.writeString(OwnerExp);
        dest.writeString(Manager);
        dest.writeString(ManagerSince);
        dest.writeString(ManagerExp);
        dest.writeString(Chef);
        dest.writeString(ChefSince);
        dest.writeString(ChefExp);
        dest.writeList(Symbols);
        dest.writeInt(Capacity);
        dest.writeTypedList(Articles);
        dest.writeString(ShareUrl);
        dest.writeTypedList(Nearby);
        dest.writeTypedList(Set);
        dest.writeTypedList(CommendPictures);
        dest.writeString(greenStar);
    }

    /**
     * The platform finds this static CREATOR by name to rebuild a RestaurantDetail from a parcel;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<RestaurantDetail> CREATOR = new Creator<RestaurantDetail>() {
        @Override
        public RestaurantDetail createFromParcel(Parcel in) {
            return new RestaurantDetail(in);
        }

        @Override
        public RestaurantDetail[] newArray(int size) {
            return new RestaurantDetail[size];
        }
    };

    /**
     * Writes one JSON object with snake_case keys; each nested helper called after a bare name()
     * must write exactly one value, an object or array, or the writer is left with a key that has
     * no value. entity is dereferenced on the first key, so it must not be null.
     */
    public static void serialize(JsonWriter writer, RestaurantDetail entity) {
        writer.beginObject();
        writer.name("id").value(entity.Id);
        writer.name("ga").value(entity.Ga);
        writer.name("title").value(entity.Title);
        writer.name("name").value(entity.Name);
        writer.name("cuisine").value(entity.Cuisine);
        writer.name("tel").value(entity.Tel);
        writer.name("star").value(entity.Star);
        writer.name("comfort").value(entity.Comfort);
        writer.name("website").value(entity.Website);
        writer.name("ae_url").value(entity.ExpressUrl);
        writer.name("ae_text").value(entity.ExpressText);
        writer.name("is_red").value(entity.IsRed);
        writer.name("price");
        RestaurantPrice.serialize(writer,entity.Price);
        writer.name("thumbnail").value(entity.Thumbnail);
        writer.name("carousel");
        // The carousel strings form one array, which is empty when there are none.
        writer.beginArray();
        if (entity.Carousel != null&&entity.Carousel.size()>0) {
            for (int i = 0; i < entity.Carousel.size(); i++) {
                writer.value(entity.Carousel.get(i));
            }
        }
        writer.endArray();
        writer.name("city").value(entity.City);
        writer.name("district").value(entity.District);
        writer.name("area").value(entity.Area);
        writer.name("address").value(entity.Address);
        writer.name("short_address").value(entity.ShortAddress);
        writer.name("coordinate_amap").value(entity.CoordinateAmap);
        writer.name("coordinate_ori").value(entity.CoordinateOri);
        writer.name("opening_lunch");
        RestaurantOpeningLunch.serializeArr(writer, entity.OpeningLunch);
        writer.name("opening_dinner");
        RestaurantOpeningLunch.serializeArr(writer, entity.OpeningDinner);
        writer.name("holidays").value(entity.Holidays);
        writer.name("desc").value(entity.Desc);
        writer.name("preorder");
        writer.beginArray();
        writer.endArray();

        writer.name("preorder").value(entity.PreOrder);
        writer.name("refuse").value(entity.Refuse);
        writer.name("others").value(entity.Others);
        writer.name("koubei_id").value(entity.KouBeiId);
        writer.name("koubei_url").value(entity.KouBeiUrl);
        writer.name("owner").value(entity.Owner);
        writer.name("owner_since").value(entity.OwnerSince);
        writer.name("owner_exp").value(entity.OwnerExp);
        writer.name("manager").value(entity.Manager);
        writer.name("manager_since").value(entity.ManagerSince);
        writer.name("manager_exp").value(entity.ManagerExp);
        writer.name("chef").value(entity.Chef);
        writer.name("chef_since").value(entity.ChefSince);
        writer.name("chef_exp").value(entity.ChefExp);
        writer.name("symbols");
        // Like carousel, the symbols form one array, empty for a null or empty Symbols list.
        writer.beginArray();
        // A null or empty Symbols list still yields an empty array under "symbols", so the key is
        // always present in the output.
        if (entity.Symbols != null&&entity.Symbols.size()>0) {
            for (int i = 0; i < entity.Symbols.size(); i++) {
                writer.value(entity.Symbols.get(i));
            }
        }
        writer.endArray();
        writer.name("capacity").value(entity.Capacity);
        writer.name("articles");
        RestaurantArticle.serializeArr(writer, entity.Articles);
        writer.name("share_url").value(entity.ShareUrl);
        writer.name("nearby");
        RestaurantNearbyRestaurant.serializeArr(writer, entity.Nearby);
        writer.name("set");
        RestaurantBoutiqueMenu.serializeArr(writer, entity.Set);
        // The picture list is written under "photo_list", the same key deserialize reads it from.
        writer.name("photo_list");
        CommendPicture.serializeArr(writer, entity.CommendPictures);
        writer.name("green_star").value(entity.greenStar);
        writer.endObject();
    }

    /**
     * Builds a new entity with opt accessors, so any absent string key becomes an empty string
     * rather than null, and an absent "capacity" becomes 0. Carousel and Symbols always end up
     * non-null lists, while Articles, Nearby, Set and CommendPictures stay null unless their key
     * holds a JSON array. obj itself must not be null.
     */
    public static RestaurantDetail deserialize(JSONObject obj) {
        RestaurantDetail entity = new RestaurantDetail();
        entity.Id = JsonUtility.optGuid(obj, "id");
        entity.Ga = obj.optString("ga");
        entity.Title = obj.optString("title");
        entity.Name = obj.optString("name");
        entity.Cuisine = obj.optString("cuisine");
        entity.Tel = obj.optString("tel");
        entity.Star = obj.optString("star");
        entity.Comfort = obj.optString("comfort");
        entity.Website = obj.optString("website");
        entity.ExpressUrl = obj.optString("ae_url");
        entity.ExpressText = obj.optString("ae_text");
        // is_red counts as true only when it reads as the integer 1; for example 1 gives true,
        // while 0 or a missing key gives false.
        entity.IsRed = obj.optInt("is_red") == 1;
        entity.Price = RestaurantPrice.deserialize(obj.optJSONObject("price"));
        entity.Thumbnail = obj.optString("thumbnail");
        List<String> carousel = new ArrayList<String>();
        JSONArray car = obj.optJSONArray("carousel");
        if (car != null) {
            for (int i = 0; i < car.length(); i++) {

                try {
                    // Each element is turned into text with toString, so a number element such as
                    // 12 becomes "12". A JSONException from get is rethrown as
                    // ApplicationException, which aborts the whole parse rather than skipping the
                    // element.
                    carousel.add(car.get(i).toString());
                } catch (JSONException e) {
                    throw new ApplicationException("JsonArray Format Error:" + e.toString());
                }
            }
        }
        entity.Carousel = carousel;
        entity.City = obj.optString("city");
        entity.District = obj.optString("district");
        entity.Area = obj.optString("area");
        entity.Address = obj.optString("address");
        entity.ShortAddress = obj.optString("short_address");
        entity.CoordinateAmap = obj.optString("coordinate_amap");
        entity.CoordinateOri = obj.optString("coordinate_ori");
        entity.OpeningLunch = RestaurantOpeningLunch.deserializeArr(obj.optJSONArray("opening_hours_lunch"));
        entity.OpeningDinner = RestaurantOpeningLunch.deserializeArr(obj.optJSONArray("opening_hours_dinner"));
        entity.Holidays = obj.optString("holidays");
        entity.Desc = obj.optString("desc");
        entity.PreOrder = obj.optString("preorder");
        entity.Refuse = obj.optString("refuse");
        entity.Others = obj.optString("others");
        entity.KouBeiId = obj.optString("koubei_id");
        entity.KouBeiUrl = obj.optString("koubei_url");
        entity.Owner = obj.optString("owner");
        entity.OwnerSince = obj.optString("owner_since");
        entity.OwnerExp = obj.optString("owner_exp");
        entity.Manager = obj.optString("manager");
        entity.ManagerSince = obj.optString("manager_since");
        entity.ManagerExp = obj.optString("manager_exp");
        entity.Chef = obj.optString("chef");
        entity.ChefSince = obj.optString("chef_since");
        entity.ChefExp = obj.optString("chef_exp");
        JSONArray symbols = obj.optJSONArray("symbols");
        List<Guid> symbolArr = new ArrayList<Guid>();

        // A missing or non-array "symbols" value leaves symbolArr empty instead of null.
        if (symbols != null) {
            for (int i = 0; i < symbols.length(); i++) {
                try {
                    // Each element is cast to String and then parsed as a Guid; only a
                    // JSONException from get is caught here and rethrown as ApplicationException.
                    symbolArr.add(Guid.parse((String) symbols.get(i)));
                } catch (JSONException e) {
                    throw new ApplicationException("Can't get Symbol:" + e);
                }
            }
        }
        entity.Symbols = symbolArr;

        entity.Capacity = obj.optInt("capacity");
        // Only a real JSON array reaches the nested deserializer, so when the key is absent or
        // holds another type the field keeps its default null.
        if (obj.optJSONArray("articles") != null) {
            entity.Articles = RestaurantArticle.deserializeArr(obj.optJSONArray("articles"));
        }
        entity.ShareUrl = obj.optString("share_url");
        if (obj.optJSONArray("nearby") != null) {
            entity.Nearby = RestaurantNearbyRestaurant.deserializeArr(obj.optJSONArray("nearby"));
        }
        if (obj.optJSONArray("set") != null) {
            entity.Set = RestaurantBoutiqueMenu.deserializeArr(obj.optJSONArray("set"));
        }

        if(obj.optJSONArray("photo_list")!=null) {
            entity.CommendPictures= CommendPicture.deserializeArr(obj.optJSONArray("photo_list"));
        }
        // green_star is read last, but since JSON keys are looked up by name, its position here
        // has no effect on the result.
        entity.greenStar=obj.optString("green_star");
        return entity;
    }

    /**
     * entities must be non-null, and each element is passed straight to serialize, which reads its
     * fields, so the list may not hold nulls.
     */
    public static void serializeArr(JsonWriter writer,List<RestaurantDetail> entities){
        writer.beginArray();
        for(RestaurantDetail entity:entities){
            serialize(writer,entity);
        }
        writer.endArray();
    }

    /**
     * Each element is fetched with optJSONObject, which yields null for an element that is not an
     * object, so the array is expected to hold only objects; the result list has one entry per
     * array index, in order.
     */
    public static List<RestaurantDetail> deserializeArr(JSONArray array){
        List<RestaurantDetail> entities=new ArrayList<RestaurantDetail>();
        for(int i=0;i<array.length();i++){
            entities.add(deserialize(array.optJSONObject(i)));
        }
        return entities;
    }
}
