/*
 * Answers two network questions from the system ConnectivityManager. The first is whether the
 * active network is connected, read through the context given at construction. The second is what
 * state the network of one type is in, which needs no context. Both treat a missing answer from
 * the system as offline or UNKNOWN rather than throwing.
 */
package com.evdevan.tfs.twentyfourseven;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    private Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }

    /**
     * Whether the device has a connected network.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        return false;
    }

    /**
     * The state of the device's network of the given type, or UNKNOWN where it has none, such as
     * the mobile network of a Wi-Fi-only tablet.
     */
    public static NetworkInfo.State state(ConnectivityManager connectivity, int type) {
        NetworkInfo info = connectivity.getNetworkInfo(type);
        return info == null ? NetworkInfo.State.UNKNOWN : info.getState();
    }
}
