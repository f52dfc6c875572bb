package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * The bitmap steps the sketch filters are built from.
 */
class GalleryFileSizeHelper {

    /** A new, mutable copy scaled by the factor. */
    static Bitmap scaleItBitmap(Bitmap bitmap, double factor) {
        int width = Math.max(1, (int) Math.round(bitmap.getWidth() * factor));
        int height = Math.max(1, (int) Math.round(bitmap.getHeight() * factor));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** Blends the texture, tiled over the whole target, into the target with the mode. */
    static void MakeBitmapForMerge(Activity activity, Bitmap target, int textureResId, PorterDuff.Mode mode) {
        Bitmap texture = BitmapFactory.decodeResource(activity.getResources(), textureResId);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        paint.setXfermode(new PorterDuffXfermode(mode));
        new Canvas(target).drawRect(0, 0, target.getWidth(), target.getHeight(), paint);
        texture.recycle();
    }

    /** Draws src, stretched to dst, onto dst with the mode. */
    static void mergeBitmapWithPorterMode(Bitmap src, Bitmap dst, PorterDuff.Mode mode) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(mode));
        new Canvas(dst).drawBitmap(src, null, new Rect(0, 0, dst.getWidth(), dst.getHeight()), paint);
    }

    /** Draws a white border of the given width around the bitmap. */
    static void DrawRectToBitmap(Bitmap bitmap, float width) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        new Canvas(bitmap).drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
    }

    /** A new, mutable copy whose colours are toned down to the given saturation percent. */
    static Bitmap getFilterBitmapMine(Bitmap bitmap, int strength) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(strength / 100f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
