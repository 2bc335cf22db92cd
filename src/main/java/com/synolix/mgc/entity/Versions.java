/*
 * Carries suggested, latest and allowed version values as doubles, plus a customer telephone
 * number and email, and passes them between Android components as a Parcel. The private fields are
 * reached only through the getters and setters, and there is no JSON form here.
 */
package com.synolix.mgc.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Versions implements Parcelable {
    private String CustomerTelNumber;
    private double SuggestedVersion;
    private String CustomerEmail;
    private double LatestVersion;
    private double AllowedVersion;

    public String getCustomerTelNumber() {
        return CustomerTelNumber;
    }

    public void setCustomerTelNumber(String customerTelNumber) {
        CustomerTelNumber = customerTelNumber;
    }

    public double getSuggestedVersion() {
        return SuggestedVersion;
    }

    public void setSuggestedVersion(double suggestedVersion) {
        SuggestedVersion = suggestedVersion;
    }

    public String getCustomerEmail() {
        return CustomerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        CustomerEmail = customerEmail;
    }

    public double getLatestVersion() {
        return LatestVersion;
    }

    public void setLatestVersion(double latestVersion) {
        LatestVersion = latestVersion;
    }

    public double getAllowedVersion() {
        return AllowedVersion;
    }

    public void setAllowedVersion(double allowedVersion) {
        AllowedVersion = allowedVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and doubles are interleaved in a fixed order that the Parcel constructor must
        // mirror, since a Parcel carries no field names.
        dest.writeString(CustomerTelNumber);
        dest.writeDouble(SuggestedVersion);
        dest.writeString(CustomerEmail);
        dest.writeDouble(LatestVersion);
        dest.writeDouble(AllowedVersion);
    }

    /**
     * Leaves the doubles at 0.0 and the strings null until the setters are called.
     */
    public Versions() {
    }

    /**
     * Reads back the telephone, suggested version, email, latest version and allowed version
     * exactly as writeToParcel wrote them.
     */
    protected Versions(Parcel in) {
        CustomerTelNumber = in.readString();
        SuggestedVersion = in.readDouble();
        CustomerEmail = in.readString();
        LatestVersion = in.readDouble();
        AllowedVersion = in.readDouble();
    }

    /**
     * CREATOR is the entry point Android uses to rebuild a Versions from a Parcel.
     */
    public static final Parcelable.Creator<Versions> CREATOR = new Parcelable.Creator<Versions>() {
        @Override
        public Versions createFromParcel(Parcel source) {
            return new Versions(source);
        }

        @Override
        public Versions[] newArray(int size) {
            return new Versions[size];
        }
    };
}
