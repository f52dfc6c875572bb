/*
 * Reads the screen's width and height in pixels, and its density, from the context's resource
 * display metrics, which follow the current orientation.
 */
package com.draronor.mensweatshirtphotosuit.vq1.gesturedetector;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceDimensionsHelper {

    public static int getDisplayWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    public static float getDisplayDensity(Context context) {
        // Density is the dp-to-pixel scale; for example, 2.0 means 1 dp is drawn as 2 pixels.
        return context.getResources().getDisplayMetrics().density;
    }
}
