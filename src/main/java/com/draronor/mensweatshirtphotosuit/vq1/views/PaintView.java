/*
 * Keeps a transparent overlay bitmap that touch input either fills with scattered copies of
 * supplied bitmaps (paint mode) or clears along the finger's path (erase mode). Both modes draw
 * through one Canvas bound to the overlay and then post an invalidate, so onDraw copies the
 * overlay to the screen. The overlay is created at the view's size on the first paint dab or by
 * clearAll, and erasing reaches it only after one of those has bound it to the canvas. Paint mode
 * needs at least one bitmap given through setBitmap first, since each shape is picked from that
 * list.
 */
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

public class PaintView extends View {
    private Bitmap bitmapOverlay;
    private Canvas localCanvas;
    /**
     * Upper bound in pixels for a stamped shape's side; plotPattern resets it to radius on every
     * dab, so the constructor's 50 is replaced before any shape is drawn.
     */
    private double maxEffectSize;
    private Paint paint;
    private Paint paintCircle;
    private Paint paintEr;
    private Random random;
    /**
     * Ring spacing of a dab in pixels, recomputed in plotPattern as view width divided by
     * brushSize; twice this value on either axis is also the distance needed between dabs.
     */
    private int radius;
    /**
     * Public so callers can switch mode; FALSE hands touches back to the default View handling.
     */
    public Mode selectedMode;
    private Path tPath;
    /**
     * Last touch point: the centre of the erase indicator circle and, in paint mode, the position
     * of the last dab.
     */
    private float mX;
    private float mY;
    /**
     * True only while an erase gesture is in progress; onDraw shows the brush circle only then.
     */
    private boolean isTouched;
    /**
     * Divisor of the view width, not a pixel size: a larger value gives smaller dabs.
     */
    private int brushSize;
    /**
     * Erase stroke width in dp, replaced by the seek bar's progress at each erase touch-down.
     */
    private int brushSizeErase;

    public enum Mode {
        PAINT,
        ERASE,
        FALSE
    }

    /**
     * Bitmaps stamped by paint mode; setBitmap stores the caller's list itself, so later changes
     * to it are seen here.
     */
    private ArrayList arrBitmaps;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // CLEAR makes every pixel the stroke covers fully transparent, so erasing removes overlay
        // content instead of painting a colour.
        this.paintEr.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.paintEr.setAntiAlias(true);
        this.paintEr.setStrokeWidth(ImageUtils.dpToPx(getContext(), this.brushSizeErase));

