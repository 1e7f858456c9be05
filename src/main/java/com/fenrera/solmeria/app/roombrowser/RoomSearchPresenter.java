/*
 * Feeds the search box. While loaded, it subscribes to the search history and turns each emitted
 * list into an array for the view. It also passes query edits and submissions to the room list
 * facade. Suggestions return through RoomSearchCallback into showSuggestions.
 */
package com.fenrera.solmeria.app.roombrowser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.d.facade.RoomListFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.widget.search.SearchCallbacks;

import rx.Scheduler;

import java.util.List;

public class RoomSearchPresenter extends BasePresenter implements SearchCallbacks {
    private final RoomSearchView view;
    private final RoomListFacade searchHistory;

    public RoomSearchPresenter(@NonNull final RoomSearchView view,
                               @NonNull final ConnectionHub commandHub,
                               @NonNull final Scheduler executor,
                               @NonNull final RoomListFacade roomListRepository) {
        super(commandHub, executor);

        this.view = view;
        this.searchHistory = roomListRepository;
    }

    @Override
    protected void onLoad() {
        // History is read from the session's room list facade, which is the same source the
        // activity passes in as roomListRepository.
        subscribe(SessionManager.getInstance().getRoomListFacade().getSearchHistory(),
                  RoomSearchCallback.createCallback(this));
    }

    void showSuggestions(final List suggestions) {
        // toArray fills this array, already sized to the list, in place; for example, a list of
        // three names becomes a three-element array. An element that is not a String makes toArray
        // throw ArrayStoreException.
        final String[] arrayOfSuggestions = new String[suggestions.size()];
        suggestions.toArray(arrayOfSuggestions);

        view.showSearchSuggestions(arrayOfSuggestions);
    }

    @Override
    public void onSuggestionPicked(@NonNull final String suggestion) {
        // nothing to do here
    }

    @Override
    public void onQuerySubmitted(@Nullable final String query) {
        // Null or empty submissions are ignored, so submitting an empty box never starts a search.
        if (!TextUtils.isEmpty(query)) {
            searchHistory.searchRooms(query);
        }
    }

    @Override
    public void onQueryChanged(@NonNull final String query) {
        // Every change, including one to an empty string, is passed on, so the facade gets one
        // request per edit.
        searchHistory.requestSearchSuggestions(query);
    }
}
