package com.evdevan.tfs.twentyfourseven;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tfsserver.ReplacementServer;

/** Runs each test against its own replacement server, with the app pointed at it. */
abstract class ServerTest {

    ReplacementServer server;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void startServer() throws Exception {
        server = new ReplacementServer(0, new PrintStream(printed, true));
        server.start();
        System.setProperty("tfs.server", server.baseUrl());
        System.setProperty("tfs.news", server.newsUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run the app's answers until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last PIN that the server printed for the number. */
    String printedPin(String msn) {
        Matcher m = Pattern.compile("PIN for \\+" + msn + ": (\\d{4})").matcher(printed.toString());
        String pin = null;
        while (m.find()) {
            pin = m.group(1);
        }
        return pin;
    }

    /** Step 1 of sign-up through its screen: the intent that opens step 2. */
    Intent stepOne(String name, String mobile) {
        EnterNumberActivity start = Robolectric.buildActivity(EnterNumberActivity.class).setup().get();
        waitUntil(() -> start.userId != null);
        ((EditText) start.findViewById(R.id.name)).setText(name);
        ((EditText) start.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) start.findViewById(R.id.dob)).setText("1990-05-07");
        ((CheckBox) start.findViewById(R.id.checkbox)).setChecked(true);
        start.findViewById(R.id.button).performClick();
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        return shadowOf(start).getNextStartedActivity();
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
}
