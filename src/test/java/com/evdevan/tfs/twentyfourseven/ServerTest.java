/*
 * Base for tests that run the app against a ReplacementServer of their own. Before each test it
 * starts the server, grants the permissions the app asks for and points the app at the server
 * through system properties. After each test it stops the server and drops the held response
 * handlers. Helpers drive sign-up through its two screens, reading the PIN from the server's
 * printed output, and open the home screen. Others tap drawer entries, read text, turn coupon
 * pages, answer the contact picker and find alerts. Waiting always idles the main looper until a
 * condition holds, since answers are delivered through it.
 */
package com.evdevan.tfs.twentyfourseven;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tfsserver.ReplacementServer;

/** Runs each test against its own replacement server, with the app pointed at it. */
abstract class ServerTest {

    /**
     * A new one is built for each test; tests read its stored users, devices, coupons and
     * referrals directly.
     */
    ReplacementServer server;
    /**
     * Collects everything the server prints; printedPin searches it for the PINs sent.
     */
    ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void startServer() throws Exception {
        // The print stream flushes on each line, so a PIN is in printed as soon as the server
        // writes it.
        server = new ReplacementServer(0, new PrintStream(printed, true));
        server.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE);
        // These properties point the app at this test's server, so they are set before any
        // activity is built.
        System.setProperty("tfs.server", server.baseUrl());
        System.setProperty("tfs.news", server.newsUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // HELD is static and shared across tests, so it is emptied after each one, under the same
        // lock the shadow adds with.
        synchronized (ShadowResponseHandler.HELD) {
            ShadowResponseHandler.HELD.clear();
        }
    }

    /** Lets the main looper run the app's answers until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        // The condition gets 30 seconds of real time before the test fails with "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the main looper's clock 10 ms forward, running what is due. It then
            // sleeps 5 ms of real time so the server's threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs anything the satisfying step posted, so the caller sees a settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last PIN that the server printed for the number. */
    String printedPin(String msn) {
        // Only a four-digit PIN after "PIN for +" and the number counts; msn must carry its
        // country code, such as 919876543210.
        Matcher m = Pattern.compile("PIN for \\+" + msn + ": (\\d{4})").matcher(printed.toString());
        String pin = null;
        // Looping to the last match makes a PIN printed later win over an earlier one for the same
        // number.
        while (m.find()) {
            pin = m.group(1);
        }
        // Null when the server printed no PIN for the number.
        return pin;
    }

    /** Step 1 of sign-up through its screen, on a device of its own: the intent that opens step 2. */
    Intent stepOne(String name, String mobile) {
        EnterNumberActivity start = filledStepOne(name, mobile);
        start.findViewById(R.id.button).performClick();
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, unlike the peek in the wait.
        return shadowOf(start).getNextStartedActivity();
    }

