/*
 * Blurs a bitmap with RenderScript's intrinsic Gaussian blur. doBlur first redraws the input into
 * a fresh ARGB_8888 copy, then blurBitmap blurs that copy into another new bitmap of the same
 * size, using the application context from AppController. The caller's bitmap is only read.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AppController;

public class FastBlur {

    @SuppressLint({"NewApi"})
    private static Bitmap blurBitmap(Bitmap bitmap, int radius, Context context) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(context);
        // U8_4 means four unsigned bytes per pixel, which matches the ARGB_8888 bitmaps that
        // doBlur supplies.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createFromBitmap(renderScript, result);
        // ScriptIntrinsicBlur accepts a radius above 0 and at most 25; any other value throws.
        blurScript.setRadius(radius);
        blurScript.setInput(input);
        blurScript.forEach(output);
        output.copyTo(result);
        // Destroying the context releases the RenderScript resources made for this one call; every
        // blur creates a new context.
        renderScript.destroy();
        return result;
    }

    public static Bitmap doBlur(Bitmap bitmap, int radius) {
        // Converting guarantees the ARGB_8888 layout that the U8_4 allocation expects, whatever
        // config the caller's bitmap has.
        bitmap = convert(bitmap, Bitmap.Config.ARGB_8888);
        return blurBitmap(bitmap, radius, AppController.getInstance().getApplicationContext());
    }

    private static Bitmap convert(Bitmap bitmap, Bitmap.Config config) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        return result;
    }
}
