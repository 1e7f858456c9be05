// Stand-in for com.miguelcatalan.materialsearchview.MaterialSearchView (MaterialSearchView library), which is not served here.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A search box laid over the toolbar: hidden until its menu item is clicked, then a text field with
 * a suggestion list below it. Typed text and the search key are reported to the query listener,
 * opening and closing to the search view listener.
 */
public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText searchText;
    private final ListView suggestionsList;
    private OnQueryTextListener queryListener;
    private SearchViewListener searchViewListener;
    private boolean open;
    private boolean settingQuery;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        suggestionsList = new ListView(context);
        suggestionsList.setVisibility(GONE);
        layout.addView(searchText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout.addView(suggestionsList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextChange(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onSubmitQuery();
                return true;
            }
        });

        // Closed until the menu item opens it.
        setVisibility(GONE);
    }

    /**
     * Clicking the item opens the search.
     */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                return true;
            }
        });
    }

    public boolean isSearchOpen() {
        return open;
    }

    private void showSearch() {
        if (open) {
            return;
        }
        searchText.setText(null);
        setVisibility(VISIBLE);
        searchText.requestFocus();
        open = true;
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    /**
     * Hides the box, its suggestions and the keyboard; a closed search stays as it is.
     */
    public void closeSearch() {
        if (!open) {
            return;
        }
        searchText.setText(null);
        suggestionsList.setVisibility(GONE);
        hideKeyboard();
        setVisibility(GONE);
        open = false;
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    /**
     * Sets the text; with submit true it is handed on as a submitted query.
     */
    public void setQuery(CharSequence query, boolean submit) {
        settingQuery = true;
        searchText.setText(query);
        if (query != null) {
            searchText.setSelection(searchText.length());
        }
        settingQuery = false;
        if (submit && query != null && query.length() > 0) {
            onSubmitQuery();
        }
    }

    public void setAdapter(ListAdapter adapter) {
        suggestionsList.setAdapter(adapter);
        showSuggestions();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        suggestionsList.setOnItemClickListener(listener);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    private void onTextChange(CharSequence text) {
        if (suggestionsList.getAdapter() instanceof android.widget.Filterable) {
            ((android.widget.Filterable) suggestionsList.getAdapter()).getFilter().filter(text);
        }
        showSuggestions();
        if (queryListener != null && !settingQuery) {
            queryListener.onQueryTextChange(text.toString());
        }
    }

    private void onSubmitQuery() {
        final CharSequence query = searchText.getText();
        if (query != null && query.length() > 0) {
            // A listener that handles the query keeps the search open.
            if (queryListener == null || !queryListener.onQueryTextSubmit(query.toString())) {
                closeSearch();
            }
        }
    }

    private void showSuggestions() {
        final ListAdapter adapter = suggestionsList.getAdapter();
        suggestionsList.setVisibility(open && adapter != null && adapter.getCount() > 0 ? VISIBLE : GONE);
    }

    private void hideKeyboard() {
        final InputMethodManager manager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }
}
