/*
 * Tests the house-ad screens built from the ad feed loaded on the start screen. The full-screen ad
 * shows an app's details, and a click on it finishes the screen with whatever result code the
 * caller put in the resultCode extra. The exit list mixes app rows with ad slots, reacts to
 * connectivity broadcasts and closes with result 206. Tests change the static feed lists in
 * UpdateUtils directly to force edge cases.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.AppTestCase;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.HomeAdsData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HouseAdsTest extends AppTestCase {

    /**
     * Builds the ad activity with the given resultCode extra and takes it through create, start
     * and resume via setup.
     */
    private static <T extends Activity> T openAd(Class<T> adClass, int resultCode) {
        Intent intent = new Intent(AppRun.app(), adClass).putExtra("resultCode", resultCode);
        return Robolectric.buildActivity(adClass, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fullScreenAdShowsTheAppAndItsContentOpensTheStorePage() {
        loadFeedOnStartScreen();
        HomeAdsData.FullAdsSubData app = UpdateUtils.fullAdData.get(0);
        FullScreenAdBasic ad = openAd(FullScreenAdBasic.class, 300);

        assertEquals(app.getAppName(), text(ad, R.id.txtAppName));
        assertEquals(app.getAppRating(), text(ad, R.id.txtRating));
        assertEquals(app.getAppDownload(), text(ad, R.id.txtInstalls));
        // The description is split across two views, the first sentence and then the rest, and the
        // second keeps its leading space.
        assertEquals("Dress up your photos in seconds", text(ad, R.id.txtDescription1));
        assertEquals(" Pick a style and share it with friends", text(ad, R.id.txtDescription2));

        // A banner tap opens the store page, finishes the screen and hands back the caller's code,
        // 300.
        ad.findViewById(R.id.imgAppBanner).performClick();
        assertEquals("market://details?id=" + app.getAppPackage(), shadowOf(ad).getNextStartedActivity().getDataString());
        assertTrue(ad.isFinishing());
        assertEquals(300, shadowOf(ad).getResultCode());

        // Every entry gets a one-sentence description, so the check holds whichever entry the
        // screen shows: the first view then hides and the second holds the whole text.
        for (HomeAdsData.FullAdsSubData each : UpdateUtils.fullAdData) {
            each.setAppDescription("Dress up your photos in seconds");
        }
        FullScreenAdBasic oneSentence = openAd(FullScreenAdBasic.class, 300);
        assertEquals(View.GONE, oneSentence.findViewById(R.id.txtDescription1).getVisibility());
        assertEquals("Dress up your photos in seconds", text(oneSentence, R.id.txtDescription2));
    }

    @Test
    public void closingEachFullScreenAdReturnsTheCallersResultCode() {
        loadFeedOnStartScreen();
        // Each layout's close button must return the caller's code (206) and start nothing.
        for (Class<? extends Activity> adClass : new Class[]{FullScreenAdBasic.class, FullScreenAdGradient.class, FullScreenAdRoundRect.class}) {
            Activity ad = openAd(adClass, 206);
            ad.findViewById(R.id.btnClose).performClick();
            assertTrue(ad.isFinishing());
            assertEquals(206, shadowOf(ad).getResultCode());
            assertEquals(null, shadowOf(ad).getNextStartedActivity());
        }
    }

    @Test
    public void exitListSlotsHoldOneAdEachHoweverOftenBoundAndOtherKindsShowAsApps() {
        loadFeedOnStartScreen();
        // Entry 0 gets view type 3, and it is still expected to show as an app row with a name.
        UpdateUtils.homeAdsData.getAdvBackDetails().get(0).setViewType(3);
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        RecyclerView list = exit.findViewById(R.id.recyclerViewAds);
        // Rows bind after layout; wait until position 4, the ad slot, has a holder.
        AppRun.idleUntil(() -> list.findViewHolderForAdapterPosition(4) != null);
        assertNotNull(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtAppName));
        // Rebinding the slot three times must leave exactly one child in nativeView, so each bind
        // replaces the ad rather than adding another.
        for (int bind = 0; bind < 3; bind++) {
            list.getAdapter().notifyItemChanged(4);
            AppRun.idleUntil(() -> true, 0);
            ViewGroup slot = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.nativeView);
            assertEquals(1, slot.getChildCount());
        }
    }

    @Test
    public void backOnTheStartScreenOpensTheExitListWithAnAdSlotAfterEveryFourApps() {
        StartActivity start = loadFeedOnStartScreen();
        start.onBackPressed();
        Intent exitIntent = nextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        RecyclerView list = exit.findViewById(R.id.recyclerViewAds);
        // Seven items with type 2 at position 4 and type 1 at 5: apps at 0 to 3, then the ad slot,
        // then apps again.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(2, list.getAdapter().getItemViewType(4));
        assertEquals(1, list.getAdapter().getItemViewType(5));

        View notice = exit.findViewById(R.id.noNetworkText);
        assertEquals(View.GONE, notice.getVisibility());
        goOffline();
        // Going offline and sending a connectivity broadcast makes the exit screen show its
        // no-network notice.
        AppRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.idleUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, notice.getVisibility());

        exit.findViewById(R.id.imgClose).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(206, shadowOf(exit).getResultCode());
    }
}
