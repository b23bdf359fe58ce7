// Stand-in of AMap's CameraPosition: the map's center and zoom (tilt and bearing are not drawn).
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
    }

    public int describeContents() {
        return 0;
    }
}
