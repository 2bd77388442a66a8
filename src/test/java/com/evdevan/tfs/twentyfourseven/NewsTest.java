/*
 * Drives the news screen against the replacement server: it signs a user up, opens the drawer
 * entry at position 5, checks the top story and the list, opens the detail screen from the top
 * card and from a list row, and then refreshes. Fragments change and answers arrive
 * asynchronously. Every step that depends on them therefore waits through waitUntil instead of
 * asserting at once.
 */
package com.evdevan.tfs.twentyfourseven;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends ServerTest {

    @Test
    public void topStoryAndListOpenTheirDetails() {
        TabActivity activity = openApp("Asha", "9876543210");
        View news = openFromDrawer(activity, 5).getView();
        // Waiting on the title gives the news request time to be answered before the other fields
        // are read.
        waitUntil(() -> text(news, R.id.news_title).equals("New store in Gurugram"));
        assertEquals("2026-12-01", text(news, R.id.news_time));
        assertEquals("Our newest store opens in the Sector 29 market.", text(news, R.id.discription));
        // The list holds the stories below the top one; the card at card_view is the top story.
        RecyclerView list = (RecyclerView) news.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getItemCount());

        news.findViewById(R.id.card_view).performClick();
        waitUntil(() -> shown(activity) instanceof NewsDetail);
        View detail = shown(activity).getView();
        assertEquals("New store in Gurugram", text(detail, R.id.news_title));
        assertEquals("2026-12-01", text(detail, R.id.news_time));
        // The detail screen shows a longer text than the summary card, compared after trimming its
        // surrounding whitespace.
        assertEquals("Our newest store opens in the Sector 29 market, with fresh bread every morning and parking behind the store.",
                text(detail, R.id.discription).trim());
        // Leaving only after the progress indicator is gone keeps the detail screen's load from
        // landing after the back press.
        waitUntil(() -> detail.findViewById(R.id.progress).getVisibility() == View.GONE);

        activity.onBackPressed();
        waitUntil(() -> shown(activity) instanceof AboutActivity);
        // After going back, row 1 has a view holder only once the list has bound it again, so the
        // click waits for it.
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> shown(activity) instanceof NewsDetail);
        assertEquals("Winter coffee card", text(shown(activity).getView(), R.id.news_title));
        assertEquals("2026-11-20", text(shown(activity).getView(), R.id.news_time));

        // refresh loads the news again
        activity.onBackPressed();
        waitUntil(() -> shown(activity) instanceof AboutActivity);
        // A refresh installs a new adapter, so keeping the old one lets the wait below tell the
        // new load from the old.
        RecyclerView.Adapter loaded = list.getAdapter();
        synchronized (server) {
            // the server answers only after the screen has handled the tap, as over a real network
            TabActivity.refresh.performClick();
            // The idle runs the tap's handling on the main looper while the server is still held.
            idle();
        }
        waitUntil(() -> list.getAdapter() != loaded);
        // The reloaded list holds the same three stories as before.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
