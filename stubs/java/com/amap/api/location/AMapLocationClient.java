// Stand-in of AMap's location client (the location device is not rebuilt): reports the fix given by the system property amap.location = "latitude,longitude,city".
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Ignores the option and posts one fix from the amap.location property, or error 12 when it
     * cannot be parsed; AMap's client keeps locating unless once-location is set.
     */
    public void startLocation() {
        String s = System.getProperty("amap.location");
        AMapLocation location;
        try {
            String[] p = s.split(",");
            location = new AMapLocation(Double.parseDouble(p[0]), Double.parseDouble(p[1]), p[2], 0, "success");
        } catch (RuntimeException e) {
            location = new AMapLocation(0, 0, null, 12, "no location: amap.location is " + s);
        }
        final AMapLocation fix = location;
        main.post(() -> {
            if (listener != null) listener.onLocationChanged(fix);
        });
    }

    public void stopLocation() {
        main.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
