// Stand-in of AMap's map controller: keeps the camera and shows each marker as a clickable icon placed around the camera target.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler main = new Handler(Looper.getMainLooper());
    private CameraPosition camera;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        final CameraPosition position = camera = update.position;
        for (int i = 0; i < view.getChildCount(); i++) place(view.getChildAt(i));
        // Only onCameraChangeFinish is called, once per move; this stub never calls
        // onCameraChange, which AMap calls while the camera moves.
        main.post(() -> {
            if (cameraChangeListener != null) cameraChangeListener.onCameraChangeFinish(position);
        });
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        ImageView icon = new ImageView(view.getContext());
        icon.setImageBitmap(options.getIcon().getBitmap());
        icon.setTag(options.getPosition());
        icon.setOnClickListener(v -> {
            if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
        });
        view.addView(icon, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        place(icon);
        return marker;
    }

    public void clear() {
        view.removeAllViews();
    }

    // 以相机中心为原点，按缩放级别（256 像素的墨卡托瓦片）把经纬度差换成偏移
    private void place(View icon) {
        // Before the first moveCamera, a marker is left at the view's center, whereas AMap draws
        // it at its own position.
        if (camera == null) return;
        LatLng p = (LatLng) icon.getTag();
        float scale = (float) (256 * Math.pow(2, camera.zoom) / 360) * view.getResources().getDisplayMetrics().density;
        icon.setTranslationX((float) (p.longitude - camera.target.longitude) * scale);
        icon.setTranslationY((float) ((camera.target.latitude - p.latitude) / Math.cos(Math.toRadians(p.latitude))) * scale);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}
