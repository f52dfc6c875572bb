/*
 * Keeps an ordered list of stickers drawn over the layout's children and edits the selected one,
 * handlingSticker, by touch. onInterceptTouchEvent claims a gesture only when its first touch
 * lands on an icon or a sticker. onTouchEvent then records the down point and changes the
 * sticker's matrix on each move, and onTouchUp turns the finished gesture into one listener call.
 * Gesture state is shared across these calls and reset on each down or up: the down point, the
 * last point, the icon hit, and the two-finger span and angle.
 */
package com.draronor.mensweatshirtphotosuit.vq1.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws its children and then the stickers over them. The handled sticker gets
 * a border and corner icons: delete (top left), flip (top right), zoom and rotate (bottom right)
 * and opacity (bottom left). A sticker is dragged with one finger, zoomed and rotated with two.
 */
public class StickerView extends FrameLayout {

    /**
     * onTouchUp picks at most one of these callbacks per finished gesture; onStickerAdded comes
     * from addSticker and onStickerTouchedDown from a first touch on a sticker's body.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerOpacityClicked(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    private static final int ICON_DELETE = 0;
    private static final int ICON_FLIP = 1;
    private static final int ICON_ZOOM = 2;
    private static final int ICON_OPACITY = 3;
    private static final int[] ICON_COLORS = {Color.rgb(220, 50, 50), Color.rgb(50, 120, 220), Color.rgb(40, 160, 80), Color.rgb(240, 160, 40)};
    /**
     * Icons are drawn with this radius, and findIcon accepts touches within 1.5 times it, which is
     * 45 px from the corner.
     */
    private static final float ICON_RADIUS = 30f;

