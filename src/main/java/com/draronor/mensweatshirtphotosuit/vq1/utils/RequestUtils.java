/*
 * Builds and starts the intents for rating, sharing and the developer's app list. The store calls
 * go through openView, which tries a market: link first and, if no activity takes it, retries once
 * with the store's https web address. A value that is already an http or https link is opened as
 * it is, with no fallback. Sharing goes through a chooser, and a missing handler is only logged.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Store page, share and more-apps intents.
 */
public class RequestUtils {

    private static final String DEVELOPER_NAME = "Draronor";

    /**
     * Opens the store page of a package id, or a feed link that is already a URL.
     */
    public static void selectRateUs(Activity activity, String packageName) {
        // A null or empty id does nothing: no intent, no error.
        if (packageName == null || packageName.isEmpty()) {
            return;
        }
        // Feed entries can carry a full web link instead of a package id, and those skip the
        // market: form.
        if (packageName.startsWith("http://") || packageName.startsWith("https://")) {
            openView(activity, packageName, null);
        } else {
            openView(activity, "market://details?id=" + packageName,
                    "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * Shares the ready text, which links to this app's store page.
     */
    public static void selectShareApp(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, Const.SHARE_APP);
        try {
            activity.startActivity(Intent.createChooser(intent, "Share via"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void selectMoreApps(Activity activity) {
        openView(activity, "market://search?q=pub:" + DEVELOPER_NAME,
                "https://play.google.com/store/apps/developer?id=" + DEVELOPER_NAME);
    }

    /**
     * The fallback call passes null as its own fallback, so at most two launches are tried. If
     * both fail, nothing is shown to the user.
     */
    private static void openView(Activity activity, String url, String fallbackUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            if (fallbackUrl != null) {
                openView(activity, fallbackUrl, null);
            }
        }
    }
}
