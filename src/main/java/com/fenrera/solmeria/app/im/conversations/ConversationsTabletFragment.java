/*
 * Hosts a two-pane tablet screen: a conversation list child fragment, a chat child fragment, and a
 * placeholder shown when no chat is open. onCreate installs or reuses both children by tag and
 * builds the presenter from the session singletons; onStart and onStop start and stop it. The
 * presenter reports an empty list through showEmptyState, which clears the chat and shows the
 * placeholder. onCreateView must have run before openChat, showNoChat or showEmptyState, since
 * those use noChatView.
 */
package com.fenrera.solmeria.app.im.conversations;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.im.chat.ChatFragment2;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.util.ViewUtils;

public class ConversationsTabletFragment extends Fragment implements ConversationsTabletView {
    /**
     * The tags let onCreate find children that the child fragment manager restored after
     * recreation, so existing instances are reused rather than rebuilt.
     */
    private static final String conversationsFragmentTag = "conversations_fragment_tag";
    private static final String chatFragmentTag = "chat_fragment_tag";

    private ConversationsPresenter presenter;
    private ChatFragment2 chatFragment;
    private View chatLogContainer;
    private View noChatView;


    public static ConversationsTabletFragment newInstance() {
        ConversationsTabletFragment fragment = new ConversationsTabletFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getChildFragmentManager();

        // conversation list
        ConversationListFragment listFragment = (ConversationListFragment)
                fm.findFragmentByTag(conversationsFragmentTag);

        // A new list fragment is made only when none was restored under the tag.
        if (listFragment == null) {
            listFragment = ConversationListFragment.newInstance();
        }

        fm.beginTransaction()
                .replace(R.id.conversations_container, listFragment, conversationsFragmentTag)
                .commit();

        // chat log
        chatFragment = (ChatFragment2) fm.findFragmentByTag(chatFragmentTag);

        // Same reuse-or-create rule as the list; the chat fragment is kept in a field because
        // refreshChat, setChatEnabled and the chat methods call into it.
        if (chatFragment == null) {
            chatFragment = ChatFragment2.newInstance();
        }

        fm.beginTransaction()
                .replace(R.id.chat_log_container, chatFragment, chatFragmentTag)
                .commit();

        // Built once in onCreate, so one presenter lives for the fragment's lifetime and is
        // started and stopped on every visible cycle.
        presenter = new ConversationsPresenter(
                this,
                SessionManager.getInstance().getConnectionHub(),
                SessionManager.getInstance().getExecutor(),
                SessionManager.getInstance().getRoomFacade());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.conversations_tablet_fragment, container, false);

        chatLogContainer = view.findViewById(R.id.chat_log_container);
        // The placeholder that openChat hides and showNoChat shows.
        noChatView = ViewUtils.findView(view, R.id.conversations_tablet_no_chat);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with stop in onStop, so the presenter runs only while the fragment is started.
        presenter.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    /**
     * Progress indicators do nothing on this screen.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    /**
     * Called by the presenter when the conversation list is empty.
     */
    @Override
    public void showEmptyState() {
        showNoChat();
    }

    public void refreshChat() {
        chatFragment.refresh();
    }

    public void setChatEnabled(boolean enabled) {
        chatFragment.setEnabled(enabled);
    }

    /**
     * Hides the placeholder so the chat pane shows the given contact.
     */
    public void openChat(@NonNull String contactId) {
        chatFragment.setContactId(contactId);
        noChatView.setVisibility(View.GONE);
    }

    /**
     * Unlike showNoChat, leaves the placeholder's visibility unchanged.
     */
    public void clearChat() {
        chatFragment.setContactId((String)null);
    }

    /**
     * A null contact id empties the chat pane, and the placeholder is then shown over it.
     */
    public void showNoChat() {
        chatFragment.setContactId((String)null);
        noChatView.setVisibility(View.VISIBLE);
    }
}