    private final List<Sticker> stickers = new ArrayList<>();
    private final boolean[] iconShown = {true, true, true, true};
    private boolean constrained;
    private Sticker handlingSticker;
    private OnStickerOperationListener listener;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    private int touchIcon = -1;
    /**
     * Set once the finger travels past touchSlop from the down point or two fingers act, so taps
     * and icon presses are told apart from drags.
     */
    private boolean moved;
    private float downX, downY, lastX, lastY;
    /**
     * Two-finger distance and angle from the previous event; a lastSpan above zero also tells
     * onTouchUp that a two-finger gesture ran.
     */
    private float lastSpan, lastAngle;
    private long lastClickTime;
    private Sticker lastClickSticker;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setColor(Color.WHITE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Whether stickers are kept inside the view, and which of the flip, zoom and opacity icons
     * show. The delete icon always shows.
     */
    public void setStickerIcons(Context context, boolean constrained, boolean showFlip, boolean showZoom, boolean showOpacity) {
        this.constrained = constrained;
        iconShown[ICON_FLIP] = showFlip;
        iconShown[ICON_ZOOM] = showZoom;
        iconShown[ICON_OPACITY] = showOpacity;
        invalidate();
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
        return this;
    }

    /** Adds the sticker in the middle of the view, at most half the view's size, and selects it. */
    public StickerView addSticker(Sticker sticker) {
        // Before layout the view's size is zero, and then the sticker's matrix is left unchanged.
        if (getWidth() > 0 && getHeight() > 0) {
            // Example: a 1000x800 view and a 600x300 sticker give min(1, 400 / 600) = 0.667, a
            // 400x200 sticker; the cap of 1 keeps small stickers from being enlarged.
            float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight()));
            sticker.getMatrix().setScale(scale, scale);
            // Centres the scaled sticker: (1000 - 400) / 2 = 300 and (800 - 200) / 2 = 300 in the
            // example.
            sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        }
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
        return this;
    }

    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    public Sticker getHandlingSticker() {
        return handlingSticker;
    }

    public void setHandlingSticker(Sticker sticker) {
        handlingSticker = sticker;
        invalidate();
    }

    /** Renders the children and the stickers, without the selection, into a bitmap. */
    public Bitmap createBitmap() {
        // Clearing the selection keeps the border and icons out of the bitmap, and it stays
        // cleared afterwards; the view needs a non-zero size, because Bitmap.createBitmap rejects
        // zero dimensions.
        handlingSticker = null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, then stickers in list order, so stickers cover the children
        // and later stickers cover earlier ones.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null) {
            float[] c = handlingSticker.getMappedCorners();
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], borderPaint);
            }
            for (int icon = 0; icon < 4; icon++) {
                if (iconShown[icon]) {
                    iconPaint.setColor(ICON_COLORS[icon]);
                    canvas.drawCircle(c[2 * iconCorner(icon)], c[2 * iconCorner(icon) + 1], ICON_RADIUS, iconPaint);
                }
            }
        }
    }

    /** The corner index (0 top left, 1 top right, 2 bottom right, 3 bottom left) of an icon. */
    private static int iconCorner(int icon) {
        return icon == ICON_DELETE ? 0 : icon == ICON_FLIP ? 1 : icon == ICON_ZOOM ? 2 : 3;
    }

    private int findIcon(float x, float y) {
        if (handlingSticker == null) {
            return -1;
        }
        float[] c = handlingSticker.getMappedCorners();
        for (int icon = 0; icon < 4; icon++) {
            int corner = iconCorner(icon);
            // Icons are tested in id order, so on a sticker small enough for the circles to
            // overlap, delete wins over flip, zoom and opacity.
            if (iconShown[icon] && Math.hypot(x - c[2 * corner], y - c[2 * corner + 1]) <= ICON_RADIUS * 1.5) {
                return icon;
            }
        }
        return -1;
    }

    private Sticker findSticker(float x, float y) {
        // Searched from the end of the list, so the topmost drawn sticker under the finger is
        // chosen.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(event.getX(), event.getY()) >= 0 || findSticker(event.getX(), event.getY()) != null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = lastX = x;
                downY = lastY = y;
                touchIcon = findIcon(x, y);
                if (touchIcon < 0) {
                    handlingSticker = findSticker(x, y);
                    if (handlingSticker == null) {
                        invalidate();
                        // A touch on empty space clears the selection and, by returning false,
                        // receives no further events of this gesture.
                        return false;
                    }
                    if (listener != null) {
                        listener.onStickerTouchedDown(handlingSticker);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (handlingSticker != null && event.getPointerCount() == 2) {
                    lastSpan = span(event);
                    lastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (handlingSticker == null) {
                    break;
                }
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                }
                Matrix matrix = handlingSticker.getMatrix();
                // The centre is read before this move's changes, and both scaling and rotation
                // pivot on it, so the sticker zooms and turns in place.
                float[] center = handlingSticker.getMappedCenter();
                if (event.getPointerCount() >= 2) {
                    float span = span(event), angle = angle(event);
                    // lastSpan is zero when no baseline was taken, and dividing by it would fail;
                    // the first move then only records the baseline.
                    if (lastSpan > 0) {
                        // Example: fingers moving from 100 to 150 px apart scale the sticker by
                        // 1.5, and it rotates by the same angle the finger pair turned.
                        matrix.postScale(span / lastSpan, span / lastSpan, center[0], center[1]);
                        matrix.postRotate(angle - lastAngle, center[0], center[1]);
                    }
                    lastSpan = span;
                    lastAngle = angle;
                    moved = true;
                } else if (touchIcon == ICON_ZOOM) {
                    // For the zoom icon, the scale is the ratio of the finger's new to old
                    // distance from the centre (100 to 120 px gives 1.2), and the rotation is the
                    // change of the finger's angle around the centre.
                    float oldDistance = (float) Math.hypot(lastX - center[0], lastY - center[1]);
                    float newDistance = (float) Math.hypot(x - center[0], y - center[1]);
                    if (oldDistance > 0) {
                        matrix.postScale(newDistance / oldDistance, newDistance / oldDistance, center[0], center[1]);
                    }
                    matrix.postRotate((float) Math.toDegrees(Math.atan2(y - center[1], x - center[0])
                            - Math.atan2(lastY - center[1], lastX - center[0])), center[0], center[1]);
                } else if (touchIcon < 0 && moved) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    if (constrained) {
                        keepInside(handlingSticker);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void onTouchUp() {
        Sticker sticker = handlingSticker;
        if (sticker == null) {
            return;
        }
        // Icon taps act only when the finger did not move past the slop; a moved press on delete,
        // flip or opacity falls through to the later branches.
        if (touchIcon == ICON_DELETE && !moved) {
            stickers.remove(sticker);
            handlingSticker = null;
            listener.onStickerDeleted(sticker);
        } else if (touchIcon == ICON_FLIP && !moved) {
            sticker.flip();
            listener.onStickerFlipped(sticker);
        } else if (touchIcon == ICON_OPACITY && !moved) {
            listener.onStickerOpacityClicked(sticker);
        } else if (touchIcon == ICON_ZOOM || lastSpan > 0) {
            listener.onStickerZoomFinished(sticker);
        } else if (moved) {
            listener.onStickerDragFinished(sticker);
        } else {
            long now = SystemClock.uptimeMillis();
            // A second tap on the same sticker within the system double-tap timeout is a double
            // tap; clearing lastClickSticker makes a third tap count as a single click again.
            if (sticker == lastClickSticker && now - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                listener.onStickerDoubleTapped(sticker);
                lastClickSticker = null;
            } else {
                listener.onStickerClicked(sticker);
                lastClickSticker = sticker;
                lastClickTime = now;
            }
        }
        lastSpan = 0;
    }

    private void keepInside(Sticker sticker) {
        float[] center = sticker.getMappedCenter();
        // Each axis is pulled back by how far the centre lies outside the view: with a width of
        // 800, a centre x of 850 gives dx = -50, a centre x of -20 gives dx = 20, and a centre
        // inside gives 0.
        float dx = Math.max(0, -center[0]) - Math.max(0, center[0] - getWidth());
        float dy = Math.max(0, -center[1]) - Math.max(0, center[1] - getHeight());
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private static float span(MotionEvent event) {
        // Uses pointer indexes 0 and 1, so callers need at least two pointers down.
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
