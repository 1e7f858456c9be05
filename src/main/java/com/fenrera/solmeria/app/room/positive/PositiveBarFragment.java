/*
 * Shows a bar with two swipeable pages, an event notification and a top-user list, that can expand
 * into a full event list. onCreateView only looks up views; onActivityCreated gets the host from
 * the activity, builds PositiveBarPresenter with a BarPresenterCallback, creates both page views
 * and wires every listener to presenter calls. The presenter drives the UI back through
 * BarPresenterCallback, which updates views, runs the expand and collapse animations and forwards
 * events to the BarHost. The presenter runs between onStart and onStop, and the parent can ask it
 * to refresh the current tab.
 */
package com.fenrera.solmeria.app.room.positive;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.room.positive.event.EventNotificationView;
import com.fenrera.solmeria.app.room.positive.event.PositiveEvent;
import com.fenrera.solmeria.app.room.positive.event.PositiveEventListView;
import com.fenrera.solmeria.app.room.positive.user.TopPositiveUserListView;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.fenrera.solmeria.app.widget.CollapseButton;
import com.fenrera.solmeria.service.room.activity.ActivityItem;
import com.fenrera.solmeria.service.room.activity.ContactEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that displays positive bar with positive event and positive event
 * list.
 */
public class PositiveBarFragment extends Fragment {

    /**
     * Host of the positive bar.
     */
    public interface BarHost {

        /**
         * Triggered when the bar has been expanded.
         */
        void onBarExpanded();

        /**
         * Triggered when text is submitted from UI.
         *
         * @param text text submitted
         */
        void onTextSubmitted(@NonNull String text);

        /**
         * Triggered when the bar visibility changes.
         *
         * @param visible true if visible, false otherwise
         */
        void onBarToggled(boolean visible);

        /**
         * Triggered when tab has been selected.
         *
         * @param position tab position
         */
        void onTabSelected(int position);

        /**
         * Triggered when action is present inside current tab.
         *
         * @param position tab position
         * @param message  action text
         */
        void onTabAction(final int position, @Nullable final String message);

        /**
         * Triggered when event is selected.
         *
         * @param eventId event id
         */
        void onEventSelected(@NonNull final String eventId);


        /**
         * Parent can provide a BarHost.
         */
        interface HostProvider {

            /**
             * Returns bar host provided by parent.
             *
             * @return public host
             */
            @NonNull
            BarHost getBarHost();
        }
    }

    /**
     * View callbacks for the positive bar presenter.
     */
    class BarPresenterCallback implements PositiveBarPresenter.PositiveBarView {

        /**
         * Private, so only the enclosing fragment creates it, in onActivityCreated.
         */
        private BarPresenterCallback() {
        }

        @NonNull
        @Override
        public Context getContext() {
            return PositiveBarFragment.this.getContext();
        }

        /**
         * The presenter calls these only after start in onStart, by which time onActivityCreated
         * has built topUserList and eventNotification.
         */
        @Override
        public void setTopUsers(@NonNull final List<ContactEntry> contacts) {
            topUserList.setUsers(contacts);
        }

        @Override
        public void setEventNotification(@NonNull final PositiveEvent event, final boolean isSelected) {
            eventNotification.showEvent(event, isSelected);
        }

        @Override
        public void setEvents(@NonNull List<PositiveEvent> events) {
            eventList.setEvents(events);
        }

