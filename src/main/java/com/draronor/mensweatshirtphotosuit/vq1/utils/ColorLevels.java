/*
 * Copies a bitmap's pixels into a new ARGB_8888 bitmap and recycles the input. When
 * colorLevelArray is set, red, green and blue are remapped through per-channel lookup tables while
 * alpha is kept; when it is null, pixels pass through unchanged. The tables are cleared after each
 * run.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.graphics.Bitmap;

public class ColorLevels {

    /**
     * Indexed as [channel][value]: 0 is red, 1 is green, 2 is blue, and each table needs 256
     * entries.
     */
    private int[][] colorLevelArray;

    public final Bitmap getColorLevelBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[(width * height)];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        System.currentTimeMillis();
        int leveledPixel = 0;
        int index = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[index];
                if (colorLevelArray != null) {
                    int[][] levels = colorLevelArray;
                    // Keep alpha, map red, green and blue through their level tables
                    leveledPixel = (levels[2][pixel & 255] | ((pixel & -16777216) | (levels[0][(pixel >> 16) & 255] << 16))) | (levels[1][(pixel >> 8) & 255] << 8);
                }
                if (colorLevelArray != null) {
                    pixel = leveledPixel;
                }
                pixels[index] = pixel;
                index++;
            }
        }
        // Cleared here, so the next call copies pixels unchanged unless the tables are set again.
        colorLevelArray = null;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            // On this path the input is returned unaltered and is not recycled.
            return bitmap;
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        // Callers must not use the input bitmap after this call.
        bitmap.recycle();
        System.gc();
        return result;
    }
}
