/*
 * Tracks a two-finger pinch from raw MotionEvents. Every event with two or more pointers
 * recomputes the vector, distance and midpoint between pointers 0 and 1. A second pointer going
 * down starts the gesture if onScaleBegin agrees, later moves call onScale, and lifting to one
 * finger, ACTION_UP or ACTION_CANCEL ends it through onScaleEnd. getScaleFactor divides the
 * current span by the span stored when the gesture began or when onScale last returned true.
 */
package com.draronor.mensweatshirtphotosuit.vq1.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * A two-finger detector that reports the span between the fingers as a vector, so that the
 * listener can read both the scale and the rotation of the pinch. While onScale returns false the
 * previous span is kept, so the factor is measured from the start of the gesture.
 */
public class ScaleGestureDetector {

    public interface OnScaleGestureListener {
        boolean onScale(View view, ScaleGestureDetector detector);

        boolean onScaleBegin(View view, ScaleGestureDetector detector);

        void onScaleEnd(View view, ScaleGestureDetector detector);
    }

    /**
     * The default listener always begins and never accepts a scale step, so its factor stays
     * relative to the gesture's start.
     */
    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
        public boolean onScale(View view, ScaleGestureDetector detector) {
            return false;
        }

        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            return true;
        }

        public void onScaleEnd(View view, ScaleGestureDetector detector) {
        }
    }

    private final OnScaleGestureListener listener;
    private final Vector2D currentSpanVector = new Vector2D();
    private boolean inProgress;
    private float focusX;
    private float focusY;
    private float prevSpan;
    private float currSpan;

    public ScaleGestureDetector(OnScaleGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // POINTER_UP with exactly two pointers means the pinch drops to one finger; with three or
        // more pointers, lifting one keeps the gesture going.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2)) {
            if (inProgress) {
                listener.onScaleEnd(view, this);
                inProgress = false;
            }
            return true;
        }
        // Single-finger events are ignored; true is returned in every case, so the view keeps
        // receiving the event stream.
        if (event.getPointerCount() < 2) {
            return true;
        }
        read(event);
        // Extra POINTER_DOWNs during a gesture don't restart it, and only pointers 0 and 1 are
        // measured.
        if (action == MotionEvent.ACTION_POINTER_DOWN && !inProgress) {
            prevSpan = currSpan;
            inProgress = listener.onScaleBegin(view, this);
        } else if (action == MotionEvent.ACTION_MOVE && inProgress && prevSpan > 0) {
            if (listener.onScale(view, this)) {
                // Example: the gesture begins at span 100 and moves to 150; onScale sees a factor
                // of 1.5, returns true, and prevSpan becomes 150, so a move to 165 then gives 1.1.
                prevSpan = currSpan;
            }
        }
        return true;
    }

    private void read(MotionEvent event) {
        float x0 = event.getX(0), y0 = event.getY(0);
        float x1 = event.getX(1), y1 = event.getY(1);
        currentSpanVector.set(x1 - x0, y1 - y0);
        currSpan = (float) Math.hypot(x1 - x0, y1 - y0);
        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public Vector2D getCurrentSpanVector() {
        // Returns the same mutable instance every time, overwritten on the next event, so copy it
        // to keep a value.
        return currentSpanVector;
    }

    public float getScaleFactor() {
        return prevSpan > 0 ? currSpan / prevSpan : 1f;
    }
}
