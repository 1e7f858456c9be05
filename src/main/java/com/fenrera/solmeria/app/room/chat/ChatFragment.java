/*
 * Shows a room's chat as a reversed RecyclerView. onActivityCreated builds the presenter (chosen
 * by offline mode) and the adapter, animator, layout manager and spacing decoration, all of which
 * vary with the host's ChatStyle. The presenter drives the list through ChatView, either replacing
 * the whole list (showMessages) or adding one line (showMessage). Lifecycle calls start and stop
 * the presenter and the adapter together. The hosting activity must implement
 * RoomHost.HostProvider.
 */
package com.fenrera.solmeria.app.room.chat;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.room.chat.message.ChatMessage;
import com.fenrera.solmeria.app.room.userlist.RoomUserMenuFragment;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.widget.NonScrollableLinearLayoutManager;

import java.util.Collections;
import java.util.List;

import jp.wasabeef.recyclerview.animators.BaseItemAnimator;
import jp.wasabeef.recyclerview.animators.FadeInDownAnimator;
import jp.wasabeef.recyclerview.animators.FadeInRightAnimator;

public class ChatFragment extends RoomUserMenuFragment implements ChatPresenter.ChatView {

    private LinearLayoutManager layoutManager;
    private ChatPresenter presenter;
    private ChatAdapter adapter;
    private ChatViewHolder viewHolder;

    private RoomHost host;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        viewHolder = new ChatViewHolder(inflater.inflate(R.layout.room_chat_fragment, container, false));
        return viewHolder.root;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException if the activity does not implement RoomHost.HostProvider.
        host = ((RoomHost.HostProvider) getActivity()).getHost2();

        SessionManager session = SessionManager.getInstance();

        // The offline presenter ignores the two arguments passed here and reads all its
        // dependencies from SessionManager itself.
        presenter = session.isOfflineMode()
                ? new RemoteChatPresenter(this, session.getConnectionHub(), session.getExecutor())
                : new ChatPresenter(this, session.getConnectionHub(), session.getExecutor(),
                session.getRoomSessionFacade(), session.getProfileFacade()
        );

        // Only BLACK_BUBBLE counts as non-legacy. WHITE and BLACK give full mode in the adapter,
        // while BLACK_BUBBLE gives compact mode with five rows.
        final boolean isLegacyStyle = host.getStyle() != ChatStyle.BLACK_BUBBLE;
        // presenter is assigned above, so these forwarding calls never see it null.
        adapter = new ChatAdapter(getContext(), isLegacyStyle, new ChatAdapter.ChatActionListener() {
            @Override
            public void onUserSelected(int giftCount, @NonNull String recipient, @Nullable String sender) {
                presenter.onUserSelected(giftCount, recipient, sender);
            }

            @Override
            public void onNoticeClicked(@NonNull String channelKey) {
                presenter.onNoticeClicked(channelKey);
            }
        });


        final BaseItemAnimator itemAnimator = isLegacyStyle
                ? new FadeInRightAnimator(new OvershootInterpolator(1f)) : new FadeInDownAnimator(
                new OvershootInterpolator(1f));

        // Both managers are built with reverseLayout true, so adapter index 0, the newest message,
        // is drawn at the bottom.
        layoutManager = isLegacyStyle
                ? new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true)
                : new NonScrollableLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);

        viewHolder.recyclerView.setItemAnimator(itemAnimator);
        viewHolder.recyclerView.addItemDecoration(new ChatItemDecoration(getContext(), host.getStyle()));
        viewHolder.recyclerView.setLayoutManager(layoutManager);
        viewHolder.recyclerView.setAdapter(adapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
        // The adapter starts after the presenter, which subscribes its refresh stream (compact
        // mode only).
        adapter.start();
    }


    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
        adapter.stop();
    }


    @Override
    public void showMessages(@NonNull List<ChatMessage> messages) {
        // Both managers built above are reversed, so the list is flipped in place here. The
        // presenter passes it oldest first, and the adapter needs newest first: [a, b, c] becomes
        // [c, b, a].
        if (layoutManager.getReverseLayout()) {
            Collections.reverse(messages);
        }

        adapter.setMessages(messages);

        // getHandler returns null while the view is detached, and the scroll is then skipped.
        // Posting delays the scroll until a later main-loop turn after the list replacement.
        final Handler handler = viewHolder.recyclerView.getHandler();
        if (handler != null) {
            handler.post(ScrollToTopRunnable.create(this));
        }
    }


    /**
     * Position 0 is the newest message, at the bottom of the reversed list.
     */
    final void scrollToTop() {
        this.viewHolder.recyclerView.scrollToPosition(0);
    }


    @Override
    public void showMessage(@NonNull ChatMessage message) {
        adapter.addMessage(message);

        // The view follows new messages only while the first visible position is at most 2,
        // meaning the user is near the newest line. A return of -1 (nothing visible) also scrolls.
        if (layoutManager.findFirstVisibleItemPosition() <= 2) {
            viewHolder.recyclerView.scrollToPosition(0);
        }
    }


    @Override
    public void showNotice(@NonNull String noticeKey) {
        showUserMenu(noticeKey);
    }


    @Override
    public void openPrivateChat(int channelId, @Nullable String nick) {
        this.host.openPrivateChat(channelId, nick);
    }

    /**
     * Caches the inflated root and its RecyclerView, looked up once in onCreateView.
     */
    private class ChatViewHolder {
        private final RecyclerView recyclerView;
        public View root;

        public ChatViewHolder(View root) {
            this.root = root;
            this.recyclerView = (RecyclerView) root.findViewById(R.id.room_chat_list);
        }
    }

    public enum ChatStyle {
        WHITE,
        BLACK,
        BLACK_BUBBLE
    }

    /**
     * Supplied by the activity through HostProvider. Its style is read once in onActivityCreated.
     */
    public interface RoomHost {
        @NonNull
        ChatStyle getStyle();

        void openPrivateChat(int channelId, @Nullable String nick);


        interface HostProvider {
            @NonNull
            RoomHost getHost2();
        }
    }
}
