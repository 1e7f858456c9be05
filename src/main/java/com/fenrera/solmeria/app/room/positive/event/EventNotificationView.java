package com.fenrera.solmeria.app.room.positive.event;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.fenrera.solmeria.app.widget.CollapseButton;
import com.fenrera.solmeria.service.room.activity.ActivityItem;
import com.fenrera.solmeria.service.profile.Gender;

/**
 * A notification view to render {@link PositiveEvent}s to the user.
 * Shows a text while empty and animates the transition to each newly shown event.
 */
public class EventNotificationView extends FrameLayout {

    /**
     * Space in pixels between the collapse button and the bottom edge. It is computed once, when
     * the class loads.
     */
    private static final int bottomMargin = ViewUtils.dpToPx(6);
    private static final int animationDuration = 300; // ms
    /**
     * Given in dp and converted with ViewUtils.dpToPx each time an event view is laid out.
     */
    private static final int SIDE_MARGIN = 25; //dp

    @Nullable
    private PositiveEventView eventView = null;
    @Nullable
    private PositiveEventView latestView = null;
    @Nullable
    private TextView emptyText = null;
    @NonNull
    private EventNotificationListener listener = new EventNotificationListener.NoOpEventNotificationListener();
    @NonNull
    private final CollapseButton collapseButton;

    public EventNotificationView(@NonNull Context context) {
        this(context, null);
    }

    public EventNotificationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The empty-state text is added before the collapse button. FrameLayout draws its children in
     * the order they were added, so the button is drawn on top of the text.
     */
    public EventNotificationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        emptyText = new TextView(getContext());
        emptyText.setText(R.string.positive_event_list_empty);
        emptyText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        emptyText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        emptyText.setLayoutParams(params);
        addView(emptyText);

