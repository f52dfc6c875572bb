/*
 * Combines a photo, a shape mask, an optional frame and an optional background into one view, and
 * can render the same picture into a bitmap. drawContent stretches the background over the content
 * area. In an offscreen layer it draws the mask through shapeMatrix and the photo over it with
 * SRC_IN, so the photo shows only where the mask has alpha. The frame is drawn through the same
 * matrix, so it follows the shape. Touches change only shapeMatrix. Changing the shape clears the
 * placement, so the next draw centres the shape again.
 */
package com.draronor.mensweatshirtphotosuit.vq1.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the photo sharp only inside a shape, over a background made from the photo (blurred or
 * grey), with the shape's frame on top. One finger moves the shape, two fingers scale it.
 */
public class MotionImageView extends View {

    private Bitmap photo;
    private Bitmap mask;
    private Bitmap frame;
    private Bitmap background;
    private Paint backgroundPaint;
    /**
     * Maps mask pixels to view pixels; the frame also goes through it.
     */
    private final Matrix shapeMatrix = new Matrix();
    /**
     * False until the first draw after a shape is set; drawContent then centres the shape.
     */
    private boolean shapePlaced;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint photoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * A lastSpan of 0 means there is no earlier two-finger distance to scale from.
     */
    private float lastX, lastY, lastSpan;

    public MotionImageView(Context context) {
        super(context);
        photoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /** Swaps the shape: the mask (an alpha image) and the frame drawn over it. */
    public void setImages(Bitmap mask, Bitmap frame) {
        this.mask = mask;
        this.frame = frame;
        shapePlaced = false;
        invalidate();
    }

    public void setImages(Bitmap photo, Bitmap mask, Bitmap frame, Bitmap background, Paint backgroundPaint) {
        this.photo = photo;
        this.background = background;
        this.backgroundPaint = backgroundPaint;
        setImages(mask, frame);
    }

    private int contentWidth() {
        // Before layout the width is 0, so the photo's own size is used, as when createBitmap runs
        // before the view is measured. This needs photo to be set.
        return getWidth() > 0 ? getWidth() : photo.getWidth();
    }

    private int contentHeight() {
        return getHeight() > 0 ? getHeight() : photo.getHeight();
    }

    /** Centres the shape at four fifths of the shorter side. */
    private void placeShape() {
        int w = contentWidth(), h = contentHeight();
        // Example: in a 1000 by 800 view, a 500 by 250 mask gets scale 800 × 0.8 / 500 = 1.28. It
        // becomes 640 by 320 at offset (180, 240).
        float scale = Math.min(w, h) * 0.8f / Math.max(mask.getWidth(), mask.getHeight());
        shapeMatrix.setScale(scale, scale);
        shapeMatrix.postTranslate((w - mask.getWidth() * scale) / 2, (h - mask.getHeight() * scale) / 2);
        shapePlaced = true;
    }

    private void drawContent(Canvas canvas) {
        if (photo == null || mask == null) {
            return;
        }
        if (!shapePlaced) {
            placeShape();
        }
        int w = contentWidth(), h = contentHeight();
        if (background != null) {
            canvas.drawBitmap(background, null, new RectF(0, 0, w, h), backgroundPaint);
        }
        // The layer makes SRC_IN act on the mask alone, not on the background already painted.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        canvas.drawBitmap(mask, shapeMatrix, maskPaint);
        // The photo is stretched over the whole area and stays put; only the mask moves.
        canvas.drawBitmap(photo, null, new RectF(0, 0, w, h), photoPaint);
        canvas.restoreToCount(layer);
        if (frame != null) {
            Matrix frameMatrix = new Matrix();
            // The frame is first scaled to the mask's size and then follows the shape. A 1000 by
            // 500 frame over a 500 by 250 mask is halved.
            frameMatrix.setScale(mask.getWidth() / (float) frame.getWidth(), mask.getHeight() / (float) frame.getHeight());
            frameMatrix.postConcat(shapeMatrix);
            canvas.drawBitmap(frame, frameMatrix, maskPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            // The distance between the first two pointers. The shape scales by its ratio around
            // their midpoint; going from 200 to 220 grows it by 1.1.
            float span = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
            float cx = (event.getX(0) + event.getX(1)) / 2, cy = (event.getY(0) + event.getY(1)) / 2;
            // On the first two-finger event lastSpan is still 0, so the span is only recorded and
            // the shape does not jump.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && lastSpan > 0) {
                shapeMatrix.postScale(span / lastSpan, span / lastSpan, cx, cy);
            }
            lastSpan = span;
        } else {
            // Cleared so the next two-finger gesture starts from its own first distance.
            lastSpan = 0;
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                shapeMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            }
            // Recorded on every one-finger event, including ACTION_DOWN, so each move shifts the
            // shape by the distance since the last event.
            lastX = event.getX();
            lastY = event.getY();
        }
        invalidate();
        return true;
    }

    /** The composite at the view's size, or null when there is nothing to show. */
    public Bitmap createBitmap() {
        if (photo == null || mask == null) {
            return null;
        }
        // Uses the same size as drawContent, so the saved image matches what the view shows.
        Bitmap bitmap = Bitmap.createBitmap(contentWidth(), contentHeight(), Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(bitmap));
        return bitmap;
    }
}
