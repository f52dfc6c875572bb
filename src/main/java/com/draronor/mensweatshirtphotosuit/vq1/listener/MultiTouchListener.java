/*
 * Touch handler that lets a view be dragged with one finger and panned, scaled and rotated with
 * two. Every event goes first to a scale gesture detector, whose callbacks work out per-gesture
 * deltas into a TransformInfo and apply them through move. One-finger drags are applied in onTouch
 * only while no scale gesture is in progress. Each disabled flag replaces its delta with a neutral
 * value. With the ImageView constructor, touch down also dims a frame image and calls the
 * ImageEditingActivity instance to remove its gallery view, and releasing the touch restores the
 * frame's alpha.
 */
package com.draronor.mensweatshirtphotosuit.vq1.listener;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.draronor.mensweatshirtphotosuit.vq1.activity.ImageEditingActivity;

public class MultiTouchListener implements View.OnTouchListener {
      /**
       * Stored only when rotation is enabled in the four-argument constructor.
       */
      private OnRotateListener rotateListener;
      private boolean rotateEnabled;
      private boolean translateEnabled;
      private boolean scaleEnabled;
      /**
       * Lower and upper bounds that move applies to the view's scale.
       */
      private float minimumScale;
      private float maximumScale;
      /**
       * ID of the pointer being tracked for drags; -1 when no finger is tracked.
       */
      private int activePointerId;
      /**
       * Last local touch position of the tracked pointer, used as the drag origin.
       */
      private float prevX;
      private float prevY;
      private ScaleGestureDetector scaleGestureDetector;
      private OnTouch onTouch;
      /**
       * Set only by the ImageView constructor; turns on the frame dimming and the gallery call on
       * touch down.
       */
      private boolean isFromImageEditingView;
      private ImageView imgViewFrame;
      /**
       * Frame alpha saved on touch down and restored on release or cancel.
       */
      private float frameAlpha = 1.0f;

      public interface OnRotateListener {
            float getRotation(float angle);
      }

      /**
       * Called at the start of every gesture, before the drag origin is recorded.
       */
      public interface OnTouch{
            void onTouchDown();
      }

      private float getMaximumScale() {
            return maximumScale;
      }
      private float getMinimumScale() {
            return minimumScale;
      }
      private boolean getRotateEnabled() {
            return rotateEnabled;
      }
      private boolean getScaleEnabled() {
            return scaleEnabled;
      }
      private boolean getTranslateEnabled() {
            return translateEnabled;
      }

      /**
       * Editing-view constructor; the minimum scale is 0, so a pinch can shrink the view down to
       * zero size. The given ImageView is the frame that is dimmed while touching.
       */
      public MultiTouchListener(boolean rotateEnabled, boolean translateEnabled, boolean scaleEnabled, ImageView imageView) {
            this.rotateEnabled = false;
            this.translateEnabled = true;
            this.scaleEnabled = true;
            this.activePointerId = -1;
            this.minimumScale = 0.0f;
            this.maximumScale = 10.0f;
            this.rotateEnabled = rotateEnabled;
            this.scaleEnabled = scaleEnabled;
            this.translateEnabled = translateEnabled;
            this.imgViewFrame = imageView;
            this.scaleGestureDetector = new ScaleGestureDetector(new ScaleGestureListener());
            this.isFromImageEditingView=true;
      }

      /**
       * The flags passed in replace the defaults set just above, and the minimum scale is 0.5,
       * half size.
       */
      public MultiTouchListener(boolean rotateEnabled, boolean translateEnabled, boolean scaleEnabled , OnRotateListener rotateListener) {
            this.rotateEnabled = false;
            this.translateEnabled = true;
            this.scaleEnabled = true;
            this.activePointerId = -1;
            this.minimumScale = 0.5f;
            this.maximumScale = 10.0f;
            this.rotateEnabled = rotateEnabled;
            this.scaleEnabled = scaleEnabled;
            this.translateEnabled = translateEnabled;
            this.scaleGestureDetector = new ScaleGestureDetector(new ScaleGestureListener());
            if (rotateEnabled) {
                  this.rotateListener = rotateListener;
            }
      }

      /**
       * Enables all three gestures, with scale limited to between 0.5 and 10 times.
       */
      public MultiTouchListener() {
            this.rotateEnabled = true;
            this.translateEnabled = true;
            this.scaleEnabled = true;
            this.activePointerId = -1;
            this.minimumScale = 0.5f;
            this.maximumScale = 10.0f;
            this.scaleGestureDetector = new ScaleGestureDetector(new ScaleGestureListener());
      }
      /**
       * Same limits as the no-argument form, plus a callback that runs on each touch down.
       */
      public MultiTouchListener(OnTouch onTouch) {
            this.rotateEnabled = true;
            this.translateEnabled = true;
            this.scaleEnabled = true;
            this.activePointerId = -1;
            this.minimumScale = 0.5f;
            this.maximumScale = 10.0f;
            this.scaleGestureDetector = new ScaleGestureDetector(new ScaleGestureListener());
            this.onTouch = onTouch;
      }

