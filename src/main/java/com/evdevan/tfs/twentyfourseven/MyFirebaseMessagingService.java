package com.evdevan.tfs.twentyfourseven;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Hands the app its push token and its messages: the token is kept under "regId" in the
 * "ah_firebase" preferences, and both are announced by local broadcasts.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // commit writes synchronously, so the stored token can already be read when the
        // registrationComplete broadcast goes out.
        pref.edit().putString("regId", token).commit();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent pushNotification = new Intent("pushNotification");
        // Only the "message" entry of the data payload is forwarded. A message without that entry
        // still sends the broadcast, with a null extra, and the notification part of a message is
        // not read here.
        pushNotification.putExtra("message", remoteMessage.getData().get("message"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
    }
}
