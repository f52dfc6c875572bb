/*
 * Per-channel colour blending on packed ARGB ints. getActionColor darkens two colours and
 * composites them by alpha. getColorRGB brightens a destination pixel array from a source array
 * with a dodge-style formula, and channels are capped at 255.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.graphics.Color;

public class RandomColorBalance {

    public static int getActionColor(int color, int blendColor) {
        int A, R, G, B;
        int sA, sR, sG, sB;
        A = (color >> 24) & 0xFF;
        sA = (blendColor >> 24) & 0xFF;
        sR = (blendColor >> 16) & 0xFF;
        sG = (blendColor >> 8) & 0xFF;
        sB = (blendColor) & 0xFF;
        // Darken: keep the smaller channel of both colours
        R = Math.min((color >> 16) & 0xFF, sR);
        G = Math.min((color >> 8) & 0xFF, sG);
        B = Math.min((color) & 0xFF, sB);
        // Example: 0x80FF0000 with blend 0xFF0000FF darkens to R=G=B=0; a=(255-128)*255/255=127,
        // so B=(0*128+255*127)/255=127 and A=128+127=255, giving 0xFF00007F.
        if (A != 255) {
            // Composite the darkened colour over the blend colour using the first colour's alpha
            int srcA = A * 255 / 255;
            int a = (255 - srcA) * sA / 255;
            R = getActionMask((R * srcA + sR * a) / 255);
            G = getActionMask((G * srcA + sG * a) / 255);
            B = getActionMask((B * srcA + sB * a) / 255);
            A = getActionMask(srcA + a);
        }
        return (A << 24) | (R << 16) | (G << 8) | B;
    }

    /**
     * Overwrites dstPixels in place, using each destination channel as the blend value; both
     * arrays need width*height row-major entries, and the output alpha is always 255.
     */
    public static void getColorRGB(int[] srcPixels, int[] dstPixels, int width, int height) {
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int index = (y * width) + x;
                int srcPixel = srcPixels[index];
                dstPixels[index] = Color.argb(255, getRandColorInt(Color.red(srcPixel), Color.red(dstPixels[index])), getRandColorInt(Color.green(srcPixel), Color.green(dstPixels[index])), getRandColorInt(Color.blue(srcPixel), Color.blue(dstPixels[index])));
            }
        }
    }

    private static int getRandColorInt(int base, int blend) {
        // Adds base*blend/(256-blend), capped at 255. For example, base 100 with blend 128 gives
        // 200, while blend 200 gives 100+357, which is capped to 255.
        return base + ((base * blend) / (256 - blend)) > 255 ? 255 : base + ((base * blend) / (256 - blend));
    }

    private static int getActionMask(int value) {
        if (value < 0)
            return 0;
        if (value > 255)
            return 255;
        return value;
    }
}
