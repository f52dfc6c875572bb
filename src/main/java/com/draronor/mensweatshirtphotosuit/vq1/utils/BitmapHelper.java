/*
 * Base for filters that turn a bitmap into a sketch bitmap, keeping the activity given at
 * construction for subclasses.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.app.Activity;
import android.graphics.Bitmap;

public abstract class BitmapHelper {
    protected Activity activity;

    BitmapHelper(Activity paramActivity) {
        activity = paramActivity;
    }

    public abstract Bitmap getSketchFromBH(Bitmap bitmapImage) throws Throwable;
}
