/*
 * Removes every notification this app has posted, through the NotificationManager of the given
 * context.
 */
package com.evdevan.tfs.twentyfourseven;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    /**
     * Clears the app's notifications.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
