/*
 * Carries one option in two forms: a Parcel that keeps all seven fields, and JSON that keeps only
 * id, name, image and index. Count, checked state and expanded state therefore survive parcelling
 * but reset to 0 and false after a JSON round trip. serialize and deserialize handle one object,
 * and the array methods loop over them in list order.
 */
package com.synolix.mgc.entity.SystemConfig;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One filter or sort option: an area, star, cuisine, symbol or comfort level of the config, an
 * "all" entry, or one of the sort entries. The JSON form carries id, name, image and index; the
 * result count and the checked and expanded states are the client's own.
 *
 * SystemConfig is stored with Gson and read back with fastjson, so each field has the name of its
 * bean property (id, name, image, index, count, isChecked, open).
 */
public class FilterOption implements Parcelable {
    private String id;
    private String name;
    /** A picture path for areas and cuisines, an icon-font glyph for stars, comfort and symbols. */
    private String image;
    /** Place in the star order of the config. */
    private int index;
    /**
     * Client-side state, absent from the JSON form; defaults to 0 and false.
     */
    private int count;
    private boolean isChecked;
    private boolean open;

    public FilterOption() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected FilterOption(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
        index = in.readInt();
        count = in.readInt();
        // Booleans travel as ints, with 1 for true, exactly as writeToParcel writes them.
        isChecked = in.readInt() != 0;
        open = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field. A field added to one
        // must be added to the other at the same position.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(index);
        dest.writeInt(count);
        dest.writeInt(isChecked ? 1 : 0);
        dest.writeInt(open ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this public static field named CREATOR to rebuild options and arrays of
     * them.
     */
    public static final Creator<FilterOption> CREATOR = new Creator<FilterOption>() {
        @Override
        public FilterOption createFromParcel(Parcel in) {
            return new FilterOption(in);
        }

        @Override
        public FilterOption[] newArray(int size) {
            return new FilterOption[size];
        }
    };

    /**
     * A null option writes nothing, as CityInfo.serialize.
     */
    public static void serialize(JsonWriter writer, FilterOption option) throws IOException {
        // Inside serializeArr, a null element therefore vanishes and the written array is shorter
        // than the list.
        if (option == null) {
            return;
        }

        writer.beginObject();
        writer.name("id").value(option.id);
        writer.name("name").value(option.name);
        writer.name("image").value(option.image);
        writer.name("index").value(option.index);
        writer.endObject();
    }

    /**
     * Missing keys give empty strings and index 0. A null object gives null.
     */
    public static FilterOption deserialize(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        FilterOption option = new FilterOption();
        // count, isChecked and open keep their defaults of 0 and false.
        option.id = jo.optString("id");
        option.name = jo.optString("name");
        option.image = jo.optString("image");
        option.index = jo.optInt("index");
        return option;
    }

    public static void serializeArr(JsonWriter writer, List<FilterOption> options) throws IOException {
        // options must not be null; an empty list writes an empty array.
        writer.beginArray();

        for (FilterOption option : options) {
            FilterOption.serialize(writer, option);
        }

        writer.endArray();
    }

    /**
     * A null array (an absent "children" key) gives an empty list.
     */
    public static List<FilterOption> deserializeArr(JSONArray ja) {
        List<FilterOption> options = new ArrayList<>();
        if (ja == null) {
            return options;
        }

        for (int i = 0; i < ja.length(); i++) {
            // An element that is not an object gives null from optJSONObject, and deserialize then
            // adds a null entry. The list thus keeps the array's length and positions.
            options.add(FilterOption.deserialize(ja.optJSONObject(i)));
        }

        return options;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The label of the option's row: its name, also for options built with setName only.
     */
    public String getName2() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
