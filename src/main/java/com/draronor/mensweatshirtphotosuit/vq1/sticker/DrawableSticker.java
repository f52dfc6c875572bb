/*
 * Shows a Drawable as a sticker, drawn in its own area and moved by the sticker's matrix.
 */
package com.draronor.mensweatshirtphotosuit.vq1.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // The field is set first because getWidth and getHeight read the drawable through
        // getDrawable.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
