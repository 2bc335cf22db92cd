/*
 * Makes a search tag (name, id, parent category, star flag, icon) Parcelable. The Parcel
 * constructor reads four strings and then one int, in the order writeToParcel writes them, so
 * changing one side alone misaligns every later field.
 */
package com.synolix.mgc.entity.search;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchTag implements Parcelable{
    public String name;
    public String id;
    public String parentCategory;
    public boolean isStar;
    public String icon;

    public SearchTag() {
    }

    protected SearchTag(Parcel in) {
        name = in.readString();
        id = in.readString();
        parentCategory = in.readString();
        icon = in.readString();
        isStar = in.readInt()== 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(parentCategory);
        dest.writeString(icon);
        // true is written as 0 and false as 1. The constructor maps 0 back to true, so both sides
        // must keep this same mapping.
        dest.writeInt(isStar? 0: 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchTag> CREATOR = new Creator<SearchTag>() {
        @Override
        public SearchTag createFromParcel(Parcel in) {
            return new SearchTag(in);
        }

        @Override
        public SearchTag[] newArray(int size) {
            return new SearchTag[size];
        }
    };
}
