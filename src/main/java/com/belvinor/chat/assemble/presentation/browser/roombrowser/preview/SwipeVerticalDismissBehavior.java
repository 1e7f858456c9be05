package com.belvinor.chat.assemble.presentation.browser.roombrowser.preview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A CoordinatorLayout behaviour that lets its child be dragged vertically and dismissed. The child
 * fades with distance, and a fling or a drag past a threshold dismisses it.
 */
public class SwipeVerticalDismissBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

  /**
   * A view is not currently being dragged or animating as a result of a fling/snap.
   */
  public static final int STATE_IDLE = 0;

  /**
   * A view is currently being dragged. The position is currently changing as a result of user input
   * or simulated user input.
   */
  public static final int STATE_DRAGGING = 1;

  /**
   * A view is currently settling into place as a result of a fling or predefined non-interactive
   * motion.
   */
  public static final int STATE_SETTLING = 2;

  /**
   * Gesture dismiss down.
   */
  public static final int DIRECTION_DOWN = 0;
  /**
   * Gesture dismiss up.
   */
  public static final int DIRECTION_UP = 1;
  /**
   * Gesture dismiss up & down.
   */
  public static final int DIRECTION_BOTH = 2;

  /**
   * The default distance the view needs to be swiped before it starts fading out.
   */
  private static final float DEFAULT_ALPHA_START_DISTANCE = 0f;
  /**
   * The default fraction of the view that needs to be swiped before it's fully transparent.
   */
  private static final float DEFAULT_ALPHA_END_DISTANCE = 0.5f;
  /**
   * The default fraction of the view's height it must be dragged before a release dismisses it.
   */
  private static final float DEFAULT_DRAG_DISMISS_THRESHOLD = 0.5f;

  private float dragDismissThreshold = DEFAULT_DRAG_DISMISS_THRESHOLD;
  private float alphaStartDistance = DEFAULT_ALPHA_START_DISTANCE;
  private float alphaEndDistance = DEFAULT_ALPHA_END_DISTANCE;
  private float customDragStart = 0.0f;
  private boolean hasCustomDragStart;

  @SwipeDirectionDef
  private int swipeDirection = DIRECTION_BOTH;
  private DismissListener listener;
  private ViewDragHelper viewDragHelper;
  private boolean ignoreTouch;

  /**
   * Classes should override this method to return whether the view can be dismissed or not.
   */
  public boolean canDismiss(View child) {
    return true;
  }

  /**
   * Sets the swipe direction for this behavior.
   *
   * @param direction one of the {@link #DIRECTION_BOTH}, {@link #DIRECTION_UP} or {@link
   *                  #DIRECTION_DOWN}.
   */
  public void setSwipeDirection(@SwipeDirectionDef int direction) {
    swipeDirection = direction;
  }

  /**
   * Fraction of the view's height, between {@code 0} and {@code 1}, that it has to be dragged
   * before a release without fling dismisses it. The default value is {@code 0.5f}.
   */
  public void setDragDismissThreshold(float dragDismissThreshold) {
    // Values outside 0 to 1 are clamped. For example, 0.8 on a 500px view needs 400px of drag.
    this.dragDismissThreshold = clampFloat(0f, dragDismissThreshold, 1f);
  }

  /**
   * A view's alpha value will be changed when it is swiped. This value determines the distance it
   * is swiped before its alpha starts to decrease, expressed as a fraction between {@code 0} and
   * {@code 1}. The default value is {@code 0}.
   */
  public void setAlphaStartDistance(float alphaStartDistance) {
    this.alphaStartDistance = clampFloat(0f, alphaStartDistance, 1f);
  }

  /**
   * A view's alpha value will be changed when it is swiped. This value determines the distance it
   * is swiped before its alpha is 0, expressed as a fraction between {@code 0} and {@code 1}. The
   * default value is {@code 0.5}.
   */
  public void setAlphaEndDistance(float alphaEndDistance) {
    this.alphaEndDistance = clampFloat(0f, alphaEndDistance, 1f);
  }

  /**
   * Sets the sensitivity used when the drag helper is created.
   */
  public void setDragStartDistance(float distance) {
    // This only takes effect if set before the first intercepted touch, because the drag helper is
    // created once and then reused.
    customDragStart = distance;
    hasCustomDragStart = true;
  }

  /**
   * Set a listener to be notified of interactions and state changes made to the child view.
   */
  public void setDismissListener(DismissListener dismissListener) {
    this.listener = dismissListener;
  }

  @Override
  public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
    final int action = MotionEventCompat.getActionMasked(event);

    switch (action) {
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // The gesture that began outside the child ends here. The flag is cleared so the next
        // gesture is judged on its own.
        if (ignoreTouch) {
          ignoreTouch = false;
          return false;
        }
        break;
      default:
        // Every non-terminal event checks again whether the touch lies on the child. Touches
        // elsewhere are never intercepted.
        ignoreTouch = !parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY());
        break;
    }

    if (ignoreTouch) {
      return false;
    }
    ensureDragHelper(parent);
    return viewDragHelper.shouldInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
    // Touches are handled only after an intercept check has created the helper.
    if (viewDragHelper != null) {
      viewDragHelper.processTouchEvent(event);
      return true;
    }

    return false;
  }

  private void ensureDragHelper(ViewGroup parent) {
    if (viewDragHelper == null) {
      viewDragHelper =
          hasCustomDragStart
              ? ViewDragHelper.create(parent, customDragStart, dragCallback)
              : ViewDragHelper.create(parent, dragCallback);
    }
  }

  private static float clampFloat(float min, float value, float max) {
    return Math.min(Math.max(min, value), max);
  }

  private static int clampInt(int min, int value, int max) {
    return Math.min(Math.max(min, value), max);
  }

  public int getDragState() {
    return viewDragHelper != null ? viewDragHelper.getViewDragState() : STATE_IDLE;
  }

  /**
   * Linear position of value between the two ends, with no clamping. For example, start 100, end
   * 300 and value 250 give 0.75.
   */
  static float progressBetween(float startValue, float endValue, float value) {
    return (value - startValue) / (endValue - startValue);
  }

  /**
   * Defines the possible swipe directions.
   */
  @Retention(RetentionPolicy.SOURCE)
  private @interface SwipeDirectionDef {
  }

  private final ViewDragHelper.Callback dragCallback =
      new ViewDragHelper.Callback() {

        private int initialTop;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
          return canDismiss(child);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
          // Cache the child's initial top.
          initialTop = capturedChild.getTop();

          final ViewParent parent = capturedChild.getParent();
          if (parent != null) {
            // Stops ancestors from taking the gesture while the child is being dragged.
            parent.requestDisallowInterceptTouchEvent(true);
          }
        }

        @Override
        public void onViewDragStateChanged(int state) {
          if (listener != null) {
            listener.onStateChanged(state);
          }
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
          // Let the parent intercept touch events again
          final ViewParent parent = child.getParent();
          if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
          }

          int finalTop;
          boolean dismiss = false;
          int childHeight = child.getHeight();

          if (shouldDismissOnRelease(child, yvel)) {
            final int newTop =
                child.getTop() < initialTop ? initialTop - childHeight : initialTop + childHeight;
            finalTop = newTop;
            dismiss = true;
          } else {
            // Else, reset back to the original top position
            finalTop = initialTop;
          }

          // If the settle starts, dismissal is reported when it finishes. If the child is already
          // at the target, dismissal is reported at once.
          if (viewDragHelper.settleCapturedViewAt(child.getLeft(), finalTop)) {
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, dismiss));
          } else if (dismiss && listener != null) {
            listener.onDismissed(child);
          }

        }

        private boolean shouldDismissOnRelease(View child, float velocity) {
          // If we're flinging, and the fling was in the swipe direction, then always
          // dismiss. Otherwise only dismiss once a certain threshold has be reached
          if (velocity != 0f) {
            if (swipeDirection == DIRECTION_BOTH) {
              // Allow both directions, always dismiss
              return true;
            } else if (swipeDirection == DIRECTION_DOWN) {
              // Only allow downwards direction, so dismiss only if we're swiping down
              return velocity > 0f;
            } else {
              // Only allow upwards direction, so dismiss only if we're swiping up
              return swipeDirection == DIRECTION_UP && velocity < 0f;
            }
          }

          // Check to see if we've moved past the distance threshold
          int distance = child.getTop() - initialTop;
          // A flingless release dismisses only if the drag reaches this fraction of the height.
          // For example, a height of 500 and 0.5 give 250px either way.
          int thresholdDistance = Math.round(child.getHeight() * dragDismissThreshold);
          return Math.abs(distance) >= thresholdDistance;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
          return child.getHeight();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
          // Horizontal movement is always locked.
          return child.getLeft();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
          int min;
          int max;

          if (swipeDirection == DIRECTION_DOWN) {
            // We only allow the view to be dragged down, capping at the original top
            min = initialTop;
            max = initialTop + child.getHeight();
          } else if (swipeDirection == DIRECTION_UP) {
            // We only allow the view to be dragged up, capping at the original top
            min = initialTop - child.getHeight();
            max = initialTop;
          } else {
            // We allow both directions, up to one view height each way
            min = initialTop - child.getHeight();
            max = initialTop + child.getHeight();
          }
          return clampInt(min, top, max);
        }

        @Override
        public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
          // Downward drags fade between the start and end fractions below the initial top, and
          // upward drags use the mirrored band above it. For example, with height 400, start 0 and
          // end 0.5, the view is half transparent at 100px and fully transparent at 200px.
          if (top >= initialTop) {
            final float startAlphaSwipeDistance =
                initialTop + child.getHeight() * alphaStartDistance;
            final float endAlphaSwipeDistance =
                initialTop + child.getHeight() * alphaEndDistance;

            if (top <= startAlphaSwipeDistance) {
              // If swiped distance is less than start swipe distance, fading isn't needed.
              ViewCompat.setAlpha(child, 1f);
            } else if (top >= endAlphaSwipeDistance) {
              // If swiped distance is greater or equal than end swipe distance, view is completely transparent.
              ViewCompat.setAlpha(child, 0f);
            } else {
              // Else fade it
              ViewCompat.setAlpha(child, clampFloat(0f,
                  1f - progressBetween(startAlphaSwipeDistance, endAlphaSwipeDistance, top),
                  1f));
            }
          } else {
            final float startAlphaSwipeDistance =
                initialTop - child.getHeight() * alphaStartDistance;
            final float endAlphaSwipeDistance =
                initialTop - child.getHeight() * alphaEndDistance;

            if (top >= startAlphaSwipeDistance) {
              // If swiped distance is less than start swipe distance, fading isn't needed.
              ViewCompat.setAlpha(child, 1f);
            } else if (top <= endAlphaSwipeDistance) {
              // If swiped distance is greater or equal than end swipe distance, view is completely transparent.
              ViewCompat.setAlpha(child, 0f);
            } else {
              // Else fade it
              ViewCompat.setAlpha(child, clampFloat(0f,
                  1f - progressBetween(startAlphaSwipeDistance, endAlphaSwipeDistance, top),
                  1f));
            }
          }
        }
      };

  /**
   * Advances the settle animation one frame at a time and reports dismissal only after settling
   * ends.
   */
  private class SettleRunnable implements Runnable {

    private final View target;
    private final boolean dismissOnEnd;

    SettleRunnable(View view, boolean dismiss) {
      target = view;
      dismissOnEnd = dismiss;
    }

    @Override
    public void run() {
      if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
        // If the view is still settling, we just re-post an action ourselves
        ViewCompat.postOnAnimation(target, this);
      } else if (dismissOnEnd && listener != null) {
        listener.onDismissed(target);
      }
    }
  }

  /**
   * Listener interface to be notified of any specific events which happen on the child view.
   */
  public interface DismissListener {

    void onStateChanged(int state);

    /**
     * Called when the child view has been dismissed.
     */
    void onDismissed(View view);
  }

}
