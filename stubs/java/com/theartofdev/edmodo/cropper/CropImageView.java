// Replacement for the Android Image Cropper library (not served): a crop screen with a movable,
// resizable crop window; done writes the crop to a file and returns its Uri.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/** Shows the image fitted into the view with a crop window that is dragged or resized by a corner. */
public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private static final float MIN_SIZE = 40f;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    /** The crop window in bitmap pixels. */
    private final RectF crop = new RectF();
    private int corner = -1;
    private float lastX, lastY;
    private boolean touching;

    public CropImageView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3f);
        shadePaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The crop window starts as the whole bitmap, while the library starts it inset from the
        // image edges.
        crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** The crop window in bitmap pixels. */
    public Rect getCropRect() {
        Rect rect = new Rect();
        crop.round(rect);
        return rect;
    }

    /**
     * Without an image this throws here, where the library returns null.
     */
    public Bitmap getCroppedImage() {
        Rect r = getCropRect();
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    private RectF toView(RectF r) {
        float s = scale();
        float dx = (getWidth() - bitmap.getWidth() * s) / 2, dy = (getHeight() - bitmap.getHeight() * s) / 2;
        return new RectF(dx + r.left * s, dy + r.top * s, dx + r.right * s, dy + r.bottom * s);
    }

    private void clampCrop() {
        float w = Math.min(crop.width(), bitmap.getWidth()), h = Math.min(crop.height(), bitmap.getHeight());
        float left = Math.max(0, Math.min(crop.left, bitmap.getWidth() - w));
        float top = Math.max(0, Math.min(crop.top, bitmap.getHeight() - h));
        crop.set(left, top, left + w, top + h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float s = scale();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = findCorner(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = (event.getX() - lastX) / s, dy = (event.getY() - lastY) / s;
                lastX = event.getX();
                lastY = event.getY();
                if (corner < 0) {
                    crop.offset(dx, dy);
                    clampCrop();
                } else {
                    resize(dx, dy);
                }
                break;
            default:
                touching = false;
                break;
        }
        invalidate();
        return true;
    }

    /** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none (the window moves). */
    private int findCorner(float x, float y) {
        // Only the four corners resize the window, and a touch on an edge or inside it moves the
        // whole window, whereas the library also lets each edge be dragged alone.
        RectF v = toView(crop);
        float[][] corners = {{v.left, v.top}, {v.right, v.top}, {v.right, v.bottom}, {v.left, v.bottom}};
        float reach = Math.max(48f, Math.min(v.width(), v.height()) / 5);
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) < reach && Math.abs(y - corners[i][1]) < reach) {
                return i;
            }
        }
        return -1;
    }

    private void resize(float dx, float dy) {
        if (corner == 0 || corner == 3) {
            crop.left = Math.max(0, Math.min(crop.left + dx, crop.right - MIN_SIZE));
        } else {
            crop.right = Math.min(bitmap.getWidth(), Math.max(crop.right + dx, crop.left + MIN_SIZE));
        }
        if (corner == 0 || corner == 1) {
            crop.top = Math.max(0, Math.min(crop.top + dy, crop.bottom - MIN_SIZE));
        } else {
            crop.bottom = Math.min(bitmap.getHeight(), Math.max(crop.bottom + dy, crop.top + MIN_SIZE));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF image = toView(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        canvas.drawBitmap(bitmap, null, image, null);
        RectF v = toView(crop);
        canvas.drawRect(image.left, image.top, image.right, v.top, shadePaint);
        canvas.drawRect(image.left, v.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, v.top, v.left, v.bottom, shadePaint);
        canvas.drawRect(v.right, v.top, image.right, v.bottom, shadePaint);
        canvas.drawRect(v, framePaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                float x = v.left + v.width() * i / 3, y = v.top + v.height() * i / 3;
                canvas.drawLine(x, v.top, x, v.bottom, framePaint);
                canvas.drawLine(v.left, y, v.right, y, framePaint);
            }
        }
    }
}
