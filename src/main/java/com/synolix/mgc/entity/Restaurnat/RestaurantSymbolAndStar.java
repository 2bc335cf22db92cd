/*
 * Groups a restaurant's visible tags with a single star tag, and passes both through an Android
 * Parcel by delegating to RestaurantSymbol's own parceling.
 */
package com.synolix.mgc.entity.Restaurnat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 餐厅的标签和星级
 */
public class RestaurantSymbolAndStar implements Parcelable {
    /// <summary>
    /// 能看见包含的全部标签
    /// </summary>
    public List<RestaurantSymbol> SymbolList;
    /// <summary>
    /// 标星
    /// </summary>
    public RestaurantSymbol WineSymbol;

    protected RestaurantSymbolAndStar(Parcel in) {
        // WineSymbol is read first and SymbolList second, matching writeToParcel; a null
        // WineSymbol or a null list round-trips as null.
        WineSymbol = in.readParcelable(RestaurantSymbol.class.getClassLoader());
        SymbolList = in.createTypedArrayList(RestaurantSymbol.CREATOR);
    }

    public static final Creator<RestaurantSymbolAndStar> CREATOR = new Creator<RestaurantSymbolAndStar>() {
        @Override
        public RestaurantSymbolAndStar createFromParcel(Parcel in) {
            return new RestaurantSymbolAndStar(in);
        }

        @Override
        public RestaurantSymbolAndStar[] newArray(int size) {
            return new RestaurantSymbolAndStar[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(WineSymbol,flags);
        // writeTypedList writes each RestaurantSymbol with its own writeToParcel, and
        // createTypedArrayList reverses this through RestaurantSymbol.CREATOR.
        dest.writeTypedList(SymbolList);
    }

    public RestaurantSymbolAndStar() {
    }
}
