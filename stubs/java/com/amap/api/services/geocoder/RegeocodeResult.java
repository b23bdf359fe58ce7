// Stand-in of AMap's RegeocodeResult: a type only (reverse geocoding answers an error code and no result).
package com.amap.api.services.geocoder;

public interface RegeocodeResult {
    RegeocodeAddress getRegeocodeAddress();
}
