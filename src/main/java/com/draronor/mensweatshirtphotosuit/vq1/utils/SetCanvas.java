/*
 * Keeps a clip path and its bounding rectangle so a bitmap can be drawn stretched into that
 * rectangle and cut to the path's shape. Only canPath or canRect set the rectangle, so one of them
 * must run before canvas(); edits made through path() need canRect to refresh the bounds.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

public class SetCanvas {
    public float size = 20.0f;
    private RectF rect;
    private Path path = new Path();

    public Path path() {
        return this.path;
    }

    public void flt(float f) {
        this.size = f;
    }

    public void canvas(Canvas canvas, Bitmap bitmap) {
        // save/restore keeps the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(this.path);
        canvas.drawBitmap(bitmap, null, this.rect, null);
        canvas.restore();
    }

    public void canPath(Path path) {
        this.path = path;
        this.rect = new RectF();
        this.path.computeBounds(this.rect, true);
    }

    public RectF rect() {
        return this.rect;
    }

    public void canRect() {
        this.rect = new RectF();
        this.path.computeBounds(this.rect, true);
    }
}
