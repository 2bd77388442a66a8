/*
 * Stand-in for the Google Maps Android API, which needs Google Play services that no machine
 * here has: only the members the app calls. The map keeps its camera, markers and listeners.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    public static CameraUpdate zoomIn() {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition camera) {
                return new CameraPosition(camera.target, camera.zoom + 1, camera.tilt, camera.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition camera) {
                return new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition camera) {
                return position;
            }
        };
    }
}
