/*
 * Holds the app's custom map-receive permission name as a constant string.
 */
package com.evdevan.tfs.twentyfourseven;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "com.evdevan.tfs.twentyfourseven.permission.MAPS_RECEIVE";
    }
}