    /** Step 1 of sign-up on a device of its own, its form filled in and not yet sent. */
    EnterNumberActivity filledStepOne(String name, String mobile) {
        // An ANDROID_ID built from the mobile number gives each number its own device, so two
        // sign-ups in one test do not share one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + mobile);
        EnterNumberActivity start = Robolectric.buildActivity(EnterNumberActivity.class).setup().get();
        // The screen fetches its userId after start, and the form is filled only once it has
        // arrived.
        waitUntil(() -> start.userId != null);
        ((EditText) start.findViewById(R.id.name)).setText(name);
        ((EditText) start.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) start.findViewById(R.id.dob)).setText("1990-05-07");
        ((CheckBox) start.findViewById(R.id.checkbox)).setChecked(true);
        return start;
    }

    /** Both steps of sign-up through their screens: the intent that opens the app. */
    Intent signUp(String name, String mobile) {
        Intent stepTwo = stepOne(name, mobile);
        RegistrationActivity pinScreen = Robolectric.buildActivity(RegistrationActivity.class, stepTwo).setup().get();
        ((EditText) pinScreen.findViewById(R.id.pincode_txt)).setText(printedPin("91" + mobile));
        pinScreen.findViewById(R.id.submit).performClick();
        waitUntil(() -> shadowOf(pinScreen).peekNextStartedActivity() != null);
        return shadowOf(pinScreen).getNextStartedActivity();
    }

    /** A user signed up through the app's screens, with the app open on its home screen. */
    TabActivity openApp(String name, String mobile) {
        // The home screen is built from the intent the PIN screen started, as after a real login.
        TabActivity activity = Robolectric.buildActivity(TabActivity.class, signUp(name, mobile)).setup().get();
        waitUntil(() -> shown(activity) instanceof DashBoard);
        // the start loads the coupons twice, each load ending in a new home screen: both have come in
        long settled = System.currentTimeMillis() + 1000;
        // One second of real time, spent idling the looper, lets both loads arrive; waiting on the
        // dashboard alone could return between them.
        waitUntil(() -> System.currentTimeMillis() > settled);
        return activity;
    }

    static Fragment shown(FragmentActivity activity) {
        // Null until a fragment has been placed in the content frame.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps an entry of the drawer and waits for a screen other than the one shown. */
    static Fragment openFromDrawer(TabActivity activity, int position) {
        Fragment before = shown(activity);
        tapDrawer(activity, position);
        // The comparison is by identity, so opening the same entry again still counts once a new
        // fragment replaces the old one.
        waitUntil(() -> shown(activity) != before);
        return shown(activity);
    }

    /** Taps an entry of the drawer. */
    static void tapDrawer(TabActivity activity, int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // The row view comes from the adapter, so the click carries a real item view as a tap on
        // the list would.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    static String text(View view, int id) {
        // The view must be a TextView; an EditText is one, so form fields can be read too.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view of one page of the coupon pager shown. */
    static View page(int position) {
        // Couponsnaew.pager is a static field. The page is switched without animation and the
        // looper idled so the page gets its view.
        Couponsnaew.pager.setCurrentItem(position, false);
        idle();
        // Asking the adapter for the item at the position gives that page's fragment, whose view
        // is returned.
        View page = ((Fragment) Couponsnaew.pager.getAdapter().instantiateItem(Couponsnaew.pager, position)).getView();
        // The page hides image_load once its image is done.
        waitUntil(() -> page.findViewById(R.id.image_load).getVisibility() == View.GONE);
        return page;
    }

    /** The contacts app's answers for one contact with one mobile number. */
    static class Contacts extends ContentProvider {
        /**
         * The URI the picker answers with; querying it gives the contact id 7, and any other query
         * gives the number.
         */
        static final Uri CONTACT = Uri.parse("content://com.android.contacts/contacts/7");
        /**
         * Static because Robolectric creates the provider; pickContact sets it before each pick.
         */
        static String number;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The picked contact's own URI is answered without READ_CONTACTS. Any other query,
            // such as the phone number lookup, throws unless the permission is granted.
            if (!uri.equals(CONTACT) && getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Phone numbers need READ_CONTACTS");
            }
            // The row gives one value, so the query's projection must name exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{uri.equals(CONTACT) ? "7" : number});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Answers the contact picker that the activity opened with a contact whose mobile number is given. */
    static void pickContact(Activity activity, String number) {
        Contacts.number = number;
        // Registered under the contacts authority, so the app's contact queries reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // Takes the picker the screen started for a result, so the contact button must have been
        // tapped first.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_OK with the contact URI is what the screen then queries for the id and the
        // number.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Contacts.CONTACT));
    }

    /** The alert dialog on screen, if any, whatever other dialogs show. */
    static AlertDialog shownAlert() {
        AlertDialog shown = null;
        // A later showing alert replaces an earlier one, so the last in the list wins; null if
        // none shows.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                shown = (AlertDialog) dialog;
            }
        }
        return shown;
    }
}
