/*
 * Stand-in for the Google Maps Android API, which needs Google Play services that no machine
 * here has: only the members the app calls. The map keeps its camera, markers and listeners.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Listeners are only stored; nothing here calls them, while the real map calls them on
     * touches.
     */
    OnMarkerClickListener onMarkerClickListener;
    OnMarkerDragListener onMarkerDragListener;
    OnMapClickListener onMapClickListener;
    OnMapLongClickListener onMapLongClickListener;

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        // Zoom is kept as given; the real map clamps it to its zoom limits.
        camera = update.apply(camera);
    }

    /** Without a screen to animate on, the camera ends where the animation would end. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            // Runs at once, before returning; the real map calls it when the animation ends.
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** The markers added so far. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }
}
