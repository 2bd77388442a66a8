/*
 * Robolectric tests of the store list and the store detail screen. Each test sets the device
 * location through the shadow LocationManager, opens the app with openApp, reaches a screen
 * through openFromDrawer and polls with waitUntil until views that fill in later hold their
 * expected text. The static helpers locate, storeList and row carry the shared steps, and every
 * expectation is tied to one fixed set of three stores.
 */
package com.evdevan.tfs.twentyfourseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends ServerTest {

    /**
     * Enables the network provider and gives it this last known fix, so a last-known-location
     * query on that provider returns these coordinates.
     */
    static void locate(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    static ListView storeList(TabActivity activity) {
        // The list's adapter can still be null right after the fragment shows, so callers wait
        // here before they read any rows.
        ListView list = (ListView) openFromDrawer(activity, 8).getView().findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    static String row(ListView list, int position, int id) {
        // Builds a fresh row with no recycled view, so any position can be read whether or not the
        // ListView has laid it out.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    @Test
    @Config(qualifiers = "de")
    public void storesComeNearestFirstAndTheSearchFiltersThem() {
        locate(28.6500, 77.1900);
        ListView list = storeList(openApp("Asha", "9876543210"));
        String[] nearestFirst = {"Twenty Four Seven Karol Bagh", "Twenty Four Seven Connaught Place", "Twenty Four Seven Gurugram"};
        for (int i = 0; i < nearestFirst.length; i++) {
            assertEquals(nearestFirst[i], row(list, i, R.id.item));
        }
        // The qualifier puts the app in German, yet the distance keeps a dot, so it must not be
        // written with the locale's decimal comma.
        assertEquals("0.22Km", row(list, 0, R.id.distence));
        EditText search = (EditText) list.getRootView().findViewById(R.id.search_box);
        // Matching ignores case: "gurugram" finds "Twenty Four Seven Gurugram".
        search.setText("gurugram");
        assertEquals(1, list.getAdapter().getCount());
        // No store name holds "ajmal khan", so this match comes from the Karol Bagh address "5
        // Ajmal Khan Road, Karol Bagh, New Delhi".
        search.setText("ajmal khan");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(nearestFirst[0], row(list, 0, R.id.item));
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void withLocationOffTheSettingsAlertShows() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off and no fix, the list still holds all three stores and writes the
        // distance as "0.0 Km", with a space, unlike "0.22Km".
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TabActivity activity = openApp("Asha", "9876543210");
        ListView list = storeList(activity);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("0.0 Km", row(list, 0, R.id.distence));
        AlertDialog alert = shownAlert();
        assertEquals("Location is off", shadowOf(alert).getTitle().toString());
        // The positive button must start the system location settings; getNextStartedActivity
        // gives the intent the activity started.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aStoreOpensItsDetailWithHoursRatingAndMap() {
        locate(28.6500, 77.1900);
        TabActivity activity = openApp("Asha", "9876543210");
        // The five stars submitted here are what the store detail later reports (no_rate "1",
        // rating 5), so this must happen before the store is opened.
        View feedback = openFromDrawer(activity, 4).getView();
        waitUntil(() -> text(feedback, R.id.status).equals(" Status: 0 out of 5 Ratings"));
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(5);
        feedback.findViewById(R.id.submit).performClick();
        waitUntil(() -> text(shown(activity).getView(), R.id.status).equals(" Status: 1 out of 5 Ratings"));

        ListView list = storeList(activity);
        list.getAdapter().getView(0, null, list).performClick();
        waitUntil(() -> shown(activity) instanceof StoreDetailFragment);
        Fragment detail = shown(activity);
        View view = detail.getView();
        assertEquals("Twenty Four Seven Karol Bagh", text(view, R.id.name));
        assertEquals("5 Ajmal Khan Road, Karol Bagh, New Delhi", text(view, R.id.txt_2));
        TextView state = (TextView) view.findViewById(R.id.state);
        // Open or closed follows the wall clock, so either state passes as long as the colour
        // matches it: #0F7F12 for "Open", #FC0D1B otherwise.
        assertEquals(state.getText().toString().equals("Open") ? Color.parseColor("#0F7F12") : Color.parseColor("#FC0D1B"), state.getCurrentTextColor());
        assertEquals("07:00-23:00", text(view, R.id.txt_8));
        assertEquals("08:00-22:00", text(view, R.id.time_sat));
        assertEquals("Closed", text(view, R.id.time_sun));
        assertEquals("+91 11 4000 2471", text(view, R.id.txt_11));
        assertEquals("Closed on Sundays.", text(view, R.id.note));
        assertEquals("0.22Km", text(view, R.id.kmd));
        waitUntil(() -> text(view, R.id.no_rate).equals("1"));
        assertEquals(5f, ((RatingBar) view.findViewById(R.id.ratingBar)).getRating(), 0f);
        view.findViewById(R.id.arrow).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.time_view).getVisibility());

        SupportMapFragment map = (SupportMapFragment) detail.getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] shownMap = new GoogleMap[1];
        // getMapAsync calls back before it returns, so shownMap[0] is set on the next line; the
        // one-element array lets the lambda store the map.
        map.getMapAsync(googleMap -> shownMap[0] = googleMap);
        assertEquals(28.6519, shownMap[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(77.1909, shownMap[0].getCameraPosition().target.longitude, 1e-9);
        assertEquals(11f, shownMap[0].getCameraPosition().zoom, 0f);
        Marker marker = shownMap[0].getMarkers().get(0);
        assertEquals("Twenty Four Seven Karol Bagh", marker.getSnippet());
        assertEquals(28.6519, marker.getPosition().latitude, 1e-9);
        assertTrue(marker.isInfoWindowShown());

        // a store without its opening hours opens too, with them blank
        Bundle noHours = new Bundle(detail.getArguments());
        // The copy keeps every other argument, so only the missing "opening" entry differs from
        // the store just shown.
        noHours.remove("opening");
        Fragment without = new StoreDetailFragment();
        without.setArguments(noHours);
        // commitNow runs the replacement at once, so the new fragment's view exists when the next
        // line reads it.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, without).commitNow();
        assertEquals("", text(without.getView(), R.id.txt_8));
    }
}
