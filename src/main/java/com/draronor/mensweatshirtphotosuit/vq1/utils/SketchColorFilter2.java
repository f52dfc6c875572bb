/*
 * Layers thresholded copies of a photo into a textured image. Copies at thresholds 80, 120 and 40
 * of a 1.0-scaled bitmap each get a texture screened over them. They are combined with DARKEN and
 * then MULTIPLY, and each is recycled after the last merge that reads it. A bitmap from
 * SavingHelper makes the method return null. Otherwise a colour-levelled simple sketch of the
 * input is multiplied with the 40 layer, which is then screened with the copy filtered at 90, and
 * that copy is returned.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import com.draronor.mensweatshirtphotosuit.vq1.R;

public class SketchColorFilter2 extends BitmapHelper {

    private final Activity activity;

    public SketchColorFilter2(Activity activity) {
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

        // The 80 layer is not read after this DARKEN merge, which is why it is recycled next.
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

        // DrawRectToBitmap at 50 is applied to the 40 layer before it joins the 120 layer by
        // MULTIPLY.
        GalleryFileSizeHelper.DrawRectToBitmap(_TH_40, 50.0f);

        GalleryFileSizeHelper.mergeBitmapWithPorterMode(_TH_120, _TH_40, PorterDuff.Mode.MULTIPLY);

        if (!_TH_120.isRecycled()) {
            _TH_120.recycle();
            System.gc();
        }

        // The lookup uses key 2 of hashMap2FSH; if it finds a bitmap, null is returned instead of
        // an image.
        Bitmap bm = SavingHelper.getBitmapScale(activity, FilterSizeHelper.hashMap2FSH.get(2));

        if (bm != null) {
            return null;
        }

        ColorLevels cl = new ColorLevels();
        SecondSketchFilter tf = new SecondSketchFilter();

        // Uses the original input, not the scaled copy, to build the sketch that ColorLevels
        // adjusts.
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
