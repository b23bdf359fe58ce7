// Stand-in of AMap's RegeocodeQuery: a type only (the app passes null; reverse geocoding answers an error code).
package com.amap.api.services.geocoder;

public class RegeocodeQuery {
}
