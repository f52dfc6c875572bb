/*
 * Edits a mutable copy of the picture in place and keeps an untouched copy for the restore brush.
 * When touches are on and a mode is set, each touch first saves the current bitmap on a bounded
 * undo stack. It then paints into the picture through a canvas that maps view coordinates to
 * picture pixels with the inverted image matrix. onDraw overlays the lasso trail or the brush
 * cursor in view coordinates. setImageBitmap must run before any touch, undo or getFinalBitmap,
 * since all of them use the copies it makes.
 */
package com.draronor.mensweatshirtphotosuit.vq1.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

/**
 * The cut-out editor. Modes: 0 none (zoom and pan belong to the container), 1 erase brush,
 * 2 target area (erases the connected colours within the threshold of the touched one), 3 lasso
 * (keeps the inside or the outside of the traced path), 4 restore brush. The brush works at the
 * given offset below the finger, with a round or square tip. The view fits its picture, so touches
 * (and the brush size the user sees) map to picture pixels through the inverse of the image matrix.
 */
public class CutPasteDrawingView extends AppCompatImageView {

    private static final int MODE_ERASE = 1;
    private static final int MODE_TARGET = 2;
    private static final int MODE_LASSO = 3;
    private static final int MODE_RESTORE = 4;
    /**
     * Only the 10 newest snapshots are kept; saveState drops the oldest from the far end of the
     * deque.
     */
    private static final int MAX_HISTORY = 10;

    /**
     * Never drawn into; the restore brush paints its pixels back.
     */
    private Bitmap original;
    /**
     * The bitmap the view shows and every edit writes into. Undo and redo repaint it rather than
     * replace it, so the view keeps the same object.
     */
    private Bitmap current;
    private final Deque<Bitmap> undoStack = new ArrayDeque<>();
    private final Deque<Bitmap> redoStack = new ArrayDeque<>();

    /**
     * While this is false, onTouchEvent returns false and the gesture goes to the parent.
     */
    private boolean touchClear;
    private int mode;
    private boolean rectBrush;
    private boolean insideCut = true;
    private int offset;
    /**
     * Half the stroke width, in view pixels. The canvas matrix scales the stroke with the picture,
     * so the erased band matches the cursor drawn at this radius.
     */
    private int radius = 20;
    /**
     * The largest per-channel difference, out of 0 to 255, that target mode still erases.
     */
    private int threshold = 30;