        this.paintCircle = new Paint();
        this.paintCircle.setColor(Color.BLUE);
        this.paintCircle.setStyle(Paint.Style.STROKE);
        this.paintCircle.setStrokeWidth(ImageUtils.dpToPx(getContext(), 1));
    }

    public void onDraw(Canvas canvas) {
        if (this.bitmapOverlay != null) {
            canvas.drawBitmap(this.bitmapOverlay, 0.0F, 0.0F, this.paint);

            // The circle's radius is half the erase width with integer division: the default 25
            // gives dpToPx of 12.
            if (this.isTouched) {
                canvas.drawCircle(
                        mX,
                        mY,
                        (float) (ImageUtils.dpToPx(getContext(), brushSizeErase / 2)),
                        paintCircle
                );
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // With no mode selected the gesture is not consumed here, so touches reach the default
        // handling.
        if (this.selectedMode == Mode.FALSE)
            return super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Any other action value, including cancel and multi-touch pointer actions, is
            // consumed without drawing.
            default:
                return true;
            case MotionEvent.ACTION_DOWN:
                mX = x;
                mY = y;
                if (this.selectedMode == Mode.PAINT) {
                    // Dereferences the editing activity's static instance, which must be set
                    // before a paint touch.
                    ImageEditingActivity.localActivity.removeCurrentWorkingSticker();
                    plotPattern(x, y);
                    break;
                }
                if (this.selectedMode == Mode.ERASE) {
                    brushSizeErase = ImageEditingActivity.resize_EraseSeek.getProgress();
                    this.paintEr.setStrokeWidth(ImageUtils.dpToPx(getContext(), brushSizeErase));
                    // Each erase gesture starts a fresh path; the 1-pixel segment gives a tap with
                    // no movement something to stroke.
                    this.tPath = new Path();
                    this.tPath.moveTo(x, y);
                    this.tPath.lineTo(x + 1.0F, y + 1.0F);
                    erase(this.tPath, this.paintEr);

                    isTouched = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dxMove = Math.abs(x - mX);
                float dyMove = Math.abs(y - mY);
                if (this.selectedMode == Mode.PAINT) {
                    // A dab is placed only after the finger travels at least twice radius on
                    // either axis from the last one; width 1080 and brushSize 13 give radius 83,
                    // so 166 px.
                    if ((dxMove >= radius * 2) || (dyMove >= radius * 2)) {
                        mX = x;
                        mY = y;
                        plotPattern(x, y);
                    }
                }
                if (this.selectedMode == Mode.ERASE) {
                    mX = x;
                    mY = y;
                    isTouched = true;

                    // The whole accumulated path is stroked again on each move; clearing already
                    // cleared pixels changes nothing further.
                    this.tPath.lineTo(x, y);
                    erase(this.tPath, this.paintEr);
                }
                break;
            case MotionEvent.ACTION_UP:
                float dxUp = Math.abs(x - mX);
                float dyUp = Math.abs(y - mY);
                if (this.selectedMode == Mode.PAINT) {
                    // On release a final dab is placed only if the finger moved at least the dab
                    // threshold since the last one.
                    if (((dxUp < radius * 2)) && ((dyUp < radius * 2))) {
                    } else {
                        mX = x;
                        mY = y;
                        plotPattern(x, y);
                    }
                }
                if (this.selectedMode == Mode.ERASE) {
                    mX = x;
                    mY = y;
                    // Ending the gesture hides the brush circle at the next redraw.
                    isTouched = false;

                    this.tPath.lineTo(x, y);
                    this.tPath.reset();
                    erase(this.tPath, this.paintEr);
                }
                break;
        }
        return true;
    }

    /**
     * Strokes the path onto the overlay canvas and requests a redraw; postInvalidate may be called
     * from any thread.
     */
    private void erase(Path path, Paint paint) {
        this.localCanvas.drawPath(path, paint);
        postInvalidate();
    }

    /**
     * Stamps ten shapes around (x, y): one at the centre, three on a circle of radius/2 spaced
     * 120° apart and six on a circle of radius spaced 60° apart, each ring starting at a random
     * angle and each size drawn from 0 to radius minus one. With width 1080 and brushSize 13,
     * radius is 83, so the rings sit 41 and 83 px from the centre.
     */
    private void plotPattern(float x, float y) {
        int height = getHeight();
        int width = getWidth();
        this.radius = width / this.brushSize;
        this.maxEffectSize = this.radius;
        // The overlay is created only while null, so it keeps its first size even if the view is
        // later resized.
        if (this.bitmapOverlay == null)
            this.bitmapOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Binding here also lets erase, which draws through the same canvas, reach the overlay.
        this.localCanvas.setBitmap(this.bitmapOverlay);
        int size = (int) (this.maxEffectSize * this.random.nextFloat());
        // Shifting by size/2 centres the size×size shape on the point.
        addShape(size, size, (int) x - size / 2, (int) y - size / 2, this.localCanvas);
        float shapeX = x;
        float shapeY = y;
        Random localRandom = new Random();
        int angle = localRandom.nextInt(360);
        for (int n = 0; n < 3; n++) {
            size = (int) (this.maxEffectSize * this.random.nextFloat());
            shapeX = (float) (this.radius / 2) * (float) Math.cos(Math.toRadians(angle)) + x;
            shapeY = (float) (this.radius / 2) * (float) Math.sin(Math.toRadians(angle)) + y;
            addShape(size, size, (int) shapeX - size / 2, (int) shapeY - size / 2, this.localCanvas);
            angle += 120;
        }
        angle = localRandom.nextInt(360);
        for (int n = 0; n < 6; n++) {
            size = (int) (this.maxEffectSize * this.random.nextFloat());
            shapeX = (float) this.radius * (float) Math.cos(Math.toRadians(angle)) + x;
            shapeY = (float) this.radius * (float) Math.sin(Math.toRadians(angle)) + y;
            addShape(size, size, (int) shapeX - size / 2, (int) shapeY - size / 2, this.localCanvas);
            angle += 60;
        }
        postInvalidate();
    }

    /**
     * Picks a supplied bitmap at random, scales it into a width×height box keeping its aspect
     * ratio and centred, moves the box to (left, top), then rotates it by a random whole-degree
     * angle about the box centre. An empty list makes nextInt(0) throw IllegalArgumentException.
     */
    private void addShape(int height, int width, int left, int top, Canvas canvas) {
        Bitmap bitmap;
        if (this.arrBitmaps.size() == 1) {
            bitmap = (Bitmap) this.arrBitmaps.get(0);
        } else {
            bitmap = (Bitmap) this.arrBitmaps.get(new Random().nextInt(this.arrBitmaps.size()));
        }

        Matrix matrix = new Matrix();
        matrix.reset();
        // rectD holds the bitmap's own bounds and rectS the target box, so setRectToRect maps
        // bitmap to box.
        RectF rectD = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectS = new RectF(0, 0, width, height);
        matrix.setRectToRect(rectD, rectS, Matrix.ScaleToFit.CENTER);
        matrix.postTranslate(left, top);
        matrix.postRotate((new Random()).nextInt(360), width / 2 + left, height / 2 + top);
        canvas.drawBitmap(bitmap, matrix, this.paint);
    }

    public void setBitmap(ArrayList paramArrayList) {
        this.arrBitmaps = paramArrayList;
    }

    /**
     * Takes effect at the next dab, where radius is recomputed from it.
     */
    public void setPenBrushSize(int size) {
        this.brushSize = size;
    }

    /**
     * Replaces the overlay with a new fully transparent bitmap at the current view size and
     * rebinds the canvas; createBitmap throws if width or height is still zero before layout.
     */
    public void clearAll() {
        this.bitmapOverlay = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        this.localCanvas.setBitmap(this.bitmapOverlay);
        postInvalidate();
    }
}
