/*
 * Makes an entry Parcelable: it holds a type (GROUP or CHILD), a text, a parent category and a
 * list of FilterOption. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them, so a field added on one side must be added on the other at the same
 * position. CREATOR is what Android uses to rebuild instances.
 */
package com.synolix.mgc.entity.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.synolix.mgc.entity.SystemConfig.FilterOption;

import java.util.List;

public class Item implements Parcelable{
    public static final int GROUP = 0, CHILD = 1;
    public int type;
    public String text;
    public String parentCategory;
    public List<FilterOption> filterOptions;

    public Item() {
    }

    protected Item(Parcel in) {
        type = in.readInt();
        text = in.readString();
        parentCategory = in.readString();
        filterOptions= in.createTypedArrayList(FilterOption.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeString(parentCategory);
        dest.writeTypedList(filterOptions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
