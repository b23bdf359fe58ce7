/*
 * Callback contract with separate success and failure methods, each receiving the AMap location
 * result.
 */
package com.oblania.advertShareApp.impl;

import com.amap.api.location.AMapLocation;

public interface MyLocationListener {

    void getLocationSuccess(AMapLocation amapLocation);

    void getLocationFail(AMapLocation amapLocation);

}