        collapseButton = new CollapseButton(getContext());
        final FrameLayout.LayoutParams collapseParams = new FrameLayout.LayoutParams(
                (int)getContext().getResources().getDimension(R.dimen.positive_event_list_handle_size),
                (int)getContext().getResources().getDimension(R.dimen.positive_event_list_handle_size),
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM
        );
        collapseParams.setMargins(0, 0, 0, bottomMargin);
        addView(collapseButton, collapseParams);
    }

    /**
     * The click listeners are attached only here, not in the constructor. Until this is called,
     * clicks on the root and on the empty text do nothing. An event view created later gets its
     * own click listener in createEventView.
     */
    public void setListener(@Nullable EventNotificationListener newListener) {
        listener = newListener != null ? newListener : new EventNotificationListener.NoOpEventNotificationListener();
        setOnClickListener(NotificationRootClickListener.create(this));
        if (eventView != null) {
            eventView.setOnClickListener(NotificationEventViewClickListener.create(this));
        }
        if (emptyText != null) {
            emptyText.setOnClickListener(NotificationEmptyTextClickListener.create(this));
        }
    }

    /**
     * A click on the root, on the current event, or on the empty text dismisses the notification.
     * None of them selects the event.
     */
    final void onRootClick(View _view) {
        listener.onDismiss();
    }
    final void onEventViewClick(View _view) {
        listener.onDismiss();
    }
    void onEmptyTextClick(View _view) {
        listener.onDismiss();
    }

    /**
     * Shows a new {@link PositiveEvent} in the notification view.
     * @param event {@link PositiveEvent} to add to the view.
     * @param animate {@code true} if animated transaction should be used.
     */
    public void showEvent(@NonNull PositiveEvent event, boolean animate) {
        // All parts are started through play() and never chained, so they run at the same time.
        // The empty text fades out, the old event slides down, and the new event slides in from
        // above.
        final AnimatorSet animator = new AnimatorSet();
        // The slide distance is three quarters of the bar height. For example, a 48px bar gives a
        // 36px slide.
        final float eventTranslation = getResources().getDimension(R.dimen.positive_bar_height) * 3.f / 4.f;
        if (emptyText != null) {
            final Animator alphaAnim = ObjectAnimator.ofFloat(emptyText, "alpha", 1, 0);
            animator.play(alphaAnim);
        }
        if (eventView != null) {
            final Animator removeAnim = ObjectAnimator.ofFloat(eventView, "translationY", 0, eventTranslation);
            animator.play(removeAnim);
        }
        // The new view is added right away, so for the length of the animation the old and new
        // event views are both children.
        final PositiveEventView newView = createEventView(event);
        latestView = newView;
        addView(newView);
        final Animator addAnim = ObjectAnimator.ofFloat(newView, "translationY", -eventTranslation, 0);
        animator.play(addAnim);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // The swap happens only when the animation ends. If showEvent is called again before
            // then, eventView still points to the older view. That view gets animated again, and
            // a view that is no longer the newest is removed when its own animation ends. Once the
            // empty text is gone, it is never shown again.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (emptyText != null) {
                    removeView(emptyText);
                    emptyText = null;
                }
                if (newView != latestView) {
                    removeView(newView);
                    return;
                }
                if (eventView != null) {
                    removeView(eventView);
                }
                eventView = newView;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // With a duration of 0 the animation still runs through onAnimationEnd, so the same swap
        // of views happens when animate is false.
        animator.setDuration(animate ? animationDuration : 0);
        animator.start();
    }

    @NonNull
    private PositiveEventView createEventView(@NonNull PositiveEvent event) {
        final PositiveEventView view = new PositiveEventView(getContext());
        // A click on the whole item dismisses the notification. The icon listener set next reports
        // the event instead.
        view.setOnClickListener(NotificationItemClickListener.create(this));
        view.setListener(EventItemCallback.create(this, event));
        view.setAvatar(event.getUserId(),
                event.getGender() == Gender.FEMALE,
                false /* member */,
                Contact.Kind.USER,
                event.getUserName())
                .setEventText(event.getEventText())
                .setEventKind(event.getEventKind(), event.getTimestamp());
        // The item fills the frame except for SIDE_MARGIN dp on the left and right, which keeps it
        // clear of the edges.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(ViewUtils.dpToPx(SIDE_MARGIN), 0, ViewUtils.dpToPx(SIDE_MARGIN), 0);
        view.setLayoutParams(layoutParams);
        return view;
    }

    void onEventItemClick(View _view) {
        listener.onDismiss();
    }

    /**
     * The event's position is passed on as the avatarRes argument of the listener.
     */
    void reportEvent(PositiveEvent event) {
        listener.onEventSelected(event.getEventKind(),
                event.getUserName(),
                event.getRoomName(),
                event.isFlagged(),
                event.getPosition());
    }


    /**
     * Listener for clicks in the {@link EventNotificationView}.
     * Allows clients to react to clicks on the view and on individual {@link PositiveEvent}s.
     */
    public interface EventNotificationListener {

        /** Called when the view or its content is clicked. **/
        void onDismiss();

        /**
         * Called when an event has been selected/can be reported.
         * @param eventKind See {@link ActivityItem.Type} for possible values.
         * @param userName User that performed the action as a {@link String}.
         * @param roomName Room name of the room where the action happened.
         * @param flagged {@code true}, if this event has been flagged.
         */
        void onEventSelected(
                @NonNull ActivityItem.Type eventKind,
                @NonNull String userName,
                @NonNull String roomName,
                boolean flagged,
                int avatarRes);

        /**
         * A default listener that ignores every callback, so callers never need to check for null.
         */
        class NoOpEventNotificationListener implements EventNotificationListener {

            @Override
            public void onDismiss() {}

            @Override
            public void onEventSelected(
                    @NonNull ActivityItem.Type eventKind,
                    @NonNull String userName,
                    @NonNull String roomName,
                    boolean flagged,
                    int avatarRes) {}
        }
    }
}
