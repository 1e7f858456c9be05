/*
 * Inflates the room search layout and turns it into a view that a caller drives through
 * RoomSearchContract while all user input goes out through a SearchListener. Clicks, text edits,
 * editor actions and suggestion picks are forwarded straight to the listener, never acted on here.
 * Several contract calls (showSearchInput, setWithIcon, collapseSearch, notifySearch) also just
 * echo to the listener, so the caller decides what each one means. The listener starts as a no-op
 * and setListener never stores null, so callbacks are always safe to invoke. In edit mode only the
 * layout is inflated and the views holder and adapter stay null, so contract methods would fail
 * there.
 */
package com.belvinor.chat.assemble.presentation.browser.roombrowser.search;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.chat.assemble.AppResources;
import com.belvinor.chat.uicommon.util.ViewUtils;

import java.util.List;

public class RoomSearchView extends FrameLayout implements RoomSearchContract {

    private ViewHolder views;
    /**
     * Starts as a no-op so every callback can be invoked without a null check, even before
     * setListener is called.
     */
    private SearchListener listener = new SearchListener.NoOpSearchListener();
    /**
     * Only read by revealLayout; when false the layout appears instantly instead of with a
     * circular reveal.
     */
    private boolean animate = true;
    private RoomSearchAdapter adapter;

    public RoomSearchView(@NonNull Context context) {
        this(context, null);
    }

    public RoomSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(AppResources.LayoutRes.room_search_view, this, true);

        // Layout previews stop here, so no lookups, listeners or adapter are set up and views and
        // adapter remain null.
        if (isInEditMode()) return;

        views = new ViewHolder(this);

        views.showSearchInputButton.setOnClickListener(this::onShowSearchInputClick);
        views.upButton.setOnClickListener(this::onUpButtonClick);
        views.clearSearchInputButton.setOnClickListener(this::onClearInputClick);
        views.transparentView.setOnClickListener(this::onTransparentClick);
        // Fires on every edit, including programmatic ones from clearSearchInput and
        // setSearchInputText, so the listener also sees those changes.
        views.searchInput.addTextChangedListener(ViewUtils.textWatcher(this::onSearchTextChanged));
        views.searchInput.setOnEditorActionListener(this::onEditorAction);

