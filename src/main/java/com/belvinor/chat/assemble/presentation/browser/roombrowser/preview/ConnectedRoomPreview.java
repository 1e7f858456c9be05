/*
 * A card preview that shows rooms either as a swipeable pager of room video views or, when
 * inactive, as a single default thumbnail. A tap on the thumbnail or on any room page passes true
 * to previewClickSubject, which getPreviewClicked exposes. Pager drags and vertical swipe drags
 * both reach the PreviewListener as drag start and drag end. A completed downward swipe reports
 * onDismissed. The card's layout params must be CoordinatorLayout params, because setActive and
 * dismiss cast them to install or remove the swipe behavior.
 */
package com.belvinor.chat.assemble.presentation.browser.roombrowser.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.b.a.p;
import com.belvinor.chat.assemble.AppResources;
import com.belvinor.chat.assemble.presentation.room.ui.video.RoomVideoFrameLayout;
import com.belvinor.chat.domain.Achievement;
import com.belvinor.chat.domain.userinfo.UserInfo;
import com.belvinor.chat.uicommon.utils.ColorUtils;
import com.belvinor.chat.uicommon.utils.ViewUtils;
import com.belvinor.chat.view.BlobImageView;

import io.reactivex.ab;
import io.reactivex.n.e;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectedRoomPreview extends CardView implements RoomPreview {

  private final ViewPager roomPager;
  private final BlobImageView defaultThumbnail;
  private final RoomPagerAdapter pagerAdapter;
  private PreviewListener listener = new PreviewListener.NoOpPreviewListener();
  private final e<Boolean> previewClickSubject = e.P();
  /**
   * Shared with the adapter. pauseAll and resumeAll set it, and createRoomView reads it, so pages
   * built while videos are paused start paused too.
   */
  private boolean videosPaused = false;

  public ConnectedRoomPreview(Context context) {
    this(context, null);
  }

  public ConnectedRoomPreview(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ConnectedRoomPreview(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    View view = LayoutInflater.from(context).inflate(AppResources.LayoutRes.connected_room_preview, this, true);
    roomPager = ViewUtils.findById(view, AppResources.IdRes.room_video_preview_pager);
    defaultThumbnail = ViewUtils.findById(view, AppResources.IdRes.default_room_image);
    defaultThumbnail.setOnClickListener(this::onThumbnailClicked);

    pagerAdapter = new RoomPagerAdapter();
    roomPager.setAdapter(pagerAdapter);
    roomPager.a(new PageChangeListener());
  }

  private void onThumbnailClicked(View view) {
    previewClickSubject.a_(true);
  }

  public void setListener(PreviewListener listener) {
    this.listener = listener == null
        ? new PreviewListener.NoOpPreviewListener()
        : listener;
  }

  @Override
  public void setActive(boolean active) {
    // Each call installs a new behavior, replacing any earlier one. The swipe is down-only. A
    // release dismisses the card after a drag of at least 80% of its height or any downward fling.
    // The 0.3 value is the drag helper's sensitivity when the helper is first created.
    SwipeVerticalDismissBehavior<View> behavior = new SwipeVerticalDismissBehavior<>();
    behavior.setSwipeDirection(SwipeVerticalDismissBehavior.DIRECTION_DOWN);
    behavior.setDragStartDistance(0.3F);
    behavior.setDragDismissThreshold(0.8F);
    behavior.setDismissListener(new VerticalDismissCallback());

    // The swipe behavior fades the card while it is dragged and can leave it fully transparent
    // after a dismiss, so alpha is reset on every activation.
    setAlpha(1);
    ((CoordinatorLayout.LayoutParams) getLayoutParams()).setBehavior(behavior);
    roomPager.setVisibility(active ? VISIBLE : GONE);
    defaultThumbnail.setVisibility(active ? GONE : VISIBLE);
    setVisibility(VISIBLE);
  }

  @Override
  public void dismiss() {
    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) getLayoutParams();
    // With no behavior, the card no longer handles swipes until setActive installs a new one.
    layoutParams.setBehavior(null);

    setVisibility(GONE);
  }

  @Override
  public void setRooms(List<UserInfo> rooms) {
    pagerAdapter.setRooms(rooms);
  }

  @Override
  public void advancePage() {
    // With no rooms, this return avoids a modulo by zero below.
    if ((pagerAdapter.getCount() == 0)) {
      return;
    }

    // Wraps to the first page. Example: with 3 rooms on page 2, (2 + 1) % 3 = 0.
    roomPager.setCurrentItem((roomPager.getCurrentItem() + 1) % pagerAdapter.getCount());
  }

  @Override
  public ab<Boolean> getPreviewClicked() {
    return previewClickSubject.t();
  }

  @Override
  public void pauseVideos() {
    pagerAdapter.pauseAll();
  }

  @Override
  public void resumeVideos() {
    pagerAdapter.resumeAll();
  }

  @Override
  public void setDefaultThumbnail(Achievement achievement) {
    defaultThumbnail.loadWithDrawable(achievement, ColorUtils.getThemeDrawableCompat(getContext(),
        AppResources.ColorRes.corePresentationRoomBrowserItemExtendedPlaceholderSrc));
  }

  /**
   * Only scroll states are used. Dragging reports a drag start and idle reports a drag end, while
   * settling is ignored. A drag end is therefore reported only once the pager comes to rest.
   */
  private class PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override public void onPageSelected(int position) {
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
      switch (state) {
        case ViewPager.SCROLL_STATE_DRAGGING:
          listener.onDragStarted();
          break;
        case ViewPager.SCROLL_STATE_IDLE:
          listener.onDragEnded();
          break;
      }
    }
  }

  /**
   * Maps the swipe behavior's STATE values to the PreviewListener. Settling is ignored here as
   * well, so onDragEnded waits until the settle animation ends.
   */
  private class VerticalDismissCallback implements SwipeVerticalDismissBehavior.DismissListener {

    @Override
    public void onDismissed(View view) {
      listener.onDismissed();
    }

    @Override
    public void onStateChanged(int state) {
      switch (state) {
        case SwipeVerticalDismissBehavior.STATE_IDLE:
          listener.onDragEnded();
          break;
        case SwipeVerticalDismissBehavior.STATE_DRAGGING:
          listener.onDragStarted();
          break;
      }
    }

  }

  private class RoomPagerAdapter extends PagerAdapter {

    private List<UserInfo> rooms = new ArrayList<>();
    /**
     * Keyed by the room's UserInfo through its equals and hashCode. A newer page for an equal user
     * replaces the older page's entry.
     */
    private final Map<UserInfo, RoomVideoFrameLayout> layoutsByUser = new HashMap<>();

    /**
     * notifyDataSetChanged makes the pager call getItemPosition for each existing page, which
     * keeps or drops the page against the new list.
     */
    void setRooms(List<UserInfo> rooms) {
      this.rooms = rooms;
      notifyDataSetChanged();
    }

    private void pauseAll() {
      // The flag is set so pages built later also start paused. Only layouts still in
      // layoutsByUser are reached by the call below.
      videosPaused = true;

      p.a(layoutsByUser.values())
          .b(RoomVideoFrameLayout::pauseStream);
    }

    private void resumeAll() {
      videosPaused = false;

      p.a(layoutsByUser.values())
          .b(RoomVideoFrameLayout::resumeStream);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View view = createRoomView(position);
      container.addView(view);

      return view;
    }

    @Override
    public int getItemPosition(Object object) {
      // Each page view carries its room as its tag, set in createRoomView. A room still in the
      // list keeps its page at its new index. A room that was removed returns POSITION_NONE, so
      // the pager destroys that page.
      UserInfo user = (UserInfo) ((View) object).getTag();
      int position = rooms.indexOf(user);

      return position == -1 ? POSITION_NONE : position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      View view = (View) object;
      UserInfo user = (UserInfo) view.getTag();

      // The page leaves the map before its view is removed. This pauses its stream and keeps it
      // out of later pauseAll and resumeAll calls.
      RoomVideoFrameLayout layout = layoutsByUser.remove(user);
      if (layout != null) {
        layout.pauseStream();
      }

      container.removeView((View) object);
    }

    @Override
    public int getCount() {
      return rooms.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page view itself as the key, so the match is against that
      // view.
      return view.equals(object);
    }

    private View createRoomView(int position) {
      RoomVideoFrameLayout view = new RoomVideoFrameLayout(getContext());

      view.setDragEnabled(false);
      view.setGiftButtonVisible(true);

      view.setAspectRatio(
          getResources().getInteger(AppResources.IntegerRes.incoming_video_width_aspect),
          getResources().getInteger(AppResources.IntegerRes.incoming_video_height_aspect)
      );
      view.setOnClickListener(this::onRoomClicked);

      UserInfo room = rooms.get(position);
      view.bindUser(room);
      view.setTag(room);

      // Keeps a new page in step with pages built before the last pauseAll.
      if (videosPaused) {
        view.pauseStream();
      }

      layoutsByUser.put(room, view);

      return view;
    }

    private void onRoomClicked(View view) {
      previewClickSubject.a_(true);
    }

  }

  /**
   * Receives events from both the pager and the swipe behavior, so onDragStarted and onDragEnded
   * can come from either source.
   */
  public interface PreviewListener {
    void onDismissed();

    void onDragStarted();

    void onDragEnded();

    class NoOpPreviewListener implements PreviewListener {
      @Override public void onDismissed() {

      }

      @Override public void onDragStarted() {

      }

      @Override public void onDragEnded() {

      }
    }
  }
}
