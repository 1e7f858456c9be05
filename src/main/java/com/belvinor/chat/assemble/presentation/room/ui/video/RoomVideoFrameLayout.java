/*
 * Shows one participant's video in a room tile and lets tiles be dragged onto each other. The
 * constructor inflates room_video_frame, caches its children in a ViewHolder and gives a
 * ViewCallbacks to a RoomVideoPresenter, which pushes frames and overlay state back through the
 * RoomVideoView interface. Clicks and most public methods forward to the presenter, while chat
 * margins, bottom controls and the progress ring are changed on the views directly. startDrag
 * begins a platform drag that carries the source tile as local state. Each receiving tile's
 * onDragEvent reports to its DragListener, and a static flag shared by all tiles keeps the drop to
 * one report.
 */
package com.belvinor.chat.assemble.presentation.room.ui.video;

import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.belvinor.chat.assemble.R;
import com.belvinor.chat.assemble.presentation.room.ui.RoomProvider;
import com.belvinor.chat.assemble.presentation.room.ui.widget.CircleProgressBar;
import com.belvinor.chat.domain.media.video.frame.VideoFrame;
import com.belvinor.chat.domain.userinfo.UserInfo;
import com.belvinor.chat.uicommon.utils.DeviceUtils;
import com.belvinor.chat.uicommon.utils.LayoutUtils;
import com.belvinor.chat.uicommon.utils.ViewUtils;

import java.util.concurrent.atomic.AtomicBoolean;

// Layout responsible for showing a video frame and related UI
public class RoomVideoFrameLayout extends FixedAspectRatioFrameLayout {

    /**
     * Callbacks for dragging one tile onto another; from is the tile found in the drag's local
     * state, which startDrag sets to itself, and to is the tile receiving the event.
     */
    public interface DragListener {
        void onDragStarted(@NonNull final RoomVideoFrameLayout video);
        void onDragDrop(@NonNull final RoomVideoFrameLayout from, @NonNull final RoomVideoFrameLayout to);
        void onDragEntered(@NonNull final RoomVideoFrameLayout from, @NonNull final RoomVideoFrameLayout to);
        /**
         * Screen pixel coordinates, built in onDragEvent from the receiving tile's screen position
         * plus the event offset.
         */
        void onDragLocation(int x, int y);

        /**
         * Default listener with empty callbacks, so onDragEvent and startDrag can call
         * dragListener without a null check before setDragListener is used.
         */
        class NoOpDragListener implements DragListener {
            @Override
            public void onDragStarted(@NonNull final RoomVideoFrameLayout video) {
            }

            @Override
            public void onDragDrop(@NonNull final RoomVideoFrameLayout from, @NonNull final RoomVideoFrameLayout to) {
            }

            @Override
            public void onDragEntered(@NonNull final RoomVideoFrameLayout from, @NonNull final RoomVideoFrameLayout to) {
            }

            @Override
            public void onDragLocation(int x, int y) {

            }
        }
    }

    /**
     * Shared by every tile: startDrag sets it, and the first DROP or DRAG_ENDED that finds it set
     * reports onDragDrop and clears it. Without it, every tile that receives DRAG_ENDED would
     * report its own drop.
     */
    private static final AtomicBoolean dragActive = new AtomicBoolean(true);

    private DragListener dragListener = new DragListener.NoOpDragListener();

    /**
     * Finds the inflated children once; the casts assume room_video_frame declares these ids with
     * these view types.
     */
    private static class ViewHolder {
        private final VideoStreamView stream;
        private final View nicknameLayout;
        private final TextView nickname;
        private final View reloadButton;
        private final View pauseView;
        private final VideoLoadingView loadingView;
        private final View lockedView;
        private final View emptyView;
        private final View closeButton;
        private final ImageView giftButton;
        private final ImageView lockedBackground;
        private final LinearLayout bottomControls;
        private final CircleProgressBar progressBar;

        public ViewHolder(View view) {
            stream = (VideoStreamView) ViewUtils.findView(view, R.id.video_stream_view);

            nicknameLayout = ViewUtils.findView(view, R.id.video_nickname_layout);
            nickname = (TextView) ViewUtils.findView(view, R.id.video_nickname);
            reloadButton = ViewUtils.findView(view, R.id.video_reload);

            pauseView = ViewUtils.findView(view, R.id.video_pause);
            loadingView = (VideoLoadingView) ViewUtils.findView(view, R.id.video_loading);
            lockedView = ViewUtils.findView(view, R.id.video_locked);
            lockedBackground = (ImageView) ViewUtils.findView(view, R.id.video_locked_background);
            emptyView = ViewUtils.findView(view, R.id.video_empty);

            closeButton = ViewUtils.findView(view, R.id.close_video_button);
            giftButton = (ImageView) ViewUtils.findView(view, R.id.video_gift);
            bottomControls = (LinearLayout) ViewUtils.findView(view, R.id.video_bottom_controls);
            progressBar = (CircleProgressBar) ViewUtils.findView(view, R.id.video_progress_bar);
        }
    }