        // Suggestion taps come back through onSuggestionSelected and go to the listener as
        // onSuggestionChosen.
        adapter = new RoomSearchAdapter(context, this::onSuggestionSelected);
        views.suggestionList.setAdapter(adapter);
        views.suggestionList.setLayoutManager(new LinearLayoutManager(context));
    }

    private void onShowSearchInputClick(View view) {
        listener.onShow();
    }

    private void onUpButtonClick(View view) {
        listener.onUpClicked();
    }

    private void onClearInputClick(View view) {
        listener.onClearClicked();
    }

    /**
     * A tap on the transparent overlay is reported exactly like the up button, so the listener
     * cannot tell the two apart.
     */
    private void onTransparentClick(View view) {
        listener.onUpClicked();
    }

    private void onSearchTextChanged(String text) {
        listener.onTextChanged(text);
    }

    /**
     * Ignores actionId and the key event and returns true, so every editor action is consumed and
     * reported as onEditorDone.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        listener.onEditorDone();
        return true;
    }

    private void onSuggestionSelected(String suggestion) {
        listener.onSuggestionChosen(suggestion);
    }

    @Override
    public void showSearchInput() {
        listener.onShow();
    }

    @Override
    public void setAnimate(boolean value) {
        this.animate = value;
    }

    @Override
    public void setWithIcon(boolean withIcon) {
        listener.onWithIconChanged(withIcon);
    }

    @Override
    public void showKeyboard() {
        ViewUtils.showKeyboard(views.searchInput);
    }

    @Override
    public void clearSearchInput() {
        // Setting null empties the input and also triggers onTextChanged through the text watcher.
        views.searchInput.setText(null);
    }

    @Override
    public void revealLayout() {
        // circular reveal when supported and animation is enabled, otherwise just show the layout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && animate) {
            revealView(views.layout);
        }
        else {
            views.layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setClearButtonVisible(boolean visible) {
        views.clearSearchInputButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTransparentViewVisible(boolean visible) {
        views.transparentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSuggestionListVisible(boolean visible) {
        views.suggestionList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLayoutVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the layout measured, so a later reveal still has a
        // width and height to work from.
        views.layout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setSuggestions(List<String> suggestions) {
        adapter.setItems(suggestions);
    }

    @Override
    public void setSearchInputFilters(InputFilter[] filters) {
        views.searchInput.setFilters(filters);
    }

    @Override
    public void collapseSearch() {
        listener.onHide();
    }

    @Override
    public void setSearchInputText(String text) {
        views.searchInput.setText(text);
    }

    @Override
    public void moveCursorToEnd() {
        // Selecting at the text length puts the cursor after the last character, for example at 5
        // for "hello".
        views.searchInput.setSelection(views.searchInput.getText().length());
    }

    @Override
    public void hideShowSearchButton() {
        views.showSearchInputButton.setVisibility(GONE);
    }

    @Override
    public void notifySearch(String query) {
        listener.onSearch(query);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void revealView(View view) {
        // Hidden first so the reveal animation is what makes it appear.
        view.setVisibility(INVISIBLE);
        int x = view.getWidth();
        int y = view.getHeight();

        // The larger side is used as the end radius; for a 400x100 layout that is 400.
        int endRadius = Math.max(x, y);

        // The circle starts half the height in from the right edge and is centred vertically: for
        // 400x100, startX is 400 - 50 = 350 and startY is 50.
        int startX = (x - (y / 2));
        int startY = (y / 2);

        Animator revealAnim = ViewAnimationUtils.createCircularReveal(view, startX, startY, 0, endRadius);
        view.setVisibility(VISIBLE);
        revealAnim.start();
    }

    public void setListener(SearchListener listener) {
        // Passing null restores the no-op listener instead of storing null, which keeps the
        // invariant the callbacks rely on.
        this.listener = listener != null ? listener : new SearchListener.NoOpSearchListener();
    }

    /**
     * Looks up every child once at construction, so later contract calls reuse these references.
     */
    private class ViewHolder {

        private final View showSearchInputButton;
        private final View layout;
        private final View upButton;
        private final EditText searchInput;
        private final View clearSearchInputButton;
        private final RecyclerView suggestionList;
        private final View transparentView;

        public ViewHolder(View root) {
            showSearchInputButton = ViewUtils.findView(root, AppResources.IdRes.room_search_show_search_input);
            layout = ViewUtils.findView(root, AppResources.IdRes.room_search_layout);
            upButton = ViewUtils.findView(root, AppResources.IdRes.room_search_up_button);
            clearSearchInputButton = ViewUtils.findView(root, AppResources.IdRes.room_search_clear_search_input);
            // The casts require the layout to declare these ids as an EditText and a RecyclerView,
            // otherwise construction throws.
            searchInput = (EditText) ViewUtils.findView(root, AppResources.IdRes.room_search_input);
            suggestionList = (RecyclerView) ViewUtils.findView(root, AppResources.IdRes.search_suggestion_list);
            transparentView = ViewUtils.findView(root, AppResources.IdRes.room_search_transparent_view);
        }
    }

    public interface SearchListener {

        void onSearch(String query);

        void onSuggestionChosen(String suggestion);

        void onWithIconChanged(boolean withIcon);

        void onTextChanged(String query);

        void onShow();

        void onUpClicked();

        void onClearClicked();

        void onEditorDone();

        void onHide();

        class NoOpSearchListener implements SearchListener {

            @Override
            public void onSearch(String query) {}

            @Override
            public void onSuggestionChosen(String suggestion) {}

            @Override
            public void onWithIconChanged(boolean withIcon) {}

            @Override
            public void onTextChanged(String query) {}

            @Override
            public void onShow() {}

            @Override
            public void onUpClicked() {}

            @Override
            public void onClearClicked() {}

            @Override
            public void onEditorDone() {}

            @Override
            public void onHide() {}
        }
    }
}
