package com.draronor.mensweatshirtphotosuit.vq1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.draronor.mensweatshirtphotosuit.vq1.activity.StartActivity;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Each test starts as a fresh process would: the app's shared state cleared, the stub server
 * running and the permissions allowed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void freshProcess() throws Exception {
        UpdateUtils.homeAdsData = null;
        UpdateUtils.fullAdData = null;
        for (Field counter : AdsConfig.class.getFields()) {
            if (counter.getType() == int.class) {
                counter.setInt(null, 0);
            }
        }
        AdsConfig.fullqctAdCount = 1;
        AdsConfig.isShowAd = true;
        AdsConfig.isShowAd2 = true;
        AppRun.frameByFrame();
        AppRun.startServer();
        AppRun.installGallery();
        AppRun.grantRequestedPermissions();
    }

    /** Opens the start screen, which fetches the house-ad feed, and waits until it has it. */
    protected static StartActivity loadFeedOnStartScreen() {
        StartActivity start = launch(StartActivity.class).get();
        AppRun.idleUntil(() -> UpdateUtils.fullAdData != null, 10000);
        return start;
    }

    protected static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) AppRun.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected static <T extends Activity> ActivityController<T> launch(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup();
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(AppRun.app()).getNextStartedActivity();
    }
}
