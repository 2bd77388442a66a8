/*
 * Robolectric tests of two information screens opened from the drawer. Terms & Conditions is a
 * separate activity with a WebView. Contact Us is a fragment whose buttons start email and
 * social-page intents. Each test checks the Intent the activity starts, and builds the target
 * activity from it where that screen itself is checked.
 */
package com.evdevan.tfs.twentyfourseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoTest extends ServerTest {

    @Test
    public void termsAndConditionsFromTheDrawerAndBack() {
        TabActivity activity = openApp("Asha", "9876543210");
        // Entry 10 starts an activity instead of replacing the fragment, so TermsAndConditions is
        // built from the started Intent. Its imageView1 finishes it and starts TabActivity.
        tapDrawer(activity, 10);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class, intent).setup().get();
        assertEquals("Terms & Conditions", ((TextView) terms.findViewById(R.id.title_text)).getText().toString());
        assertEquals("https://apps.example/24seven/apis/get_content?alias=term_conditions",
                shadowOf((WebView) terms.findViewById(R.id.web)).getLastLoadedUrl());
        terms.findViewById(R.id.imageView1).performClick();
        assertTrue(terms.isFinishing());
        assertEquals(TabActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactUsWritesAnEmailAndOpensTheSocialPages() {
        TabActivity activity = openApp("Asha", "9876543210");
        View contact = openFromDrawer(activity, 11).getView();
        contact.findViewById(R.id.contctcts).performClick();
        // The started Intent carries the email Intent as EXTRA_INTENT. Its body must list the
        // device id, the mobile number and the date of birth.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("feedback@mail.example", email.getData().getSchemeSpecificPart());
        assertEquals("Device ID:  device-9876543210\nMobile No: 919876543210\nDate OF Birth:  1990-05-07",
                email.getStringExtra(Intent.EXTRA_TEXT));
        // icons and pages are parallel arrays: each click must start an Intent whose data is the
        // matching address.
        int[] icons = {R.id.facebook, R.id.instagram, R.id.twitter};
        String[] pages = {"fb://page/100000000000000", "http://instagram.com/_u/examplestore/", "twitter://user?screen_name=examplestore"};
        for (int i = 0; i < icons.length; i++) {
            contact.findViewById(icons[i]).performClick();
            assertEquals(pages[i], shadowOf(activity).getNextStartedActivity().getData().toString());
        }
    }
}
