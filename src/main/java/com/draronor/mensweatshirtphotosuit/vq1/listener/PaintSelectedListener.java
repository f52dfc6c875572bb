/*
 * Callback for a chosen paint: position, the bitmap list, and an asset flag.
 */
package com.draronor.mensweatshirtphotosuit.vq1.listener;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface PaintSelectedListener {
    void onPaintSelected(int position, ArrayList<Bitmap> listPaints, Boolean isAssets);
}
