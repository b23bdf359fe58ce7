// Replacement of AMap's GeocodeAddress: the point and district found for a name.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final LatLonPoint point;
    private final String district;

    GeocodeAddress(LatLonPoint point, String district) {
        this.point = point;
        this.district = district;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getDistrict() {
        return district;
    }
}
