/*
 * Tests the share button of the coupon pager, which drawer entry 1 opens. Its dialog takes a
 * number, either picked from contacts or typed. A number that has signed up hands the coupon over
 * on the server. Any other number opens the system chooser with a message. An empty number or a
 * coupon that is not shareable is refused.
 */
package com.evdevan.tfs.twentyfourseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ServerTest {

    /**
     * Page 0 holds a shareable coupon, so the share button is visible there; the latest dialog
     * after the tap is the share dialog.
     */
    AlertDialog shareDialog(TabActivity activity) {
        openFromDrawer(activity, 1);
        page(0);
        assertEquals(View.VISIBLE, TabActivity.share.getVisibility());
        TabActivity.share.performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void sharingWithARegisteredNumberHandsOverTheCoupon() throws Exception {
        // Ravi signs up first on a device of his own. His user id is read from the session before
        // Asha's sign-up replaces it.
        signUp("Ravi", "9123456780");
        String ravi = new SessionManager(RuntimeEnvironment.getApplication()).getUserId();
        TabActivity activity = openApp("Asha", "9876543210");
        AlertDialog dialog = shareDialog(activity);
        dialog.findViewById(R.id.contact).performClick();
        // The contact number carries +91 and spaces; the field is left with only the ten digits.
        pickContact(activity, "+91 91234 56780");
        assertEquals("9123456780", ((AutoCompleteTextView) dialog.findViewById(R.id.userInput)).getText().toString());
        dialog.findViewById(R.id.send).performClick();
        waitUntil(() -> "The coupon was sent to +919123456780".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray received = server.coupons(ravi).getJSONArray("Coupons");
        // The coupon handed over is the last of Ravi's coupons on the server, with the id 9001 of
        // page 0's coupon.
        assertEquals(9001, received.getJSONObject(received.length() - 1).getInt("CouponId"));
    }

    @Test
    public void sharingWithAnotherNumberOpensTheShareChooser() {
        TabActivity activity = openApp("Asha", "9876543210");
        AlertDialog dialog = shareDialog(activity);
        ((AutoCompleteTextView) dialog.findViewById(R.id.userInput)).setText("90000/00001");
        dialog.findViewById(R.id.send).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The message is matched by its start, followed by the coupon image address on this test's
        // server.
        assertTrue(message, message.startsWith("Asha shares a coupon with you: " + server.baseUrl() + "images/coupon_fruit.png"));
        assertEquals("+9190000/00001 gets the coupon by SMS", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyNumberOrAnUnshareableCouponIsRefused() {
        TabActivity activity = openApp("Asha", "9876543210");
        AlertDialog dialog = shareDialog(activity);
        // With the field empty the refusal shows at once, with no wait for the server.
        dialog.findViewById(R.id.send).performClick();
        assertEquals("Please enter mobile number!", ShadowToast.getTextOfLatestToast());
        dialog.dismiss();
        // Page 1's coupon is not shareable: its share button is hidden, yet a tap on it still
        // gives a refusal.
        page(1);
        assertEquals(View.INVISIBLE, TabActivity.share.getVisibility());
        TabActivity.share.performClick();
        assertEquals("This Coupon is not sharable!", ShadowToast.getTextOfLatestToast());
    }
}
