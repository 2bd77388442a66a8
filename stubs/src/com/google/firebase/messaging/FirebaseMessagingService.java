/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which needs Google Play
 * services that no machine here has: the base class of the app's messaging service, whose
 * callbacks the messaging system (here, a test) calls.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
