/*
 * Robolectric tests of the push-token path. MyFirebaseMessagingService is set up directly and its
 * callbacks are called by hand, with a RegistrationActivity built from the first sign-up step. One
 * test checks the topic subscription and the message toast after a token arrives. The other checks
 * that the stored token reaches the server as DeviceToken once the PIN is submitted.
 */
package com.evdevan.tfs.twentyfourseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest extends ServerTest {

    @Test
    public void tokenSubscribesToGlobalAndAMessageShowsItsToast() {
        Robolectric.buildActivity(RegistrationActivity.class, stepOne("Asha", "9876543210")).setup();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-1");
        idle();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
        Bundle data = new Bundle();
        data.putString("message", "Fresh bread is in");
        service.onMessageReceived(new RemoteMessage(data));
        idle();
        assertEquals("Push notification: Fresh bread is in", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStoredTokenIsSentAsDeviceToken() {
        Intent stepTwo = stepOne("Asha", "9876543210");
        // The token arrives before the activity is built, so it is already in the ah_firebase
        // preferences when the activity starts.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-2");
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, stepTwo).setup().get();
        ((EditText) activity.findViewById(R.id.pincode_txt)).setText(printedPin("919876543210"));
        activity.findViewById(R.id.submit).performClick();
        String userId = stepTwo.getStringExtra("UserId");
        waitUntil(() -> server.device(userId) != null);
        assertEquals("token-2", server.device(userId).optString("DeviceToken"));
    }
}
