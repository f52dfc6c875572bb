package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a picture into black and white: pixels whose grey level is below the threshold become
 * black, the others white.
 */
class ThresholdHelper {

    private int thresholdValue = 128;

    void setThresholdValue(int value) {
        thresholdValue = value;
    }

    Bitmap getThresholdBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int gray = (Color.red(pixels[i]) * 77 + Color.green(pixels[i]) * 151 + Color.blue(pixels[i]) * 28) >> 8;
            pixels[i] = gray < thresholdValue ? Color.BLACK : Color.WHITE;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
