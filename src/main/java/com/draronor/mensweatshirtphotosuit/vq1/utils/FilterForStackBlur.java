/*
 * Applies a stack blur in place to a packed ARGB pixel array whose rows are width pixels apart. A
 * horizontal pass averages each row into separate red, green and blue arrays. A vertical pass then
 * averages those columns and writes the result back over the input. The radius comes from the
 * blurValue field, which callers set before calling makeItBlur. Each pass keeps running weighted
 * sums over a circular stack, so each pixel costs the same work at any radius.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import java.lang.reflect.Array;

class FilterForStackBlur {

    /**
     * Blur radius; zero or a negative value leaves the pixels untouched.
     */
    int blurValue = 3;

    FilterForStackBlur() {
    }

    // Stack blur over RGB channels: a horizontal pass into the channel arrays,
    // then a vertical pass writing opaque pixels back.
    final void makeItBlur(int[] pixels, int width, int height) {
        System.currentTimeMillis();
        int radius = this.blurValue;
        System.currentTimeMillis();
        if (radius > 0) {
            int widthMax = width - 1;
            int heightMax = height - 1;
            int pixelCount = width * height;
            int div = radius + radius + 1;
            short[] red = new short[pixelCount];
            short[] green = new short[pixelCount];
            short[] blue = new short[pixelCount];
            // Caches clamped sample positions. During the horizontal pass it holds column indexes,
            // filled on row 0. During the vertical pass it holds row offsets already multiplied by
            // width, filled on column 0.
            int[] vMin = new int[Math.max(width, height)];
            // dv maps a weighted sum straight to its average. The weights run 1 up to r+1 and back
            // down to 1, totalling (r+1)^2, which is divSum. With radius 3, div is 7, halfDiv is
            // 4, divSum is 16 and the table has 4096 entries, enough for the largest possible sum
            // of 255 * 16 = 4080.
            int halfDiv = (div + 1) >> 1;
            int divSum = halfDiv * halfDiv;
            int dvLength = divSum * 256;
            short[] dv = new short[dvLength];
            for (int i = 0; i < dvLength; i++) {
                dv[i] = (short) (i / divSum);
            }
            // Circular stack of div slots, one RGB triple per slot, holding the samples currently
            // inside the window.
            int[][] stack = (int[][]) Array.newInstance(int.class, div, 3);
            int r1 = radius + 1;
            int yi = 0;
            int yw = 0;
            for (int y = 0; y < height; y++) {
                int rSum = 0;
                int gSum = 0;
                int bSum = 0;
                int rOutSum = 0;
                int gOutSum = 0;
                int bOutSum = 0;
                int rInSum = 0;
                int gInSum = 0;
                int bInSum = 0;
                // Seeds the window for this row, repeating the row's first pixel for positions
                // left of the edge. Samples at or left of the centre go into the out sums, and
                // those to the right go into the in sums.
                for (int i = -radius; i <= radius; i++) {
                    int pixel = pixels[Math.min(widthMax, Math.max(i, 0)) + yi];
                    int[] sir = stack[i + radius];
                    sir[0] = (pixel & 0xff0000) >> 16;
                    sir[1] = (pixel & 0xff00) >> 8;
                    sir[2] = pixel & 0xff;
                    int rbs = r1 - Math.abs(i);
                    rSum += sir[0] * rbs;
                    gSum += sir[1] * rbs;
                    bSum += sir[2] * rbs;
                    if (i > 0) {
                        rInSum += sir[0];
                        gInSum += sir[1];
                        bInSum += sir[2];
                    } else {
                        rOutSum += sir[0];
                        gOutSum += sir[1];
                        bOutSum += sir[2];
                    }
                }
                int stackPointer = radius;
                for (int x = 0; x < width; x++) {
                    // Channels are stored as shorts; every dv entry is at most 255, so each value
                    // fits.
                    red[yi] = dv[rSum];
                    green[yi] = dv[gSum];
                    blue[yi] = dv[bSum];
                    // One step of the slide. The out sums are subtracted to drop one weight from
                    // the left half, and the oldest slot is replaced by the pixel radius+1 to the
                    // right, clamped to the last column. The in sums are then added, and the new
                    // centre slot moves from the in side to the out side.
                    rSum -= rOutSum;
                    gSum -= gOutSum;
                    bSum -= bOutSum;
                    int[] sir = stack[(stackPointer - radius + div) % div];
                    rOutSum -= sir[0];
                    gOutSum -= sir[1];
                    bOutSum -= sir[2];
                    if (y == 0) {
                        vMin[x] = Math.min(x + radius + 1, widthMax);
                    }
                    int pixel = pixels[vMin[x] + yw];
                    sir[0] = (pixel & 0xff0000) >> 16;
                    sir[1] = (pixel & 0xff00) >> 8;
                    sir[2] = pixel & 0xff;
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                    rSum += rInSum;
                    gSum += gInSum;
                    bSum += bInSum;
                    stackPointer = (stackPointer + 1) % div;
                    sir = stack[stackPointer];
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                    rInSum -= sir[0];
                    gInSum -= sir[1];
                    bInSum -= sir[2];
                    yi++;
                }
                // yi walks every pixel in row order, while yw stays at the start of the current
                // row so the incoming sample is read from the right row.
                yw += width;
            }
            for (int x = 0; x < width; x++) {
                int rSum = 0;
                int gSum = 0;
                int bSum = 0;
                int rOutSum = 0;
                int gOutSum = 0;
                int bOutSum = 0;
                int rInSum = 0;
                int gInSum = 0;
                int bInSum = 0;
                // yp starts radius rows above the top; Math.max clamps those rows to row 0, so the
                // top edge is repeated.
                int yp = -radius * width;
                for (int i = -radius; i <= radius; i++) {
                    int index = Math.max(0, yp) + x;
                    int[] sir = stack[i + radius];
                    sir[0] = red[index];
                    sir[1] = green[index];
                    sir[2] = blue[index];
                    int rbs = r1 - Math.abs(i);
                    rSum += red[index] * rbs;
                    gSum += green[index] * rbs;
                    bSum += blue[index] * rbs;
                    if (i > 0) {
                        rInSum += sir[0];
                        gInSum += sir[1];
                        bInSum += sir[2];
                    } else {
                        rOutSum += sir[0];
                        gOutSum += sir[1];
                        bOutSum += sir[2];
                    }
                    if (i < heightMax) {
                        yp += width;
                    }
                }
                int index = x;
                int stackPointer = radius;
                for (int y = 0; y < height; y++) {
                    // Alpha is forced to 0xff, so any transparency in the input is lost.
                    pixels[index] = dv[rSum] << 16 | 0xff000000 | dv[gSum] << 8 | dv[bSum];
                    rSum -= rOutSum;
                    gSum -= gOutSum;
                    bSum -= bOutSum;
                    int[] sir = stack[(stackPointer - radius + div) % div];
                    rOutSum -= sir[0];
                    gOutSum -= sir[1];
                    bOutSum -= sir[2];
                    if (x == 0) {
                        // Row offset of the incoming sample, clamped to the last row and cached
                        // once while x is 0.
                        vMin[y] = Math.min(y + r1, heightMax) * width;
                    }
                    int p = vMin[y] + x;
                    sir[0] = red[p];
                    sir[1] = green[p];
                    sir[2] = blue[p];
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                    rSum += rInSum;
                    gSum += gInSum;
                    bSum += bInSum;
                    stackPointer = (stackPointer + 1) % div;
                    sir = stack[stackPointer];
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                    rInSum -= sir[0];
                    gInSum -= sir[1];
                    bInSum -= sir[2];
                    index += width;
                }
            }
            System.gc();
        }
    }
}
