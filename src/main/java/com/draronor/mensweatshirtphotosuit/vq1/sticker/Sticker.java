package com.draronor.mensweatshirtphotosuit.vq1.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A picture placed on the StickerView, the size of its drawable. Its matrix maps the sticker's own area (0, 0, width,
 * height) onto the view. It also keeps the positions of its colour and opacity bars, so that the
 * panel reopens where the user left it.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private int color_bar_pos;
    private int opacity_seek2 = 255;

    public abstract void draw(Canvas canvas);

    /** The sticker is the size of its drawable. */
    public int getWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    public int getHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    public abstract Drawable getDrawable();

    public Matrix getMatrix() {
        return matrix;
    }

    /** Mirrors the sticker around its own vertical centre line. */
    public void flip() {
        matrix.preScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
    }

    /** The four corners on the view: top-left, top-right, bottom-right, bottom-left. */
    public float[] getMappedCorners() {
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public float[] getMappedCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new RectF(0, 0, getWidth(), getHeight()).contains(point[0], point[1]);
    }

    public int getColor_bar_pos() {
        return color_bar_pos;
    }

    public void setColor_bar_pos(int color_bar_pos) {
        this.color_bar_pos = color_bar_pos;
    }

    public int getOpacity_seek2() {
        return opacity_seek2;
    }

    public void setOpacity_seek2(int opacity_seek2) {
        this.opacity_seek2 = opacity_seek2;
    }
}
