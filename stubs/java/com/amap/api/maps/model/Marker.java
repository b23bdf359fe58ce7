// Stand-in of AMap's Marker: a marker added to the map.
package com.amap.api.maps.model;

public class Marker {
    private final String snippet;

    public Marker(MarkerOptions options) {
        snippet = options.getSnippet();
    }

    public String getSnippet() {
        return snippet;
    }
}
