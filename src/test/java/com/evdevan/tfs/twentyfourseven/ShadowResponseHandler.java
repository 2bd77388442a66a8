/*
 * A Robolectric shadow that adds every AsyncHttpResponseHandler built during a test to the static
 * HELD list and then runs the real constructor.
 */
package com.evdevan.tfs.twentyfourseven;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each of a test's loopj response handlers reachable until the test ends: loopj's main-thread
 * handler holds them only weakly, so a garbage collection between an answer and its delivery on the
 * main looper (which a test idles only now and then) would drop the answer.
 */
@Implements(AsyncHttpResponseHandler.class)
public class ShadowResponseHandler {

    static final List<AsyncHttpResponseHandler> HELD = new ArrayList<>();

    @RealObject
    AsyncHttpResponseHandler real;

    @Implementation
    protected void __constructor__() {
        synchronized (HELD) {
            // Locked because handlers can be built on any thread, and ServerTest clears the list
            // under the same lock.
            HELD.add(real);
        }
        // The real constructor still runs, so the handler behaves as loopj builds it.
        Shadow.invokeConstructor(AsyncHttpResponseHandler.class, real);
    }
}
