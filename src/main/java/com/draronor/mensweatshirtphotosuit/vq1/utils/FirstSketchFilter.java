/*
 * Turns a bitmap into a pencil-sketch style image. It builds a grayscale copy and an inverted
 * grayscale copy, stack-blurs the inverted copy with a radius of sketchValue, and lets
 * RandomColorBalance.getColorRGB combine the two arrays. It then returns a new ARGB_8888 bitmap
 * made from the blurred array, and only reads the input bitmap.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

class FirstSketchFilter {

    private int sketchValue = 6;

    FirstSketchFilter() {
    }

    /**
     * Takes effect on the next getFirstSketch call; the default radius is 6.
     */
    final void setSketchValue(int valueNew) {
        sketchValue = valueNew;
    }

    final Bitmap getFirstSketch(Bitmap bitmapOld) {
        // Get the image's width and height
        int width = bitmapOld.getWidth();
        int height = bitmapOld.getHeight();
        int[] pixels = new int[width * height];
        int[] pixelsBlur = new int[width * height];
        Bitmap pixelsBlur2 = null;
        // Get the image's pixels
        bitmapOld.getPixels(pixels, 0, width, 0, 0, width, height);

        // Get the image's gray scale
        for (int i = 0; i < height; i++) {
            for (int k = 0; k < width; k++) {
                int index = i * width + k;
                int r = Color.red(pixels[index]);
                int g = Color.green(pixels[index]);
                int b = Color.blue(pixels[index]);
                // The weights 77, 151 and 28 sum to 256, so the shift by 8 divides by 256 and
                // keeps gray within 0 to 255. Pure white gives (255 * 256) >> 8 = 255.
                int gray = (r * 77 + g * 151 + b * 28) >> 8;
                pixels[index] = Color.rgb(gray, gray, gray);
                pixelsBlur[index] = Color.rgb(255 - gray, 255 - gray, 255 - gray);
            }
        }
        FilterForStackBlur filterForStackBlur = new FilterForStackBlur();
        filterForStackBlur.blurValue = sketchValue;
        filterForStackBlur.makeItBlur(pixelsBlur, width, height);
        RandomColorBalance.getColorRGB(pixels, pixelsBlur, width, height);
        pixelsBlur2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The output is built from pixelsBlur, so it holds whatever getColorRGB leaves in that
        // array.
        pixelsBlur2.setPixels(pixelsBlur, 0, width, 0, 0, width, height);
        System.gc();
        return pixelsBlur2;
    }
}
