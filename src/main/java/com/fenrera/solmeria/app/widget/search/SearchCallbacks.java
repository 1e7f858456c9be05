package com.fenrera.solmeria.app.widget.search;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.base.PresenterLifecycle;

/**
 * What a SearchController reports to its presenter: it is started while the search is open and
 * stopped once it closes, and hears of picked suggestions, submitted and typed queries.
 */
public interface SearchCallbacks extends PresenterLifecycle {
    void onSuggestionPicked(@NonNull String suggestion);

    void onQuerySubmitted(@Nullable String query);

    void onQueryChanged(@NonNull String query);
}
