/*
 * Models a cuisine group made of one main filter option and a list of child options, moved through
 * a Parcel and through JSON. In JSON the main option's id, name and image sit flat in the category
 * object beside a "children" array. deserialize rebuilds both parts from that one object. The
 * array helpers apply the single-object methods to each element in order.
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

public class CuisineCategory implements Parcelable {
    public FilterOption MainFilterOption;
    public List<FilterOption> ChildrenFilterOptions;

    public CuisineCategory() {
    }

    protected CuisineCategory(Parcel in) {
        // The class loader lets the parcel instantiate FilterOption; this read and the list read
        // must follow the order writeToParcel uses.
        MainFilterOption = in.readParcelable(FilterOption.class.getClassLoader());
        ChildrenFilterOptions = in.createTypedArrayList(FilterOption.CREATOR);
    }

    public static final Creator<CuisineCategory> CREATOR = new Creator<CuisineCategory>() {
        @Override
        public CuisineCategory createFromParcel(Parcel in) {
            return new CuisineCategory(in);
        }

        @Override
        public CuisineCategory[] newArray(int size) {
            return new CuisineCategory[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(MainFilterOption, flags);
        // writeTypedList also records a null list, which createTypedArrayList turns back into null
        // on read.
        dest.writeTypedList(ChildrenFilterOptions);
    }

    /**
     * Null categories write nothing; a non-null category needs a non-null MainFilterOption, since
     * its getters are called without a check.
     */
    public static void serialize(JsonWriter writer, CuisineCategory category) throws IOException {
        if (category == null) {
            return;
        }

        writer.beginObject();
        writer.name("id").value(category.MainFilterOption.getId());
        writer.name("name").value(category.MainFilterOption.getName());
        writer.name("image").value(category.MainFilterOption.getImage());
        writer.name("children");

        if (category.ChildrenFilterOptions != null) {
            FilterOption.serializeArr(writer, category.ChildrenFilterOptions);
        }

        writer.endObject();
    }

    public static CuisineCategory deserialize(JSONObject jo) {
        CuisineCategory category = new CuisineCategory();
        // The whole category object goes to FilterOption.deserialize, matching the flat id, name
        // and image keys that serialize writes at this level.
        category.MainFilterOption = FilterOption.deserialize(jo);
        category.ChildrenFilterOptions = FilterOption.deserializeArr(jo.optJSONArray("children"));
        return category;
    }

    public static void serializeArr(JsonWriter writer, List<CuisineCategory> categories) throws IOException {
        writer.beginArray();

        for (CuisineCategory category : categories) {
            CuisineCategory.serialize(writer, category);
        }

        writer.endArray();
    }

    /**
     * One category per array slot, in order; ja must be non-null because its length is read
     * directly.
     */
    public static List<CuisineCategory> deserializeArr(JSONArray ja) {
        List<CuisineCategory> categories = new ArrayList<>();

        for (int i = 0; i < ja.length(); i++) {
            categories.add(CuisineCategory.deserialize(ja.optJSONObject(i)));
        }

        return categories;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
