package com.draronor.mensweatshirtphotosuit.vq1.exitdailog;

import android.app.Activity;
import android.content.Intent;

import com.draronor.mensweatshirtphotosuit.vq1.activity.ExitActivity;

/**
 * The exit confirmation: opens the exit screen, whose close returns 206 and whose OK ends the app.
 */
public class ExitAppDialog {

    private static final int REQUEST_EXIT = 206;

    private final Activity activity;

    public ExitAppDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        activity.startActivityForResult(new Intent(activity, ExitActivity.class), REQUEST_EXIT);
    }
}
