/*
 * Tests the refer screen, which the drawer entry at position 7 of a signed-up app starts. One test
 * picks the +1 country code and a contact, with the contacts permission first denied and then
 * granted. It checks the SMS intent the screen opens and the referral the server recorded. The
 * other test checks the refusals for an empty number and for a number that has already signed up.
 */
package com.evdevan.tfs.twentyfourseven;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReferTest extends ServerTest {

    /**
     * The drawer tap only asks for the refer activity to be started, so the started intent is
     * taken and built into a running activity here.
     */
    ReferActivity openRefer() {
        TabActivity activity = openApp("Asha", "9876543210");
        tapDrawer(activity, 7);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(ReferActivity.class, intent).setup().get();
    }

    @Test
    public void referringANewNumberOpensTheSmsAppAndIsRecorded() {
        ReferActivity refer = openRefer();
        refer.findViewById(R.id.button_text).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.country_list)).performItemClick(null, 6, 6);
        assertEquals("+1", ((EditText) refer.findViewById(R.id.button_text)).getText().toString());
        // the contacts permission, denied at the start, is asked for when a contact is picked
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        refer.findViewById(R.id.contact).performClick();
        pickContact(refer, "+14155550100");
        AutoCompleteTextView mobile = (AutoCompleteTextView) refer.findViewById(R.id.mobile);
        // While the permission is denied the picked contact's number is not read, so the field
        // stays empty.
        assertEquals("", mobile.getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The permission result is delivered by hand, with the request code the screen used, after
        // the permission is granted.
        refer.onRequestPermissionsResult(shadowOf(refer).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The contact's +14155550100 loses its +1, which the chosen country code supplies.
        assertEquals("4155550100", mobile.getText().toString());

        refer.findViewById(R.id.send).performClick();
        waitUntil(() -> shadowOf(refer).peekNextStartedActivity() != null);
        Intent sms = shadowOf(refer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("4155550100", sms.getStringExtra("address"));
        assertEquals("Asha invites you to Twenty Four Seven! Sign up with your mobile number and get your welcome coupons.",
                sms.getStringExtra("sms_body"));
        String userId = new SessionManager(RuntimeEnvironment.getApplication()).getUserId();
        waitUntil(() -> server.referrals(userId) != null);
        // The server stores the code and the digits joined without the plus: +1 and 4155550100
        // give 14155550100.
        assertEquals(Collections.singletonList("14155550100"), server.referrals(userId));
    }

    @Test
    public void aRegisteredOrEmptyNumberIsRefused() {
        ReferActivity refer = openRefer();
        // With the field empty the refusal is shown at once, with no wait for the server.
        refer.findViewById(R.id.send).performClick();
        assertEquals("Please enter your Mobile Number!", ShadowToast.getTextOfLatestToast());
        ((AutoCompleteTextView) refer.findViewById(R.id.mobile)).setText("98765 43210");
        refer.findViewById(R.id.send).performClick();
        // This refusal needs the server's answer, so it is awaited.
        waitUntil(() -> "Your Referral Mobile number is already registered!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
