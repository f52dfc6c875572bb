/*
 * Variant using thresholds 70 and 140 on a copy scaled by 1.0. Each layer gets its own screened
 * texture, the two are merged with DARKEN, and the 70 layer is then recycled. A sketch layer comes
 * from the SavingHelper bitmap named by key 6 of hashMap1FSH, or else from FirstSketchFilter with
 * value 6 on the original bitmap. It is colour-levelled, multiplied with the 140 layer and
 * recycled, and the 140 layer is returned in both branches.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import com.draronor.mensweatshirtphotosuit.vq1.R;

public class SketchFilter2 extends BitmapHelper {

    private final Activity activity;

    public SketchFilter2(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public Bitmap getSketchFromBH(Bitmap bitmap) {

        Bitmap bmp = GalleryFileSizeHelper.scaleItBitmap(bitmap, 1.0);

        ThresholdHelper thresholdHelper = new ThresholdHelper();

        thresholdHelper.setThresholdValue(70);

        Bitmap _TH_70 = thresholdHelper.getThresholdBitmap(bmp);

        GalleryFileSizeHelper.MakeBitmapForMerge(activity, _TH_70, FilterSizeHelper
                .getFSHBitmap(_TH_70, R.drawable.texture_03, R.drawable
                        .texture_03), PorterDuff.Mode.SCREEN);

        thresholdHelper.setThresholdValue(140);

        Bitmap _TH_140 = thresholdHelper.getThresholdBitmap(bmp);

        GalleryFileSizeHelper.MakeBitmapForMerge(activity, _TH_140, FilterSizeHelper
                .getFSHBitmap(_TH_140, R.drawable.texture_05, R.drawable
                        .texture_05), PorterDuff.Mode.SCREEN);

        GalleryFileSizeHelper.mergeBitmapWithPorterMode(_TH_70, _TH_140, PorterDuff.Mode.DARKEN);

        // The 70 layer is read only by the DARKEN merge above, so it is freed before the sketch
        // step.
        _TH_70.recycle();

        Bitmap bm = SavingHelper.getBitmapScale(activity, FilterSizeHelper.hashMap1FSH.get(6));
        if (bm != null) {
            Bitmap bmp1 = bm;

            ColorLevels cl = new ColorLevels();

            bmp1 = cl.getColorLevelBitmap(bmp1);

            GalleryFileSizeHelper.mergeBitmapWithPorterMode(bmp1, _TH_140, PorterDuff.Mode.MULTIPLY);

            bmp1.recycle();
            System.gc();


            return _TH_140;

        } else {
            // Fallback when no temp bitmap is found; the sketch comes from the original bitmap,
            // not the scaled copy.
            FirstSketchFilter tf = new FirstSketchFilter();

            tf.setSketchValue(6);

            Bitmap bmp1 = tf.getFirstSketch(bitmap);

            ColorLevels cl = new ColorLevels();

            bmp1 = cl.getColorLevelBitmap(bmp1);

            GalleryFileSizeHelper.mergeBitmapWithPorterMode(bmp1, _TH_140, PorterDuff.Mode.MULTIPLY);
            bmp1.recycle();
            System.gc();

            return _TH_140;
        }
    }

}
