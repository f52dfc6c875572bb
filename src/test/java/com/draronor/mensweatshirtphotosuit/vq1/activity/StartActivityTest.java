/*
 * Tests the start screen under Robolectric: the top strip and bottom grid fill from the feed with
 * three items each, tapping a grid item starts a market VIEW intent, a screen recreated from saved
 * state still opens MainActivity, and offline the lists refill from the feed file an earlier run
 * saved.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.AppTestCase;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FileUtil;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;

import org.junit.Test;

public class StartActivityTest extends AppTestCase {

    /**
     * Gives 0 while the list has no adapter, so waits can poll it before the screen sets one.
     */
    private static int shownItems(StartActivity activity, int recyclerId) {
        RecyclerView recyclerView = activity.findViewById(recyclerId);
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    private static StartActivity startAndWaitForAds() {
        StartActivity activity = launch(StartActivity.class).get();
        // The tests read the other views only after the grid holds items.
        AppRun.idleUntil(() -> shownItems(activity, R.id.recyclerViewAdBottom) > 0);
        return activity;
    }

    @Test
    public void feedFillsTheStripTheGridAndTheCircleAdAndAnItemOpensItsStorePage() {
        StartActivity activity = startAndWaitForAds();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutStart).getVisibility());
        assertEquals(3, shownItems(activity, R.id.recyclerViewAdTop));
        assertEquals(3, shownItems(activity, R.id.recyclerViewAdBottom));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutAdTop).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llAdView).getVisibility());
        assertTrue(AppRun.visibleTexts(activity.findViewById(R.id.rlmain)).contains("Suit Studio"));

        RecyclerView grid = activity.findViewById(R.id.recyclerViewAdBottom);
        // Item 0 is laid out here because the grid already holds items; the click goes to its
        // layoutAd view.
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("Suit Studio", ((TextView) first.findViewById(R.id.txtAppName)).getText().toString());
        first.findViewById(R.id.layoutAd).performClick();
        Intent store = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.suitstudio", store.getDataString());
    }

    @Test
    public void recreatedFromSavedStateStartStillOpensTheHomeScreen() {
        // The activity is recreated before any check, so the start button is tested on the rebuilt
        // instance.
        StartActivity activity = recreate(launch(StartActivity.class)).get();
        AppRun.idleUntil(() -> shownItems(activity, R.id.recyclerViewAdBottom) > 0);
        assertEquals(3, shownItems(activity, R.id.recyclerViewAdBottom));
        activity.findViewById(R.id.layoutStart).performClick();
        AppRun.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void offlineTheScreenIsFilledFromTheFeedThatTheLastRunSaved() {
        startAndWaitForAds();
        assertTrue(FileUtil.getHomeAdFile(AppRun.app()).isFile());

        // Clearing the in-memory feed and going offline leaves the file checked above as the only
        // source, so the counts below show the screen read it.
        UpdateUtils.homeAdsData = null;
        goOffline();
        StartActivity offline = launch(StartActivity.class).get();

        assertEquals(3, shownItems(offline, R.id.recyclerViewAdTop));
        assertEquals(3, shownItems(offline, R.id.recyclerViewAdBottom));
        // Offline the lists fill but llAdView is hidden.
        assertEquals(View.GONE, offline.findViewById(R.id.llAdView).getVisibility());
    }
}
