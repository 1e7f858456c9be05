/*
 * Receives suggestion arrays from RoomSearchPresenter; the activity implements it by rebuilding
 * the search suggestion adapter.
 */
package com.fenrera.solmeria.app.roombrowser;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.ContextProvider;

public interface RoomSearchView extends ContextProvider {
    void showSearchSuggestions(@NonNull final String[] suggestions);
}
