/*
 * Wraps a camera preview layout in a fragment and connects it to a VideoControlsPresenter. The
 * PreviewLayout is built in onInflate from the XML attributes, so the fragment must be declared in
 * a layout file. onCreateView then attaches the layout callbacks and returns that same layout, and
 * onActivityCreated creates the presenter from SessionManager services. The presenter runs between
 * onResume and onPause and drives the layout through PreviewCallbacks, which toggle visibility and
 * move the fragment's view inside a FrameLayout parent. In the other direction, LayoutCallbacks
 * forward the layout's start and stop requests to presenter.toggleSound and
 * previewLayout.toggleBusyState.
 */
package com.fenrera.solmeria.app.room.video;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.fenrera.solmeria.common.struct.FrameSize;
import com.fenrera.solmeria.media.MediaFactory;
import com.fenrera.solmeria.media.record.PreviewLayout;
import com.fenrera.solmeria.media.record.RecordPreview;
import com.fenrera.solmeria.utils.AnalyticsTracker;

public class PreviewFragment extends Fragment
{
  private static final String TAG = PreviewFragment.class.getSimpleName();

  private VideoControlsPresenter presenter;
  private PreviewLayout previewLayout;

  @Override
  public void onInflate(Context context, AttributeSet attributeSet, Bundle savedInstanceState)
  {
    super.onInflate(context, attributeSet, savedInstanceState);
    // Only fragments inflated from XML receive onInflate, so previewLayout stays null for a
    // fragment added in code, and every later callback depends on it.
    previewLayout = new PreviewLayout(context, attributeSet);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState)
  {
    previewLayout.setListener(new LayoutCallbacks());
    // Returns the one instance created in onInflate rather than inflating a new view each time.
    return previewLayout;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    final SessionManager sessionManager = SessionManager.getInstance();
    this.presenter = new VideoControlsPresenter(sessionManager.getConnectionHub(),
                                                sessionManager.getExecutor(),
                                                sessionManager.getServiceFacade(),
                                                sessionManager.getSessionState(),
                                                sessionManager.getRoomSessionFacade(),
                                                sessionManager.getBusyState(),
                                                AnalyticsTracker.getInstance(),
                                                new PreviewCallbacks());
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // A new controller from MediaFactory.createAudioRecorder is set on every start, so it is
    // replaced each time the fragment returns to the foreground.
    previewLayout.setCameraController(MediaFactory.createAudioRecorder(getContext()));
  }

  @Override
  public void onResume()
  {
    super.onResume();
    presenter.start();
  }

  @Override
  public void onPause()
  {
    // Stopping before super.onPause mirrors onResume, which starts the presenter only after
    // super.onResume.
    presenter.stop();
    super.onPause();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    previewLayout.release();
  }

  public void setListener(@NonNull RecordPreview.BitmapCallback listener)
  {
    // Forwards straight to requestCamera, so this must be called after onInflate has created the
    // layout.
    previewLayout.requestCamera(listener);
  }

  private class PreviewCallbacks implements VideoControlsPresenter.VideoControlsView
  {
    @Override
    public void hide()
    {
      previewLayout.applyCurrentSize();
    }

    @Override
    public void showMedia(@Nullable FrameSize size)
    {
      // A null size leaves the pause control as it was; a landscape frame shows it and a portrait
      // frame hides it.
      if (size != null)
      {
        final boolean isLandscape = size.isLandscape();
        previewLayout.setPauseVisible(isLandscape);
      }
    }

    @Override
    public void showPlayer()
    {
      final View view = getView();
      if (view != null)
      {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a FrameLayout parent supports the gravity and margins set here; under any other
        // parent the view is left unchanged.
        if (params instanceof FrameLayout.LayoutParams)
        {
          final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)params;
          layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
          // Pins the preview to the bottom-end corner with a 112 dp end margin, keeping it clear
          // of whatever sits along that edge.
          layoutParams.setMargins(ViewUtils.dpToPx(16), ViewUtils.dpToPx(16),
              ViewUtils.dpToPx(112), ViewUtils.dpToPx(16));
          view.setLayoutParams(layoutParams);
          view.requestLayout();
        }
      }
    }

    @Override
    public void hidePlayer()
    {
      final View view = getView();
      if (view != null)
      {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams)
        {
          final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)params;
          layoutParams.gravity = Gravity.TOP | Gravity.END;
          // A portrait-shaped preview has its top margin reduced by the circle radius, and any
          // other shape has its end margin reduced. For example, at 3 px per dp with a 20 px
          // radius, the reduced margin is 48 − 20 = 28 px.
          if (previewLayout.getMeasuredHeight() > previewLayout.getMeasuredWidth())
          {
            layoutParams.setMargins(ViewUtils.dpToPx(16), ViewUtils.dpToPx(16) - previewLayout.getCircleRadius(),
                ViewUtils.dpToPx(16), ViewUtils.dpToPx(16));
          }
          else
          {
            layoutParams.setMargins(ViewUtils.dpToPx(16), ViewUtils.dpToPx(16),
                ViewUtils.dpToPx(16) - previewLayout.getCircleRadius(), ViewUtils.dpToPx(16));
          }
          view.setLayoutParams(layoutParams);
          view.requestLayout();
        }
      }
    }

    @Override
    public void setVisible(boolean visible)
    {
      previewLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
      // The layout is resumed only when it is made visible; hiding it does not pause it.
      if (visible)
      {
        previewLayout.onResume();
      }
    }

    @NonNull
    @Override
    public Context getContext()
    {
      return PreviewFragment.this.getContext();
    }
  }

  private class LayoutCallbacks implements PreviewLayout.PreviewListener
  {
    @Override
    public void onStartRequested()
    {
      presenter.toggleSound();
    }

    @Override
    public void onStopRequested()
    {
      previewLayout.toggleBusyState();
    }
  }
}
