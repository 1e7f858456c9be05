/*
 * Shows a room's chat items in a RecyclerView. createPresenter gets the ChatHost from the callback
 * host, reads its ChatState and builds a ChatPresenter from the component's models. The presenter
 * pushes item lists to AutoScrollCallback, which submits them to the adapter. createView inflates
 * the list and connects the adapter, the layout manager and a layout-change listener. Adapter
 * clicks reach the presenter through ChatEventListener, and users picked in the user list go to
 * the host. View references are cleared in onDestroyView, while the host and the presenter stay
 * for the fragment's lifetime.
 */
package com.belvinor.chat.assemble.presentation.room.ui.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.chat.assemble.AppResources;
import com.belvinor.chat.assemble.presentation.room.ui.RoomComponent;
import com.belvinor.chat.assemble.presentation.room.ui.ChatMessageFactory;
import com.belvinor.chat.assemble.presentation.room.ui.chat.items.ChatItemsProvider;
import com.belvinor.chat.assemble.presentation.room.ui.userlist.UserList;
import com.belvinor.chat.common.data.source.ChatDataSource;
import com.belvinor.chat.domain.deeplink.DeepLink;
import com.belvinor.chat.domain.userinfo.UserInfo;
import com.belvinor.chat.uicommon.ResourceProvider;
import com.belvinor.chat.uicommon.BaseFragment;
import com.belvinor.chat.uicommon.CompositePresenter;
import com.belvinor.chat.uicommon.Presenter;
import com.belvinor.chat.uicommon.util.ViewUtils;
import com.belvinor.chat.uicommon.views.ChatItemAnimator;
import com.belvinor.chat.uicommon.views.ChatListItem;

import java.util.List;

public class ChatFragment extends BaseFragment<RoomComponent> implements UserList.UserListListener {

    // -------------------------------------------------------------------------
    // INTERFACE
    // -------------------------------------------------------------------------
    public interface ChatHost {

        @NonNull
        ChatState getState();

        void handleUserInfo(@NonNull UserInfo userInfo);

        interface HostProvider {
            @NonNull
            ChatHost getHost();
        }
    }

    // -------------------------------------------------------------------------
    // MEMBERS
    // -------------------------------------------------------------------------
    private ChatAdapter chatAdapter;
    private ListHolder listHolder;

    private ChatPresenter presenter;
    private ChatHost host;

    @NonNull
    @Override
    protected Presenter createPresenter() {
        // The callback host must implement ChatHost.HostProvider or this cast throws. host is only
        // assigned here, so onUserSelected depends on createPresenter having run first.
        this.host = ((ChatHost.HostProvider) getCallbackHost()).getHost();
        final ChatState state = host.getState();

        presenter = new ChatPresenter(
                new ChatDataSource(),
                getComponent().chatModel(),
                getComponent().userModel(),
                getComponent().roomModel(),
                getComponent().sessionModel(),
                new AutoScrollCallback(),
                new ChatItemsProvider(
                        state,
                        new ResourceProvider(requireContext()),
                        new ChatSpacing(requireContext())
                )
        );
        // The new presenter is combined with the base class's presenter, so the one from
        // super.createPresenter is kept rather than replaced.
        return new CompositePresenter(presenter, super.createPresenter());
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view itself for its container to
        // attach.
        final View view = inflater.inflate(AppResources.LayoutRes.room_chat_fragment, container, false);

        listHolder = new ListHolder(view);
        chatAdapter = new ChatAdapter(
                requireContext(),
                new ChatEventListener(),
                new ChatMessageFactory());

        chatAdapter.setAnimator(new ChatItemAnimator());

        final LinearLayoutManager manager = new LinearLayoutManager(requireContext());
        manager.a(true);

        final LayoutChangeScroller scroller = new LayoutChangeScroller();
        // The add and remove methods are passed as references together with the listener, which
        // leaves the actual registration to the base class.
        registerViewListener(listHolder.recycler::addOnLayoutChangeListener, listHolder.recycler::removeOnLayoutChangeListener, scroller);

        listHolder.recycler.setLayoutManager(manager);
        listHolder.recycler.setAdapter(chatAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view may be destroyed while the fragment lives on; scrollToBottom checks listHolder
        // for null because item updates can still arrive after this point.
        listHolder = null;
        chatAdapter = null;
    }

    @Override
    public void onUserSelected(@NonNull UserInfo user) {
        host.handleUserInfo(user);
    }

    @Override
    public void onNickSelected(@NonNull String nick) {
        // ignore
    }

    @Override
    public void onProfileRequested(@NonNull String nick, @NonNull Bundle otherProfile) {
        // ignore
    }

    private class AutoScrollCallback implements ChatPresenter.ChatItemsListener {

        @Override
        public void onItemsChanged(@NonNull List<ChatListItem> items) {
            // scrollToBottom is handed to submitItems as the callback to run for this submission.
            chatAdapter.submitItems(items, this::scrollToBottom);
        }

        private void scrollToBottom() {
            // canScrollVertically(1) is false only when the list cannot move further down, so this
            // acts only when the user is already at the end, not while reading older items.
            if (listHolder != null && !listHolder.recycler.canScrollVertically(1))
                listHolder.recycler.e(chatAdapter.getItemCount() - 1);
        }
    }

    private class LayoutChangeScroller implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View host,
                                   int left, int top, int right, int bottom,
                                   int previousLeft, int previousTop, int previousRight, int previousBottom) {
            // A layout pass with identical bounds leaves the scroll position alone.
            if (left == previousLeft && top == previousTop && right == previousRight && bottom == previousBottom)
                return;

            // When the view shrinks, for example from a bottom of 1800 to 1200, dy is 600 and the
            // list scrolls by 600 pixels so the content at the bottom stays in place; when the
            // view grows, dy is negative and nothing happens.
            final int dy = previousBottom - bottom;
            if (dy < 0)
                return;

            listHolder.recycler.scrollBy(0, dy);
        }
    }

    private class ChatEventListener implements ChatAdapter.ChatAdapterListener {
        @Override
        public void onMessageClicked(int position, @NonNull UserInfo author, @NonNull UserInfo target) {
            // Each adapter event goes to the presenter unchanged; only onUserSelected talks to the
            // host directly.
            presenter.onMessageClicked(position, author, target);
        }

        @Override
        public void onUserClicked(@NonNull UserInfo user) {
            presenter.onUserClicked(user);
        }

        @Override
        public void onDeepLinkClicked(@NonNull DeepLink deepLink) {
            presenter.onDeepLinkClicked(deepLink);
        }
    }

    private class ListHolder {

        private final RecyclerView recycler;

        private ListHolder(@NonNull View parent) {
            recycler = ViewUtils.findView(parent, AppResources.IdRes.room_chat_list);
        }
    }
}
