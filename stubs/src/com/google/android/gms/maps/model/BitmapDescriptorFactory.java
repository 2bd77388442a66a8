/*
 * Stand-in for the Google Maps Android API, which needs Google Play services that no machine
 * here has: only the members the app calls. The map keeps its camera, markers and listeners.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
