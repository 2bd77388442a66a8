/*
 * Checks that the profile screen (drawer entry 6) shows the signed-up user, that edits saved
 * through it reach the server and show again when the screen is reopened, and that a save which
 * fails on a stopped server reports the failure. FIELDS and VALUES pair up by index, so the edit
 * loop and the read-back loop stay in step.
 */
package com.evdevan.tfs.twentyfourseven;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {

    /**
     * Keep both arrays the same length and order; the field at index i gets the value at index i.
     */
    static final int[] FIELDS = {R.id.email_id, R.id.city_name, R.id.address_view, R.id.pincode_view};
    static final String[] VALUES = {"asha@mail.example", "New Delhi", "12 Park Street", "110001"};

    @Test
    public void editedProfileIsSavedAndReadBack() {
        TabActivity activity = openApp("Asha", "9876543210");
        View profile = openFromDrawer(activity, 6).getView();
        waitUntil(() -> text(profile, R.id.name_text1).equals("Asha"));
        // The mobile number is shown with the 91 country code in front, as sign-up sent it.
        assertEquals("919876543210", text(profile, R.id.name_text2));
        assertEquals("1990-05-07", text(profile, R.id.name_text3));

        profile.findViewById(R.id.edit_profile).performClick();
        // Tapping edit shows the save button; tapping save shows edit again, as checked below.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.save).getVisibility());
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) profile.findViewById(FIELDS[i])).setText(VALUES[i]);
        }
        profile.findViewById(R.id.save).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.edit_profile).getVisibility());
        waitUntil(() -> "Your Profile has been Updated.".equals(ShadowToast.getTextOfLatestToast()));
        String userId = new SessionManager(RuntimeEnvironment.getApplication()).getUserId();
        // Reading the user stored on the server proves the save reached it, not just that the
        // toast appeared; PostCode is one of the edited values.
        waitUntil(() -> server.user(userId).optString("PostCode").equals("110001"));

        // Opening the entry again builds a new screen, so its fields show what the server returns
        // rather than what was typed.
        View reopened = openFromDrawer(activity, 6).getView();
        waitUntil(() -> text(reopened, R.id.email_id).equals(VALUES[0]));
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(VALUES[i], text(reopened, FIELDS[i]));
        }

        // a save that does not reach the server is not reported as saved
        reopened.findViewById(R.id.edit_profile).performClick();
        ((EditText) reopened.findViewById(R.id.city_name)).setText("Mumbai");
        // Stopping the server makes the save fail. Resetting the toasts makes the wait below see
        // only the toast of this save.
        server.stop();
        ShadowToast.reset();
        reopened.findViewById(R.id.save).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your Profile could not be updated. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
