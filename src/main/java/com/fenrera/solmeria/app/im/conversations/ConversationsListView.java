/*
 * Declares what a conversation list screen offers a presenter: loading and refresh indicators, the
 * list with an optional pinned item and the current search criteria, selection, title, search text
 * and a query check.
 */
package com.fenrera.solmeria.app.im.conversations;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.fenrera.solmeria.app.base.ContextProvider;

import java.util.List;

import java8.util.Optional;

public interface ConversationsListView extends ContextProvider {
    void showMessage(@StringRes int messageId);
    /**
     * When nothing is pinned, pinned is an empty Optional rather than null; criteria may be null.
     */
    void showConversations(@NonNull List<ConversationItem> conversations, @NonNull Optional<ConversationItem> pinned, @Nullable String criteria);
    void setRefreshing(boolean enabled);
    void showLoading();
    void selectPosition(int position);
    void hideLoading();
    void showEmptyState();
    void setTitle4(@NonNull String title);
    void setSearchQuery(String query);

    /**
     * Answers whether the given query, which may be null, is acceptable to the view.
     */
    boolean isValidQuery(@Nullable String query);
}
