/*
 * Shows one video tile. It inflates its child views, reads an optional landscape flag from XML,
 * and picks a presenter: a placeholder in the layout editor, VideoInfoPresenter in offline mode,
 * or VideoPlayerPresenter otherwise. That presenter drives the child views through
 * PlayerCallbacks, and most public methods simply forward to it. The tile is both a drag source
 * and a drop target. startDrag passes the tile itself as local state, and onDragEvent reports
 * enter, move and drop to a DragCallback. The static canDrop flag, shared by all tiles, ensures
 * each drag ends with a single onDrop call.
 */
package com.fenrera.solmeria.app.room.video;

import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.layout.FixedAspectRatioFrameLayout;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.fenrera.solmeria.media.play.VideoFrame2;
import com.fenrera.solmeria.media.play.VideoStreamView;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoFrame extends FixedAspectRatioFrameLayout
{

  @NonNull
  private static final AtomicBoolean canDrop = new AtomicBoolean(true);

  @NonNull
  private final ViewHolder views;
  @NonNull
  private final VideoInfoView presenter;

  /**
   * The touch point from the last ACTION_DOWN serves as both the scale pivot and the drag shadow's
   * anchor in startDrag.
   */
  private float touchX;
  private float touchY;
  @NonNull
  private DragCallback dragCallback = new DragCallback.NoOpDragCallback();
  private boolean landscape;

  public VideoFrame(@NonNull final Context context)
  {
    this(context, null, 0);
  }

  public VideoFrame(@NonNull final Context context, @Nullable final AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public VideoFrame(@NonNull final Context context, @Nullable final AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    if (attrs != null)
    {
      final TypedArray array = context.obtainStyledAttributes(attrs,
          com.fenrera.solmeria.android.R.styleable.VideoFrame);
      try
      {
        // Index 0 is the first attribute in the VideoFrame styleable array; if the attribute is
        // absent the frame is portrait.
        landscape = array.getBoolean(0, false);
      }
      finally
      {
        array.recycle();
      }
    }

    LayoutInflater.from(context).inflate(R.layout.room_video_frame, this, true);
    // Must come after inflate, because the holder looks up the children that inflate just attached
    // to this frame.
    views = new ViewHolder(this);
    if (landscape)
    {
      views.stream.setKeepAspect(true);
    }

    // The layout editor gets a placeholder presenter and sample text, and no touch or click
    // listeners are registered.
    if (isInEditMode())
    {
      this.presenter = VideoInfoView.PLACEHOLDER;
      views.nickname.setText("John Doe");
    }
    else
    {
      final SessionManager sessionManager = SessionManager.getInstance();
      if (sessionManager.isOfflineMode())
      {
        this.presenter = new VideoInfoPresenter(sessionManager.getExecutor(),
                                                sessionManager.getUserContentRepository(),
                                                new PlayerCallbacks());
      }
      else
      {
        this.presenter = new VideoPlayerPresenter(sessionManager.getConnectionHub(),
                                                  sessionManager.getExecutor(),
                                                  sessionManager.getServiceFacade(),
                                                  new PlayerCallbacks());
      }
      // onTouch always returns false, so the click listener still fires after the pivot is
      // recorded.
      setOnTouchListener(this::onTouch);
      setOnClickListener(this::onReload);

      views.nicknameLayout.setOnClickListener(this::onPause);
      views.closeButton.setOnClickListener(this::onClose);
    }
  }

  private void onReload(View view)
  {
    presenter.show();
  }

  private void onPause(View view)
  {
    presenter.hide();
  }

  private void onClose(View view)
  {
    presenter.dismiss();
  }

  public boolean isLandscape()
  {
    return landscape;
  }

  public void setLandscape(final boolean landscape)
  {
    // Only a real change touches the stream and requests a new layout pass.
    if (landscape != this.landscape)
    {
      this.landscape = landscape;
      views.stream.setKeepAspect(this.landscape);
      requestLayout();
    }
  }

  @NonNull
  @Override
  protected Point calculateSize(int measuredWidth, int measuredHeight)
  {
    // In landscape the frame takes the measured size as is; otherwise the superclass applies its
    // fixed aspect ratio.
    return landscape ? new Point(measuredWidth, measuredHeight) : super.calculateSize(measuredWidth, measuredHeight);
  }

  @Override
  public boolean onDragEvent(DragEvent event)
  {

    // Ignoring events without a local video frame.
    final VideoFrame source = (VideoFrame)event.getLocalState();
    // Returning false from ACTION_DRAG_STARTED for a drag that carries no frame stops this view
    // from getting any further events of that drag.
    if (source == null)
    {
      return false;
    }

    boolean result = true;
    switch (event.getAction())
    {
      case DragEvent.ACTION_DRAG_STARTED:
        break;
      case DragEvent.ACTION_DRAG_ENTERED:
        dragCallback.onDragOver(source, this);
        break;
      case DragEvent.ACTION_DRAG_LOCATION:
        final int[] location = new int[2];
        // Absolute position of the view.
        this.getLocationOnScreen(location);
        // Absolute coordinates of the drag point.
        final int x = location[0] + Math.round(event.getX());
        final int y = location[1] + Math.round(event.getY());
        dragCallback.onMove(x, y);
        break;
      case DragEvent.ACTION_DRAG_EXITED:
        break;
      case DragEvent.ACTION_DROP:
        dragCallback.onDrop(source, this);
        canDrop.set(false);
        break;
      case DragEvent.ACTION_DRAG_ENDED:
        // When the drag ended with no drop on a frame, the first frame to see ACTION_DRAG_ENDED
        // reports itself as the destination, then clears the flag so the other frames skip it.
        if (canDrop.get())
        {
          dragCallback.onDrop(source, this);
          canDrop.set(false);
        }
        break;
    }
    return result;
  }

  public void startVideo()
  {
    presenter.start();
  }

  public void stopVideo()
  {
    presenter.stop();
  }

  @NonNull
  public VideoFrame setSource(@Nullable String source)
  {
    presenter.setName(source);
    return this;
  }

  public void setDragCallback(@NonNull DragCallback dragCallback)
  {
    this.dragCallback = dragCallback;
  }

  public void setEventListener(@Nullable VideoActionListener listener)
  {
    presenter.setListener(listener);
  }

  @Nullable
  public String getSourceUrl()
  {
    return presenter.getName();
  }

  public boolean isActive()
  {
    return presenter.isEmpty();
  }

  public boolean isReloading()
  {
    return presenter.isActive();
  }

  public void setControlsVisible(boolean visible)
  {
    presenter.setSelected(visible);
  }

  @Nullable
  public Bitmap captureFrame()
  {
    return views.stream.snapshot();
  }

  @NonNull
  public String getNickname()
  {
    return presenter.getDefaultName();
  }

  private boolean onTouch(@NonNull View view, @NonNull MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      // Pivot the view around the touch point.
      this.touchX = event.getX();
      this.touchY = event.getY();

      this.setPivotX(this.touchX);
      this.setPivotY(this.touchY);
    }
    return false;
  }

  public void setFrozen(boolean isFrozen)
  {
    presenter.setFavorite(isFrozen);
  }

  public void startDrag(float velocity)
  {
    if (ViewCompat.startDragAndDrop(this,
                                    new ClipData(getNickname(), new String[] {"video/*"},
                                                 new ClipData.Item(getNickname())),
                                    new VideoDragShadowBuilder(this, touchX, touchY, velocity),
                                    this, 0))
    {
      // The callback fires and the flag is re-armed only if the system accepted the drag.
      this.dragCallback.onDragStarted(this);
      canDrop.set(true);
    }
  }

  public void setBorderResource(int resource)
  {
    views.lockedBackground.setBackgroundResource(resource);
  }

  public void setFullscreenLayout(boolean isFullscreen)
  {
    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)views.bottomControls.getLayoutParams();
    final Resources res = getContext().getResources();
    final float landscapeLeftMargin = res.getDimension(R.dimen.room_fullscreen_landscape_chat_left_margin);
    final float landscapeChatWidth = res.getDimension(R.dimen.room_fullscreen_landscape_chat_width);
    // In fullscreen, each side margin equals the chat's left margin plus the chat width, so the
    // controls sit clear of the chat; otherwise the margins are 0.
    final int landscapeMargin = isFullscreen ? (int)(landscapeLeftMargin + landscapeChatWidth) : 0;
    params.setMargins(landscapeMargin, params.topMargin, landscapeMargin, params.bottomMargin);
    params.width = isFullscreen ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT;
    final int controlsHeight = (int)res.getDimension(R.dimen.room_video_bottom_controls_height);
    // In fullscreen the controls wrap their content and gain 10 dp of height; otherwise they span
    // the full width at the base height.
    params.height = isFullscreen ? controlsHeight + ViewUtils.dpToPx(10) : controlsHeight;
    views.bottomControls.setLayoutParams(params);
  }

  /**
   * Receives drag progress from the frames: when a drag starts on a source, when it enters a
   * destination, each screen position, and the final source and destination pair.
   */
  public interface DragCallback
  {
    void onDragStarted(@NonNull VideoFrame videoFrame);

    void onDrop(@NonNull VideoFrame source, @NonNull VideoFrame dest);

    void onDragOver(@NonNull VideoFrame source, @NonNull VideoFrame dest);

    void onMove(int x, int y);

    class NoOpDragCallback implements DragCallback
    {
      @Override
      public void onDragStarted(@NonNull VideoFrame videoFrame) {}

      @Override
      public void onDrop(@NonNull VideoFrame source, @NonNull VideoFrame dest) {}

      @Override
      public void onDragOver(@NonNull VideoFrame source, @NonNull VideoFrame dest) {}

      @Override
      public void onMove(int x, int y) {}
    }
  }

  /**
   * Looks each child view up once by id so the presenter callbacks can reach them without repeated
   * searches.
   */
  private static class ViewHolder
  {
    private final VideoStreamView stream;
    private final View nicknameLayout;
    private final TextView nickname;
    private final View reloadButton;
    private final View pauseButton;
    private final VideoLoadingView loadingView;
    private final View lockedView;
    private final ImageView lockedBackground;
    private final View emptyView;
    private final View closeButton;
    private final FrameLayout bottomControls;

    public ViewHolder(@NonNull View view)
    {
      stream = ViewUtils.findView(view, R.id.video_stream_view);
      nicknameLayout = ViewUtils.findView(view, R.id.video_nickname_layout);
      nickname = ViewUtils.findView(view, R.id.video_nickname);
      reloadButton = ViewUtils.findView(view, R.id.video_reload);
      pauseButton = ViewUtils.findView(view, R.id.video_pause);
      loadingView = ViewUtils.findView(view, R.id.video_loading);
      lockedView = ViewUtils.findView(view, R.id.video_locked);
      lockedBackground = ViewUtils.findView(view, R.id.video_locked_background);
      emptyView = ViewUtils.findView(view, R.id.video_empty);
      closeButton = ViewUtils.findView(view, R.id.close_video_button);
      bottomControls = ViewUtils.findView(view, R.id.video_bottom_controls);
    }
  }

  /**
   * Turns presenter calls into view changes. Each boolean switches one child between VISIBLE and
   * GONE, except setPlaying, which starts or stops the loading dots.
   */
  private class PlayerCallbacks implements VideoView
  {
    @NonNull
    @Override
    public Context getContext()
    {
      return VideoFrame.this.getContext();
    }

    @Override
    public void setMediaSource(@NonNull final VideoFrame2 source)
    {
      views.stream.setFrame(source);
    }

    @Override
    public void showBitmap(@NonNull Bitmap bitmap)
    {
      views.stream.setBitmap(bitmap);
    }

    @Override
    public void setVisible(boolean visible)
    {
      views.bottomControls.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMuted(boolean muted)
    {
      views.pauseButton.setVisibility(muted ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPlaying(boolean playing)
    {
      if (playing)
      {
        views.loadingView.startAnimation();
      }
      else
      {
        views.loadingView.stopAnimation();
      }
    }

    @Override
    public void setFullscreen(boolean fullscreen)
    {
      views.reloadButton.setVisibility(fullscreen ? View.VISIBLE : View.GONE);
    }

    @Override
    public void reset()
    {
      views.stream.clearFrame();
    }

    @Override
    public void setTitle(@NonNull final String title)
    {
      views.nickname.setText(title);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
      views.lockedView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOverlayVisible(boolean visible)
    {
      views.emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }
}