    private final Path path = new Path();
    private final ArrayList<float[]> lassoPoints = new ArrayList<>();
    /**
     * A value of −1 hides the cursor.
     */
    private float cursorX = -1, cursorY = -1;
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CutPasteDrawingView(Context context) {
        super(context);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3f);
        cursorPaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4f);
        linePaint.setColor(Color.YELLOW);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Both copies are mutable ARGB_8888, so a Canvas can draw on them and erased pixels can
        // become transparent. The caller's bitmap is left as it was.
        original = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        current = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Marks the copies as having alpha, so cleared pixels show through even when the source
        // bitmap was marked opaque.
        original.setHasAlpha(true);
        current.setHasAlpha(true);
        // The old snapshots belong to the previous picture, so both histories are dropped.
        undoStack.clear();
        redoStack.clear();
        super.setImageBitmap(current);
    }

    public void enableTouchClear(boolean enable) {
        touchClear = enable;
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public boolean isRectBrushEnable() {
        return rectBrush;
    }

    public void enableRectBrush(boolean enable) {
        rectBrush = enable;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = Math.max(2, radius);
        invalidate();
    }

    public void setThreshold(int threshold) {
        this.threshold = Math.max(10, threshold);
    }

    public void enableInsideCut(boolean inside) {
        insideCut = inside;
    }

    /** The edited image at the displayed size; erased areas are transparent. */
    public Bitmap getFinalBitmap() {
        return current.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void undoChange() {
        if (!undoStack.isEmpty()) {
            // The current state goes onto redo before the undo snapshot is restored, so redo can
            // come back to it.
            redoStack.push(current.copy(Bitmap.Config.ARGB_8888, true));
            restore(undoStack.pop());
        }
    }

    public void redoChange() {
        if (!redoStack.isEmpty()) {
            undoStack.push(current.copy(Bitmap.Config.ARGB_8888, true));
            restore(redoStack.pop());
        }
    }

    private void restore(Bitmap state) {
        Canvas canvas = new Canvas(current);
        // Clearing first is needed because the snapshot is drawn with the default source-over
        // blend. Without it, pixels that are transparent in the snapshot, such as erased areas on
        // redo, would keep their current colour.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(state, 0, 0, null);
        invalidate();
    }

    /**
     * This runs on every ACTION_DOWN, even when the gesture changes nothing, such as a lasso of
     * fewer than 3 points. Any new edit also empties the redo stack.
     */
    private void saveState() {
        undoStack.push(current.copy(Bitmap.Config.ARGB_8888, true));
        while (undoStack.size() > MAX_HISTORY) {
            undoStack.removeLast();
        }
        redoStack.clear();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchClear || mode == 0 || current == null) {
            return false;
        }
        float x = event.getX();
        // The offset moves every stored point, and the cursor, that many view pixels down from the
        // finger.
        float y = event.getY() + offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The snapshot is taken before any pixel changes, so one undo reverts the whole
                // gesture.
                saveState();
                path.reset();
                path.moveTo(x, y);
                lassoPoints.clear();
                lassoPoints.add(new float[]{x, y});
                if (mode == MODE_TARGET) {
                    float[] point = {x, y};
                    viewToPicture().mapPoints(point);
                    eraseSimilar((int) point[0], (int) point[1]);
                } else if (mode != MODE_LASSO) {
                    // A tiny segment, so a tap without any movement still paints a dot. A path
                    // with only a moveTo draws nothing.
                    path.lineTo(x + 0.1f, y);
                    drawBrush();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                lassoPoints.add(new float[]{x, y});
                if (mode == MODE_ERASE || mode == MODE_RESTORE) {
                    // The path grows for the whole gesture and is redrawn in full on each move.
                    // Clearing, or copying from the original, a second time gives the same pixels.
                    drawBrush();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_LASSO) {
                    cutLasso();
                }
                lassoPoints.clear();
                // Setting −1 here also stores −1 as the cursor below, which hides it once the
                // finger lifts.
                x = -1;
                y = -1;
                break;
            default:
                break;
        }
        cursorX = x;
        cursorY = y;
        invalidate();
        return true;
    }

    private Paint brushPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius * 2f);
        paint.setStrokeCap(rectBrush ? Paint.Cap.SQUARE : Paint.Cap.ROUND);
        paint.setStrokeJoin(rectBrush ? Paint.Join.MITER : Paint.Join.ROUND);
        // The shader takes the image matrix, which puts the original in view coordinates. The
        // canvas's inverse matrix then maps it back to picture pixels, so each pixel gets the
        // original pixel from the same spot. SRC replaces colour and alpha together.
        if (mode == MODE_RESTORE) {
            BitmapShader shader = new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(getImageMatrix());
            paint.setShader(shader);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    private Matrix viewToPicture() {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        return inverse;
    }

    /** A canvas on the picture that takes view coordinates. */
    private Canvas pictureCanvas() {
        // Example: if the image matrix scales by 2 and then shifts by (10, 10), the view point
        // (30, 50) lands on picture pixel (10, 20).
        Canvas canvas = new Canvas(current);
        canvas.concat(viewToPicture());
        return canvas;
    }

    private void drawBrush() {
        pictureCanvas().drawPath(path, brushPaint());
    }

    /** Clears the connected pixels whose colour is within the threshold of the touched pixel. */
    private void eraseSimilar(int x, int y) {
        int w = current.getWidth(), h = current.getHeight();
        // The point is already in picture pixels here. Taps outside the picture, such as in the
        // letterbox, do nothing.
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] pixels = new int[w * h];
        current.getPixels(pixels, 0, w, 0, 0, w, h);
        int target = pixels[y * w + x];
        // Touching an already transparent pixel erases nothing.
        if (Color.alpha(target) == 0) {
            return;
        }
        // A breadth-first flood fill over 4 neighbours. seen puts each pixel in the queue at most
        // once. Every neighbour is compared with the touched colour, not with the pixel next to
        // it, so the fill cannot creep across a gradient.
        boolean[] seen = new boolean[w * h];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(y * w + x);
        seen[y * w + x] = true;
        while (!queue.isEmpty()) {
            int p = queue.poll();
            pixels[p] = Color.TRANSPARENT;
            int px = p % w, py = p / w;
            // −1 stands for a neighbour past the edge. The px checks stop p − 1 and p + 1 from
            // wrapping onto the next row.
            int[] next = {px > 0 ? p - 1 : -1, px < w - 1 ? p + 1 : -1, py > 0 ? p - w : -1, py < h - 1 ? p + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n] && Color.alpha(pixels[n]) != 0 && distance(pixels[n], target) <= threshold) {
                    seen[n] = true;
                    queue.add(n);
                }
            }
        }
        current.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * The largest per-channel difference, ignoring alpha. (200, 100, 50) against (190, 120, 55)
     * gives max(10, 20, 5) = 20, which the default threshold of 30 still erases.
     */
    private static int distance(int c1, int c2) {
        return Math.max(Math.abs(Color.red(c1) - Color.red(c2)),
                Math.max(Math.abs(Color.green(c1) - Color.green(c2)), Math.abs(Color.blue(c1) - Color.blue(c2))));
    }

    /** Keeps the inside of the traced path, or the outside when inside cut is off. */
    private void cutLasso() {
        // Fewer than 3 points enclose no area.
        if (lassoPoints.size() < 3) {
            return;
        }
        Path lasso = new Path();
        lasso.moveTo(lassoPoints.get(0)[0], lassoPoints.get(0)[1]);
        for (float[] point : lassoPoints) {
            lasso.lineTo(point[0], point[1]);
        }
        lasso.close();
        // With insideCut on, the inverse fill type clears everything outside the loop, which keeps
        // the inside. With it off, the inside is cleared.
        lasso.setFillType(insideCut ? Path.FillType.INVERSE_WINDING : Path.FillType.WINDING);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The lasso points are in view coordinates, and pictureCanvas maps them onto the picture.
        pictureCanvas().drawPath(lasso, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The trail shows only while the finger is down, since ACTION_UP empties the points.
        // Otherwise the cursor is drawn with the brush's radius and tip shape.
        if (mode == MODE_LASSO && lassoPoints.size() > 1) {
            for (int i = 1; i < lassoPoints.size(); i++) {
                float[] a = lassoPoints.get(i - 1), b = lassoPoints.get(i);
                canvas.drawLine(a[0], a[1], b[0], b[1], linePaint);
            }
        } else if (cursorX >= 0 && mode != 0) {
            if (rectBrush) {
                canvas.drawRect(cursorX - radius, cursorY - radius, cursorX + radius, cursorY + radius, cursorPaint);
            } else {
                canvas.drawCircle(cursorX, cursorY, radius, cursorPaint);
            }
        }
    }
}
