/*
 * Holds the room's chat lines for a RecyclerView, newest at index 0 and capped at maxItems. The
 * constructor flag picks one of two modes. Full mode has striped rows, 50 items and a real click
 * listener. Compact mode keeps only text and sticker messages, holds 5 items, uses a no-op
 * listener and prunes on a timer. Every change publishes onto refreshSubject. In compact mode,
 * start subscribes a debounced consumer that calls onRefreshTick on the main thread, and stop
 * completes the subject.
 */
package com.fenrera.solmeria.app.room.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.room.chat.message.ChatMessage;
import com.fenrera.solmeria.app.room.chat.message.MessageFactory;
import com.fenrera.solmeria.app.room.chat.message.MessageViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class ChatAdapter extends RecyclerView.Adapter {

    public static final int DEFAULT_VIEW_TYPE = 1;

    /**
     * pruneExpired removes the last entry once the age it computes exceeds this 5000 ms.
     */
    public static final int MAX_MESSAGE_AGE_MS = 5 * 1000;
    @NonNull
    private final List<ChatMessage> messages = new ArrayList<>();
    private final boolean stripedRows;
    private final boolean filterMessages;
    private final int maxItems;
    /**
     * Receives a value on every setMessages, addMessage and pruning pass. It is only subscribed in
     * compact mode, by scheduleRefresh.
     */
    private final PublishSubject<Boolean> refreshSubject = PublishSubject.create();

    @NonNull
    private final Context context;

    @NonNull
    private final ChatActionListener listener;


    public ChatAdapter(@NonNull Context context, boolean shouldGroupEqualItems,
            @NonNull ChatActionListener listener) {
        this.context = context;
        this.stripedRows = shouldGroupEqualItems;

        // Compact mode keeps only a few chat and event messages.
        this.filterMessages = !shouldGroupEqualItems;

        // Compact mode shows at most 5 rows, full mode at most 50.
        this.maxItems = filterMessages ? 5 : 50;
        // In compact mode, taps on names and notices reach the no-op listener, so they do nothing.
        this.listener = !stripedRows ? new ChatActionListener.NoOpChatActionListener() : listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The last argument is true in compact mode, so the factory can build the compact row
        // layouts.
        return MessageFactory.createViewHolder(parent, viewType, this.context, !stripedRows);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ChatMessage message = getMessage(position);

        // A renderer is created on every bind, not cached per holder.
        MessageFactory.createRenderer((MessageViewHolder) holder, context).bind(message, this.listener);

        if (stripedRows) {
            // Striping follows the message id's parity, not the row position: id 7 is grey and id
            // 8 is transparent. In Java, -3 % 2 is -1, so negative odd ids stay transparent.
            final boolean isOddMessage = message.getMessageId() % 2 == 1;
            final int colorId = isOddMessage ? R.color.light_grey_transparent : R.color.transparent;
            holder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, colorId));
        }
    }


    @NonNull
    private ChatMessage getMessage(int position) {
        return this.messages.get(position);
    }


    @Override
    public int getItemViewType(int position) {
        return getMessage(position).getType();
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }


    /**
     * Replaces the whole list. Only the first (newest) maxItems entries of the (filtered) input are
     * kept, e.g. 60 messages with a cap of 50 keeps indexes 0..49.
     */
    public void setMessages(@NonNull List<ChatMessage> messages) {
        // Published before taking the lock. Each call restarts the one-second debounce, so pruning
        // waits for a quiet second.
        publishRefresh();

        synchronized (this.messages) {
            this.messages.clear();

            // In full mode the caller's list is used directly. addAll copies the subList view, so
            // later changes to that list do not reach the adapter.
            final List<ChatMessage> translatedMessages = this.filterMessages ? (List) StreamSupport.stream(messages)
                    .filter(ChatMessageFilter.getInstance()).collect(Collectors.toList()
                    ) : messages;

            // A short input is kept whole: 3 filtered messages with a cap of 5 keep all 3.
            final int toIndex = Math.min(translatedMessages.size(), this.maxItems);
            final int fromIndex = 0;
            this.messages.addAll(translatedMessages.subList(fromIndex, toIndex));
            // The whole list was replaced, so there is no finer change to report.
            notifyDataSetChanged();
        }
    }


    /**
     * Also used by ChatMessageFilter. addMessage repeats the same type test inline.
     */
    static boolean isVisibleMessage(ChatMessage message) {
        return message.getType() == ChatMessage.MessageType.TEXT || message.getType() == ChatMessage.MessageType.STICKER;
    }


    public void addMessage(@NonNull ChatMessage message) {
        publishRefresh();

        synchronized (this.messages) {
            if (this.filterMessages && message.getType() != ChatMessage.MessageType.TEXT
                    && message.getType() != ChatMessage.MessageType.STICKER) {
                return;
            }

            // setMessages and addMessage both cap the list, so its size never exceeds maxItems and
            // equality is enough to detect a full list. With a cap of 5, the sixth message evicts
            // the oldest first.
            if (this.messages.size() == maxItems) {
                removeLast();
            }

            // Both branches leave the new message at index 0, which matches the
            // notifyItemInserted(0) below.
            if (this.messages.isEmpty()) {
                this.messages.add(message);
            } else {
                this.messages.add(0, message);
            }

            notifyItemInserted(0);
        }
    }


    private void removeLast() {
        // Callers invoke this only when the list is full or holds more than one entry, so index 0
        // is reached only when a single item remains.
        final int previousLast = Math.max(0, this.messages.size() - 1);
        this.messages.remove(previousLast);
        notifyItemRemoved(previousLast);
    }


    public void start() {
        scheduleRefresh();
    }


    public void stop() {
        completeRefresh();
    }


    // In compact mode, periodically drops the oldest message once it has expired.
    private void scheduleRefresh() {
        if (this.filterMessages) {
            // Debounce fires only after one second with no emissions. pruneExpired then publishes
            // again, so a check repeats about every second while no new messages arrive. Delivery
            // is on the main thread because the prune triggers adapter notifications.
            this.refreshSubject.debounce(1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AdapterRefreshConsumer.create(this));
        }
    }


    /**
     * The emitted value is ignored; every tick just runs a pruning pass.
     */
    void onRefreshTick(Boolean tick) {
        pruneExpired();
    }


    private void pruneExpired() {
        synchronized (messages) {
            // Pruning runs only when at least two rows exist, so the last remaining message is
            // always kept.
            if (!messages.isEmpty() && messages.size() > 1) {
                final int lastIndex = Math.max(0, messages.size() - 1);
                final ChatMessage lastMessage = messages.get(lastIndex);

                // Only the oldest entry, at the last index, is examined, and at most one row is
                // removed per tick.
                final long delta = System.currentTimeMillis() - lastMessage.getUserId();
                if (delta > MAX_MESSAGE_AGE_MS) {
                    removeLast();
                }
            }
        }

        // Publishing after every pass, even when nothing was removed, keeps the one-second cycle
        // going.
        publishRefresh();
    }


    private void publishRefresh() {
        this.refreshSubject.onNext(true);
    }


    private void completeRefresh() {
        this.refreshSubject.onCompleted();
    }

    /**
     * In full mode these callbacks come from ChatFragment and forward to the presenter. Compact
     * mode replaces them with NoOpChatActionListener.
     */
    public interface ChatActionListener {

        void onUserSelected(int giftCount, @NonNull String recipient, @Nullable String sender);

        void onNoticeClicked(@NonNull String noticeKey);


        class NoOpChatActionListener implements ChatActionListener {

            @Override
            public void onUserSelected(int giftCount, @NonNull String recipient, @Nullable String sender) {
            }


            @Override
            public void onNoticeClicked(@NonNull String noticeKey) {
            }
        }
    }
}