        @Override
        public void expandBar() {
            // Returns without animating when there is no view, since the target height is read
            // from the root view.
            final View view = getView();
            if(view == null){
                return;
            }

            // Three animators run together: the caption fades from alpha 0 to 1, the event list's
            // top margin grows from barPaddingPx to positive_event_list_layout_top_margin, and
            // eventsContainer grows from positive_bar_height to the root view's height.
            final AnimatorSet set = new AnimatorSet();
            final ObjectAnimator alpha = ObjectAnimator.ofFloat(eventsCaptionLayout, View.ALPHA, 0, 1);
            // play(alpha) registers the fade; the later play(...).with(alpha) calls make the
            // margin and height animators start at the same moment.
            set.play(alpha);
            final ValueAnimator topMargin = ValueAnimator.ofInt(barPaddingPx,
                    (int) getResources().getDimension(R.dimen.positive_event_list_layout_top_margin));
            topMargin.addUpdateListener(EventListMarginListener.create(this));
            set.play(topMargin).with(alpha);
            final ValueAnimator height = ValueAnimator.ofInt((int) getResources().getDimension(R.dimen.positive_bar_height), view.getHeight());
            height.addUpdateListener(BarAnimationUpdater.create(this));
            set.play(height).with(alpha);
            set.addListener(new Animator.AnimatorListener() {
                // The pager is hidden and the container shown at the start rather than the end, so
                // the growing container can be seen during the animation.
                @Override
                public void onAnimationStart(final Animator animation) {
                    viewPager.setVisibility(View.GONE);
                    eventsContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                }

                @Override
                public void onAnimationCancel(final Animator animation) {
                }

                @Override
                public void onAnimationRepeat(final Animator animation) {
                }
            });
            set.start();
            // The handle switches to its expanded look at once, not when the animation ends.
            handleButton.setExpanded(true);
        }

        /**
         * Per-frame update for the expand margin: the animated Integer (from ofInt) becomes the
         * top margin while the other margins are kept, and requestLayout applies it. The cast
         * requires the event list layout to sit in a FrameLayout.
         */
        final void onExpandMarginUpdate(final ValueAnimator animation) {
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                    eventListLayout.getLayoutParams();
            params.setMargins(params.leftMargin, (Integer) animation.getAnimatedValue(), params.rightMargin, params.bottomMargin);
            eventListLayout.requestLayout();
        }

        /**
         * Same pattern for the container height, driven by an int animator.
         */
        final void onExpandHeightUpdate(final ValueAnimator animation) {
            final ViewGroup.LayoutParams params = eventsContainer.getLayoutParams();
            params.height = (Integer) animation.getAnimatedValue();
            eventsContainer.requestLayout();
        }

