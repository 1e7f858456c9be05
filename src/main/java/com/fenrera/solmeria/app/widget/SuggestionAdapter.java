package com.fenrera.solmeria.app.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;

/**
 * Search suggestions under the search box, one line each; the typed text filters them by prefix.
 */
public class SuggestionAdapter extends ArrayAdapter<String> {

    public SuggestionAdapter(@NonNull final Context context, @NonNull final String[] suggestions) {
        super(context, android.R.layout.simple_list_item_1, suggestions);
    }
}
