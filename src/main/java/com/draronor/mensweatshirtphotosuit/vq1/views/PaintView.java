package com.draronor.mensweatshirtphotosuit.vq1.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.draronor.mensweatshirtphotosuit.vq1.activity.ImageEditingActivity;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Finger-driven overlay view: PAINT stamps random sticker bitmaps onto an offscreen bitmap, ERASE
 * clears pixels from it, and FALSE passes touches to the default View handling.
 */
public class PaintView extends View {
    private Bitmap bitmapOverlay;
    private Canvas localCanvas;
    private double maxEffectSize;
    private Paint paint;
    private Paint paintCircle;
    private Paint paintEr;
    private Random random;
    private int radius;
    public Mode selectedMode;
    private Path tPath;
    private float mX;
    private float mY;
    private boolean isTouched;
    private int brushSize;
    private int brushSizeErase;

    public enum Mode {
        PAINT,
        ERASE,
        FALSE
    }

    /**
     * Holds the Bitmap images stamped in PAINT mode; it must be non-empty before painting, since
     * addShape picks from it.
     */
    private ArrayList arrBitmaps;

    public PaintView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.selectedMode = Mode.FALSE;
        this.arrBitmaps = new ArrayList();
        this.brushSize = 13;
        this.brushSizeErase = 25;
        this.localCanvas = new Canvas();
        this.maxEffectSize = 50.0D;
        this.paint = new Paint();
        this.paintEr = new Paint();
        this.random = new Random();
        this.tPath = new Path();

        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setColor(Color.WHITE);
        this.paint.setAntiAlias(true);

        this.paintEr.setAlpha(0);
        this.paintEr.setColor(Color.TRANSPARENT);
        this.paintEr.setStyle(Paint.Style.STROKE);
        this.paintEr.setStrokeJoin(Paint.Join.ROUND);
        this.paintEr.setStrokeCap(Paint.Cap.ROUND);
        this.paintEr.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.paintEr.setAntiAlias(true);
        this.paintEr.setStrokeWidth(ImageUtils.dpToPx(getContext(), this.brushSizeErase));

