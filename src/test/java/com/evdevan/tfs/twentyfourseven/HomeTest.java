/*
 * Robolectric tests of the home screen reached after sign-in. They cover the drawer entries and
 * their counts, the slider, the loyalty image and the offer card on DashBoard, the exit dialog,
 * refresh, and starts on unusual networks. Some tests put a DashBoard into content_frame
 * themselves, with hand-made arguments, to reach cases the server data does not give. Network
 * conditions are set on the shadow ConnectivityManager before the activity is built.
 */
package com.evdevan.tfs.twentyfourseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {

    /**
     * Drawer labels in display order. The openFromDrawer and tapDrawer indices in these tests
     * follow it, for example 4 for Feedback and 8 for Store Locator.
     */
    static final String[] ENTRIES = {"Home", "Coupons", "Loyalty Cards", "Rewards", "Feedback", "News", "My account",
            "Refer a friend", "Store Locator", "Activities", "Terms & Conditions", "Contact Us", "Logout"};

    @Test
    public void homeShowsDrawerSliderLoyaltyAndOffer() {
        TabActivity activity = openApp("Asha", "9876543210");
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        assertEquals(ENTRIES.length, drawer.getAdapter().getCount());
        // Expected badge for each entry. null means the badge is not checked, so only Coupons,
        // Loyalty Cards, Rewards, Feedback and Activities are asserted.
        String[] counts = {null, "3", "1", "1", "2", null, null, null, null, "1", null, null, null};
        for (int i = 0; i < ENTRIES.length; i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            assertEquals(ENTRIES[i], ((TextView) row.findViewById(R.id.tv_nav)).getText().toString());
            TextView count = (TextView) row.findViewById(R.id.notifiy);
            if (counts[i] != null) {
                assertEquals(View.VISIBLE, count.getVisibility());
                assertEquals(counts[i], count.getText().toString());
            }
        }

        SliderLayout slider = (SliderLayout) activity.findViewById(R.id.coupin_slider);
        // Slide 3 is a reward. Tapping it opens the pager at POS 0 with a page list that holds the
        // reward's text.
        slider.setCurrentPosition(3);
        assertTrue(slider.getCurrentSlider().getUrl().endsWith("images/reward_icecream.png"));
        slider.getCurrentSlider().getView().performClick();
        waitUntil(() -> shown(activity) instanceof Couponsnaew);
        Bundle page = shown(activity).getArguments();
        assertTrue(page.getString("CouponPage").contains("Thank you: a free ice cream"));
        assertEquals(0, page.getInt("POS"));
        activity.onBackPressed();
        waitUntil(() -> shown(activity) instanceof DashBoard);

        // The loyalty image is clicked only once its drawable has loaded, and the click opens the
        // pager titled Loyalty.
        ImageView loyalty = (ImageView) activity.findViewById(R.id.loyalty_slide);
        waitUntil(() -> loyalty.getDrawable() != null);
        loyalty.performClick();
        waitUntil(() -> shown(activity) instanceof Couponsnaew);
        assertEquals("Loyalty", shown(activity).getArguments().getString("Title"));
        activity.onBackPressed();
        waitUntil(() -> shown(activity) instanceof DashBoard);

        // When an offer is present, the card shows its text and hides offer_one, and learn_more
        // opens the pager titled Offers.
        assertEquals("Weekend deal: two snacks for one", ((TextView) activity.findViewById(R.id.offer)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.offer_one).getVisibility());
        activity.findViewById(R.id.learn_more).performClick();
        waitUntil(() -> shown(activity) instanceof Couponsnaew);
        assertEquals("Offers", shown(activity).getArguments().getString("Title"));
    }

    @Test
    public void offerCardWithoutOffersAsksForRatingOrReferral() {
        TabActivity activity = openApp("Asha", "9876543210");
        String[] offerTexts = {"Rate your shopping", "Refer a friend"};
        // COUNT runs as 1 and then 0, with every list empty. offerTexts[1 - due] maps 1 to the
        // rating text and 0 to the referral text. Only the last learn_more click, on the referral
        // card, is checked to start ReferActivity.
        for (int due = 1; due >= 0; due--) {
            Bundle bundle = new Bundle();
            bundle.putString("Coupon", "[]");
            bundle.putString("Loyalty", "[]");
            bundle.putString("Offer", "[]");
            bundle.putString("REWARDS", "[]");
            bundle.putInt("COUNT", due);
            Fragment dashboard = new DashBoard();
            dashboard.setArguments(bundle);
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, dashboard).commitNow();
            assertEquals(offerTexts[1 - due], ((TextView) activity.findViewById(R.id.offer)).getText().toString());
            activity.findViewById(R.id.learn_more).performClick();
            idle();
        }
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("ReferActivity"));

        // coupons that can't be read leave the offer card as without offers
        Bundle unread = new Bundle();
        // Only Coupon is given, as an empty string, with no COUNT. The card shows the same
        // referral text as a count of 0.
        unread.putString("Coupon", "");
        Fragment dashboard = new DashBoard();
        dashboard.setArguments(unread);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, dashboard).commitNow();
        assertEquals(offerTexts[1], ((TextView) activity.findViewById(R.id.offer)).getText().toString());
    }

    @Test
    public void backAsksBeforeExitAndRefreshReloads() {
        TabActivity activity = openApp("Asha", "9876543210");
        // Back on the home screen shows the exit confirmation, and its positive button finishes
        // the activity.
        activity.onBackPressed();
        idle();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // Refresh starts the very Intent the activity was started with.
        activity.findViewById(R.id.rfresh).performClick();
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aTabletWithOnlyWifiOpensItsScreens() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device with only Wi-Fi: there is no mobile NetworkInfo at all, and Wi-Fi is connected
        // and active. Feedback, News and Store Locator must all load, and refresh must reload
        // three stores.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        TabActivity activity = openApp("Asha", "9876543210");
        View feedback = openFromDrawer(activity, 4).getView();
        waitUntil(() -> text(feedback, R.id.status).equals(" Status: 0 out of 5 Ratings"));
        View news = openFromDrawer(activity, 5).getView();
        waitUntil(() -> text(news, R.id.news_title).equals("New store in Gurugram"));
        ListView stores = (ListView) openFromDrawer(activity, 8).getView().findViewById(R.id.list);
        waitUntil(() -> stores.getAdapter() != null);
        TabActivity.refresh.performClick();
        waitUntil(() -> TabActivity.progress_bar.getVisibility() == View.GONE);
        assertEquals(3, stores.getAdapter().getCount());
    }

    @Test
    public void aStartWithoutNetworkOrServerIsNotStuck() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Sign-up runs online. Only create runs with no active network, which returns before start
        // and resume, and the no-connection toast must not have been shown.
        Intent open = signUp("Asha", "9876543210");
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<TabActivity> offline = Robolectric.buildActivity(TabActivity.class, open).create();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        offline.start().resume();
        assertFalse(ShadowToast.showedToast("Please Check Your Internet Connection."));

        // With the server stopped, the activity's pd dialog must be shown and then dismissed, so a
        // failed call does not leave it showing.
        server.stop();
        TabActivity activity = Robolectric.buildActivity(TabActivity.class, open).setup().get();
        waitUntil(() -> ShadowDialog.getShownDialogs().contains(activity.pd) && !activity.pd.isShowing());
    }
}
