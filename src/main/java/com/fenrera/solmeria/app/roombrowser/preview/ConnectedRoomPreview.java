/*
 * Shows live room video previews in a swipeable card. A ViewPager holds one VideoFrame per page;
 * the inner adapter creates and destroys the frames on demand and keeps the live ones by tag so
 * they can be paused, resumed and stopped. Making the card visible installs a vertical
 * swipe-dismiss behavior. Pager scroll states and dismiss-drag states both reach the same
 * PreviewSwipeListener, and onFrameClicked pushes true into the visibility stream.
 */
package com.fenrera.solmeria.app.roombrowser.preview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.room.video.VideoFrame;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class ConnectedRoomPreview extends CardView implements RoomPreviewView {

  private final ViewPager pager;
  private final FramePagerAdapter adapter;

  /**
   * Never null: the setters replace null with a no-op, so callbacks need no checks.
   */
  private PreviewSwipeListener swipeListener = new PreviewSwipeListener.NoOpPreviewSwipeListener();
  private RoomClickListener clickListener = new RoomClickListener.NoOpRoomClickListener();

  /**
   * A PublishSubject delivers only to current subscribers, so earlier emissions are not replayed.
   */
  private final PublishSubject<Boolean> visibilitySubject = PublishSubject.create();

  public ConnectedRoomPreview(@NonNull final Context context) {
    this(context, null);
  }

  public ConnectedRoomPreview(@NonNull final Context context,
                              @Nullable final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ConnectedRoomPreview(@NonNull final Context context,
                              @Nullable final AttributeSet attrs,
                              final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Inflates into this card with attach set to true, so the pager is found among the card's own
    // children.
    LayoutInflater.from(context).inflate(R.layout.connected_room_preview, this, true);
    pager = (ViewPager) findViewById(R.id.room_video_preview_pager);
    adapter = new FramePagerAdapter();
    pager.setAdapter(adapter);
    pager.addOnPageChangeListener(new PagerPageListener());
  }

  public void setSwipeListener(@Nullable final PreviewSwipeListener swipeListener) {
    this.swipeListener = swipeListener == null ? new PreviewSwipeListener.NoOpPreviewSwipeListener()
                                               : swipeListener;
  }

  public void setClickListener(@Nullable final RoomClickListener clickListener) {
    this.clickListener = clickListener == null ? new RoomClickListener.NoOpRoomClickListener()
                                               : clickListener;
  }

  @Override
  public void setPreviewVisible(final boolean previewmode) {
    // A new behavior is built on each show. It allows only downward swipes, passes sensitivity 0.3
    // to ViewDragHelper, and a release without velocity dismisses once the card has moved 0.8 of
    // its height. Alpha is reset to 1 because the behavior fades the card while dragging. When
    // hidden, a null behavior removes swipe handling. The cast requires the card to sit in a
    // CoordinatorLayout.
    SwipeVerticalDismissBehavior<CardView> behavior = null;
    if (previewmode) {
      behavior = new SwipeVerticalDismissBehavior<>();
      behavior.setSwipeDirection(SwipeVerticalDismissBehavior.DIRECTION_START_TO_END);
      behavior.setSensitivity(0.3f);
      behavior.setDragDistance(0.8f);
      behavior.setListener(new SwipeDismissListener());
      setAlpha(1);
    }
    ((CoordinatorLayout.LayoutParams) getLayoutParams()).setBehavior(behavior);
    setVisibility(previewmode ? VISIBLE : GONE);
  }

  @Override
  public void selectRoom(@NonNull final String room) {
    // Leaves the pager alone and only forwards the room to the click listener.
    clickListener.onRoomSelected(room);
  }

  @Override
  public void setRooms(@NonNull final List<String> tags) {
    adapter.setTags(tags);
  }

  @Override
  public void showNext() {
    // The guard avoids a modulo by zero; otherwise the page wraps, e.g. 3 rooms on page 2 go to (2
    // + 1) % 3 = 0.
    if (adapter.getCount() != 0) {
      pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount());
    }
  }

  @NonNull
  @Override
  public Observable<Boolean> visibilityChanges() {
    return visibilitySubject.asObservable();
  }

  @Override
  public void pausePreviews() {
    // Affects only frames the pager currently holds; frames created later start from createFrame's
    // settings.
    adapter.pauseFrames();
  }

  @Override
  public void resumePreviews() {
    adapter.resumeFrames();
  }

  public interface PreviewSwipeListener {

    void onDismissRequested();

    void onDragStarted();

    void onSettled();

    class NoOpPreviewSwipeListener implements PreviewSwipeListener {

      @Override
      public void onDismissRequested() {}

      @Override
      public void onDragStarted() {}

      @Override
      public void onSettled() {}
    }
  }

  public interface RoomClickListener {

    void onRoomSelected(@NonNull String name);

    class NoOpRoomClickListener implements RoomClickListener {

      @Override
      public void onRoomSelected(@NonNull final String room) {}
    }
  }

  private class PagerPageListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(final int position,
                               final float positionOffset,
                               final int positionOffsetPixels) {}

    @Override
    public void onPageSelected(final int position) { }

    @Override
    public void onPageScrollStateChanged(final int state) {
      // Only dragging and idle are forwarded; settling is ignored.
      switch (state) {
      case ViewPager.SCROLL_STATE_DRAGGING:
        swipeListener.onDragStarted();
        break;
      case ViewPager.SCROLL_STATE_IDLE:
        swipeListener.onSettled();
        break;
      }
    }
  }

  private class SwipeDismissListener implements SwipeVerticalDismissBehavior.OnSwipeDismissListener {

    @Override
    public void onDismissed(final View view) {
      // A completed swipe is reported as a dismiss request; the card is not hidden here.
      swipeListener.onDismissRequested();
    }

    @Override
    public void onDragStateChanged(final int state) {
      switch (state) {
      case SwipeVerticalDismissBehavior.DRAG_STATE_DRAGGING:
        swipeListener.onDragStarted();
        break;
      case SwipeVerticalDismissBehavior.DRAG_STATE_IDLE:
        swipeListener.onSettled();
        break;
      default:
        break;
      }
    }
  }

  class FramePagerAdapter extends PagerAdapter {

    /**
     * Entries are added in createFrame and removed in destroyItem, so only pages held by the pager
     * are present. With duplicate tags, only the last frame created per tag is kept.
     */
    private final Map<String, VideoFrame> framesByTag = new HashMap<>();
    private List<String> roomTags = new ArrayList<>();

    private FramePagerAdapter() {}

    public void setTags(@NonNull final List<String> tags) {
      // Keeps the given list itself; notifyDataSetChanged makes the pager call getItemPosition
      // again for each live page.
      roomTags = tags;
      notifyDataSetChanged();
    }

    public void pauseFrames() {
      StreamSupport.stream(framesByTag.values())
                   .forEach(FrameReleaseConsumer.get());
    }

    public void resumeFrames() {
      StreamSupport.stream(framesByTag.values())
                   .forEach(FrameRecycleConsumer.get());
    }

    @Override
    public int getCount() {
      return roomTags.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
      // The frame view is its own page key, which isViewFromObject relies on.
      final View frame = createFrame(position);
      container.addView(frame);
      return frame;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
      final View frame = (View) object;
      // The view tag is the room tag set in createFrame, so the matching frame is stopped and
      // dropped from the map before its view is removed.
      final String tag = (String) frame.getTag();
      final VideoFrame videoFrame = framesByTag.remove(tag);
      if (videoFrame != null) {
        videoFrame.stopVideo();
      }
      container.removeView(frame);
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
      //noinspection EqualsBetweenInconvertibleTypes
      return view.equals(object);
    }

    @Override
    public int getItemPosition(@NonNull final Object object) {
      final String tag = (String) ((View)object).getTag();
      // Example: replacing tags [a, b, c] with [c, a] moves frame c to 0 and frame a to 1, while b
      // gets POSITION_NONE and is destroyed. For duplicate tags, indexOf returns the first
      // position.
      final int index = roomTags.indexOf(tag);
      if (index == -1) {
        return POSITION_NONE;
      }
      return index;
    }

    @NonNull
    private View createFrame(final int position) {
      final VideoFrame frame = new VideoFrame(getContext());
      frame.setFrozen(false);
      frame.setAspectRatio(
        getResources().getInteger(R.integer.incoming_video_width_aspect),
        getResources().getInteger(R.integer.incoming_video_height_aspect)
      );
      frame.setOnClickListener(PreviewClickListener.create(this));
      // The tag serves both as the video source and as the map key for later pause, resume and
      // destroy.
      final String tag = roomTags.get(position);
      frame.setSource(tag);
      frame.setTag(tag);
      framesByTag.put(tag, frame);
      return frame;
    }

    void onFrameClicked(final View view) {
      // Emits true whatever view was clicked; the argument is unused.
      visibilitySubject.onNext(true);

    }
  }
}
