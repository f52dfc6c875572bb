/*
 * Builds a sketch bitmap from two threshold passes over the scaled input. The high-threshold
 * result is combined with a texture in SCREEN mode and then merged in MULTIPLY mode with the
 * low-threshold result. A shading layer is then merged the same way. It comes from a stored
 * texture when one is found, or otherwise from a generated simple sketch, and either way goes
 * through ColorLevels first. The bitmap returned is the low-threshold one, which every MULTIPLY
 * merge takes as its second argument. Intermediate bitmaps are recycled as soon as they are last
 * used.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import com.draronor.mensweatshirtphotosuit.vq1.R;

public class CSketchFilter extends BitmapHelper {

    private final Activity activity;

    public CSketchFilter(Activity paramActivity) {
        super(paramActivity);
        activity = paramActivity;
    }

    @Override
    public Bitmap getSketchFromBH(Bitmap bitmap) {
        Bitmap scaledSourceBitmap = GalleryFileSizeHelper.scaleItBitmap(bitmap, 1.0d);
        ThresholdHelper thresholdHelper = new ThresholdHelper();
        thresholdHelper.setThresholdValue(90);
        Bitmap highThresholdBitmap = thresholdHelper.getThresholdBitmap(scaledSourceBitmap);
        GalleryFileSizeHelper.MakeBitmapForMerge(activity, highThresholdBitmap, FilterSizeHelper.getFSHBitmap(highThresholdBitmap, R.drawable.texture_09, R.drawable.texture_09), PorterDuff.Mode.SCREEN);
        thresholdHelper.setThresholdValue(30);
        // Both passes read scaledSourceBitmap, so one ThresholdHelper is reused with only its
        // value changed.
        Bitmap lowThresholdBitmap = thresholdHelper.getThresholdBitmap(scaledSourceBitmap);
        GalleryFileSizeHelper.mergeBitmapWithPorterMode(highThresholdBitmap, lowThresholdBitmap, PorterDuff.Mode.MULTIPLY);
        // Recycled here, after its last use, so it must not be touched again.
        highThresholdBitmap.recycle();
        Bitmap textureBitmap = SavingHelper.getBitmapScale(activity, FilterSizeHelper.hashMap2FSH.get(2));
        if (textureBitmap == null) {
            // No texture available: fall back to a generated simple sketch
            SecondSketchFilter sketchFilter = new SecondSketchFilter();
            sketchFilter.getSimpleSketchValue(2);
            ColorLevels colorLevels = new ColorLevels();
            // The fallback sketch is made from the unscaled input bitmap, not from
            // scaledSourceBitmap.
            Bitmap simpleSketchBitmap = sketchFilter.getSimpleSketch(bitmap);
            Bitmap colorLevelBitmap = colorLevels.getColorLevelBitmap(simpleSketchBitmap);
            GalleryFileSizeHelper.mergeBitmapWithPorterMode(colorLevelBitmap, lowThresholdBitmap, PorterDuff.Mode.MULTIPLY);
            colorLevelBitmap.recycle();
            System.gc();
        } else {
            ColorLevels colorLevels = new ColorLevels();
            // getColorLevelBitmap recycles its input, so textureBitmap is unusable after this
            // line.
            Bitmap colorLevelBitmap = colorLevels.getColorLevelBitmap(textureBitmap);
            GalleryFileSizeHelper.mergeBitmapWithPorterMode(colorLevelBitmap, lowThresholdBitmap, PorterDuff.Mode.MULTIPLY);
            colorLevelBitmap.recycle();
            System.gc();
        }
        return lowThresholdBitmap;
    }
}
