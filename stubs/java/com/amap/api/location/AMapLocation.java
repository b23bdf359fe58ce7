// Stand-in of AMap's AMapLocation: a fix (error code 0) or a failure (error code and text).
package com.amap.api.location;

/**
 * Unlike AMap's AMapLocation, which extends Android's Location, this stub is a plain object.
 */
public class AMapLocation {
    private final double latitude, longitude;
    private final String city, errorInfo;
    private final int errorCode;

    AMapLocation(double latitude, double longitude, String city, int errorCode, String errorInfo) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
