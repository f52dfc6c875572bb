/*
 * Covers the start screen and the home screen after the ad feed is loaded. The start button routes
 * through a full-screen house ad when ad data exists, and the four editing tiles set the static
 * MainActivity.fragmentType and open the picker. The other buttons fire share, store, album and
 * privacy intents. One test uses the main looper's fake clock for the four-second promo rotation,
 * and one starts offline to check the fallback background and hidden ad views. Each check takes
 * the next started activity, so intents are read in the order the taps happen.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.AppTestCase;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;
import com.google.android.material.snackbar.Snackbar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HomeTest extends AppTestCase {

    /**
     * Clicks, then idles with a condition that is already true, so work the click posted has run
     * before the caller inspects its result.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRun.idleUntil(() -> true, 0);
    }

    @Test
    public void startShowsTheHouseAdAndThenHomeOrHomeAtOnceWithoutOne() {
        StartActivity start = loadFeedOnStartScreen();
        tap(start, R.id.layoutStart);
        Intent ad = nextStartedActivity();
        assertEquals(FullScreenAdBasic.class.getName(), ad.getComponent().getClassName());
        // The ad is told which result code to send back, and receiving that code (100) is what
        // makes the start screen open home.
        assertEquals(100, ad.getIntExtra("resultCode", 0));

        shadowOf(start).receiveResult(ad, 100, null);
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // Without ad data, the same button skips the ad and opens home directly.
        UpdateUtils.fullAdData = null;
        tap(start, R.id.layoutStart);
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editingTilesAskForStorageThenOpenThePickerInTheirMode() {
        loadFeedOnStartScreen();
        MainActivity home = launch(MainActivity.class).get();
        // Tile i must set mode i, so this order has to match FragmentType.values().
        int[] tiles = {R.id.linearStart, R.id.linearBlurShape, R.id.linearBWShape, R.id.linearPencilSketch};
        MainActivity.FragmentType[] modes = MainActivity.FragmentType.values();
        for (int i = 0; i < tiles.length; i++) {
            tap(home, tiles[i]);
            assertEquals(modes[i], MainActivity.fragmentType);
            assertEquals(PicsSelectActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        }

        // With storage denied and a rationale due, the tile starts nothing and shows a snackbar
        // instead.
        shadowOf(AppRun.app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(AppRun.app().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        tap(home, R.id.linearStart);
        assertEquals(null, nextStartedActivity());
        Snackbar.SnackbarLayout snackbar = findSnackbar(home.getWindow().getDecorView());
        assertNotNull(snackbar);
    }

    /**
     * Searches the view tree depth first and returns the first SnackbarLayout found, or null when
     * none is attached.
     */
    private static Snackbar.SnackbarLayout findSnackbar(View view) {
        if (view instanceof Snackbar.SnackbarLayout) {
            return (Snackbar.SnackbarLayout) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                Snackbar.SnackbarLayout found = findSnackbar(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void albumShareRateMoreAppsAndPrivacySendTheirIntents() {
        loadFeedOnStartScreen();
        MainActivity home = launch(MainActivity.class).get();

        tap(home, R.id.linearMyAlbum);
        assertEquals(ViewAlbumActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        tap(home, R.id.imgShare);
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text carries this app's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + home.getPackageName()));
        tap(home, R.id.linearRate);
        assertEquals("market://details?id=" + home.getPackageName(), nextStartedActivity().getDataString());
        tap(home, R.id.linearmore);
        // Kept to prove that btnMoreApps opens the same publisher search.
        String moreApps = nextStartedActivity().getDataString();
        assertTrue(moreApps.startsWith("market://search?q=pub:"));
        tap(home, R.id.btnMoreApps);
        assertEquals(moreApps, nextStartedActivity().getDataString());
        tap(home, R.id.text_privacy);
        assertEquals("http://ads-server.example/privacy.html", nextStartedActivity().getDataString());

        // Offline, the privacy link shows a toast and starts no intent.
        goOffline();
        tap(home, R.id.text_privacy);
        assertEquals(home.getString(R.string.no_internet_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promoRotatesEveryFourSecondsEvenAfterAPauseAndTheBannerOpensItsApp() {
        loadFeedOnStartScreen();
        ActivityController<MainActivity> controller = launch(MainActivity.class);
        MainActivity home = controller.get();
        TextView promoName = home.findViewById(R.id.promo_button_text);
        String[] circleApps = {"Face Swap", "Beauty Cam", "Collage Maker"};

        // Idling the main looper for 4000 ms advances the promo by one, from 0 to 1. Pause and
        // resume must not restart the cycle, so the next 4000 ms give 2, and the one after wraps
        // to 0, whose app the promo tap then opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(circleApps[1], promoName.getText().toString());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(circleApps[2], promoName.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(circleApps[0], promoName.getText().toString());
        tap(home, R.id.llPromo);
        assertEquals("market://details?id=com.example.faceswap", nextStartedActivity().getDataString());

        assertEquals(View.VISIBLE, home.findViewById(R.id.llAdView).getVisibility());
        // The banner appears asynchronously; wait for it before reading its app name.
        AppRun.idleUntil(() -> home.findViewById(R.id.qctbanner).getVisibility() == View.VISIBLE);
        String bannerApp = ((TextView) home.findViewById(R.id.txtAppNamebanner)).getText().toString();
        // After the launch resume and the one pause and resume above, the banner is expected to
        // show feed entry 1, and its install button opens that entry's package.
        assertEquals("each resume shows the next house app", UpdateUtils.fullAdData.get(1).getAppName(), bannerApp);
        tap(home, R.id.btnInstall2);
        assertEquals("market://details?id=" + UpdateUtils.fullAdData.get(1).getAppPackage(), nextStartedActivity().getDataString());
    }

    @Test
    public void offlineHomeShowsItsFallbackBackgroundAndNoAdSlot() {
        // No feed is loaded here, unlike the other tests, so the home screen starts offline with
        // nothing to show in its ad containers.
        goOffline();
        MainActivity home = launch(MainActivity.class).get();
        assertEquals(R.drawable.background9,
                shadowOf(home.findViewById(R.id.relSnackBar).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, home.findViewById(R.id.nativeView).getVisibility());
        // assertNotEquals accepts either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.llAdView).getVisibility());
    }
}
