/*
 * Holds a restaurant's location and contact strings so they can move between Android components as
 * a Parcel. The Parcel constructor, reached through CREATOR, reads back exactly what writeToParcel
 * wrote, in the same thirteen-field order.
 */
package com.synolix.mgc.entity.Restaurnat;

import android.os.Parcel;
import android.os.Parcelable;

public class RestaurantAddIns implements Parcelable {

    public String City;
    public String District;
    public String Area ;
    public String Address;
    public String ShortAddress;
    public String CoordinateAmap;
    public String CoordinateOri;
    public String Tel;
    public String KouBeiId;
    public String KouBeiUrl;
    public String Website;
    public String ExpressUrl;
    public String ExpressText;

    public RestaurantAddIns() {
    }

    /**
     * Reads fields strictly in the order writeToParcel writes them. Parcel values carry no names,
     * so adding or moving a field on only one side shifts every later value into the wrong field.
     */
    protected RestaurantAddIns(Parcel in) {
        City = in.readString();
        District = in.readString();
        Area = in.readString();
        Address = in.readString();
        ShortAddress = in.readString();
        CoordinateAmap= in.readString();
        CoordinateOri = in.readString();
        Tel = in.readString();
        KouBeiId = in.readString();
        KouBeiUrl = in.readString();
        Website = in.readString();
        ExpressUrl = in.readString();
        ExpressText = in.readString();
    }

    /**
     * Android uses this to rebuild instances and typed arrays when unparceling; the arrays from
     * newArray start with null slots.
     */
    public static final Creator<RestaurantAddIns> CREATOR = new Creator<RestaurantAddIns>() {
        @Override
        public RestaurantAddIns createFromParcel(Parcel in) {
            return new RestaurantAddIns(in);
        }

        @Override
        public RestaurantAddIns[] newArray(int size) {
            return new RestaurantAddIns[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are written as null and come back as null through readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(City);
        dest.writeString(District);
        dest.writeString(Area);
        dest.writeString(Address);
        dest.writeString(ShortAddress);
        dest.writeString(CoordinateAmap);
        dest.writeString(CoordinateOri);
        dest.writeString(Tel);
        dest.writeString(KouBeiId);
        dest.writeString(KouBeiUrl);
        dest.writeString(Website);
        dest.writeString(ExpressUrl);
        dest.writeString(ExpressText);
    }

}
