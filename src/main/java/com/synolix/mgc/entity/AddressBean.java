/*
 * An immutable, Serializable value: all four fields are final and set only in the constructor, so
 * an instance can travel whole through Java serialization, such as an Intent or Bundle extra.
 */
package com.synolix.mgc.entity;

import java.io.Serializable;

/**
 * One place found by the address search: its name, its address text and its position
 * (longitude and latitude, as in the "lng,lat" coordinates of the app).
 */
public class AddressBean implements Serializable {
    /**
     * A fixed id keeps serialized instances readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private final double longitude;
    private final double latitude;
    private final String title;
    private final String text;

    public AddressBean(double longitude, double latitude, String title, String text) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.title = title;
        this.text = text;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
