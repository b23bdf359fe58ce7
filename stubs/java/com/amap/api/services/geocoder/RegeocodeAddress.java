// Stand-in of AMap's RegeocodeAddress: a type only (reverse geocoding answers an error code and no result).
package com.amap.api.services.geocoder;

public interface RegeocodeAddress {
    String getFormatAddress();

    String getBuilding();
}
