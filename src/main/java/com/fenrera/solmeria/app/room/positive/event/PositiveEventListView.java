package com.fenrera.solmeria.app.room.positive.event;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.fenrera.solmeria.app.widget.list.SpacingItemDecoration;
import com.fenrera.solmeria.service.room.activity.ActivityItem;
import com.fenrera.solmeria.service.profile.Gender;

import java.util.ArrayList;
import java.util.List;

/**
 * View for displaying a list of {@link PositiveEvent}s.
 * Provides a adapter tuned for handling collections of {@link PositiveEvent}s.
 */
public class PositiveEventListView extends RecyclerView {

    /**
     * Vertical spacing in dp between list items. It is converted to pixels when the decoration is
     * created.
     */
    private static final int itemSpacing = 20; // dp
    private PositiveEventAdapter adapter;

    public PositiveEventListView(@NonNull Context context) {
        this(context, null);
    }

    public PositiveEventListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PositiveEventListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor no adapter is created. In that case setEvents and setListener would
        // throw a NullPointerException on the null adapter.
        if (!isInEditMode()) {
            adapter = new PositiveEventAdapter(context);
            setAdapter(adapter);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            setLayoutManager(manager);

            addItemDecoration(new SpacingItemDecoration(ViewUtils.dpToPx(itemSpacing)));
        }
    }

    /**
     * Sets events to render in the list.
     * @param events Latest events. Includes all events; already rendered and to render.
     */
    public void setEvents(@NonNull List<PositiveEvent> events) {
        adapter.setEvents(events);
    }

    public void setListener(@Nullable PositiveEventListListener listener) {
        adapter.setListener(listener != null ? listener : new PositiveEventListListener.NoOpPositiveEventListListener());
    }

    /**
     * Keeps its own copy of the event list. Each holder's listener is bound to the event at that
     * position when the holder is bound.
     */
    static class PositiveEventAdapter extends Adapter<PositiveEventAdapter.EventViewHolder> {

        @NonNull
        private final Context context;
        @NonNull
        private final List<PositiveEvent> events = new ArrayList<>();
        @NonNull
        private PositiveEventListListener listener = new PositiveEventListListener.NoOpPositiveEventListListener();

        public PositiveEventAdapter(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public static class EventViewHolder extends RecyclerView.ViewHolder {
            public EventViewHolder(View itemView) {
                super(itemView);
            }
        }

        @NonNull
        public EventViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new EventViewHolder(new PositiveEventView(context));
        }

        @Override
        public void onBindViewHolder(EventViewHolder holder, int position) {
            bindItemViewHolder(holder, position);
        }

        /**
         * Every holder is a PositiveEventView because createItemViewHolder creates nothing else,
         * which makes this cast valid.
         */
        public void bindItemViewHolder(EventViewHolder holder, int position) {
            final PositiveEvent event = events.get(position);
            final PositiveEventView itemView = (PositiveEventView) holder.itemView;
            itemView
                    .setAvatar(event.getUserId(),
                            event.getGender() == Gender.FEMALE,
                            false, /* member */
                            Contact.Kind.USER,
                            event.getUserName())
                    .setEventText(event.getEventText())
                    .setEventKind(event.getEventKind(), event.getTimestamp())
                    .setListener(AdapterItemCallback.create(this, event));
            // Flagged events get no click listener. Their icon callback is still set, so they can
            // still be selected through the icon.
            if (!event.isFlagged()) {
                itemView.setOnClickListener(AdapterItemClickListener.create(this, event));
            } else {
                // A recycled view may still hold the listener of another event.
                itemView.setOnClickListener(null);
            }
        }

        void dispatchEventSelected(PositiveEvent event) {
            listener.onEventSelected(event.getEventKind(),
                    event.getUserName(),
                    event.getRoomName(),
                    event.isFlagged(),
                    event.getPosition());
        }

        /**
         * Only the event key is passed on. The clicked view is ignored.
         */
        void dispatchItemIdClick(PositiveEvent event, View view) {
            listener.onItemIdClick(event.getKey());
        }

        @Override
        public int getItemCount() {
            return events.size();
        }

        /**
         * Updates the content of the adapter.
         * @param newEvents All currently visible events. Can be a subset or a superset of the previous data set.
         *                  Adapter takes care of adding/removing items as necessary.
         */
        public void setEvents(@NonNull List<PositiveEvent> newEvents) {
            // The size difference is computed before the list is replaced, because after the clear
            // the old size is gone. For example, going from 3 to 5 events reports 2 inserted rows
            // at index 0. Going from 5 to 3, or keeping the same size, rebinds everything.
            int diff = newEvents.size() - events.size();
            events.clear();
            events.addAll(newEvents);
            if (diff > 0) {
                // Assume all items have been added to beginning, to get animation.
                notifyItemRangeInserted(0, diff);
            } else {
                // Otherwise assume order has changed.
                notifyDataSetChanged();
            }
        }

        public void setListener(@NonNull PositiveEventListListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Listener for clicks in the recycler view list.
     * Allows clients to react to clicks on individual {@link PositiveEvent}s.
     */
    public interface PositiveEventListListener {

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
         * Receives the key of an unflagged item that was clicked.
         */
        void onItemIdClick(@NonNull String key);

        class NoOpPositiveEventListListener implements PositiveEventListListener {

            @Override
            public void onItemIdClick(@NonNull String key) {}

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
