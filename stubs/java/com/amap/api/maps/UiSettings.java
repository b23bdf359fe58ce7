// Stand-in of AMap's UiSettings: the stand-in map draws no zoom controls.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
