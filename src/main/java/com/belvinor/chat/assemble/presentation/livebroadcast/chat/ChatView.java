/*
 * Hosts the chat message list: it inflates its layout, wires a RecyclerView to a
 * ChatMessageAdapter that also has a gift renderer, and relays data between the adapter, a
 * ChatPresenter and an outside MessageListener. The presenter pushes new message lists through
 * PresenterCallback, which replaces the adapter items and follows the end of the list when it is
 * already showing. Messages reported by the adapter go to presenter.onMessage, and the presenter's
 * onMessage callback is forwarded to the listener. In the layout editor only the layout is
 * inflated and the other fields stay null.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast.chat;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.github.vivchar.a.o;
import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.app.util.DensityUtils;
import com.belvinor.chat.assemble.presentation.livebroadcast.chat.message.GiftMessageRenderer;
import com.belvinor.chat.domain.event.EventData;
import com.belvinor.chat.utils.Duration;

import java.util.List;

public class ChatView extends FrameLayout {
	private MessageListHolder messageHolder;
	private ChatPresenter presenter;
	private ChatMessageAdapter messageAdapter;
	/**
	 * The same instance is added to the adapter as a renderer, so the timeout set through
	 * setGiftComboTimeout applies to the renderer the list uses.
	 */
	@NonNull protected final GiftMessageRenderer giftComboHandler = new GiftMessageRenderer();
	/**
	 * Starts as a no-op, so forwarding needs no null check before setListener is called.
	 */
	@NonNull private MessageListener listener = new MessageListener.EmptyMessageListener();

	public ChatView(@NonNull Context context) {
		this(context, null);
	}

	public ChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(Resources2.LayoutRes.view_broadcast_chat, this, true);
		if (!isInEditMode()) {
			messageHolder = new MessageListHolder(this);

			// The lambda reads the presenter field only when it runs, so setPresenter must be
			// called before the adapter reports a message.
			messageAdapter = new ChatMessageAdapter((eventData, message) -> presenter.onMessage(eventData, message));
			messageAdapter.addRenderer(giftComboHandler);

			final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
			// Stacking from the end keeps a short list aligned to the bottom of the view.
			layoutManager.setStackFromEnd(true);

			messageHolder.recyclerView.setLayoutManager(layoutManager);
			messageHolder.recyclerView.setAdapter(messageAdapter);
			messageHolder.recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}

	public void setPresenter(@NonNull ChatPresenter presenter) {
		this.presenter = presenter;
		// Each call gives the new presenter a fresh callback; this view does nothing to detach a
		// previously set presenter.
		this.presenter.setListener(new PresenterCallback());
	}

	public void setGiftComboTimeout(@NonNull Duration duration) {
		giftComboHandler.setComboTimeout(duration);
	}

	public void setListener(@NonNull MessageListener listener) {
		this.listener = listener;
	}

	private class PresenterCallback implements ChatPresenter.Listener {
		@Override
		public void onMessagesChanged(@NonNull List<o> messageList) {
			messageAdapter.setItems(messageList);
			// canScrollVertically(1) is false only when the list cannot move further down, so the
			// jump to the last item happens only at the bottom and a user reading older messages
			// stays where they are.
			if (!messageHolder.recyclerView.canScrollVertically(1)) {
				messageHolder.recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
			}
		}

		@Override
		public void onMessage(@NonNull EventData message, @NonNull String formattedText) {
			listener.onMessage(message, formattedText);
		}
	}

	private class MessageListHolder {
		private final RecyclerView recyclerView;

		public MessageListHolder(@NonNull View view) {
			recyclerView = (RecyclerView) DensityUtils.findView(view, Resources2.IdRes.broadcast_chat_messages_list);
		}
	}

	public interface MessageListener {
		void onMessage(@NonNull EventData message, @NonNull String formattedText);

		/**
		 * Default used until setListener supplies a real listener.
		 */
		class EmptyMessageListener implements MessageListener {
			@Override
			public void onMessage(@NonNull EventData message, @NonNull String formattedText) {
				//empty method
			}
		}
	}
}
