/*
 * Runs a strip of up to seven video frame views inside a container and keeps their order in step
 * with a list of source URLs supplied by a presenter, which gets ViewCallbacks as its view.
 * hidePanel finds the frame views by id, wires their listeners and puts them in pendingFrames.
 * setCount then splits them into the shown list `frames` and the idle pendingFrames. showVideos
 * reorders `frames` so frame i carries URL i. Every reorder goes through FrameList, so list order
 * and view order move together. During a drag, the placeholder dragFrame stands in for the dragged
 * frame, and it is swapped back on drop.
 */
package com.fenrera.solmeria.app.room.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.room.selfie.SelfiePreviewModel;
import com.fenrera.solmeria.app.session.BusyState;
import com.fenrera.solmeria.app.session.UserContentRepository;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.app.d.facade.ServiceFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.common.struct.Buddy;

import rx.Observable;
import rx.Scheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class RoomVideoPanel {
    @NonNull
    private final Context context;
    @NonNull
    private final PanelListener listener;
    private static final String TAG = RoomVideoPanel.class.getSimpleName();
    @NonNull
    private final ViewGroup container;
    @NonNull
    private final VideoListView presenter;
    /**
     * Equals the number of ids in frameIds, so every frame hidePanel finds gets listeners.
     * setCount also uses it to cap how many frames return to pendingFrames.
     */
    private static final int maxFrames = 7;
    /**
     * Frames that are shown, in display order. Only FrameList.swapViews and replace reorder them,
     * and those also move the views, so index i here is the i-th frame on screen.
     */
    @NonNull
    private final FrameList frames = new FrameList();
    /**
     * Frames outside `frames`. hidePanel appends each frame it finds, and setCount rebuilds the
     * list from the frames not given to users. showError counts them when picking the narrowest
     * width.
     */
    @NonNull
    private final List<VideoFrame> pendingFrames = new ArrayList<>();
    /**
     * Set in onDragStarted and cleared in finishDrag. While it is set, the frame sits outside
     * `frames`, so showVideos has to clear its source separately.
     */
    @Nullable
    private VideoFrame focusedFrame = null;
    /**
     * One instance is shared by every parent that attachTransitions reaches, so the timings set in
     * the constructor apply to all frame groups.
     */
    @NonNull
    private final LayoutTransition layoutTransition = new LayoutTransition();
    // Placeholder that takes the place of a frame while it is being dragged
    @NonNull
    private final VideoFrame dragFrame;
    /**
     * Null when the layout has no view with that id. In that case getPanelHeight returns 0 and all
     * scrolling is skipped.
     */
    @Nullable
    private final View scrollPanel;
    /**
     * Empty when there is no scroll panel, and true for a HorizontalScrollView. onMove uses it to
     * choose the drag-scroll axis.
     */
    @NonNull
    private final Optional<Boolean> scrollHorizontal;

    /**
     * The host is told of changes through these calls. ViewCallbacks maps presenter calls onto
     * most of them, DragListener calls onHide at drag start and onCollapse at drop, and showVideos
     * checks canShowSelfie.
     */
    public interface PanelListener {
        void onShow();

        void onUserSelected(@NonNull Buddy buddy);

        void onUserJoined(@NonNull String name);

        void onHide();

        void onUserLeft(@NonNull String name);

        void onCollapse();

        boolean canShowSelfie();

        void onExpand();
    }

    /**
     * Only wires views and builds the presenter. `frames` stays empty until hidePanel and setCount
     * have run, and several later methods index into it.
     */
    public RoomVideoPanel(@NonNull final ConnectionHub connectionHub, @NonNull final Scheduler scheduler, @NonNull final RoomSessionFacade sessionFacade, @NonNull final ServiceFacade serviceFacade, @NonNull final ProfileFacade profileFacade, @NonNull final BusyState busyState, @NonNull final ViewGroup playlistView, @NonNull final Context context, @NonNull final PanelListener panelListener, final boolean listMode, @NonNull final UserContentRepository contentRepository, final boolean canPlay) {
        this.context = context;
        this.listener = panelListener;
        container = playlistView;
        scrollPanel = container.findViewById(R.id.room_video_scroll_panel);
        if (scrollPanel != null) {
            // Stops the scroll view from saving and restoring its scroll position with the
            // instance state.
            scrollPanel.setSaveEnabled(false);
            scrollHorizontal = Optional.of(scrollPanel instanceof HorizontalScrollView);
        } else {
            scrollHorizontal = Optional.empty();
        }
        // The setup is limited to API 16 and up, where LayoutTransition.disableTransitionType is
        // available. On older versions the defaults stay in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layoutTransition.setDuration(100L);
            layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
            layoutTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
            layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
            layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
            layoutTransition.setStartDelay(LayoutTransition.CHANGING, 0);
            // With these three types off, only CHANGE_APPEARING and CHANGE_DISAPPEARING animate.
            // Neighbours slide when swapViews removes and re-adds views, while the moved views
            // themselves appear and vanish at once.
            layoutTransition.disableTransitionType(LayoutTransition.APPEARING);
            layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
            layoutTransition.disableTransitionType(LayoutTransition.CHANGING);
        }
        // The override always passes null. When showVideos or loadFrame calls setSource on the
        // placeholder while it sits in `frames`, no video is loaded into it.
        dragFrame = new VideoFrame(context) {
            @Override
            @NonNull
            public VideoFrame setSource(@Nullable final String url) {
                return super.setSource(null);
            }
        };
        dragFrame.setSource(null);
        dragFrame.setDragCallback(new DragListener());
        // Gives the placeholder the incoming-video aspect ratio from resources, so it holds the
        // same space as the frame it replaces.
        dragFrame.setAspectRatio(context.getResources().getInteger(R.integer.incoming_video_width_aspect), context.getResources().getInteger(R.integer.incoming_video_height_aspect));
        // Both presenter variants receive a ViewCallbacks as their view. listMode alone picks
        // which one is used.
        if (listMode) {
            presenter = new VideoListPresenter(contentRepository, new ViewCallbacks());
        } else {
            presenter = new VideoPlaylistPresenter(connectionHub, scheduler, sessionFacade, serviceFacade, profileFacade, busyState, new ViewCallbacks(), canPlay);
        }
        // Lets frames draw outside the container's bounds instead of being cut at its edges or
        // padding.
        playlistView.setClipChildren(false);
        playlistView.setClipToPadding(false);
    }

    /**
     * Starts the presenter before the videos. Only frames in `frames` start; frames in
     * pendingFrames are not touched.
     */
    public void start() {
        presenter.start();
        StreamSupport.stream(frames).forEach(VideoFrame::startVideo);
    }

    /**
     * Only forwards to the presenter; videos keep running until stop.
     */
    public void pause() {
        presenter.showProgress();
    }

    public void resume() {
        presenter.showEmpty();
    }

    public void stop() {
        presenter.stop();
        StreamSupport.stream(frames).forEach(VideoFrame::stopVideo);
    }

    public void showUser(@NonNull final String nickname) {
        presenter.showTitle(nickname);
    }

    /**
     * Also 0 before the scroll panel has been laid out.
     */
    public int getPanelHeight() {
        return scrollPanel == null ? 0 : scrollPanel.getHeight();
    }

    /**
     * captureFrame runs twice for each frame kept: once in isOccupied to test it, and once in
     * toPreviewModel to build the model.
     */
    @NonNull
    public List<SelfiePreviewModel> getPreviewModels() {
        return StreamSupport
                .stream(frames)
                .filter(RoomVideoPanel::isOccupied)
                .map(RoomVideoPanel::toPreviewModel)
                .collect(Collectors.toList());
    }

    private static boolean isOccupied(final VideoFrame frame) {
        return frame.captureFrame() != null;
    }

    private static SelfiePreviewModel toPreviewModel(final VideoFrame frame) {
        return new SelfiePreviewModel(frame.getNickname(), frame.captureFrame());
    }

    /**
     * Makes frame 0 the one landscape frame. If it already is, the other frames are left as they
     * are. Needs at least one frame in `frames`.
     */
    private void resetFirstFrame() {
        if (!frames.get(0).isLandscape()) {
            StreamSupport.stream(frames)
                    .filter(VideoFrame::isLandscape)
                    .forEach(RoomVideoPanel::deactivate);
            frames.get(0).setLandscape(true);
        }
    }

    private static void deactivate(final VideoFrame frame) {
        frame.setLandscape(false);
    }

    /**
     * Used by showVideos when frame i is not active. The first active frame takes the URL and is
     * moved to index. If no frame is active, the URL goes to the last frame, which is swapped to
     * index 0, not to index. For example, with four frames and none active, frame 3 gets the URL
     * and trades places with frame 0.
     */
    private void loadFrame(@NonNull final String url, final int index) {
        StreamSupport.stream(frames)
                .filter(VideoFrame::isActive)
                .findFirst()
                .ifPresentOrElse(frame -> assignFrame(url, index, frame), () -> moveLastToFront(url));
    }

    /**
     * Moves the VideoFrame returned by setSource to index's position.
     */
    private void assignFrame(final String url, final int index, final VideoFrame frame) {
        moveFrameTo(frame.setSource(url), frames.get(index));
    }

    private void moveLastToFront(final String url) {
        final int last = frames.size() - 1;
        frames.get(last).setSource(url);
        frames.swapViews(0, last);
    }

    // Moves the source frame to the target's position by swapping neighbours one step at a time
    private void moveFrameTo(@NonNull final VideoFrame source, @NonNull final VideoFrame target) {
        final int sourceIndex = frames.indexOf(source);
        final int targetIndex = frames.indexOf(target);
        if (sourceIndex != targetIndex && sourceIndex != -1 && targetIndex != -1) {
            if (sourceIndex < targetIndex) {
                for (int i = sourceIndex; i < targetIndex; i++) {
                    frames.swapViews(i, i + 1);
                }
            } else {
                for (int i = sourceIndex; i > targetIndex; i--) {
                    frames.swapViews(i, i - 1);
                }
            }
        }
    }

    static boolean isNotNull(final String url) {
        return url != null;
    }

    /**
     * Source URLs of the shown frames in display order, with null ones dropped. After a drop,
     * finishDrag hands this list to the presenter as the new order.
     */
    @NonNull
    private List<String> getNames() {
        return StreamSupport
                .stream(frames)
                .map(VideoFrame::getSourceUrl)
                .filter(RoomVideoPanel::isNotNull)
                .collect(Collectors.toList());
    }

    /**
     * Picks the frame nearest the start of the scroll axis: smallest top in landscape, smallest
     * left otherwise. It scrolls to that frame when part of it is clipped or it is off screen. The
     * casts assume landscape layouts use a ScrollView and others a HorizontalScrollView.
     */
    private void scrollToFocus() {
        if (scrollPanel != null) {
            if (AppUtils.isLandscape(context)) {
                final ScrollView scrollView = (ScrollView) scrollPanel;
                // While the presenter is loading, the first frame in list order is left out of the
                // search, not the first frame on screen.
                final Optional<VideoFrame> frame = StreamSupport
                        .stream(frames)
                        .skip(presenter.isLoading() ? 1L : 0L)
                        .min(RoomVideoPanel::compareTop);
                if (frame.isPresent()) {
                    final VideoFrame videoFrame = frame.get();
                    final Rect rect = new Rect();
                    // getLocalVisibleRect returns false when no part of the view is visible.
                    // Otherwise, rect smaller than the view means the view is partly cut off.
                    final boolean partiallyHidden = !videoFrame.getLocalVisibleRect(rect);
                    if (videoFrame.getHeight() > rect.height() || partiallyHidden) {
                        scrollView.smoothScrollTo(0, videoFrame.getTop());
                    }
                }
            } else {
                final HorizontalScrollView scrollView = (HorizontalScrollView) scrollPanel;
                final Optional<VideoFrame> frame = StreamSupport
                        .stream(frames)
                        .skip(presenter.isLoading() ? 1L : 0L)
                        .min(RoomVideoPanel::compareLeft);
                if (frame.isPresent()) {
                    final VideoFrame videoFrame = frame.get();
                    final Rect rect = new Rect();
                    final boolean partiallyHidden = !videoFrame.getLocalVisibleRect(rect);
                    if (videoFrame.getWidth() > rect.width() || partiallyHidden) {
                        scrollView.smoothScrollTo(videoFrame.getLeft(), 0);
                    }
                }
            }
        }
    }

    /**
     * Comparator by subtraction. Pixel coordinates are small enough that the difference does not
     * overflow.
     */
    static int compareTop(final VideoFrame a, final VideoFrame b) {
        return a.getTop() - b.getTop();
    }

    static int compareLeft(final VideoFrame a, final VideoFrame b) {
        return a.getLeft() - b.getLeft();
    }

    /**
     * The sign of scroll sets the direction: negative moves toward the start of the axis.
     */
    private void scrollPanel(@NonNull final View rootLayout, final int scroll, final boolean isHorizontal) {
        if (isHorizontal) {
            rootLayout.scrollBy(scroll, 0);
        } else {
            rootLayout.scrollBy(0, scroll);
        }
    }

    /**
     * Each frame gets one of these in bindListeners, so frame events turn into presenter calls one
     * for one. The boolean from isValid in onTitle is dropped.
     */
    private class PresenterCallbacks implements VideoActionListener {
        @Override
        public void onSelect(@NonNull final String username) {
            presenter.showMessage(username);
        }

        @Override
        public void onPlay() {
            presenter.hideList();
        }

        @Override
        public void onMessage(@NonNull final String error) {
            presenter.showError(error);
        }

        @Override
        public void onStop() {
            presenter.hideProgress();
        }

        @Override
        public void onTitle(final String title) {
            presenter.isValid(title);
        }
    }

    // Keeps the frame order in sync with the order of the views in their parents
    private class FrameList extends ArrayList<VideoFrame> {
        /**
         * oldFrame must be in the list, or set gets index -1. Both slots are captured before any
         * removal, so newFrame lands at oldFrame's original child index with oldFrame's layout
         * params. newFrame is removed from its own parent first, because a view that still has a
         * parent cannot be added. oldFrame is left detached. Always returns true.
         */
        public boolean replace(@NonNull final VideoFrame oldFrame, @NonNull final VideoFrame newFrame) {
            set(indexOf(oldFrame), newFrame);
            final FrameSlot oldSlot = new FrameSlot(oldFrame);
            final FrameSlot newSlot = new FrameSlot(newFrame);
            oldSlot.remove(oldFrame);
            newSlot.remove(newFrame);
            oldSlot.insert(newFrame);
            return true;
        }

        /**
         * Each view takes the other's parent, child index and layout params. The lower index is
         * filled first so the second insert lands at the right place. For example, in children
         * [x0,a,x2,x3,b,x5], removing a and b leaves [x0,x2,x3,x5]. Then b goes in at 1 and a at
         * 4, giving [x0,b,x2,x3,a,x5]. Filling index 4 first would misplace a. The list swap comes
         * last to match.
         */
        public void swapViews(final int a, final int b) {
            final View aView = frames.get(a);
            final View bView = frames.get(b);
            final FrameSlot aSlot = new FrameSlot(aView);
            final FrameSlot bSlot = new FrameSlot(bView);
            aSlot.remove(aView);
            bSlot.remove(bView);
            if (aSlot.index < bSlot.index) {
                aSlot.insert(bView);
                bSlot.insert(aView);
            } else {
                bSlot.insert(aView);
                aSlot.insert(bView);
            }
            Collections.swap(this, a, b);
        }
    }

    // Remembers where a view sits in its parent so another view can be put in its place
    private class FrameSlot {
        private final ViewGroup parent;
        private final ViewGroup.LayoutParams layoutParams;
        private final int index;

        /**
         * Reads the slot before the view is removed; after removal, indexOfChild could no longer
         * find it.
         */
        public FrameSlot(@NonNull final View frame) {
            parent = (ViewGroup) frame.getParent();
            layoutParams = frame.getLayoutParams();
            index = parent != null ? parent.indexOfChild(frame) : 0;
        }

        void insert(@NonNull final View view) {
            if (hasParent()) {
                parent.addView(view, index, layoutParams);
            }
        }

        void remove(@NonNull final View view) {
            if (hasParent()) {
                parent.removeView(view);
            }
        }

        boolean hasParent() {
            return parent != null;
        }
    }

    /**
     * Each frame and the placeholder get their own instance. None of them holds state of its own;
     * all share the panel's fields.
     */
    class DragListener implements VideoFrame.DragCallback {
        @Override
        public void onDragStarted(@NonNull final VideoFrame frame) {
            focusedFrame = frame;
            frames.replace(frame, dragFrame);
            listener.onHide();
        }

        @Override
        public void onDrop(@NonNull final VideoFrame bottomFrame, @NonNull final VideoFrame topFrame) {
            // The swap-back runs on a later pass of the UI thread, after onDrop has returned, not
            // inside the drop callback.
            dragFrame.post(() -> finishDrag(bottomFrame));
        }

        /**
         * bottomFrame takes whatever slot the placeholder reached by then. The presenter is then
         * sent the new URL order.
         */
        void finishDrag(final VideoFrame bottomFrame) {
            frames.replace(dragFrame, bottomFrame);
            presenter.showList(getNames());
            listener.onCollapse();
            focusedFrame = null;
        }

        @Override
        public void onDragOver(@NonNull final VideoFrame bottomFrame, @NonNull final VideoFrame topFrame) {
            moveFrameTo(dragFrame, topFrame);
        }

        /**
         * Scrolling runs only while the pointer is in the outer thirds of the display, not of the
         * panel, and it speeds up toward the edge. With a width of 1080, scale is 360. At x=100
         * the step is (100-360)/8 = -32, scrolling back 32 px. At x=1000 it is (1000-720)/8 = 35.
         * Between 360 and 720 nothing scrolls.
         */
        @Override
        public void onMove(final int x, final int y) {
            if (scrollHorizontal.isPresent() && scrollPanel != null) {
                final boolean horizontal = scrollHorizontal.get();
                final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                final int now = horizontal ? x : y;
                final int size = horizontal ? metrics.widthPixels : metrics.heightPixels;
                final int scale = size / 3;
                // Scroll while the drag is in the outer third of the screen
                if (now < scale) {
                    scrollPanel(scrollPanel, (now - scale) / 8, horizontal);
                } else if (now > size - scale) {
                    scrollPanel(scrollPanel, (now - size + scale) / 8, horizontal);
                }
            }
        }
    }

    /**
     * The view the presenter drives. Its methods either change the frames or forward to
     * PanelListener.
     */
    class ViewCallbacks implements VideoPanelView {
        @Override
        public void hidePanel() {
            // The Observable is cold and synchronous, so each of the three subscriptions below
            // runs findViewById and bindLongClick again for every id. Each call to hidePanel
            // appends the found frames to pendingFrames again, so repeated calls add the same
            // frames more than once.
            final Observable<VideoFrame> frameSource = Observable
                    .from(frameIds)
                    .map(container::findViewById)
                    .ofType(VideoFrame.class)
                    .filter(this::hasFrame)
                    .doOnNext(this::bindLongClick);
            frameSource.forEach(pendingFrames::add);
            frameSource.take(maxFrames).forEach(this::bindListeners);
            frameSource
                    .map(VideoFrame::getParent)
                    .ofType(ViewGroup.class)
                    .filter(this::hasGroup)
                    .distinct()
                    .forEach(this::attachTransitions);
        }

        Boolean hasFrame(final VideoFrame frame) {
            return frame != null;
        }

        /**
         * The long click is consumed only when the presenter accepts the frame's URL. Returning
         * false lets the long click go on to other handlers.
         */
        private boolean canDrop(final VideoFrame topFrame, final View view) {
            return presenter.isValid(topFrame.getSourceUrl());
        }

        final void bindLongClick(final VideoFrame frame) {
            frame.setOnLongClickListener(view -> canDrop(frame, view));
        }

        /**
         * Every frame gets its own PresenterCallbacks and DragListener instance.
         */
        final void bindListeners(final VideoFrame frame) {
            frame.setEventListener(new PresenterCallbacks());
            frame.setDragCallback(new DragListener());
        }

        private Boolean hasGroup(final ViewGroup child) {
            return child != null;
        }

        private void attachTransitions(final ViewGroup parent) {
            parent.setLayoutTransition(layoutTransition);
        }

        /**
         * Shown frames come first, then pending ones. The first userSize frames become `frames`,
         * emptied and with controls hidden. The next frames, up to maxFrames in total, go back to
         * pendingFrames with controls shown and a random locked background. With seven frames and
         * userSize 3, frames 3 to 6 get four of the six backgrounds. userSize is expected to be at
         * most maxFrames; a larger one hands take a negative count.
         */
        @Override
        public void setCount(final int userSize) {
            final List<VideoFrame> allFrames = new ArrayList<>();
            allFrames.addAll(frames);
            frames.clear();
            allFrames.addAll(pendingFrames);
            pendingFrames.clear();
            Observable.from(allFrames)
                    .take(userSize)
                    .doOnNext(this::deselectFrame)
                    .forEach(this::addFrame);
            final List<Integer> backgrounds = new ArrayList<>();
            backgrounds.add(R.drawable.room_locked_background_01);
            backgrounds.add(R.drawable.room_locked_background_02);
            backgrounds.add(R.drawable.room_locked_background_03);
            backgrounds.add(R.drawable.room_locked_background_04);
            backgrounds.add(R.drawable.room_locked_background_05);
            backgrounds.add(R.drawable.room_locked_background_06);
            Collections.shuffle(backgrounds);
            final Iterator<Integer> background = backgrounds.iterator();
            Observable.from(allFrames)
                    .skip(userSize)
                    .take(maxFrames - userSize)
                    .doOnNext(this::selectFrame)
                    .forEach(frame -> fillFrame(background, frame));
        }

        void deselectFrame(final VideoFrame result) {
            result.setControlsVisible(false);
        }

        final void addFrame(final VideoFrame frame) {
            frame.setSource(null);
            frames.add(frame);
        }

        void selectFrame(final VideoFrame result) {
            result.setControlsVisible(true);
        }

        /**
         * There are six backgrounds but up to seven pending frames. Once the iterator runs out, a
         * frame keeps the border it had.
         */
        private void fillFrame(final Iterator<Integer> background, final VideoFrame frame) {
            if (background.hasNext()) {
                frame.setBorderResource(background.next());
            }
            pendingFrames.add(frame);
        }

        @Override
        public void setPanelLoading(final boolean loading) {
            // The container is shown only while loading is true and is otherwise GONE, so it also
            // takes no layout space.
            container.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        /**
         * Each non-null URL at index i needs a frame at index i, so urls must not be longer than
         * `frames`. Frames that already show a listed URL are emptied first; the compare ignores
         * case. Then, for each URL, a matching frame is moved to i. If none matches, frame i takes
         * the URL when it is active, and loadFrame handles it otherwise.
         */
        @Override
        public void showVideos(@NonNull List<String> urls, final boolean scroll) {
            StreamSupport
                    .stream(new ArrayList<>(frames))
                    .filter((VideoFrame frame) -> hasListMatch(urls, frame))
                    .forEach(this::clearName);
            // The dragged frame is outside `frames`, so the first step never reaches it. Its
            // source is cleared here when its URL is in the list.
            if (focusedFrame != null) {
                final String oldUrl = focusedFrame.getSourceUrl();
                if (oldUrl != null && StreamSupport.stream(urls).anyMatch(oldUrl::equalsIgnoreCase)) {
                    focusedFrame.setSource(null);
                }
            }
            final int size = urls.size();
            for (int i = 0; i < size; i++) {
                final String url = urls.get(i);
                if (url != null) {
                    final Optional<VideoFrame> frame = StreamSupport
                            .stream(frames)
                            .filter((VideoFrame candidate) -> matchesName(url, candidate))
                            .findFirst();

                    if (frame.isPresent()) {
                        if (frames.indexOf(frame.get()) != i) {
                            moveFrameTo(frame.get(), frames.get(i));
                        }
                    } else if (frames.get(i).isActive()) {
                        frames.get(i).setSource(url);
                    } else {
                        loadFrame(url, i);
                    }
                }
            }
            if (scroll) {
                scrollToFocus();
            }
            if (listener.canShowSelfie()) {
                resetFirstFrame();
            }
            // In landscape while loading, only frame 0 gets the fullscreen layout, and every other
            // frame is switched off it.
            if (AppUtils.isLandscape(getContext()) && presenter.isLoading()) {
                for (int index = 0; index < frames.size(); index++) {
                    frames.get(index).setFullscreenLayout(index == 0);
                }
            }
        }

        private boolean hasListMatch(final List<String> urls, final VideoFrame frame) {
            return frame.getSourceUrl() != null && StreamSupport.stream(urls).anyMatch(url -> nameMatches(frame, url));
        }

        /**
         * The null check is needed because urls can hold nulls, which showVideos also skips.
         */
        private boolean nameMatches(final VideoFrame frame, final String url) {
            return url != null && url.equalsIgnoreCase(frame.getSourceUrl());
        }

        void clearName(final VideoFrame frame) {
            frame.setSource(null);
        }

        /**
         * The caller has already checked that name is not null. The compare ignores case, unlike
         * equalsName.
         */
        boolean matchesName(final String name, final VideoFrame frame) {
            return name.equalsIgnoreCase(frame.getSourceUrl());
        }

        @Override
        public void setName(@NonNull final String name) {
            listener.onUserJoined(name);
        }

        @Override
        public void showMessage(@NonNull final String name) {
            listener.onUserLeft(name);
        }

        @Override
        public void showEmpty() {
            listener.onExpand();
        }

        @Override
        public void hideEmpty() {
            listener.onShow();
        }

        /**
         * The toast is cancelled after 1000 ms, sooner than LENGTH_SHORT would end it. new
         * Handler() binds to the calling thread's Looper, so this must run on a thread that has
         * one.
         */
        @Override
        public void setTitle(@NonNull final String title) {
            final Toast toast = Toast.makeText(context, title, Toast.LENGTH_SHORT);
            toast.show();
            new Handler().postDelayed(toast::cancel, 1000L);
        }

        @Override
        public void showInfo(@NonNull final Buddy buddy) {
            listener.onUserSelected(buddy);
        }

        /**
         * Case-sensitive, unlike matchesName, so showError finds only an exact URL.
         */
        boolean equalsName(final String nickname, final VideoFrame frame) {
            return nickname.equals(frame.getSourceUrl());
        }

        /**
         * Shrinks the frame with that exact URL to 0.9 of the narrowest measured width among all
         * frames, then starts its drag at that scale. With the frame at 400 px and the narrowest
         * at 200, the scale is 0.45. The divide by size needs the frame to be measured already.
         * reduce always has a value, since allFrames holds the target.
         */
        @Override
        public void showError(@NonNull final String playlist) {
            final Optional<VideoFrame> target = StreamSupport
                    .stream(frames)
                    .filter((VideoFrame candidate) -> equalsName(playlist, candidate))
                    .findFirst();
            if (target.isPresent()) {
                final VideoFrame frame = target.get();
                final int size = frame.getMeasuredWidth();
                final List<VideoFrame> allFrames = new ArrayList<>(frames);
                allFrames.addAll(pendingFrames);
                final int maxWidth = StreamSupport
                        .stream(allFrames)
                        .map(VideoFrame::getMeasuredWidth)
                        .reduce(this::min)
                        .get();

                // Shrink the frame to the narrowest frame's width before dragging starts
                final float scale = (float) maxWidth / size * 0.9F;
                frame.animate()
                        .scaleY(scale)
                        .scaleX(scale)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                // The view's own scale goes back to 1 once the drag has started
                                // with the shrunken scale, so the frame is full size again
                                // afterwards.
                                frame.startDrag(scale);
                                frame.setScaleX(1.0f);
                                frame.setScaleY(1.0f);
                            }
                        })
                        .start();
            }
        }

        /**
         * Returns b when the two are equal.
         */
        private Integer min(final Integer a, final Integer b) {
            return a >= b ? b : a;
        }

        @Override
        @NonNull
        public Context getContext() {
            return context;
        }

    }

    /**
     * Instance field initializers run before the constructor body, so this list exists before any
     * callback can reach hidePanel. Its order sets the order in which frames enter pendingFrames.
     */
    @NonNull
    private final List<Integer> frameIds = Collections.unmodifiableList(
            Arrays.asList(
                    R.id.first_video,
                    R.id.second_video,
                    R.id.third_video,
                    R.id.fourth_video,
                    R.id.fifth_video,
                    R.id.sixth_video,
                    R.id.seventh_video
            ));
}
