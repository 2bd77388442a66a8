/*
 * Stand-in for the Google Maps Android API, which needs Google Play services that no machine
 * here has: only the members the app calls. The map keeps its camera, markers and listeners.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    /** The camera after this update is applied to the given one. */
    abstract CameraPosition apply(CameraPosition camera);
}
