/*
 * Holds two shared maps built from LineHelper and LineHelper_2, and chooses between two values by
 * image size.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

class FilterSizeHelper {

    static final HashMap<Integer, String> hashMap1FSH = new LineHelper();
    static final HashMap<Integer, String> hashMap2FSH = new LineHelper_2();

    /**
     * Returns num2 only when the shorter side exceeds 480 pixels; a 640x480 image gets num.
     */
    static int getFSHBitmap(Bitmap bitmap, int num, int num2) {
        if (Math.min(bitmap.getWidth(), bitmap.getHeight()) > 480) {
            return num2;
        } else {
            return num;
        }
    }
}