        @Override
        public void collapseBar() {
            // Mirrors expandBar with reversed ranges: the caption fades from 1 to 0, the top
            // margin returns to barPaddingPx, and eventsContainer shrinks to positive_bar_height.
            final AnimatorSet set = new AnimatorSet();
            final ObjectAnimator alpha = ObjectAnimator.ofFloat(eventsCaptionLayout, View.ALPHA, 1, 0);
            set.play(alpha);
            final ValueAnimator topMargin = ValueAnimator.ofInt((int) getResources().getDimension(R.dimen.positive_event_list_layout_top_margin), barPaddingPx);
            topMargin.addUpdateListener(BarAnimationRelay.create(this));
            set.play(topMargin).with(alpha);
            // Starts from the container's current height, so a collapse that follows a partial
            // expand continues from wherever the container is.
            final ValueAnimator height = ValueAnimator.ofInt(eventsContainer.getHeight(), (int) getResources().getDimension(R.dimen.positive_bar_height));
            height.addUpdateListener(EventAnimationListener.create(this));
            set.play(height).with(alpha);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    // Visibility is swapped only at the end, so the shrinking container stays
                    // visible throughout and the pager reappears once it reaches bar height.
                    eventsContainer.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(final Animator animation) {
                }

                @Override
                public void onAnimationRepeat(final Animator animation) {
                }
            });
            set.start();
            handleButton.setExpanded(false);
        }

        /**
         * Same work as onExpandMarginUpdate and onExpandHeightUpdate, for the collapse direction.
         */
        void onCollapseMarginUpdate(final ValueAnimator animation) {
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                    eventListLayout.getLayoutParams();
            params.setMargins(params.leftMargin, (Integer) animation.getAnimatedValue(), params.rightMargin, params.bottomMargin);
            eventListLayout.requestLayout();
        }

        void onCollapseHeightUpdate(final ValueAnimator animation) {
            final ViewGroup.LayoutParams params = eventsContainer.getLayoutParams();
            params.height = (Integer) animation.getAnimatedValue();
            eventsContainer.requestLayout();
        }

        @Override
        public void setEmptyViewVisible(final boolean visible) {
            eventListEmptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setPanelVisible(final boolean visible) {
            // The host is told first, then the fragment's whole root view is shown or hidden.
            host.onBarToggled(visible);
            overlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void sendMessage(@NonNull final String text) {
            host.onTextSubmitted(text);
        }

        @Override
        public void onEventsCollapsed() {
            // The presenter's onEventsCollapsed reaches the host as onBarExpanded.
            host.onBarExpanded();
        }

        @Override
        public void selectPage(final int position) {
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onEventChosen(@NonNull final String username) {
            // The value passed as username is forwarded as the host's eventId.
            host.onEventSelected(username);
        }

        @Override
        public void notifyAction(final int tab, @Nullable final String user) {
            host.onTabAction(tab, user);
        }

        @Override
        public void onHostTabChanged(final int tab) {
            host.onTabSelected(tab);
        }
    }

    /**
     * ViewPager page change listener.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(final int position, final float positionOffset,
                                   final int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {
            // Every page change, by swipe or through selectPage, is reported to the presenter as
            // the new tab.
            presenter.setTab(position);
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            // The presenter is frozen while the user drags and unfrozen once scrolling goes idle;
            // SETTLING falls to default, so the freeze lasts through the fling.
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    presenter.freeze();
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    presenter.unfreeze();
                    break;
                default:
                    break;
            }
        }
    }

    private static final String logTag = PositiveBarFragment.class.getSimpleName();

    /**
     * collapsed top margin of the event list layout
     */
    private static final int barPaddingPx = ViewUtils.dpToPx(13.0F);

    /**
     * custom view for top positive users
     */
    private TopPositiveUserListView topUserList;

    /**
     * view for single event
     */
    private EventNotificationView eventNotification;

    /**
     * pager that will enable to scroll views
     */
    private ViewPager viewPager;

    /**
     * root view of the fragment
     */
    private View overlayView;

    /**
     * view that contains caption layout & event layout
     */
    private View eventsContainer;

    /**
     * view that shows hide & caption
     */
    private View eventsCaptionLayout;

    /**
     * view with caption & list
     */
    private View eventListLayout;

    /**
     * view with list of all events
     */
    private PositiveEventListView eventList;

    /**
     * empty view list
     */
    private View eventListEmptyView;

    /**
     * button that collapse event list
     */
    private CollapseButton handleButton;

    /**
     * Created in onActivityCreated, so it is still null in onCreateView; onStart, the click
     * handler and refreshEvents rely on it.
     */
    private PositiveBarPresenter presenter;

    /**
     * Provided by the host activity; BarPresenterCallback forwards host-facing events to it.
     */
    private BarHost host;

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // Only finds views here; the two pages and all listeners are set up in onActivityCreated,
        // once the presenter exists.
        final View content = inflater.inflate(R.layout.room_positive_bar_fragment, container, false);
        // The inflated root doubles as overlayView, so setPanelVisible hides all of the fragment's
        // content.
        overlayView = content;
        viewPager = (ViewPager) content.findViewById(R.id.positive_bar_view_pager);
        eventsContainer = content.findViewById(R.id.positive_events);
        eventsCaptionLayout = content.findViewById(R.id.positive_events_caption_layout);
        eventListLayout = content.findViewById(R.id.positive_event_list_layout);
        eventList = (PositiveEventListView) content.findViewById(R.id.positive_event_list);
        eventListEmptyView = content.findViewById(R.id.positive_event_list_empty_view);
        handleButton = (CollapseButton) content.findViewById(R.id.event_list_handle);
        return content;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity must implement HostProvider, or this cast throws ClassCastException.
        final BarHost.HostProvider hostProvider = (BarHost.HostProvider) getActivity();
        host = hostProvider.getBarHost();
        final SessionManager manager = SessionManager.getInstance();
        // The callback exists before the page views below, but the presenter only uses it after
        // start in onStart.
        presenter = new PositiveBarPresenter(manager.getConnectionHub(),
                manager.getExecutor(), manager.getRoomSessionFacade(),
                manager.getBusyState(), new BarPresenterCallback());
        topUserList = new TopPositiveUserListView(getContext());
        // Tapping a user filters events by that nick; the gift action asks the presenter to hide
        // the bar.
        topUserList.setListener(new TopPositiveUserListView.Listener() {
            @Override
            public void onUserClick(@NonNull final String nick) {
                presenter.filterByName(nick);
            }

            @Override
            public void onSendGiftClick() {
                presenter.hideBar();
            }
        });
        eventNotification = new EventNotificationView(getContext());
        // Dismissing the notification pauses the presenter; selecting it passes the event's type,
        // nick, text, room flag and amount to onRoomEvent.
        eventNotification.setListener(
                new EventNotificationView.EventNotificationListener() {
                    @Override
                    public void onDismiss() {
                        presenter.pause();
                    }

                    @Override
                    public void onEventSelected(@NonNull final ActivityItem.Type type, @NonNull final String nick,
                                                @NonNull final String text, final boolean inRoom, final int money) {
                        presenter.onRoomEvent(type, nick, text, inRoom, money);
                    }
                });
        // Page order fixes the tab positions: 0 is the event notification and 1 the top-user list,
        // the positions that onPageSelected and selectPage use.
        final List<View> views = new ArrayList<>();
        views.add(eventNotification);
        views.add(topUserList);
        // The adapter only adds and removes these two views, so the same instances are reused
        // across page changes.
        viewPager.setAdapter(new ViewListPagerAdapter(views));
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Caption clicks resume the presenter through onEventsCaptionClick.
        eventsCaptionLayout.setOnClickListener(EventsToggleClickListener.create(this));
        // Clicks on an item id ask the presenter for a status; selected events take the same
        // onRoomEvent path as the notification.
        eventList.setListener(new PositiveEventListView.PositiveEventListListener() {
            @Override
            public void onItemIdClick(@NonNull final String id) {
                presenter.showStatus(id);
            }

            @Override
            public void onEventSelected(@NonNull final ActivityItem.Type type, @NonNull final String nick, @NonNull final String text, final boolean inRoom, final int amount) {
                presenter.onRoomEvent(type, nick, text, inRoom, amount);
            }
        });
    }

    final void onEventsCaptionClick(final View view) {
        presenter.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public void onStop() {
        // The presenter stops before the superclass stop, the reverse of the order in onStart.
        presenter.stop();
        super.onStop();
    }

    /**
     * Asks presenter to refresh current view based on visible tab in viewPager.
     */
    public void refreshEvents() {
        // Throws NullPointerException if called before onActivityCreated has created the
        // presenter.
        presenter.refreshTab();
    }

    /**
     * Pager adapter over a fixed list of views.
     */
    private static class ViewListPagerAdapter extends PagerAdapter {

        /**
         * views shown by the pager
         */
        @NonNull
        private final List<View> views;

        /**
         * Simple constructor.
         *
         * @param views views to be instanced within pager
         */
        public ViewListPagerAdapter(@NonNull final List<View> views) {
            // Stores the given list as is; getCount reads its size on each call.
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // Each page's key object is the View itself, as instantiateItem returns it, so
            // equality identifies the page.
            return view.equals(object);
        }

        @Override
        @NonNull
        public Object instantiateItem(final ViewGroup container, final int position) {
            final View view = views.get(position);
            // A view can have only one parent, so destroyItem must remove it before it is
            // instantiated again.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Removes the view without discarding it; the list keeps it for the next
            // instantiateItem.
            container.removeView((View) object);
        }
    }
}