    /**
     * The presenter's only route back to the UI: each call toggles a visibility or forwards to a
     * child view and keeps no state of its own.
     */
    private class ViewCallbacks implements RoomVideoView {

        @Override
        public void onFrame(@NonNull final VideoFrame frame) {
            views.stream.updateFrame(frame);
        }

        @Override
        public void setControlsVisible(boolean isVisible) {
            // The bottom controls and the close button are shown and hidden together;
            // setCloseButtonShown can change the close button on its own afterwards.
            views.bottomControls.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            views.closeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setPauseVisible(boolean isVisible) {
            views.pauseView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setLoadingActive(boolean isActive) {
            // No separate visibility call is needed, because the loading view shows itself when
            // its animation starts and hides itself when it stops.
            if (isActive)
                views.loadingView.startAnimation();
            else
                views.loadingView.stopAnimation();
        }

        @Override
        public void setReloadVisible(boolean isVisible) {
            views.reloadButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void clearFrame() {
            // Recycles the held bitmap, so getLastDrawnFrame returns null until the next frame
            // arrives.
            views.stream.clearFrame();
        }

        @Override
        public void setNickname(@NonNull String nickname) {
            views.nickname.setText(nickname);
        }

        @Override
        public void setLockedVisible(boolean isVisible) {
            views.lockedView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setEmptyVisible(boolean isVisible) {
            views.emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private final ViewHolder views;
    /**
     * Comes from the fillViewport XML attribute and defaults to false. When true, the tile takes
     * the whole parent size and the stream view draws in stretch mode.
     */
    private boolean fillViewport;

    private RoomVideoPresenter presenter;

    public RoomVideoFrameLayout(Context context) {
        this(context, null, 0);
    }

    public RoomVideoFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomVideoFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            // Read only when XML attributes are given; the TypedArray is recycled in finally even
            // if reading fails.
            final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.VideoFrame);
            try {
                fillViewport = attributes.getBoolean(R.styleable.VideoFrame_fillViewport, false);
            } finally {
                attributes.recycle();
            }
        }

        // attachToRoot is true, so the inflated children become content of this layout and the
        // ViewHolder can search this.
        LayoutInflater.from(context).inflate(R.layout.room_video_frame, this, true);
        views = new ViewHolder(this);
        // Pushed here because setFillViewport returns early when the value is unchanged, so a true
        // read from XML would never reach the stream view.
        views.stream.setStretch(fillViewport);

        // In the layout editor preview the tile stops after inflation, so presenter stays null and
        // no touch or click listeners are set.
        if (isInEditMode())
            return;

        // The presenter gets the room and user services from the RoomProvider singleton and
        // reaches this tile only through ViewCallbacks.
        presenter = new RoomVideoPresenter(
                RoomProvider.getInstance().getRoomService(),
                RoomProvider.getInstance().getUserService(),
                new ViewCallbacks()
        );

        // The touch listener runs before the click listener; it returns false, so a tap still
        // reaches onRootClick.
        setOnTouchListener(this::onTouchDown);
        setOnClickListener(this::onRootClick);
        views.nicknameLayout.setOnClickListener(this::onNicknameClick);
        views.closeButton.setOnClickListener(this::onCloseClick);
        views.giftButton.setOnClickListener(this::onGiftClick);
    }

    private void onRootClick(View view) {
        presenter.onRootClick();
    }

    private void onNicknameClick(View view) {
        presenter.onNicknameClick();
    }

    private void onCloseClick(View view) {
        presenter.onCloseClick();
    }

    private void onGiftClick(View view) {
        presenter.onGiftClick();
    }

    public boolean isFillViewport() {
        return fillViewport;
    }

    /**
     * Changing the flag updates the stream view and requests layout, because computeAspectSize
     * depends on it.
     */
    public void setFillViewport(boolean fillViewport) {
        if (fillViewport == this.fillViewport)
            return;

        this.fillViewport = fillViewport;
        views.stream.setStretch(this.fillViewport);
        requestLayout();
    }

    @Override
    protected Point computeAspectSize(int parentWidth, int parentHeight) {
        if (fillViewport)
            return new Point(parentWidth, parentHeight);
        return super.computeAspectSize(parentWidth, parentHeight);
    }

    @Override
    public boolean onDragEvent(@NonNull final DragEvent dragEvent) {
        // Only drags whose local state is a tile are handled. Returning false at DRAG_STARTED
        // means this view gets no more events for that drag.
        final Object localObject = dragEvent.getLocalState();

        if (localObject == null || !(localObject instanceof RoomVideoFrameLayout))
            return false;

        final RoomVideoFrameLayout from = (RoomVideoFrameLayout) localObject;
        final RoomVideoFrameLayout to = this;

        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                dragListener.onDragEntered(from, to);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                // Event coordinates are relative to this view, so the tile's screen position is
                // added. A tile at (100, 200) with an event at (10.4, 5.6) reports (110, 206).
                final int[] location = {0, 0};
                getLocationOnScreen(location);
                int x = location[0] + Math.round(dragEvent.getX());
                int y = location[1] + Math.round(dragEvent.getY());
                dragListener.onDragLocation(x, y);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // Reported only once, and only if no drop has been handled yet
                if (dragActive.get()) {
                    // Every tile that returned true at DRAG_STARTED receives DRAG_ENDED, so to is
                    // whichever tile finds the flag still set first.
                    dragListener.onDragDrop(from, to);
                    dragActive.set(false);
                }
                break;
            case DragEvent.ACTION_DROP:
                // A real drop reports every time and clears the shared flag, so the DRAG_ENDED
                // events that follow report nothing.
                dragListener.onDragDrop(from, to);
                dragActive.set(false);
                break;
            default:
                break;
        }
        // True for every action, including DRAG_STARTED, keeps this tile registered for the whole
        // drag.
        return true;
    }

    public void resumeStream() {
        presenter.resume();
    }

    public void pauseStream() {
        presenter.pause();
    }

    public RoomVideoFrameLayout bindUser(@NonNull final UserInfo user) {
        presenter.bind(user);

        return this;
    }

    public void showLoading() {
        views.progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        views.progressBar.setVisibility(View.GONE);
    }

    /**
     * Passes the values unchanged to the progress ring's countdown; the ring is only shown after
     * showLoading.
     */
    public void setProgress(final long elapsedTime, final long totalDuration, final int frequency) {
        views.progressBar.startCountdown(elapsedTime, totalDuration, frequency);
    }

    public void setDragListener(@NonNull final DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setDelegate(@Nullable RoomVideoDelegate delegate) {
        presenter.setDelegate(delegate);
    }

    /**
     * Returns the presenter's bound UserInfo, not an id value.
     */
    @NonNull
    public UserInfo getUserID() {
        return presenter.getUserInfo();
    }

    public boolean isStreaming() {
        return presenter.isStreaming();
    }

    public boolean isBigScreen() {
        return presenter.isBigScreen();
    }

    public void setLocked(boolean isLocked) {
        presenter.setLocked(isLocked);
    }

    /**
     * Returns a copy of the current frame, or null when no frame is held or the copy fails.
     */
    public Bitmap getLastDrawnFrame() {
        return views.stream.getDrawnBitmap();
    }

    public String getDisplayName() {
        return presenter.getDisplayName();
    }

    /**
     * Position of the last ACTION_DOWN in view coordinates; startDrag uses it as the shadow's
     * touch point.
     */
    private float touchDownX;
    private float touchDownY;

    private boolean onTouchDown(@NonNull final View view, @NonNull final MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDownX = motionEvent.getX();
            this.touchDownY = motionEvent.getY();

            // Placing the pivot at the finger makes any scale applied to the tile grow or shrink
            // around the touched point.
            setPivotX(touchDownX);
            setPivotY(touchDownY);
        }
        return false;
    }

    public void setDragEnabled(final boolean isDragEnabled) {
        presenter.setDragEnabled(isDragEnabled);
    }

    public void startDrag(final float scale) {
        if (ViewCompat.startDragAndDrop(this,
                new ClipData(getDisplayName(), new String[]{"video/*"},
                        new ClipData.Item(getDisplayName())),
                new VideoDragShadow(this, touchDownX, touchDownY, scale), this, 0)) {
            // Only when the system accepts the drag are the listener told and the shared flag set;
            // a refused drag changes nothing.
            dragListener.onDragStarted(this);
            dragActive.set(true);
        }
    }

    public void setLockedBackground(@DrawableRes int background) {
        views.lockedBackground.setBackgroundResource(background);
    }

    /**
     * The nickname row gets a start margin equal to the chat's left margin plus its width only
     * when isTablet and isScreenLarge are both true. On tablets the end margin is that value minus
     * the big gift button's right margin and size, and on phones both margins are 0. For example,
     * a chat margin of 16 and width of 300, with a gift margin of 8 and size of 48, gives margins
     * of 316 and 260.
     */
    public void updateChatLayout(boolean isTablet, boolean isScreenLarge) {

        final boolean showChat = isTablet && isScreenLarge;

        final LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams) views.nicknameLayout.getLayoutParams();

        final Resources resources = getContext().getResources();

        final int margin = showChat ? (int) (resources.getDimension(R.dimen.room_fullscreen_landscape_chat_left_margin)
                + resources.getDimension(R.dimen.room_fullscreen_landscape_chat_width)) : 0;

        final int marginRight = isTablet ? margin - (int) (resources.getDimension(R.dimen.video_frame_big_gift_button_margin_right)
                + resources.getDimension(R.dimen.video_frame_big_gift_button_size))
                : 0;

        LayoutUtils.setMargins(getContext(), layoutParams, margin, layoutParams.topMargin, marginRight, layoutParams.bottomMargin);

        views.nicknameLayout.setLayoutParams(layoutParams);

        final FrameLayout.LayoutParams nicknameLayoutParams = (FrameLayout.LayoutParams) views.nickname.getLayoutParams();
        // Tablets center the nickname horizontally and phones align it to the start; both keep it
        // at the bottom.
        nicknameLayoutParams.gravity = (isTablet ? Gravity.CENTER_HORIZONTAL : Gravity.START) | Gravity.BOTTOM;

        views.nickname.setLayoutParams(nicknameLayoutParams);
    }

