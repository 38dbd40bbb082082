package com.tortavio.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A position of the device in degrees, as requests send it (longitude, latitude).
 */
public class UserLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;

    public UserLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
