package com.draronor.mensweatshirtphotosuit.vq1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.draronor.mensweatshirtphotosuit.vq1.activity.StartActivity;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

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
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
        AppRun.frameByFrame();
        AppRun.startServer();
        AppRun.installGallery();
        AppRun.grantRequestedPermissions();
    }

    /** Opens the start screen, which fetches the house-ad feed, and waits until it has it. */
    protected static StartActivity loadFeedOnStartScreen() {
        StartActivity start = launch(StartActivity.class).get();
        AppRun.idleUntil(() -> UpdateUtils.fullAdData != null);
        return start;
    }

    protected static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) AppRun.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected static <T extends Activity> ActivityController<T> launch(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup();
    }

    /** The screen as the system builds it again from its saved state, e.g. after process death. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> recreate(ActivityController<T> controller) {
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        return Robolectric.buildActivity((Class<T>) controller.get().getClass()).setup(state);
    }

    /**
     * The next screen the activity opens, closing any house full-screen ad on the way as a user
     * does, so that the activity goes on.
     */
    protected static Intent nextScreen(Activity from) {
        while (true) {
            ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
            if (started == null || !started.intent.getComponent().getClassName().contains(".FullScreenAd")) {
                return started == null ? null : started.intent;
            }
            shadowOf(from).receiveResult(started.intent, started.intent.getIntExtra("resultCode", 0), null);
            AppRun.idleUntil(() -> true, 0);
        }
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(AppRun.app()).getNextStartedActivity();
    }
}
