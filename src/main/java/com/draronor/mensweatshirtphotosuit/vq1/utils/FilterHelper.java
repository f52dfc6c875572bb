/*
 * A sketch helper whose getSketchFromBH, overriding BitmapHelper's, returns
 * GalleryFileSizeHelper.scaleItBitmap of the input at a factor of 1.0.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.app.Activity;
import android.graphics.Bitmap;

public class FilterHelper extends BitmapHelper {
    public FilterHelper(Activity activity) {
        super(activity);
    }
    @Override
    public Bitmap getSketchFromBH(Bitmap bitmap) {
        return GalleryFileSizeHelper.scaleItBitmap(bitmap, 1.0);
    }
}
