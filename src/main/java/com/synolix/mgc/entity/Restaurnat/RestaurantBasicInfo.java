/*
 * Holds a restaurant's headline data (names, ratings, cuisine, flags, price, city) for passing
 * between Android components as a Parcel. isShowGreenStar works out the green-star display from
 * greenStar.
 */
package com.synolix.mgc.entity.Restaurnat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RestaurantBasicInfo implements Parcelable {

    public String Name;

    public String Comfort;

    public String Star;
    /**
     * 绿色星级，值为 G01 时显示绿色星
     */
    public String greenStar;
    /**
     * TextUtils.equals is null-safe and case-sensitive, so null or "g01" gives false and only
     * "G01" gives true.
     */
    public boolean isShowGreenStar() {
        return TextUtils.equals(greenStar, "G01");
    }


    /**
     * 菜系
     */
    public String Cuisine;

    /**
     * 是否想吃
     */
    public boolean IsWish;

    /**
     * 是否吃过
     */
    public boolean IsEaten;

    public boolean IsRed;


    /**
     * 晚餐最低价
     */
    public String DinnerMinPrice;

    /**
     * 晚餐最低价 title
     */
    public String DinnerMinPriceTitle;

    /**
     * 店名
     */
    public String Title;
    /**
     * 城市
     */
    public String City;

    public RestaurantBasicInfo() {
    }

    /**
     * Mirrors writeToParcel field for field. The three booleans travel as single bytes, and any
     * non-zero byte reads back as true.
     */
    protected RestaurantBasicInfo(Parcel in) {
        Name = in.readString();
        Comfort = in.readString();
        Star = in.readString();
        greenStar = in.readString();
        Cuisine = in.readString();
        IsWish = in.readByte() != 0;
        IsEaten = in.readByte() != 0;
        IsRed = in.readByte() != 0;
        DinnerMinPrice = in.readString();
        DinnerMinPriceTitle = in.readString();
        Title = in.readString();
        City = in.readString();
    }

    public static final Creator<RestaurantBasicInfo> CREATOR = new Creator<RestaurantBasicInfo>() {
        @Override
        public RestaurantBasicInfo createFromParcel(Parcel in) {
            return new RestaurantBasicInfo(in);
        }

        @Override
        public RestaurantBasicInfo[] newArray(int size) {
            return new RestaurantBasicInfo[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeString(Comfort);
        dest.writeString(Star);
        dest.writeString(greenStar);
        dest.writeString(Cuisine);
        // Each flag is encoded as byte 1 or 0. These three bytes sit between Cuisine and
        // DinnerMinPrice and must keep that position on both the write and the read side.
        dest.writeByte((byte) (IsWish ? 1 : 0));
        dest.writeByte((byte) (IsEaten ? 1 : 0));
        dest.writeByte((byte) (IsRed ? 1 : 0));
        dest.writeString(DinnerMinPrice);
        dest.writeString(DinnerMinPriceTitle);
        dest.writeString(Title);
        dest.writeString(City);
    }
}
