/*
 * Builds an image from a photo by layering thresholded copies of it. Threshold bitmaps at 80, 120
 * and 40 of a copy scaled by 1.0 each get a texture screened over them, are merged pairwise with
 * DARKEN and then MULTIPLY, and are recycled once no later step reads them. If SavingHelper yields
 * a bitmap, the method returns null. Otherwise a colour-levelled simple sketch of the input is
 * multiplied with the 40 layer, and that layer is screened with the copy filtered at 90, which is
 * returned.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import com.draronor.mensweatshirtphotosuit.vq1.R;

public class SketchColorFilter extends BitmapHelper {

    private final Activity activity;

    public SketchColorFilter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public Bitmap getSketchFromBH(Bitmap inputBitmap) {

        Bitmap bmp = GalleryFileSizeHelper.scaleItBitmap(inputBitmap, 1.0);

        ThresholdHelper thresholdHelper = new ThresholdHelper();

        thresholdHelper.setThresholdValue(80);

        Bitmap _TH_80 = thresholdHelper.getThresholdBitmap(bmp);

        GalleryFileSizeHelper.MakeBitmapForMerge(activity, _TH_80, FilterSizeHelper
                .getFSHBitmap(_TH_80, R.drawable.texture_07, R.drawable
                        .texture_07), PorterDuff.Mode.SCREEN);

        thresholdHelper.setThresholdValue(120);

        Bitmap _TH_120 = thresholdHelper.getThresholdBitmap(bmp);

        GalleryFileSizeHelper.MakeBitmapForMerge(activity, _TH_120, FilterSizeHelper
                .getFSHBitmap(_TH_120, R.drawable.texture_08, R.drawable
                        .texture_08), PorterDuff.Mode.SCREEN);

        // _TH_80 is read for the last time by this merge, so it is recycled straight after.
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

        // The 40 layer gets DrawRectToBitmap at 50 before its MULTIPLY merge with the 120 layer.
        GalleryFileSizeHelper.DrawRectToBitmap(_TH_40, 50.0f);

        GalleryFileSizeHelper.mergeBitmapWithPorterMode(_TH_120, _TH_40, PorterDuff.Mode.MULTIPLY);

        if (!_TH_120.isRecycled()) {
            _TH_120.recycle();
            System.gc();
        }

        // Key 2 of hashMap2FSH names the temp file to look up; a found bitmap ends the method with
        // null.
        Bitmap bm = SavingHelper.getBitmapScale(activity, FilterSizeHelper.hashMap2FSH.get(2));

        if (bm != null) {
            return null;
        }

        ColorLevels cl = new ColorLevels();
        SecondSketchFilter tf = new SecondSketchFilter();

        // The sketch is built from the untouched input rather than the scaled copy, and passes
        // through ColorLevels before the merge.
        GalleryFileSizeHelper.mergeBitmapWithPorterMode(cl
                        .getColorLevelBitmap(tf.getSimpleSketch(inputBitmap)),
                _TH_40, PorterDuff.Mode.MULTIPLY);

        bmp = GalleryFileSizeHelper.getFilterBitmapMine(bmp, 90);

        GalleryFileSizeHelper.mergeBitmapWithPorterMode(_TH_40, bmp, PorterDuff.Mode.SCREEN);

        if (!_TH_40.isRecycled()) {
            _TH_40.recycle();
            System.gc();
        }
        System.gc();

        return bmp;
    }
}
