/*
 * Tests the apps hub, the screen that lists other apps. The first test loads the house-ad feed,
 * opens the hub from the home screen through the house full-screen ad and then without it, and
 * checks the tabs, banner, lists and store links against fixed expected values. The other tests
 * rebuild the hub from saved state and open it with no network.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.AppTestCase;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class AppsHubTest extends AppTestCase {

    /**
     * Reads the adapter's count, not the laid-out children, so rows off screen count too.
     */
    private static int items(View page, int id) {
        return ((RecyclerView) page.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void appsHubOpensAfterTheHouseAdAndShowsTabsBannerAndAppLists() {
        loadFeedOnStartScreen();
        MainActivity home = launch(MainActivity.class).get();
        home.findViewById(R.id.linearAppHub).performClick();
        Intent ad = nextStartedActivity();
        assertEquals(FullScreenAdBasic.class.getName(), ad.getComponent().getClassName());
        // Handing the ad's result back to the home screen, as closing the ad does, lets the home
        // screen go on to start the hub.
        shadowOf(home).receiveResult(ad, 100, null);
        assertEquals(AppsHubActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // With the static full-screen ad data cleared there is no ad to show, so the second tap
        // must start the hub at once.
        UpdateUtils.fullAdData = null;
        home.findViewById(R.id.linearAppHub).performClick();
        assertEquals("without a house ad it opens directly", AppsHubActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        AppsHubActivity hub = launch(AppsHubActivity.class).get();
        ViewPager pager = hub.findViewById(R.id.viewpagerApps);
        // The pager adapter and the page fragments appear some time after launch, so both are
        // awaited before the tabs are read.
        AppRun.idleUntil(() -> pager.getAdapter() != null && !hub.getSupportFragmentManager().getFragments().isEmpty());
        TabLayout tabs = hub.findViewById(R.id.tabViewPagerApps);
        String[] titles = {"Home", "Top", "New", "Photo", "Fun"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }

        // Page 0 is the Home tab. Its banner names one app, and its three lists hold 4, 6 and 2
        // apps.
        View page = hub.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("Suit Studio", ((TextView) page.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals(4, items(page, R.id.recyclerViewAdGridTop));
        assertEquals(6, items(page, R.id.recyclerViewAdList));
        assertEquals(2, items(page, R.id.recyclerViewAdGridBottom));

        // The banner opens a market link for its app. A list row must be laid out before its views
        // can be read, hence the wait, and its tap also opens a market link.
        page.findViewById(R.id.layout_banner).performClick();
        assertEquals("market://details?id=com.example.suitstudio", nextStartedActivity().getDataString());
        AppRun.idleUntil(() -> ((RecyclerView) page.findViewById(R.id.recyclerViewAdList)).getChildCount() > 0);
        View firstListed = ((RecyclerView) page.findViewById(R.id.recyclerViewAdList)).getChildAt(0);
        String name = ((TextView) firstListed.findViewById(R.id.txtAppName)).getText().toString();
        firstListed.findViewById(R.id.layoutAd).performClick();
        String store = nextStartedActivity().getDataString();
        assertTrue(store.startsWith("market://details?id=com.example.app"));
        assertTrue(name.length() > 0);
    }

    @Test
    public void recreatedFromSavedStateTheHubListsItsAppsAgain() {
        // recreate saves the state, destroys the activity and builds a new one from the bundle;
        // the rebuilt hub must show all five tabs again.
        AppsHubActivity hub = recreate(launch(AppsHubActivity.class)).get();
        ViewPager pager = hub.findViewById(R.id.viewpagerApps);
        AppRun.idleUntil(() -> pager.getAdapter() != null && !hub.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(5, ((TabLayout) hub.findViewById(R.id.tabViewPagerApps)).getTabCount());
    }

    @Test
    public void withoutDataOrCacheTheHubShowsTheNoDataText() {
        // With no active network, and the static feed cleared by the fresh-process setup, the hub
        // shows its no-data text and removes the pager from layout.
        goOffline();
        AppsHubActivity hub = launch(AppsHubActivity.class).get();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.textNoData).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.viewpagerApps).getVisibility());
    }
}