        this.paintCircle = new Paint();
        this.paintCircle.setColor(Color.BLUE);
        this.paintCircle.setStyle(Paint.Style.STROKE);
        this.paintCircle.setStrokeWidth(ImageUtils.dpToPx(getContext(), 1));
    }

    public void onDraw(Canvas paramCanvas) {
        if (this.bitmapOverlay != null) {
            paramCanvas.drawBitmap(this.bitmapOverlay, 0.0F, 0.0F, this.paint);

            // The outline circle is shown only while an erase gesture is in progress, since only
            // ERASE sets isTouched.
            if (this.isTouched) {
                paramCanvas.drawCircle(
                        mX,
                        mY,
                        (float) (ImageUtils.dpToPx(getContext(), brushSizeErase / 2)),
                        paintCircle
                );
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        // In FALSE mode touches are not consumed, so views underneath can still receive them.
        if (this.selectedMode == Mode.FALSE)
            return super.onTouchEvent(paramMotionEvent);
        float f1 = paramMotionEvent.getX();
        float f2 = paramMotionEvent.getY();
        switch (paramMotionEvent.getAction()) {
            default:
                return true;
            case MotionEvent.ACTION_DOWN:
                mX = f1;
                mY = f2;
                if (this.selectedMode == Mode.PAINT) {
                    ImageEditingActivity.localActivity.removeCurrentWorkingSticker();
                    plotPattern(f1, f2);
                    break;
                }
                if (this.selectedMode == Mode.ERASE) {
                    // The erase width is re-read from the seek bar at the start of every stroke,
                    // so changes apply to the next stroke, not the current one.
                    brushSizeErase = ImageEditingActivity.resize_EraseSeek.getProgress();
                    this.paintEr.setStrokeWidth(ImageUtils.dpToPx(getContext(), brushSizeErase));
                    this.tPath = new Path();
                    this.tPath.moveTo(f1, f2);
                    // A one-pixel segment makes a single tap erase a round dot, because a lone
                    // moveTo draws nothing.
                    this.tPath.lineTo(f1 + 1.0F, f2 + 1.0F);
                    // Before any PAINT stroke, localCanvas has no bitmap set, so an erase then
                    // goes to a canvas that nothing on screen shows.
                    erase(this.tPath, this.paintEr);

                    isTouched = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float f3 = Math.abs(f1 - mX);
                float f4 = Math.abs(f2 - mY);
                if (this.selectedMode == Mode.PAINT) {
                    // A new cluster is stamped only after the finger moves two radii on either
                    // axis. With a width of 1080 and brushSize 13, radius is 83, so a move of 166
                    // px is needed.
                    if ((f3 >= radius * 2) || (f4 >= radius * 2)) {
                        mX = f1;
                        mY = f2;
                        plotPattern(f1, f2);
                    }
                }
                if (this.selectedMode == Mode.ERASE) {
                    mX = f1;
                    mY = f2;
                    isTouched = true;

                    this.tPath.lineTo(f1, f2);
                    erase(this.tPath, this.paintEr);
                }
                break;
            case MotionEvent.ACTION_UP:
                float f3a = Math.abs(f1 - mX);
                float f4a = Math.abs(f2 - mY);
                if (this.selectedMode == Mode.PAINT) {
                    // A lift within two radii of the last stamp adds nothing, which avoids
                    // stacking a cluster on top of the previous one.
                    if (((f3a < radius * 2)) && ((f4a < radius * 2))) {
                    } else {
                        mX = f1;
                        mY = f2;
                        plotPattern(f1, f2);
                    }
                }
                if (this.selectedMode == Mode.ERASE) {
                    mX = f1;
                    mY = f2;
                    isTouched = false;

                    this.tPath.lineTo(f1, f2);
                    // The path is reset before the final erase, so that call draws an empty path
                    // and only triggers a redraw.
                    this.tPath.reset();
                    erase(this.tPath, this.paintEr);
                }
                break;
        }
        return true;
    }

    private void erase(Path paramPath, Paint paramPaint) {
        this.localCanvas.drawPath(paramPath, paramPaint);
        postInvalidate();
    }

    /**
     * Stamps one cluster centred on the touch: one shape in the middle, 3 shapes 120° apart at
     * half the radius, and 6 shapes 60° apart at the full radius, each ring starting at a random
     * angle. Shape sizes are random in [0, radius).
     */
    private void plotPattern(float paramFloat1, float paramFloat2) {
        int i = getHeight();
        int j = getWidth();
        // The radius follows the view width, so a larger brushSize gives smaller clusters. A
        // brushSize of 0 would throw ArithmeticException.
        this.radius = j / this.brushSize;
        this.maxEffectSize = this.radius;
        // The overlay is created lazily at the current view size and is never resized later;
        // clearAll replaces it.
        if (this.bitmapOverlay == null)
            this.bitmapOverlay = Bitmap.createBitmap(j, i, Bitmap.Config.ARGB_8888);
        this.localCanvas.setBitmap(this.bitmapOverlay);
        int k = (int) (this.maxEffectSize * this.random.nextFloat());
        // Shifting by k/2 centres the k×k shape on the point.
        addShape(k, k, (int) paramFloat1 - k / 2, (int) paramFloat2 - k / 2, this.localCanvas);
        float f1 = paramFloat1;
        float f2 = paramFloat2;
        Random localRandom = new Random();
        int m = localRandom.nextInt(360);
        for (int n = 0; n < 3; n++) {
            k = (int) (this.maxEffectSize * this.random.nextFloat());
            f1 = (float) (this.radius / 2) * (float) Math.cos(Math.toRadians(m)) + paramFloat1;
            f2 = (float) (this.radius / 2) * (float) Math.sin(Math.toRadians(m)) + paramFloat2;
            addShape(k, k, (int) f1 - k / 2, (int) f2 - k / 2, this.localCanvas);
            m += 120;
        }
        m = localRandom.nextInt(360);
        for (int n = 0; n < 6; n++) {
            k = (int) (this.maxEffectSize * this.random.nextFloat());
            f1 = (float) this.radius * (float) Math.cos(Math.toRadians(m)) + paramFloat1;
            f2 = (float) this.radius * (float) Math.sin(Math.toRadians(m)) + paramFloat2;
            addShape(k, k, (int) f1 - k / 2, (int) f2 - k / 2, this.localCanvas);
            m += 60;
        }
        postInvalidate();
    }

    private void addShape(int height, int width, int left, int top, Canvas canvas) {
        Bitmap bitmap;
        // With an empty list, both branches throw: get(0) is never reached, and nextInt(0) throws
        // IllegalArgumentException.
        if (this.arrBitmaps.size() == 1) {
            bitmap = (Bitmap) this.arrBitmaps.get(0);
        } else {
            bitmap = (Bitmap) this.arrBitmaps.get(new Random().nextInt(this.arrBitmaps.size()));
        }

        Matrix matrix = new Matrix();
        matrix.reset();
        RectF rectD = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectS = new RectF(0, 0, width, height);
        // Fits the bitmap into the width×height box while keeping its aspect ratio, then moves it
        // into place. The random rotation is about the box centre, so the shape spins in place.
        matrix.setRectToRect(rectD, rectS, Matrix.ScaleToFit.CENTER);
        matrix.postTranslate(left, top);
        matrix.postRotate((new Random()).nextInt(360), width / 2 + left, height / 2 + top);
        canvas.drawBitmap(bitmap, matrix, this.paint);
    }

    public void setBitmap(ArrayList paramArrayList) {
        this.arrBitmaps = paramArrayList;
    }

    public void setPenBrushSize(int size) {
        this.brushSize = size;
    }

    public void clearAll() {
        // Drops all strokes by swapping in a blank bitmap of the current size; the view must
        // already be laid out, because createBitmap rejects a width or height of 0.
        this.bitmapOverlay = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        this.localCanvas.setBitmap(this.bitmapOverlay);
        postInvalidate();
    }
}
