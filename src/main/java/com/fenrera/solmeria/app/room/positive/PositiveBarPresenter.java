/*
 * Drives a two-tab bar of events and users from room session streams: onUpdate combines connection
 * and busy state into panel visibility, caps contact entries for the top-users view, and maps
 * activity items into display events. The first mapped event of each list goes to handleEvent,
 * which either refreshes the events tab or flashes it and starts a three-second timer back to the
 * users tab. The frozen and suspended flags, the single eventTimeout subscription and 500 ms
 * delayed runnables decide whether timers run and whether the bar is expanded.
 */
package com.fenrera.solmeria.app.room.positive;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.room.positive.event.PositiveEvent;
import com.fenrera.solmeria.app.session.BusyState;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.common.struct.ConnectionState2;
import com.fenrera.solmeria.service.room.activity.ActivityItem;
import com.fenrera.solmeria.service.room.activity.ContactEntry;
import com.fenrera.solmeria.utils.executor.MainThreadExecutor;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;

import java.util.List;
import java.util.concurrent.TimeUnit;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class PositiveBarPresenter extends BasePresenter {

    /**
     * At most this many contact entries reach setTopUsers; shorter lists pass through whole.
     */
    private static final int LIST_LIMIT = 5;
    /**
     * Time the events tab stays shown after a flash before a timer selects the users page.
     */
    private static final int EVENT_DELAY_MS = 3000;

    /**
     * Ordinals double as page indices for selectPage, so EVENTS must stay first at 0 and USERS
     * second at 1.
     */
    private enum BarTab {
        EVENTS,
        USERS;

        @NonNull
        public static BarTab fromOrdinal(final int ordinal) {
            BarTab result;

            try {
                result = BarTab.values()[ordinal];
            } catch (final Exception e) {
                result = BarTab.USERS;
            }

            return result;
        }
    }

    public interface PositiveBarView extends ContextProvider {

        void selectPage(int index);

        void notifyAction(int amount, @Nullable String username);

        void setEventNotification(@NonNull PositiveEvent event, boolean isFresh);

        void sendMessage(@NonNull String message);

        void setTopUsers(@NonNull List<ContactEntry> subList);

        void setPanelVisible(boolean isVisible);

        void collapseBar();

        void onHostTabChanged(int tabNumber);

        void onEventChosen(@NonNull String targetName);

        void onEventsCollapsed();

        void setEvents(@NonNull List<PositiveEvent> events);

        void setEmptyViewVisible(boolean isVisible);

        void expandBar();
    }

    private final PositiveBarView view;
    private final RoomSessionFacade roomEvents;
    private final BusyState roomStatus;

    /**
     * Pending timer that will select the users page; null when none is pending, and
     * cancelEventTimeout restores null.
     */
    @Nullable
    private Subscription eventTimeout = null;
    /**
     * While true, handleEvent only updates the notification, and freeze also drops any pending
     * timer.
     */
    private boolean frozen = false;
    /**
     * True while suspend has expanded the bar; refreshTab reads it to choose between collapsing
     * and expanding.
     */
    private boolean suspended = false;

    /**
     * Only setTab changes this; the page selections made in this class leave it alone, so
     * handleEvent branches on the last value set there.
     */
    @NonNull
    private BarTab currentTab = BarTab.USERS;

    public PositiveBarPresenter(
            @NonNull final ConnectionHub connectionHub,
            @NonNull final Scheduler mainThreadScheduler,
            @NonNull final RoomSessionFacade roomEvents,
            @NonNull final BusyState roomStatus,
            @NonNull final PositiveBarView view
    ) {
        super(connectionHub, mainThreadScheduler);
        this.roomEvents = roomEvents;
        this.roomStatus = roomStatus;
        this.view = view;
    }

    @Override
    public void start() {
        super.start();
        // Re-selects the remembered page, which is USERS until setTab is called.
        view.selectPage(currentTab.ordinal());
    }

    @Override
    protected void onUpdate() {
        // combineLatest emits once both streams have produced a value and again on each change;
        // distinctUntilChanged then drops repeats, so setPanelVisible runs only when the result
        // flips.
        final Observable<Boolean> observable = Observable.combineLatest(
                roomEvents.observeConnectionStatus(),
                roomStatus.observe(),
                ConnectedFilter.getInstance()
        ).distinctUntilChanged();
        subscribe(observable, BooleanViewConsumer.create(view));
        subscribe(roomEvents.observeContactEntries(), TopUsersConsumer.create(this));
        subscribe(roomEvents.observeActivityItems(), UsersConsumer.create(this));
    }

    static Boolean isConnectedAndIdle(final ConnectionState2 state, final Boolean busyState) {
        // CONNECTED with busy false gives true; CONNECTED with busy true, or any other state,
        // gives false. A null busyState throws on unboxing.
        return state == ConnectionState2.CONNECTED && !busyState;
    }

    void showTopUsers(List<ContactEntry> entries) {
        // Keeps order and cuts the list; eight entries give the first five.
        view.setTopUsers(StreamSupport.stream(entries).limit(LIST_LIMIT).collect(Collectors.toList()));
    }

    void showUsers(List<ActivityItem> entries) {
        final List<PositiveEvent> list = StreamSupport.stream(entries).map(EventMapper.create(this)).collect(Collectors.toList());
        // The empty view is toggled before the list is set, so an empty emission shows the empty
        // view and clears the events.
        view.setEmptyViewVisible(list.isEmpty());
        view.setEvents(list);
        // Only the first event of each emission drives a notification or tab switch.
        StreamSupport.stream(list).findFirst().ifPresent(EventConsumer.create(this));
    }

    @Override
    protected void clearSubscriptions() {
        super.clearSubscriptions();
        // Also drops the pending tab timer so it cannot select a page after the subscriptions are
        // cleared.
        cancelEventTimeout();
    }

    public void filterByName(@NonNull String name) {
        view.sendMessage(name);
    }

    public void hideBar() {
        view.onEventsCollapsed();
    }

    public void pause() {
        suspend();
    }

    public void resume() {
        unsuspend();
    }

    public void showStatus(@NonNull String message) {
        view.sendMessage(message);
    }

    public void onRoomEvent(
            @NonNull ActivityItem.Type action,
            @NonNull String fromUser,
            @Nullable String toUser,
            boolean isAnonymous,
            int amount
    ) {
        // Types without a case here make no view call; an anonymous gift to me passes null instead
        // of the sender.
        switch (action) {
            case WEB_CAM_VIEWED: {
                view.onEventChosen(fromUser);
                break;
            }
            case GIFT_TO_ROOM: {
                view.notifyAction(amount, null);
                break;
            }
            case GIFT_TO_ME: {
                if (isAnonymous) {
                    view.notifyAction(amount, null);
                } else {
                    view.notifyAction(amount, fromUser);
                }
                break;
            }
            case MY_GIFT_TO_USER: {
                view.notifyAction(amount, toUser);
                break;
            }
            case MY_GIFT_TO_ROOM: {
                view.onHostTabChanged(amount);
                break;
            }
        }
    }

    public void freeze() {
        frozen = true;
        cancelEventTimeout();
    }

    public void unfreeze() {
        frozen = false;
    }

    public void setTab(int tab) {
        currentTab = BarTab.fromOrdinal(tab);
    }

    public void refreshTab() {
        // A three-way toggle: collapse if expanded; if the events tab is not current, switch after
        // 500 ms, and switchToEvents expands another 500 ms later, about one second in all;
        // otherwise expand at once.
        if (suspended) {
            unsuspend();
        } else if (currentTab != BarTab.EVENTS) {
            // Switch to the events tab first, then expand the bar
            MainThreadExecutor.getInstance().executeDelayed(
                    SwitchToEventsRunnable.create(this),
                    500
            );
        } else {
            suspend();
        }
    }

    final void switchToEvents() {
        // The page changes but currentTab does not, so a later refreshTab still takes the delayed
        // path unless setTab reports the change.
        view.selectPage(BarTab.EVENTS.ordinal());
        MainThreadExecutor.getInstance().executeDelayed(
                SuspendRunnable.create(this),
                500
        );
    }

    @NonNull
    PositiveEvent toPositiveEvent(
            @NonNull ActivityItem entry
    ) {
        final String username = entry.getDisplayName();
        // The text depends on the feed type; self-flagged gifts use the anonymous strings without
        // the name, and unlisted types leave the text empty.
        String event;

        switch (entry.getFeed()) {
            case WEB_CAM_VIEWED: {
                event = view.getContext().getResources().getString(R.string.user_viewed_your_cam, username);
                break;
            }
            case GIFT_TO_ROOM: {
                if (entry.isSelf()) {
                    event = view.getContext().getResources().getString(R.string.anonymous_sent_room_gift);
                } else {
                    event = view.getContext().getResources().getString(R.string.user_sent_room_gift, username);
                }
                break;
            }
            case GIFT_TO_ME: {
                if (entry.isSelf()) {
                    event = view.getContext().getResources().getString(R.string.anonymous_sent_you_gift);
                } else {
                    event = view.getContext().getResources().getString(R.string.user_sent_you_gift, username);
                }
                break;
            }
            case MY_GIFT_TO_USER: {
                event = view.getContext().getResources().getString(R.string.you_sent_gift_to_user, username);
                break;
            }
            case MY_GIFT_TO_ROOM: {
                event = view.getContext().getResources().getString(R.string.you_sent_gift_to_room);
                break;
            }
            default: {
                event = "";
            }
        }

        // Arguments must follow PositiveEvent's constructor order; the same entry fields are
        // copied unchanged besides the built text.
        return new PositiveEvent(
                entry.getTargetName(),
                username,
                entry.getDetails(),
                entry.getGender(),
                entry.getAmount(),
                event,
                entry.isSelf(),
                entry.getFeed(),
                entry.getTimestamp(),
                entry.getCount()
        );
    }

    void handleEvent(
            @NonNull PositiveEvent event
    ) {
        // Frozen shows the event as fresh but starts no timer and changes no page.
        if (frozen) {
            view.setEventNotification(event, true);
        } else if (currentTab == BarTab.EVENTS) {
            view.setEventNotification(event, true);
            // Restart a pending return to the users tab
            if (eventTimeout != null) {
                eventTimeout.unsubscribe();
                eventTimeout = applySchedulers(Observable.timer(EVENT_DELAY_MS, TimeUnit.MILLISECONDS))
                        .subscribe(
                                UsersTimeoutConsumer.create(this),
                                errorHandler()
                        );
            }
        } else {
            // Show the events tab briefly, then go back to the users tab
            view.setEventNotification(event, false);
            view.selectPage(BarTab.EVENTS.ordinal());
            cancelEventTimeout();
            eventTimeout = applySchedulers(Observable.timer(EVENT_DELAY_MS, TimeUnit.MILLISECONDS))
                    .subscribe(
                            UsersResetConsumer.create(this),
                            errorHandler()
                    );
        }
    }

    final void suspend() {
        // Cancelling first keeps a pending timer from flipping the expanded bar back to the users
        // page.
        cancelEventTimeout();
        view.expandBar();
        suspended = true;
    }

    private void unsuspend() {
        view.collapseBar();
        suspended = false;
    }

    /**
     * The timer tick is ignored; this and onUsersTabReset both select the users page, reached from
     * the restart path and the flash path respectively.
     */
    void onUsersTabTimeout(Long aLong) {
        view.selectPage(BarTab.USERS.ordinal());
    }

    void onUsersTabReset(Long aLong) {
        view.selectPage(BarTab.USERS.ordinal());
    }

    /**
     * Does nothing when no timer is pending, so it can be called repeatedly.
     */
    private void cancelEventTimeout() {
        if (eventTimeout != null) {
            eventTimeout.unsubscribe();
            eventTimeout = null;
        }
    }
}
