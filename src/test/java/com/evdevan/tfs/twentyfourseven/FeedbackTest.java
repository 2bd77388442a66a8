package com.evdevan.tfs.twentyfourseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ServerTest {

    static int smiley(View screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ratingsCountDownTheBacklogUntilNothingIsLeftToRate() {
        TabActivity activity = openApp("Asha", "9876543210");
        View screen = openFromDrawer(activity, 4).getView();
        waitUntil(() -> text(screen, R.id.status).equals(" Status: 0 out of 5 Ratings"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(" Twenty Four Seven Karol Bagh", text(screen, R.id.title2));
        assertTrue(text(screen, R.id.time), text(screen, R.id.time).matches("Opportunity to rate ends in 1[01]:[0-5]\\d:[0-5]\\d"));
        assertEquals("You need to rate 5 more times", text(screen, R.id.bottum_text));
        assertEquals(R.mipmap.smiley, smiley(screen, R.id.img));

        for (int rated = 1; rated <= 2; rated++) {
            View shown = shown(activity).getView();
            ((RatingBar) shown.findViewById(R.id.ratingBar)).setRating(4);
            shown.findViewById(R.id.submit).performClick();
            assertEquals("Thank you for submit your ratings.", ShadowToast.getTextOfLatestToast());
            String status = " Status: " + rated + " out of 5 Ratings";
            waitUntil(() -> text(shown(activity).getView(), R.id.status).equals(status));
        }
        View done = shown(activity).getView();
        waitUntil(() -> done.findViewById(R.id.title_new).getVisibility() == View.VISIBLE);
        assertTrue(text(done, R.id.title_new).startsWith("From time to time we will ask you to rate your"));
        assertEquals(View.GONE, done.findViewById(R.id.time).getVisibility());
        assertEquals(" Total number of ratings: 2", text(done, R.id.new_bottum_text));
        assertEquals(R.mipmap.smileys, smiley(done, R.id.img1));
        assertEquals(R.mipmap.smiley, smiley(done, R.id.img2));
    }
}
