/*
 * Static helpers that open the store rating flow or a web link from an Activity.
 */
package com.draronor.mensweatshirtphotosuit.vq1.exitdailog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.draronor.mensweatshirtphotosuit.vq1.utils.RequestUtils;

public class ApplicationHelper {

    /**
     * Delegates to RequestUtils.selectRateUs with the given package name.
     */
    public static void openPlay(Activity activity, String packageName) {
        RequestUtils.selectRateUs(activity, packageName);
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW; if none does, the exception is logged
     * and nothing else happens.
     */
    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
