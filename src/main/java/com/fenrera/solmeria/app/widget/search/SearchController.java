package com.fenrera.solmeria.app.widget.search;

import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.fenrera.solmeria.app.widget.SuggestionAdapter;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

/**
 * Binds a MaterialSearchView to SearchCallbacks: the callbacks are started when the search opens
 * and stopped when it closes, so suggestions are only loaded while the search is shown; queries and
 * picked suggestions are handed on.
 */
public class SearchController {
    @NonNull private final MaterialSearchView searchView;
    @NonNull private final SearchCallbacks callbacks;

    public SearchController(@NonNull final MaterialSearchView searchView, @NonNull final SearchCallbacks callbacks) {
        this.searchView = searchView;
        this.callbacks = callbacks;

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                callbacks.start();
            }

            @Override
            public void onSearchViewClosed() {
                callbacks.stop();
            }
        });
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                callbacks.onQuerySubmitted(query);
                // Not handled here, so the search view closes after a submit.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                callbacks.onQueryChanged(newText);
                return true;
            }
        });
        // A picked suggestion is reported, then submitted as the query.
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final String suggestion = String.valueOf(parent.getItemAtPosition(position));
                callbacks.onSuggestionPicked(suggestion);
                searchView.setQuery(suggestion, true);
            }
        });
    }

    public void setMenuItem(@NonNull final MenuItem item) {
        searchView.setMenuItem(item);
    }

    public void setSuggestionAdapter(@NonNull final SuggestionAdapter adapter) {
        searchView.setAdapter(adapter);
    }

    public boolean isSearchOpen() {
        return searchView.isSearchOpen();
    }

    public void closeSearch() {
        searchView.closeSearch();
    }
}
