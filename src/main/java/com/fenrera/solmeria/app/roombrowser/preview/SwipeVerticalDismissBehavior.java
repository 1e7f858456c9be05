package com.fenrera.solmeria.app.roombrowser.preview;

import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * CoordinatorLayout behavior that drags its child vertically and calls the listener once it is
 * dragged or flung far enough.
 */
public class SwipeVerticalDismissBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

  @Retention ( RetentionPolicy.SOURCE )
  private @interface SwipeStateDef {
  }

  /**
   * A view is not currently being dragged or animating as a result of a fling/snap.
   */
  public static final int DRAG_STATE_IDLE = ViewDragHelper.STATE_IDLE;

  /**
   * A view is currently being dragged. The position is currently changing as a result of user
   * input or simulated user input.
   */
  public static final int DRAG_STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;

  /**
   * A view is currently settling into place as a result of a fling or predefined non-interactive
   * motion.
   */
  public static final int DRAG_STATE_SETTLING = ViewDragHelper.STATE_SETTLING;

  /**
   * Swipe direction that only allows swiping downwards.
   */
  public static final int DIRECTION_START_TO_END = 0;

  /**
   * Swipe direction that only allows swiping upwards.
   */
  public static final int DIRECTION_END_TO_START = 1;

  /**
   * Swipe direction that allows swiping in either direction.
   */
  public static final int DIRECTION_ANY = 2;

  /**
   * The default fraction of a view to travel along the vertical axis before the view is
   * dismissed.
   */
  private static final float DEFAULT_DRAG_DISTANCE_FRACTION = 0.5f;
  /**
   * The default fractional start threshold for translating the attached view to full alpha.
   */
  private static final float DEFAULT_ALPHA_START_FRACTION = 0.0f;
  /**
   * The default fractional end threshold for translating the attached view to zero alpha.
   */
  private static final float DEFAULT_ALPHA_END_FRACTION = 0.5f;

  private ViewDragHelper dragHelper;
  private OnSwipeDismissListener listener;

  private boolean touchOutside;

  private boolean sensitivityOverridden;
  private float sensitivity = 0.0f;

  private int swipeDirection = SwipeVerticalDismissBehavior.DIRECTION_ANY;

  private float dragDistanceFraction = SwipeVerticalDismissBehavior.DEFAULT_DRAG_DISTANCE_FRACTION;
  private float alphaStartFraction = SwipeVerticalDismissBehavior.DEFAULT_ALPHA_START_FRACTION;
  private float alphaEndFraction = SwipeVerticalDismissBehavior.DEFAULT_ALPHA_END_FRACTION;

  static float computeFraction(final float start, final float end, final float value) {
    // Returns 0 at start and 1 at end; equal start and end divide by zero.
    return (value - start) / (end - start);
  }

  /**
   * Listener for being notified of dismiss events.
   */
  public interface OnSwipeDismissListener {
    /**
     * Called when a view has been dragged to a position offscreen.
     */
    void onDismissed(View view);

    /**
     * Called when the drag interaction state of the view has changed, either to start dragging,
     * or when dragging stops. Check {@link #getDragState()} to see the new state.
     */
    void onDragStateChanged(int state);
  }

  /**
   * Set the listener to be used when a dismiss event occurs.
   *
   * @param listener the listener to use.
   */
  public void setListener(final OnSwipeDismissListener listener) {
    this.listener = listener;
  }

  /**
   * Sets the swipe direction for this behavior.
   *
   * @param direction one of the {@link #DIRECTION_START_TO_END},
   *                  {@link #DIRECTION_ANY}, {@link #DIRECTION_END_TO_START}
   */
  public void setSwipeDirection(final int direction) {
    swipeDirection = direction;
  }

  /**
   * Set the dismissal distance threshold to use to calculate the vertical swipe distance. Uses
   * the view's height to calculate.
   *
   * @param fraction the dismiss distance, as a fraction of the view bounds height.
   */
  public void setDragDistance(final float fraction) {
    dragDistanceFraction = SwipeVerticalDismissBehavior.clampFloat(0.0f, fraction, 1.0f);
  }

  /**
   * Set the translate threshold at which the attached view will begin to fade out. Uses the
   * view's height for calculation.
   *
   * @param fraction the fraction along the vertical axis
   */
  public void setAlphaStart(final float fraction) {
    alphaStartFraction = SwipeVerticalDismissBehavior.clampFloat(0.0f, fraction, 1.0f);
  }

  /**
   * Set the translate threshold at which the attached view will have faded out completely. Uses
   * the view's height for calculation.
   *
   * @param fraction the fraction along the vertical axis
   */
  public void setAlphaEnd(final float fraction) {
    alphaEndFraction = SwipeVerticalDismissBehavior.clampFloat(0.0f, fraction, 1.0f);
  }

  /**
   * Sets how sensitive this Behavior is to the user's swipe gesture.
   *
   * @param sensitivity the sensitivity of this Behavior.
   */
  public void setSensitivity(final float sensitivity) {
    // The value is only read when the drag helper is first created, so setting it after the first
    // touch has no effect.
    this.sensitivity = sensitivity;
    sensitivityOverridden = true;
  }

  @Override
  public boolean onInterceptTouchEvent(final CoordinatorLayout parent,
                                       final V child,
                                       final MotionEvent event) {
    boolean handled = false;

    switch (MotionEventCompat.getActionMasked(event)) {
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_UP:
      // A gesture that began outside the child is not intercepted; the flag is reset when that
      // gesture ends.
      if (touchOutside) {
        touchOutside = false;
        return false;
      }
      break;
    default:
      // Evaluated for every non-terminal event, so moving outside the child mid-gesture also stops
      // interception.
      touchOutside = !parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY());
      break;
    }

    if (!touchOutside) {
      ensureDragHelper(parent);
      handled = dragHelper.shouldInterceptTouchEvent(event);
    }

    return handled;
  }

  @Override
  public boolean onTouchEvent(final CoordinatorLayout parent,
                              final V child,
                              final MotionEvent event) {
    final boolean handled;

    // Until an intercepted gesture has created the helper, touches are not consumed.
    if (dragHelper != null) {
      dragHelper.processTouchEvent(event);
      handled = true;
    } else {
      handled = false;
    }

    return handled;
  }

  /**
   * Called to decide whether the view may be captured for dragging.
   *
   * @return true to allow the view to be dragged, false to prevent it.
   */
  public boolean canDismiss(@NonNull final View child) {
    return true;
  }

  private void ensureDragHelper(final ViewGroup parent) {
    // If not currently set up, set one up
    if (dragHelper == null) {
      dragHelper = sensitivityOverridden
                   ? ViewDragHelper.create(parent, sensitivity, dragCallback)
                   : ViewDragHelper.create(parent, dragCallback);
    }
  }

  private static float clampFloat(final float min, final float value, final float max) {
    return Math.min(Math.max(min, value), max);
  }

  private static int clampInt(final int min, final int value, final int max) {
    return Math.min(Math.max(min, value), max);
  }

  /**
   * Returns the current drag state of the attached view.
   */
  public int getDragState() {
    return dragHelper != null ? dragHelper.getViewDragState() : SwipeVerticalDismissBehavior.DRAG_STATE_IDLE;
  }

  /**
   * The view dragger callback used to move the attached view.
   */
  private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
    private int capturedTop;

    @Override
    public boolean tryCaptureView(final View child, final int pointerId) {
      // Only capture if canDismiss() returns true
      return canDismiss(child);
    }

    @Override
    public void onViewCaptured(final View capturedChild, final int activePointerId) {
      capturedTop = capturedChild.getTop();
      // The view has been captured, and thus a drag is about to start so stop any parents intercepting
      final ViewParent parent = capturedChild.getParent();
      if (parent != null) {
        parent.requestDisallowInterceptTouchEvent(true);
      }
    }

    @Override
    public void onViewDragStateChanged(final int state) {
      if (listener != null) {
        listener.onDragStateChanged(state);
      }
    }

    @Override
    public void onViewReleased(final View child, final float xvel, final float yvel) {
      boolean dismiss = false;

      // Regardless of the dismiss, let the parents intercept events again
      final ViewParent parent = child.getParent();
      if (parent != null) {
        parent.requestDisallowInterceptTouchEvent(false);
      }

      final int childHeight = child.getHeight();
      final int settleHeight;
      if (shouldDismiss(child, yvel)) {
        // The dismissal target is one full child height beyond the capture position, in the
        // direction the view moved.
        settleHeight = child.getTop() < capturedTop ? capturedTop - childHeight :
                       capturedTop + childHeight;
        dismiss = true;
      } else {
        // Else, we'll reset if the gesture wasn't to dismiss
        settleHeight = capturedTop;
      }

      // When no settling is needed the listener is told at once; otherwise SettleRunnable reports
      // it once settling ends.
      if (dragHelper.settleCapturedViewAt(child.getLeft(), settleHeight)) {
        ViewCompat.postOnAnimation(child, new SettleRunnable(child, dismiss));
      } else if (dismiss && listener != null) {
        listener.onDismissed(child);
      }
    }

    private boolean shouldDismiss(final View child, final float yvel) {
      boolean dismiss = true;
      // A fling decides by direction alone; without velocity the drag distance decides, for
      // example height 200 with fraction 0.8 needs 160 px.
      if (yvel != 0.0f) {
        if (swipeDirection == SwipeVerticalDismissBehavior.DIRECTION_ANY) {
          // We don't care about the direction so return true
          dismiss = true;
        } else if (swipeDirection == SwipeVerticalDismissBehavior.DIRECTION_START_TO_END) {
          // We check to see if the yvel is greater than 0
          dismiss = yvel > 0.0f;
        } else if (swipeDirection == SwipeVerticalDismissBehavior.DIRECTION_END_TO_START) {
          // We check to see if the yvel is less than 0
          dismiss = yvel < 0.0f;
        } else {
          // An unknown direction value never dismisses on a fling.
          dismiss = false;
        }
      } else {
        final int distance = child.getTop() - capturedTop;
        final int thresh = Math.round(child.getHeight() * dragDistanceFraction);

        dismiss = Math.abs(distance) >= thresh;
      }

      return dismiss;
    }

    @Override
    public int getViewVerticalDragRange(final View child) {
      // Only allow the view to be dragged vertically
      return child.getHeight();
    }

    @Override
    public int clampViewPositionHorizontal(final View child, final int left, final int dx) {
      // Only allow the view to be dragged vertically
      return child.getLeft();
    }

    @Override
    public int clampViewPositionVertical(final View child, final int top, final int dy) {
      int min, max;

      if (swipeDirection == SwipeVerticalDismissBehavior.DIRECTION_START_TO_END) {
        // Only allow dragging downwards
        min = capturedTop;
        max = capturedTop + child.getHeight();
      } else if (swipeDirection == SwipeVerticalDismissBehavior.DIRECTION_END_TO_START) {
        // Only allow dragging upwards
        min = capturedTop - child.getHeight();
        max = capturedTop;
      } else {
        // Else, allow dragging in both directions
        min = capturedTop - child.getHeight();
        max = capturedTop + child.getHeight();
      }

      return SwipeVerticalDismissBehavior.clampInt(min, top, max);
    }

    @Override
    public void onViewPositionChanged(final View child,
                                      final int left,
                                      final int top,
                                      final int dx,
                                      final int dy) {
      // Alpha stays at 1 up to the start fraction, reaches 0 at the end fraction, and is linear in
      // between; with height 100 and fractions 0 and 0.5, a move of 25 px gives 0.5.
      if (top >= capturedTop) {
        // Moving down
        final float startAlphaTop = capturedTop + child.getHeight() * alphaStartFraction;
        final float endAlphaTop = capturedTop + child.getHeight() * alphaEndFraction;
        if (top <= startAlphaTop) {
          ViewCompat.setAlpha(child, 1f);
        } else if (top >= endAlphaTop) {
          ViewCompat.setAlpha(child, 0f);
        } else {
          // Else, we'll normalise the value to be between 0 and 1
          final float distance = SwipeVerticalDismissBehavior.computeFraction(startAlphaTop, endAlphaTop, top);
          ViewCompat.setAlpha(child, SwipeVerticalDismissBehavior.clampFloat(0.f, 1.f-distance, 1.f));
        }
      } else {
        // Moving up
        final float startAlphaTop = capturedTop - child.getHeight() * alphaStartFraction;
        final float endAlphaTop = capturedTop - child.getHeight() * alphaEndFraction;

        if (top >= startAlphaTop) {
          ViewCompat.setAlpha(child, 1f);
        } else if (top <= endAlphaTop) {
          ViewCompat.setAlpha(child, 0f);
        } else {
          // Else, we'll normalise the value to be between 0 and 1
          final float distance = SwipeVerticalDismissBehavior.computeFraction(startAlphaTop, endAlphaTop, top);
          ViewCompat.setAlpha(child, SwipeVerticalDismissBehavior.clampFloat(0.f, 1.f-distance, 1.f));
        }
      }
    }
  };

  private class SettleRunnable implements Runnable {
    private final View view;
    private final boolean dismissOnSettle;

    SettleRunnable(final View view, final boolean dismissOnSettle) {
      this.view = view;
      this.dismissOnSettle = dismissOnSettle;
    }

    @Override
    public void run() {
      // Reposts itself every animation frame until the helper stops settling, then reports the
      // dismiss once.
      if (dragHelper != null && dragHelper.continueSettling(true)) {
        // Post ourselves again if the view is still settling
        ViewCompat.postOnAnimation(view, this);
      } else if (dismissOnSettle && listener != null) {
        listener.onDismissed(view);
      }
    }
  }
}