      @SuppressLint("ClickableViewAccessibility")
      public boolean onTouch(View view, MotionEvent event) {
            // The detector sees every event, even when translation is off, so pinch scale and
            // rotation still work; the switch below handles only one-finger drags.
            this.scaleGestureDetector.onTouchEvent(view, event);
            if (getTranslateEnabled()) {
                  int action = event.getAction();
                  switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                              if(onTouch!=null)
                                    onTouch.onTouchDown();
                              this.prevX = event.getX();
                              this.prevY = event.getY();
                              // Index 0 is the finger that just went down.
                              this.activePointerId = event.getPointerId(0);

                              if(isFromImageEditingView) {
                                    if (imgViewFrame != null) {
                                          frameAlpha = imgViewFrame.getAlpha();
                                          // Half alpha while touching; the previous value is kept
                                          // in frameAlpha so it can be restored.
                                          imgViewFrame.setAlpha(0.5f);
                                    }
                                    // Skipped while the activity's static processingBlur flag is
                                    // set.
                                    if (!ImageEditingActivity.processingBlur)
                                          ImageEditingActivity.localActivity.removeGalleryView();
                              }

                              break;
                        case MotionEvent.ACTION_CANCEL:
                              // With the ID reset to -1, the code below finds no matching pointer
                              // and leaves the drag origin unchanged.
                              this.activePointerId = -1;
                              if (isFromImageEditingView && imgViewFrame != null)
                                    imgViewFrame.setAlpha(frameAlpha);
                              // falls through
                        case MotionEvent.ACTION_POINTER_UP:
                              // when the tracked pointer lifts, continue with the other one
                              int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                              // pointerIndex comes from the action's index bits. With two fingers
                              // down, lifting index 0 makes index 1 the tracked pointer, and
                              // lifting index 1 makes index 0 the tracked pointer.
                              if (event.getPointerId(pointerIndex) == this.activePointerId) {
                                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                                    this.prevX = event.getX(newPointerIndex);
                                    this.prevY = event.getY(newPointerIndex);
                                    activePointerId = event.getPointerId(newPointerIndex);
                              }
                              break;
                        case MotionEvent.ACTION_MOVE:
                              // findPointerIndex returns -1 when the tracked pointer is not in
                              // this event, and then nothing moves.
                              int pointerIndex2 = event.findPointerIndex(this.activePointerId);
                              if (pointerIndex2 != -1) {
                                    float x = event.getX(pointerIndex2);
                                    float y = event.getY(pointerIndex2);
                                    // Drags pause while a two-finger gesture is in progress,
                                    // because the scale callback already moves the view by the
                                    // change in focus. prevX and prevY are not updated here: the
                                    // view moves under the finger, so the touch keeps about the
                                    // same local coordinates.
                                    if (!this.scaleGestureDetector.isInProgress()) {
                                          adjustTranslation(view, (x - this.prevX), (y - this.prevY));
                                          break;
                                    }
                              }
                              break;
                        case MotionEvent.ACTION_UP:
                              this.activePointerId = -1;
                              if(isFromImageEditingView) {
                                    if (imgViewFrame != null)
                                          imgViewFrame.setAlpha(frameAlpha);
                              }
                              break;
                        default:
                              break;
                  }
            }
            // Always consumes the event so the view keeps receiving the rest of the gesture.
            return true;
      }

      /**
       * Touch deltas are in the view's own coordinates, and mapVectors applies the view's scale
       * and rotation to turn them into a translation in parent space. For example, at scale 2 a
       * finger moving 10 pixels reads as 5 local units, which map back to 10.
       */
      private void adjustTranslation(View view, float deltaX, float deltaY) {
            float[] deltaVector = new float[]{deltaX, deltaY};
            view.getMatrix().mapVectors(deltaVector);
            view.setTranslationX(view.getTranslationX() + deltaVector[0]);
            view.setTranslationY(view.getTranslationY() + deltaVector[1]);
      }

      /**
       * Moves the pivot to the gesture focus without a visible jump. It maps the local origin
       * through the matrix before and after the change and subtracts that shift from the
       * translation. It does nothing when the pivot is already at that point.
       */
      private void computeRenderOffset(View view, float pivotX, float pivotY) {
            if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {
                  float[] prevPoint = new float[]{0.0f, 0.0f};
                  view.getMatrix().mapPoints(prevPoint);
                  view.setPivotX(pivotX);
                  view.setPivotY(pivotY);
                  float[] currPoint = new float[]{0.0f, 0.0f};
                  view.getMatrix().mapPoints(currPoint);
                  float offsetY = currPoint[1] - prevPoint[1];
                  view.setTranslationX(view.getTranslationX() - (currPoint[0] - prevPoint[0]));
                  view.setTranslationY(view.getTranslationY() - offsetY);
            }
      }

      /**
       * Wraps by one turn into -180..180. For example, 190 becomes -170 and -200 becomes 160,
       * while values beyond ±540 still end up outside that range.
       */
      private float adjustAngle(float degrees) {
            if (degrees > 180.0f) {
                  degrees -= 360.0f;
            } else if (degrees < -180.0f) {
                  degrees += 360.0f;
            }
            return degrees;
      }

      /**
       * The pivot is moved first so the scale and rotation set below happen around the gesture
       * focus. The new scale is the current scale times the delta, then clamped; for example, 0.6
       * times 0.5 gives 0.3, which is raised to a 0.5 minimum.
       */
      private void move(View view, TransformInfo info) {
            computeRenderOffset(view, info.getPivotX(), info.getPivotY());
            adjustTranslation(view, info.getDeltaX(), info.getDeltaY());
            float scale = view.getScaleX() * info.getDeltaScale();
            float scale2 = Math.max(info.getMinimumScale(), Math.min(info.getMaximumScale(), scale));
            view.setScaleX(scale2);
            view.setScaleY(scale2);
            float rotation = adjustAngle(view.getRotation() + info.getDeltaAngle());
            view.setRotation(rotation);
      }
      /**
       * Records the focus point and span vector when a pinch starts; each onScale measures its
       * deltas against these stored values.
       */
      private final class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            private float mPivotX;
            private float mPivotY;
            private final Vector2D mPrevSpanVector = new Vector2D();

            public boolean onScaleBegin(View view, ScaleGestureDetector scaleGestureDetector) {
                  mPivotX = scaleGestureDetector.getFocusX();
                  mPivotY = scaleGestureDetector.getFocusY();
                  mPrevSpanVector.set(scaleGestureDetector.getCurrentSpanVector());
                  return true;
            }

            public boolean onScale(View view, ScaleGestureDetector scaleGestureDetector) {
                  // Disabled parts get neutral values (angle 0, factor 1, offset 0), so move
                  // leaves them unchanged.
                  float deltaAngle = MultiTouchListener.this.getRotateEnabled() ? Vector2D.getAngle(this.mPrevSpanVector, scaleGestureDetector.getCurrentSpanVector()) : 0.0f;
                  float deltaScale = MultiTouchListener.this.getScaleEnabled() ? scaleGestureDetector.getScaleFactor() : 1.0f;
                  float deltaX = MultiTouchListener.this.getTranslateEnabled() ? scaleGestureDetector.getFocusX() - this.mPivotX : 0.0f;
                  float deltaY = MultiTouchListener.this.getTranslateEnabled() ? scaleGestureDetector.getFocusY() - this.mPivotY : 0.0f;
                  TransformInfo transformInfo = new TransformInfo();
                  transformInfo.setDeltaScale(deltaScale);
                  transformInfo.setDeltaAngle(deltaAngle);
                  transformInfo.setDeltaX(deltaX);
                  transformInfo.setDeltaY(deltaY);
                  transformInfo.setPivotX(this.mPivotX);
                  transformInfo.setPivotY(this.mPivotY);
                  transformInfo.setMinimumScale(MultiTouchListener.this.getMinimumScale());
                  transformInfo.setMaximumScale(MultiTouchListener.this.getMaximumScale());
                  MultiTouchListener.this.move(view, transformInfo);
                  return false;
            }
      }
      /**
       * Bundle of deltas, pivot and scale limits built in each onScale call and passed to move.
       */
      private final class TransformInfo {
            private float deltaX;
            private float deltaY;
            private float deltaScale;
            private float deltaAngle;
            private float pivotX;
            private float pivotY;
            private float minimumScale;
            private float maximumScale;

            final float getDeltaAngle() {
                  return this.deltaAngle;
            }

            public final void setDeltaAngle(float deltaAngle) {
                  this.deltaAngle = deltaAngle;
            }

            final float getDeltaScale() {
                  return this.deltaScale;
            }

            public final void setDeltaScale(float deltaScale) {
                  this.deltaScale = deltaScale;
            }

            final float getDeltaX() {
                  return this.deltaX;
            }

            public final void setDeltaX(float deltaX) {
                  this.deltaX = deltaX;
            }

            final float getDeltaY() {
                  return this.deltaY;
            }

            public final void setDeltaY(float deltaY) {
                  this.deltaY = deltaY;
            }

            final float getMaximumScale() {
                  return this.maximumScale;
            }

            public final void setMaximumScale(float maximumScale) {
                  this.maximumScale = maximumScale;
            }

            final float getMinimumScale() {
                  return this.minimumScale;
            }

            public final void setMinimumScale(float minimumScale) {
                  this.minimumScale = minimumScale;
            }

            final float getPivotX() {
                  return this.pivotX;
            }

            public final void setPivotX(float pivotX) {
                  this.pivotX = pivotX;
            }

            final float getPivotY() {
                  return this.pivotY;
            }

            public final void setPivotY(float pivotY) {
                  this.pivotY = pivotY;
            }
      }
}
