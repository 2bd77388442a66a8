/*
 * Tests sign-up and what surrounds it against the replacement server. The cases are filling in and
 * sending step one, the PIN on step two, a PIN used twice, the terms and privacy pages, logout,
 * and a login sent to a stopped server. Each screen is built from the intent the previous one
 * started. Whenever a server answer is needed, the test waits through the main looper.
 */
package com.evdevan.tfs.twentyfourseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends ServerTest {

    /**
     * Shown for a form left incomplete; here only the terms box is unticked.
     */
    static final String FIELDS_TOAST = "Please enter your Mobile Number, Name, Date of Birth and Check T&C.";

    @Test
    public void stepOneSendsPinAndOpensStepTwo() {
        EnterNumberActivity activity = Robolectric.buildActivity(EnterNumberActivity.class).setup().get();
        // The screen fetches its userId after start; it is later checked against the UserId extra.
        waitUntil(() -> activity.userId != null);
        ((EditText) activity.findViewById(R.id.name)).setText("Asha");
        ((EditText) activity.findViewById(R.id.mobile)).setText("98765 43210");
        activity.findViewById(R.id.dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May and the field reads 1990-05-07.
        picker.updateDate(1990, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the date listener's work run before the field is read.
        idle();
        assertEquals("1990-05-07", ((EditText) activity.findViewById(R.id.dob)).getText().toString());
        ((RadioButton) activity.findViewById(R.id.female)).setChecked(true);
        activity.findViewById(R.id.button_text).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView countries = (ListView) popup.getContentView().findViewById(R.id.country_list);
        // Row 0 of the country list gives +91.
        countries.performItemClick(null, 0, 0);
        assertEquals("+91", ((EditText) activity.findViewById(R.id.button_text)).getText().toString());

        activity.findViewById(R.id.button).performClick();
        // With the terms box unticked the form is refused on the device: nothing starts, and the
        // toast shows with no wait.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertEquals(FIELDS_TOAST, ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        activity.findViewById(R.id.button).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1990-05-07", next.getStringExtra("DOB"));
        assertEquals("Asha", next.getStringExtra("name"));
        // Msn joins the code and the digits with the space dropped: 91 and 98765 43210 give
        // 919876543210.
        assertEquals("919876543210", next.getStringExtra("Msn"));
        assertEquals(activity.userId, next.getStringExtra("UserId"));
        assertEquals("Female", next.getStringExtra("gender"));
        // A printed PIN shows that step one reached the server.
        assertTrue(printedPin("919876543210") != null);
    }
    @Test
    public void pinLogsInRegistersDeviceAndWelcomes() {
        Intent stepTwo = stepOne("Asha", "9876543210");
        String pin = printedPin("919876543210");
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, stepTwo).setup().get();
        EditText pinField = (EditText) activity.findViewById(R.id.pincode_txt);
        // The wrong PIN is chosen to differ from the real one: 1111 if the real one is 0000,
        // otherwise 0000.
        pinField.setText(pin.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.submit).performClick();
        waitUntil(() -> "Please enter your Correct Pin".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        pinField.setText(pin);
        activity.findViewById(R.id.submit).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        String userId = stepTwo.getStringExtra("UserId");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        assertEquals(userId, session.getUserId());
        // The device is stored on the server after the login, so it is awaited.
        waitUntil(() -> server.device(userId) != null);
        assertEquals("919876543210", server.device(userId).optString("MSN"));

        // Building the home screen from the login intent shows the welcome popup, found below by
        // its title text.
        Robolectric.buildActivity(TabActivity.class, next).setup();
        boolean welcomed = false;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = (TextView) dialog.findViewById(R.id.tvTitlePopup);
            // Dialogs without a tvTitlePopup view are skipped by the null check.
            welcomed |= dialog.isShowing() && title != null && title.getText().toString().equals("Hi Asha,\n Welcome.");
        }
        assertTrue(welcomed);
    }

    @Test
    public void usedPinHasExpiredAndBackReturnsToStepOne() {
        Intent stepTwo = stepOne("Ravi", "9123456780");
        String pin = printedPin("919123456780");
        // Two fresh activities from the same intent send the same PIN. The first use logs in and
        // the second is turned down.
        for (int attempt = 0; attempt < 2; attempt++) {
            RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, stepTwo).setup().get();
            ((EditText) activity.findViewById(R.id.pincode_txt)).setText(pin);
            activity.findViewById(R.id.submit).performClick();
            if (attempt == 0) {
                // This wait also takes the started intent off the queue.
                waitUntil(() -> shadowOf(activity).getNextStartedActivity() != null);
            } else {
                waitUntil(() -> "The pin has already expired. Please, try to register again".equals(ShadowToast.getTextOfLatestToast()));
                assertNull(shadowOf(activity).peekNextStartedActivity());
                activity.findViewById(R.id.back_btn).performClick();
                // The back button starts step one again and finishes the PIN screen.
                assertEquals(EnterNumberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
                assertTrue(activity.isFinishing());
            }
        }
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        EnterNumberActivity activity = Robolectric.buildActivity(EnterNumberActivity.class).setup().get();
        // Links and expected titles pair up by index.
        int[] links = {R.id.textView4, R.id.textViewfive};
        String[] titles = {"Terms & Conditions", "Privacy Policy"};
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            TermsAndConditions page = Robolectric.buildActivity(TermsAndConditions.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.title_text)).getText().toString());
            // The page loads the url its intent carries.
            assertEquals(intent.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
        }
    }

    @Test
    public void logoutClearsSessionAndShowsStepOne() {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class, signUp("Asha", "9876543210")).setup().get();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // The drawer's adapter fills in after start; logout is its 13th entry, at position 12.
        waitUntil(() -> drawer.getAdapter() != null && drawer.getAdapter().getCount() == 13);
        tapDrawer(activity, 12);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertNull(session.getUserId());
        assertTrue(!session.isLoggedIn());
        // The start is read from the application, which records activities started from any
        // context.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EnterNumberActivity.class.getName(), start.getComponent().getClassName());
    }

    @Test
    public void aLoginWithoutAnAnswerLeavesStepOneOpen() {
        EnterNumberActivity activity = filledStepOne("Asha", "9876543210");
        // With the server stopped the login request fails.
        server.stop();
        activity.findViewById(R.id.button).performClick();
        // pd must have been shown and then dismissed, which shows the failed request was handled.
        waitUntil(() -> ShadowDialog.getShownDialogs().contains(activity.pd) && !activity.pd.isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
