package com.fenrera.solmeria.app.im.conversations;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.service.chat.Conversation;

import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The list of private conversations. It follows the room facade's conversation list while started
 * and tells the host activity which conversation was picked.
 */
public class ConversationListFragment extends ListFragment implements ConversationsListView
{
    /**
     * Implemented by the host activity.
     */
    public interface ConversationListCallbacks
    {
        void onActiveCallDialogRequested(@NonNull String interlocutor);

        void onAuthenticated();

        void onPresenceRequested();

        void onSessionSelected(@NonNull String username);
    }

    private static final String CONTEXT_MENU_TAG = "conversation_context_menu";

    private ConversationsAdapter adapter;
    @Nullable
    private Subscription subscription;
    @Nullable
    private String searchQuery;

    public static ConversationListFragment newInstance()
    {
        ConversationListFragment fragment = new ConversationListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        adapter = new ConversationsAdapter(getContext(), new ArrayList<ConversationItem>());
        setListAdapter(adapter);
        setEmptyText(getString(R.string.no_messages_yet));
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                return showContextMenu(position);
            }
        });
    }

    /**
     * The conversation menu of a long-pressed item; the host activity takes its choices.
     */
    private boolean showContextMenu(int position)
    {
        ConversationItem item = adapter.getItemAt(position);
        if (item == null) {
            return false;
        }
        ContextMenuDialog.newInstance(item.getContact().getLowerUsername(), item.getContact().getDisplayName())
                .show(getFragmentManager(), CONTEXT_MENU_TAG);
        return true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        showLoading();
        subscription = SessionManager.getInstance().getRoomFacade().getConversations()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Conversation>>()
                {
                    @Override
                    public void call(List<Conversation> conversations)
                    {
                        onConversations(conversations);
                    }
                });
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Nullable
    private ConversationListCallbacks getCallbacks()
    {
        return getActivity() instanceof ConversationListCallbacks
                ? (ConversationListCallbacks) getActivity() : null;
    }

    private void onConversations(@NonNull List<Conversation> conversations)
    {
        hideLoading();
        if (conversations.isEmpty()) {
            showEmptyState();
            return;
        }
        ConversationItemFactory factory = new ConversationItemFactory();
        List<ConversationItem> items = new ArrayList<>();
        for (Conversation conversation : conversations) {
            items.add(factory.createItem(conversation,
                    SessionManager.getInstance().getContactFacade().findContact(conversation.getJid())));
        }
        showConversations(items, Optional.<ConversationItem>empty(), searchQuery);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id)
    {
        ConversationListCallbacks callbacks = getCallbacks();
        String userName = adapter.getUserNameAt(position);
        if (callbacks != null && userName != null) {
            callbacks.onActiveCallDialogRequested(userName);
        }
    }

    // ConversationsListView

    @Override
    public void showMessage(@StringRes int messageId)
    {
        Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the conversations whose user name contains the criteria, all of them without one; the
     * pinned item, when present, is selected.
     */
    @Override
    public void showConversations(@NonNull List<ConversationItem> conversations,
            @NonNull Optional<ConversationItem> pinned, @Nullable String criteria)
    {
        List<ConversationItem> shown = new ArrayList<>();
        for (ConversationItem item : conversations) {
            if (!isValidQuery(criteria)
                    || ConversationsAdapter.getUserName(item).contains(criteria.toLowerCase())) {
                shown.add(item);
            }
        }
        adapter.setItems(shown);
        adapter.notifyDataSetChanged();
        if (pinned.isPresent()) {
            selectPosition(shown.indexOf(pinned.get()));
        }
    }

    @Override
    public void setRefreshing(boolean enabled)
    {
        setListShown(!enabled);
    }

    @Override
    public void showLoading()
    {
        setListShown(false);
    }

    @Override
    public void selectPosition(int position)
    {
        if (position >= 0) {
            getListView().setItemChecked(position, true);
            setSelection(position);
        }
    }

    @Override
    public void hideLoading()
    {
        setListShown(true);
    }

    @Override
    public void showEmptyState()
    {
        adapter.setItems(new ArrayList<ConversationItem>());
        adapter.notifyDataSetChanged();
        ConversationListCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            callbacks.onAuthenticated();
        }
    }

    @Override
    public void setTitle4(@NonNull String title)
    {
        getActivity().setTitle(title);
    }

    @Override
    public void setSearchQuery(String query)
    {
        searchQuery = query;
    }

    @Override
    public boolean isValidQuery(@Nullable String query)
    {
        return !TextUtils.isEmpty(query) && !TextUtils.isEmpty(query.trim());
    }
}
