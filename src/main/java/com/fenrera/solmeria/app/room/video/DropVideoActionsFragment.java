/*
 * Hosts two drop targets, one for reporting a video and one for closing it, plus a swing view that
 * tilts toward whichever target a dragged VideoFrame hovers over. Each target's drag listener
 * swings the view on enter and resets it on exit or drop. On drop it reads the dragged frame from
 * the event's local state and passes its source URL to the presenter, through sendMessage for
 * report and showToast for close. The panel starts collapsed to scale 0 along one axis, X in
 * landscape and Y in portrait, and showDropPlaces and hideDropPlaces animate that same axis open
 * and shut.
 */
package com.fenrera.solmeria.app.room.video;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.util.AppUtils;

public class DropVideoActionsFragment extends Fragment implements ContextProvider
{
  private static final String TAG = DropVideoActionsFragment.class.getSimpleName();

  /**
   * Null until onCreateView runs; the drag handlers, resetSwing and animateSwing dereference it
   * without a check, so they must only run once the view exists.
   */
  @Nullable
  private View swingView;
  @NonNull
  private final VideoMessenger presenter;

  public DropVideoActionsFragment()
  {
    super();
    // The presenter is built in the no-argument constructor, which the framework also uses when it
    // recreates the fragment, so SessionManager must already hold a service facade at that point.
    presenter = new VideoMessenger(SessionManager.getInstance().getServiceFacade(), this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    final View rootView = inflater.inflate(R.layout.drop_video_panel, container, false);

    final View reportDropPlace = rootView.findViewById(R.id.report_abuse_drop_place);
    final View closeDropPlace = rootView.findViewById(R.id.close_video_drop_place);
    swingView = rootView.findViewById(R.id.swing);

    reportDropPlace.setOnDragListener(this::onReportDrag);
    closeDropPlace.setOnDragListener(this::onCloseDrag);

    // Collapses the axis that showDropPlaces later scales back to 1, so the panel takes no visible
    // space until it is shown.
    if (AppUtils.isLandscape(getContext()))
    {
      rootView.setScaleX(0);
    }
    else
    {
      rootView.setScaleY(0);
    }

    return rootView;
  }

  private boolean onCloseDrag(View view, DragEvent event)
  {
    return handleCloseDragEvent(event);
  }

  private boolean onReportDrag(View view, DragEvent event)
  {
    return handleReportDragEvent(event);
  }

  private boolean handleReportDragEvent(DragEvent event)
  {
    // Returning true for every action, including ACTION_DRAG_STARTED, keeps this target receiving
    // the enter, exit and drop events of the drag.
    switch(event.getAction())
    {
      case DragEvent.ACTION_DRAG_ENTERED:
        final float angle = computeSwingAngle(swingView.getMeasuredWidth(), swingView.getMeasuredHeight());
        // The report target tilts by a positive angle and the close target by the same negative
        // angle, so the swing leans toward the hovered side while growing to 1.5 times its size.
        animateSwing(angle, 1.5f);
        break;
      case DragEvent.ACTION_DRAG_EXITED:
        resetSwing();
        break;
      case DragEvent.ACTION_DROP:
        resetSwing();
        // This is the VideoFrame that VideoFrame.startDrag passes as local state; a null local
        // state skips the action, though the swing is still reset.
        final VideoFrame frame = (VideoFrame)event.getLocalState();
        if (frame != null)
        {
          reportVideo(frame.getSourceUrl());
        }
        break;
      default:
        break;
    }
    return true;
  }

  private boolean handleCloseDragEvent(@NonNull DragEvent event)
  {
    switch(event.getAction())
    {
      case DragEvent.ACTION_DRAG_ENTERED:
        final float angle = computeSwingAngle(swingView.getMeasuredWidth(), swingView.getMeasuredHeight());
        animateSwing(-angle, 1.5f);
        break;
      case DragEvent.ACTION_DRAG_EXITED:
        resetSwing();
        break;
      case DragEvent.ACTION_DROP:
        resetSwing();
        final VideoFrame frame = (VideoFrame)event.getLocalState();
        if (frame != null)
        {
          closeVideo(frame.getSourceUrl());
        }
        break;
      default:
        break;
    }
    return true;
  }

  private void resetSwing()
  {
    swingView.animate()
             .setInterpolator(new DecelerateInterpolator())
             .setDuration(100)
             .scaleY(1)
             .scaleX(1)
             .rotation(0)
             .start();
  }

  private void reportVideo(@Nullable String source)
  {
    if (source != null)
    {
      presenter.sendMessage(source);
    }
  }

  private void closeVideo(@Nullable String source)
  {
    if (source != null)
    {
      presenter.showToast(source);
    }
  }

  private void animateSwing(float angle, float scale)
  {
    swingView.animate()
             .setInterpolator(new DecelerateInterpolator())
             .setDuration(100)
             .scaleX(scale)
             .scaleY(scale)
             .rotation(angle)
             .start();
  }

  private float computeSwingAngle(double width, double height)
  {
    // In portrait with a 100 by 60 px swing view, this gives atan(30 / 100), about 16.7 degrees;
    // landscape swaps the roles, halving the width and dividing by the height.
    return AppUtils.isLandscape(getContext()) ? angleOf(height, width / 2) : angleOf(width, height / 2);
  }

  private float angleOf(double v0, double v1)
  {
    // If the view is unmeasured, v0 is 0 and the division gives infinity (90 degrees), or NaN when
    // both sizes are 0.
    return (float)Math.toDegrees(Math.atan(v1 / v0));
  }

  public void showDropPlaces()
  {
    final View view = getView();
    if (view != null)
    {
      final boolean isLandscape = AppUtils.isLandscape(getContext());

      // The pivot is set before scaling so the panel unfolds from a fixed edge: from the top in
      // portrait (pivot Y 0) and from the right edge in landscape (pivot X equals the width).
      view.setPivotX(isLandscape ? view.getMeasuredWidth() : 0.5f);
      view.setPivotY(isLandscape ? view.getMeasuredWidth() / 2 : 0);

      final ViewPropertyAnimatorCompat animator =
          ViewCompat.animate(view)
                    .withLayer()
                    .withStartAction(() -> makeVisible(view))
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(200);
      if (isLandscape)
      {
        animator.scaleX(1);
      }
      else
      {
        animator.scaleY(1);
      }
      animator.start();
    }
  }

  /**
   * Static helpers keep the animator lambdas capturing only the view, not the fragment.
   */
  static void makeVisible(View view)
  {
    view.setVisibility(View.VISIBLE);
  }

  public void hideDropPlaces()
  {
    final View view = getView();
    if (view != null)
    {
      final boolean isLandscape = AppUtils.isLandscape(getContext());

      view.setPivotX(isLandscape ? view.getMeasuredWidth() : 0.5f);
      view.setPivotY(isLandscape ? view.getMeasuredWidth() / 2 : 0);

      final ViewPropertyAnimatorCompat animator =
          ViewCompat.animate(view)
                    .withLayer()
                    .withEndAction(() -> makeGone(view))
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(200);
      if (isLandscape)
      {
        animator.scaleX(0);
      }
      else
      {
        animator.scaleY(0);
      }
      animator.start();
    }
  }

  static void makeGone(View view)
  {
    view.setVisibility(View.GONE);
  }
}
