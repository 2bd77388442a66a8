package com.evdevan.tfs.twentyfourseven;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
        ((ListView) popup.getContentView().findViewById(R.id.country_list)).performItemClick(null, 5, 5);
        assertEquals("+44", ((EditText) refer.findViewById(R.id.button_text)).getText().toString());
        refer.findViewById(R.id.contact).performClick();
        pickContact(refer, "7700 900123");
        assertEquals("7700900123", ((AutoCompleteTextView) refer.findViewById(R.id.mobile)).getText().toString());

        refer.findViewById(R.id.send).performClick();
        waitUntil(() -> shadowOf(refer).peekNextStartedActivity() != null);
        Intent sms = shadowOf(refer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("7700900123", sms.getStringExtra("address"));
        assertEquals("Asha invites you to Twenty Four Seven! Sign up with your mobile number and get your welcome coupons.",
                sms.getStringExtra("sms_body"));
        String userId = new SessionManager(RuntimeEnvironment.getApplication()).getUserId();
        waitUntil(() -> server.referrals(userId) != null);
        assertEquals(Collections.singletonList("447700900123"), server.referrals(userId));
    }

    @Test
    public void aRegisteredOrEmptyNumberIsRefused() {
        ReferActivity refer = openRefer();
        refer.findViewById(R.id.send).performClick();
        assertEquals("Please enter your Mobile Number!", ShadowToast.getTextOfLatestToast());
        ((AutoCompleteTextView) refer.findViewById(R.id.mobile)).setText("98765 43210");
        refer.findViewById(R.id.send).performClick();
        waitUntil(() -> "Your Referral Mobile number is already registered!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
