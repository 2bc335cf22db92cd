/*
 * Carries a favorite update as public fields: user id, restaurant id, type, an int value and a
 * coordinate. It travels between Android components only as a Parcel. Nothing here converts it to
 * or from JSON.
 */
package com.synolix.mgc.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteUpdateEntity implements Parcelable {
	public FavoriteUpdateEntity() {

	}

	/**
	 * Reads in the same order writeToParcel writes: the three strings, then the int, then the
	 * coordinate string. A change on either side must be matched on the other.
	 */
	protected FavoriteUpdateEntity(Parcel in) {
		userId = in.readString();
		restaurantId = in.readString();
		type = in.readString();
		value = in.readInt();
		coordinate = in.readString();
	}

	public static final Creator<FavoriteUpdateEntity> CREATOR = new Creator<FavoriteUpdateEntity>() {
		@Override
		public FavoriteUpdateEntity createFromParcel(Parcel in) {
			return new FavoriteUpdateEntity(in);
		}

		@Override
		public FavoriteUpdateEntity[] newArray(int size) {
			return new FavoriteUpdateEntity[size];
		}
	};

	public String userId;
	public String restaurantId;
	public String type;
	public int value;
	public String coordinate;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must stay aligned with the Parcel constructor.
		dest.writeString(userId);
		dest.writeString(restaurantId);
		dest.writeString(type);
		dest.writeInt(value);
		dest.writeString(coordinate);
	}
}
