/*
 * Builds an image by layering thresholded copies of a photo. Layers at thresholds 80 and 120 each
 * get a screened texture and are merged with DARKEN. The 40 layer gets a texture and
 * DrawRectToBitmap at 50 before a MULTIPLY merge with the 120 layer. A sketch layer is taken from
 * the SavingHelper bitmap or from SecondSketchFilter run on the original input, colour-levelled,
 * multiplied with the 40 layer and recycled. The 40 layer is returned in both branches.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import com.draronor.mensweatshirtphotosuit.vq1.R;

public class SketchFilter extends BitmapHelper {

    private final Activity activity;

    public SketchFilter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public Bitmap getSketchFromBH(Bitmap bitmap) {

        Bitmap bmp = GalleryFileSizeHelper.scaleItBitmap(bitmap, 1.0);

        ThresholdHelper thresholdHelper = new ThresholdHelper();

        thresholdHelper.setThresholdValue(80);

        Bitmap _TH_80 = thresholdHelper.getThresholdBitmap(bmp);

        GalleryFileSizeHelper.MakeBitmapForMerge(activity, _TH_80, FilterSizeHelper
                .getFSHBitmap(_TH_80, R.drawable.texture_06, R.drawable
                        .texture_06), PorterDuff.Mode.SCREEN);

        thresholdHelper.setThresholdValue(120);

        Bitmap _TH_120 = thresholdHelper.getThresholdBitmap(bmp);

        GalleryFileSizeHelper.MakeBitmapForMerge(activity, _TH_120, FilterSizeHelper
                .getFSHBitmap(_TH_120, R.drawable.texture_05, R.drawable
                        .texture_05), PorterDuff.Mode.SCREEN);

        GalleryFileSizeHelper.mergeBitmapWithPorterMode(_TH_80, _TH_120, PorterDuff.Mode.DARKEN);

        if (!_TH_80.isRecycled()) {
            _TH_80.recycle();
            System.gc();
        }

        thresholdHelper.setThresholdValue(40);

        Bitmap _TH_40 = thresholdHelper.getThresholdBitmap(bmp);

        GalleryFileSizeHelper.MakeBitmapForMerge(activity, _TH_40, FilterSizeHelper
                .getFSHBitmap(_TH_40, R.drawable.texture_01, R.drawable
                        .texture_01), PorterDuff.Mode.SCREEN);

        GalleryFileSizeHelper.DrawRectToBitmap(_TH_40, 50.0f);

        GalleryFileSizeHelper.mergeBitmapWithPorterMode(_TH_120, _TH_40, PorterDuff.Mode.MULTIPLY);

        // The 120 layer is not read after the MULTIPLY merge, so it is freed here, just as the 80
        // layer was after DARKEN.
        _TH_120.recycle();

        Bitmap bm = SavingHelper.getBitmapScale(activity, FilterSizeHelper.hashMap2FSH.get(2));
        // With no temp bitmap found, the sketch is generated from the original bitmap rather than
        // the scaled copy.
        if (bm == null) {

            SecondSketchFilter tf = new SecondSketchFilter();
            tf.getSimpleSketchValue(2);
            Bitmap bmp1 = tf.getSimpleSketch(bitmap);
            ColorLevels cl = new ColorLevels();

            bmp1 = cl.getColorLevelBitmap(bmp1);

            GalleryFileSizeHelper.mergeBitmapWithPorterMode(bmp1, _TH_40, PorterDuff.Mode.MULTIPLY);
            // bmp1 is recycled straight after its merge, so the merge must be done with it by
            // then; only _TH_40 leaves the method.
            bmp1.recycle();
            System.gc();


            return _TH_40;

        } else {
            Bitmap bmp1 = bm;

            ColorLevels cl = new ColorLevels();

            bmp1 = cl.getColorLevelBitmap(bmp1);

            GalleryFileSizeHelper.mergeBitmapWithPorterMode(bmp1, _TH_40, PorterDuff.Mode.MULTIPLY);
            bmp1.recycle();
            System.gc();

            return _TH_40;
        }
    }

}
