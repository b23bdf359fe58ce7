// Stand-in of AMap's AMapLocationClientOption: the options are kept as set; the stand-in client always gives one fix per start.
package com.amap.api.location;

public class AMapLocationClientOption {
    private AMapLocationMode locationMode;
    private boolean onceLocation, needAddress;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        needAddress = need;
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
