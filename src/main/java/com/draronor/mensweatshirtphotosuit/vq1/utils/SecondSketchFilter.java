package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.graphics.Bitmap;

/**
 * The simple sketch: the grey picture dodged with its blurred negative, as FirstSketchFilter does.
 */
class SecondSketchFilter extends FirstSketchFilter {

    final void getSimpleSketchValue(int value) {
        setSketchValue(value);
    }

    final Bitmap getSimpleSketch(Bitmap bitmap) {
        return getFirstSketch(bitmap);
    }
}
