// Replacement of AMap's GeocodeSearch (a remote service): looks names up in the gazetteer resource /gazetteer.csv.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    private static final int OK = 1000, NO_RESULT = 1800;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        // Reverse geocoding always answers a null result with code 1800 here, where AMap queries
        // its service.
        main.post(() -> listener.onRegeocodeSearched(null, NO_RESULT));
    }

    // 行格式：CityName,NameSort,latitude,longitude,district（# 开头为注释）
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        // The lookup reads the resource on the calling thread and only posts the answer, whereas
        // AMap searches in the background.
        List<GeocodeAddress> found = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                GeocodeSearch.class.getResourceAsStream("/gazetteer.csv"), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split(",");
                if (!line.startsWith("#") && f[0].equals(query.locationName)) {
                    found.add(new GeocodeAddress(new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3])), f[4]));
                    break;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        main.post(() -> listener.onGeocodeSearched(new GeocodeResult(found), found.isEmpty() ? NO_RESULT : OK));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
