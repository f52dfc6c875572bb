package com.draronor.mensweatshirtphotosuit.vq1;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start command: starts the app as Android would, in Robolectric, writes the screen to
 * target/screens/start.png and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun.frameByFrame();
        AppRun.startServer();
        AppRun.installGallery();
        AppRun.grantRequestedPermissions();
        Activity activity = Robolectric.buildActivity(AppRun.launcherActivity()).setup().get();
        AppRun.idleUntil(() -> false, Long.getLong("start.millis", 4000));
        AppRun.writePng(AppRun.screenshot(activity), new File("target/screens/start.png"));
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : AppRun.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
