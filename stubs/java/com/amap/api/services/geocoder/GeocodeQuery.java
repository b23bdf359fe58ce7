// Replacement of AMap's GeocodeQuery: the place name to look up (the city narrows nothing: the gazetteer holds cities).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
    }
}
