/*
 * Robolectric tests of the coupon pager, reached from the home slider and from the drawer, run
 * against the test server that the inherited helpers start and fill. Each test signs in with
 * openApp, then opens a Couponsnaew screen and checks its pages through page and text. waitUntil
 * covers work that finishes asynchronously. The static Couponsnaew.pager is read directly, so each
 * check refers to the pager shown most recently.
 */
package com.evdevan.tfs.twentyfourseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.daimajia.slider.library.SliderLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest extends ServerTest {

    @Test
    public void couponPagesOpenAtTheSlideAndTurnOver() {
        TabActivity activity = openApp("Asha", "9876543210");
        SliderLayout slider = (SliderLayout) activity.findViewById(R.id.coupin_slider);
        // Slide index 1 must open the pager at page 1 of three, so the pager keeps the slider's
        // position.
        slider.setCurrentPosition(1);
        slider.getCurrentSlider().getView().performClick();
        waitUntil(() -> shown(activity) instanceof Couponsnaew);
        assertEquals(3, Couponsnaew.pager.getAdapter().getCount());
        assertEquals(1, Couponsnaew.pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator).getVisibility());

        // Page 1 hides its count and shows only an expiry text. Page 0 shows a count of 2, a
        // barcode image and the barcode number.
        View coffee = page(1);
        assertEquals(View.GONE, coffee.findViewById(R.id.textView2).getVisibility());
        assertEquals("Mornings until 11:00", text(coffee, R.id.expiry_txt));

        View fruit = page(0);
        assertEquals("2", text(fruit, R.id.textView2));
        assertEquals("Valid till 31 December", text(fruit, R.id.expiry_txt));
        assertEquals("9001 0000 1234", text(fruit, R.id.bar_no));
        assertEquals(View.VISIBLE, fruit.findViewById(R.id.image_bar).getVisibility());
        // A tap turns the page. Once the image load finishes, the count, barcode, number and
        // expiry are all hidden, and a second tap turns it back and shows all four again.
        fruit.findViewById(R.id.page).performClick();
        waitUntil(() -> fruit.findViewById(R.id.image_load).getVisibility() == View.GONE);
        for (int id : new int[]{R.id.textView2, R.id.image_bar, R.id.bar_no, R.id.expiry_txt}) {
            assertEquals(View.GONE, fruit.findViewById(id).getVisibility());
        }
        fruit.findViewById(R.id.page).performClick();
        waitUntil(() -> fruit.findViewById(R.id.image_load).getVisibility() == View.GONE);
        for (int id : new int[]{R.id.textView2, R.id.image_bar, R.id.bar_no, R.id.expiry_txt}) {
            assertEquals(View.VISIBLE, fruit.findViewById(id).getVisibility());
        }

        // a coupon without a top image turns back to its Url
        Bundle bundle = new Bundle();
        bundle.putString("Title", "Coupons");
        // This coupon has only a BackUrl besides its Url. The loop turns it twice and requires
        // only that each image load finishes.
        bundle.putString("CouponPage", "[{\"CampaignId\": 1, \"CouponId\": 2, \"Shareable\": \"false\", \"Url\": \""
                + server.baseUrl() + "images/coupon_fruit.png\", \"BackUrl\": \"" + server.baseUrl() + "images/coupon_back.png\"}]");
        Fragment coupons = new Couponsnaew();
        coupons.setArguments(bundle);
        // commitNow installs the fragment synchronously, so page(0) can be read at once.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, coupons).commitNow();
        View plain = page(0);
        for (int turn = 0; turn < 2; turn++) {
            plain.findViewById(R.id.page).performClick();
            waitUntil(() -> plain.findViewById(R.id.image_load).getVisibility() == View.GONE);
        }
    }

    @Test
    public void surveyCouponWithoutBarcodeOpensItsPageAndTheCrossReturns() {
        TabActivity activity = openApp("Asha", "9876543210");
        // Drawer entry 1 is Coupons. Its page 2 is a survey coupon with the count, barcode, number
        // and expiry all hidden.
        openFromDrawer(activity, 1);
        View page = page(2);
        for (int id : new int[]{R.id.textView2, R.id.image_bar, R.id.bar_no, R.id.expiry_txt}) {
            assertEquals(View.GONE, page.findViewById(id).getVisibility());
        }
        // Tapping this page starts OpenUrl with the survey address instead of turning the page. In
        // OpenUrl, rfresh finishes the activity and starts TabActivity.
        page.findViewById(R.id.page).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenUrl.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://apps.example/24seven/survey", intent.getStringExtra("URL"));
        OpenUrl survey = Robolectric.buildActivity(OpenUrl.class, intent).setup().get();
        assertEquals("https://apps.example/24seven/survey", shadowOf((WebView) survey.findViewById(R.id.web)).getLastLoadedUrl());
        survey.findViewById(R.id.rfresh).performClick();
        assertTrue(survey.isFinishing());
        assertEquals(TabActivity.class.getName(), shadowOf(survey).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshReloadsAndAnEmptyListShowsTheRecordsText() throws Exception {
        TabActivity activity = openApp("Asha", "9876543210");
        Fragment loyalty = openFromDrawer(activity, 2);
        assertEquals(1, Couponsnaew.pager.getAdapter().getCount());
        // Emptying the user's Loyalty list on the server before refresh checks that the reloaded
        // fragment, still titled Loyalty, shows the records text.
        server.coupons(new SessionManager(RuntimeEnvironment.getApplication()).getUserId()).put("Loyalty", new JSONArray());
        activity.findViewById(R.id.rfresh).performClick();
        waitUntil(() -> shown(activity) != loyalty);
        assertEquals("Loyalty", shown(activity).getArguments().getString("Title"));
        assertEquals(View.VISIBLE, shown(activity).getView().findViewById(R.id.records).getVisibility());
    }
}
