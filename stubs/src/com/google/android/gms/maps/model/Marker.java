/*
 * Stand-in for the Google Maps Android API, which needs Google Play services that no machine
 * here has: only the members the app calls. The map keeps its camera, markers and listeners.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
