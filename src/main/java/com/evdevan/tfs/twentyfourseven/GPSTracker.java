/*
 * Takes one snapshot of the device position when it is constructed. It reads the last fix the
 * network provider knows and falls back to the GPS provider, then hands the result out through
 * plain getters and never listens for updates. showSettingsAlert is a separate path for callers
 * that find no provider enabled: it sends the user to the system location settings.
 */
package com.evdevan.tfs.twentyfourseven;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's location, read from its LocationManager when the tracker is made.
 */
public class GPSTracker {

    private final Context mContext;
    /**
     * Set true only after a provider is enabled and both lookups return without a
     * SecurityException. It stays true even when neither provider had a last fix, and then
     * latitude and longitude keep their default of 0.0.
     */
    boolean canGetLocation = false;
    double latitude;
    double longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off, canGetLocation stays false, so callers can tell this case apart
        // from an enabled provider that has no fix.
        if (!isGPSEnabled && !isNetworkEnabled) {
            return;
        }
        try {
            // The network provider is asked first, and GPS only when network gave nothing. For
            // example, network on with no fix and GPS on reads GPS, and network off with GPS on
            // reads GPS directly.
            Location location = isNetworkEnabled ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
            if (location == null && isGPSEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            canGetLocation = true;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // no location permission: the location stays unknown
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Asks to turn location on and opens the location settings.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Location is off");
        alertDialog.setMessage("Location is not enabled. Do you want to go to the settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
