/*
 * Robolectric tests of the rating screen opened as drawer entry 4. They cover its status line, the
 * countdown to the end of the rating window, rating submission, and the screen shown once ratings
 * are done. The main looper is idled by hand so that posted countdown updates run, and waitUntil
 * covers the server round trips.
 */
package com.evdevan.tfs.twentyfourseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ServerTest {

    /**
     * Returns the resource id that the ImageView's drawable was created from, so the smiley and
     * smileys images can be told apart.
     */
    static int smiley(View screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ratingsCountDownTheBacklogUntilNothingIsLeftToRate() throws Exception {
        TabActivity activity = openApp("Asha", "9876543210");
        View screen = openFromDrawer(activity, 4).getView();
        waitUntil(() -> text(screen, R.id.status).equals(" Status: 0 out of 5 Ratings"));
        // Idling two seconds of looper time lets the countdown post its first value to the time
        // field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(" Twenty Four Seven Karol Bagh", text(screen, R.id.title2));
        String time = text(screen, R.id.time);
        assertTrue(time, time.matches("Opportunity to rate ends in 1[01]:[0-5]\\d:[0-5]\\d"));
        // the time to live has seven digits of a second
        String ttl = new JSONObject(new SessionManager(activity).getFeedback()).getString("TimeToLive");
        // TimeToLive is parsed as a UTC local date-time. The last eight characters of the screen
        // text, hh:mm:ss, are turned into seconds and must lie within 3 of the seconds left. For
        // example, 10:59:58 is 39598 s, which passes against 39600 s left.
        long left = Duration.between(Instant.now(), LocalDateTime.parse(ttl).toInstant(ZoneOffset.UTC)).getSeconds();
        String[] hms = time.substring(time.length() - 8).split(":");
        long counted = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
        assertTrue(time + ", " + left + " s left", Math.abs(counted - left) <= 3);
        assertEquals("You need to rate 5 more times", text(screen, R.id.bottum_text));
        assertEquals(R.mipmap.smiley, smiley(screen, R.id.img));

        // the countdown of a screen that was left stops
        openFromDrawer(activity, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String frozen = text(screen, R.id.time);
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(frozen, text(screen, R.id.time));
        activity.onBackPressed();
        waitUntil(() -> shown(activity) instanceof Feedback);

        // Two ratings of 4 are sent. After each one, the thank-you toast must appear and the
        // status must read that count out of 5, and after the second the done layout appears.
        for (int rated = 1; rated <= 2; rated++) {
            View shown = shown(activity).getView();
            ((RatingBar) shown.findViewById(R.id.ratingBar)).setRating(4);
            shown.findViewById(R.id.submit).performClick();
            waitUntil(() -> "Thank you for submit your ratings.".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            String status = " Status: " + rated + " out of 5 Ratings";
            waitUntil(() -> text(shown(activity).getView(), R.id.status).equals(status));
        }
        View done = shown(activity).getView();
        // The done layout hides the countdown and reports a total of 2. img1 shows the smileys
        // image and img2 the single smiley.
        waitUntil(() -> done.findViewById(R.id.title_new).getVisibility() == View.VISIBLE);
        assertTrue(text(done, R.id.title_new).startsWith("From time to time we will ask you to rate your"));
        assertEquals(View.GONE, done.findViewById(R.id.time).getVisibility());
        assertEquals(" Total number of ratings: 2", text(done, R.id.new_bottum_text));
        assertEquals(R.mipmap.smileys, smiley(done, R.id.img1));
        assertEquals(R.mipmap.smiley, smiley(done, R.id.img2));
    }

    @Test
    public void aRatingThatIsNotSentIsNotThanked() {
        TabActivity activity = openApp("Asha", "9876543210");
        View screen = openFromDrawer(activity, 4).getView();
        waitUntil(() -> text(screen, R.id.status).equals(" Status: 0 out of 5 Ratings"));
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(4);
        // Stopping the server before submit makes the send fail, which must show the failure
        // toast.
        server.stop();
        screen.findViewById(R.id.submit).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your rating could not be submitted. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