    public void setCloseButtonShown(boolean isShown) {
        // Visibility follows the flag: true shows the close button.
        views.closeButton.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    public void setGiftButtonVisible(boolean isVisible) {
        // Visibility follows the flag: true shows the gift button.
        views.giftButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * isBig chooses between large and small values for the row height, the square gift button
     * size, the end padding and the icon. isUniversal only changes the height, the button size and
     * the bottom margin, and only when isBig is true.
     */
    public void updateBottomControls(boolean isBig, boolean isUniversal) {
        final Resources resources = getContext().getResources();

        final FrameLayout.LayoutParams bottomControlsLayoutParams = (FrameLayout.LayoutParams) views.bottomControls.getLayoutParams();
        // When big, universal=true picks the big_universal height and false picks the big height;
        // the same choice applies to the gift size below.
        bottomControlsLayoutParams.height = (int) resources.getDimension(isBig ? isUniversal ? R.dimen.room_video_bottom_controls_big_universal_height
                : R.dimen.room_video_bottom_controls_big_height : R.dimen.room_video_bottom_controls_small_height);

        views.bottomControls.setLayoutParams(bottomControlsLayoutParams);

        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) views.giftButton.getLayoutParams();
        final float size = resources.getDimension(isBig ? isUniversal ? R.dimen.video_frame_big_gift_universal_button_size
                : R.dimen.video_frame_big_gift_button_size : R.dimen.video_frame_small_gift_button_size);

        final float marginRight = resources.getDimension(isBig ? R.dimen.video_frame_big_gift_button_margin_right
                : R.dimen.video_frame_small_gift_button_margin_right);

        final Drawable giftDrawable = ContextCompat.getDrawable(getContext(), isBig ? R.drawable.ic_action_gift_room
                : R.drawable.ic_room_gift);

        layoutParams.height = layoutParams.width = (int) size;

        // Only big universal controls on a tablet get a new bottom margin: 20 dp on a small screen
        // or in landscape, otherwise 10 dp. In every other case the margin from the layout is
        // kept.
        if (isBig && isUniversal && DeviceUtils.isTablet(getContext())) {
            layoutParams.bottomMargin = ViewUtils.dpToPx(DeviceUtils.isSmallScreen(getContext())
                    || DeviceUtils.isLandscape(getContext()) ? 20f : 10f);
        }

        // The gift margin dimension becomes padding on the end side of the row: the left under
        // RTL, the right otherwise.
        if (DeviceUtils.isRtl(getContext()))
            views.bottomControls.setPadding((int) marginRight, 0, 0, 0);
        else
            views.bottomControls.setPadding(0, 0, (int) marginRight, 0);

        views.giftButton.setLayoutParams(layoutParams);
        views.giftButton.setImageDrawable(giftDrawable);
    }
}
