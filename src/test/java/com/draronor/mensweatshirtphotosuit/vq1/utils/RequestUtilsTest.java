/*
 * Checks RequestUtils.selectRateUs against a package manager that knows only a browser for two
 * exact URLs. With activity checking on, an intent nothing resolves cannot start, so these
 * registrations decide what opens: a package name goes to the Play web page, a full URL opens as
 * it is, and an unmatched package starts nothing.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RequestUtilsTest extends AppTestCase {

    /**
     * Resolves only a VIEW intent for exactly this URL; any other link still has no handler.
     */
    private static void installBrowser(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(AppRun.app().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    @Test
    public void withoutAStoreAppTheStorePageOpensInTheBrowserAndAFeedUrlOpensAsItIs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric then refuses intents that no activity resolves, instead of recording every
        // started intent.
        shadowOf(AppRun.app()).checkActivities(true);
        installBrowser("https://play.google.com/store/apps/details?id=com.example.app");
        installBrowser("http://ads.example/app");

        // No store app is registered, so the package name ends up as the Play web page for that
        // package.
        RequestUtils.selectRateUs(activity, "com.example.app");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app",
                shadowOf(activity).getNextStartedActivity().getDataString());

        RequestUtils.selectRateUs(activity, "http://ads.example/app");
        assertEquals("http://ads.example/app", shadowOf(activity).getNextStartedActivity().getDataString());

        // No registered handler matches any link for this package, so no activity is started.
        RequestUtils.selectRateUs(activity, "com.example.nothing.opens.this");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
