/*
 * Hosts one category of the room browser: a refreshable grid of room cards, a scroll-up button and
 * four empty-state views. onCreate builds the presenter from session services and creates the
 * adapter. onCreateView reads the category argument, wires the grid, refresh and scroll listeners,
 * and passes the category to the presenter. onStart and onStop start and stop the presenter. The
 * presenter drives the screen through the RoomListView methods, while card taps and menu picks
 * come back here and go to the presenter.
 */
package com.fenrera.solmeria.app.roombrowser.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.dialogs.ContextMenuAdapter;
import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;
import com.fenrera.solmeria.app.dialogs.base.DialogProvider;
import com.fenrera.solmeria.app.dialogs.base.DialogProviderHost;
import com.fenrera.solmeria.app.dialogs.base.ProviderDialogFragment;
import com.fenrera.solmeria.app.roombrowser.categories.RoomCategory;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.widget.list.EndlessScrollListener;
import com.fenrera.solmeria.app.widget.list.GridAutoFitLayoutManager;
import com.fenrera.solmeria.app.widget.list.SpacingItemDecoration;
import com.fenrera.solmeria.utils.AnalyticsTracker;

public class RoomListFragment extends Fragment implements DialogProviderHost, RoomAdapter.AdapterListener, RoomListView {
    private static final String TAG = RoomListFragment.class.getSimpleName();

    /**
     * Used for both the show slide and the hide slide of the scroll-up button.
     */
    public static final int ANIMATION_DURATION_MS = 200;

    public static final String CATEGORY_TYPE_KEY = "category_type_key";

    /**
     * Passed when the menu dialog is created; createDialog does not branch on it.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Shared by showRoomPreview and the restore step in onCreateView. Both must use the same tag
     * to find the dialog.
     */
    private static final String CONTEXT_MENU_TAG = "room_context_menu_tag";

    /**
     * Holds the views of the current view hierarchy and is rebuilt on every onCreateView.
     */
    private class RoomListViews {
        protected final RecyclerView recyclerView;
        private final SwipeRefreshLayout refreshLayout;
        private final View scrollUpButton;

        private final View favoritesEmpty;
        private final View searchEmpty;
        private final View recentEmpty;
        private final View categoryEmpty;

        public RoomListViews(View view) {
            recyclerView = (RecyclerView) view.findViewById(R.id.roombrowser_rooms);
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.roombrowser_swipe_refresh_view);
            scrollUpButton = view.findViewById(R.id.roombrowser_scroll_up);
            favoritesEmpty = view.findViewById(R.id.roombrowser_empty_favorites);
            searchEmpty = view.findViewById(R.id.roombrowser_empty_search);
            recentEmpty = view.findViewById(R.id.roombrowser_empty_recently);
            categoryEmpty = view.findViewById(R.id.roombrowser_empty_category);
        }
    }

    private int category;

    private boolean initialized;

    private RoomListViews views;

    private RoomListHost host;

    private RoomAdapter adapter;

    private RoomListPresenter presenter;

    /**
     * Created along with the fragment, before onCreate sets the presenter. Its callbacks read
     * presenter only when they fire, and the listener is attached in onCreateView, after onCreate.
     */
    @NonNull
    private final EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMore() {
            presenter.onLoadMore();
        }

        @Override
        public void onScrollUp() {
            presenter.onShow();
        }

        @Override
        public void onScrollDown() {
            presenter.onLoadFinished();
        }

        @Override
        public void onTopReached() {
            presenter.onRefreshFinished();
        }
    };

    @NonNull
    public static RoomListFragment newInstance(int type) {
        Bundle arguments = new Bundle();
        arguments.putInt(RoomListFragment.CATEGORY_TYPE_KEY, type);

        RoomListFragment fragment = new RoomListFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SessionManager session = SessionManager.getInstance();
        // The presenter is built once per fragment instance. It survives view recreation because
        // it is created here, not in onCreateView.
        this.presenter = new RoomListPresenter(this,
                session.getConnectionHub(),
                session.getExecutor(),
                session.getRoomListFacade(),
                session.getContactFacade(),
                session.getRoomSessionFacade(),
                session.getSessionState(),
                AnalyticsTracker.getInstance());

        adapter = new RoomAdapter(getContext(), this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.roombrowser_rooms, container, false);

        category = getArguments().getInt(CATEGORY_TYPE_KEY);

        // One spacing value serves two uses. The layout manager adds it to the preferred item
        // width for its column size, and the item decoration takes it truncated to whole pixels,
        // e.g. 12.5 becomes 12.
        float space = getResources().getDimension(R.dimen.roombrowser_room_item_space);
        views = new RoomListViews(view);
        views.recyclerView.setAdapter(adapter);
        views.recyclerView.setLayoutManager(new GridAutoFitLayoutManager(
                getActivity(),
                getResources().getDimension(R.dimen.roombrowser_preferred_room_item_width) + space));
        views.recyclerView.addOnScrollListener(scrollListener);
        views.recyclerView.addItemDecoration(new SpacingItemDecoration((int) space));
        views.refreshLayout.setOnRefreshListener(RefreshListener.create(presenter));
        views.refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getContext(), R.color.solmeria_main_green),
                ContextCompat.getColor(getContext(), R.color.solmeria_main_green),
                ContextCompat.getColor(getContext(), R.color.solmeria_main_green));
        views.scrollUpButton.setOnClickListener(ScrollUpClickListener.create(this));

        // Set after the views are wired and before onStart starts the presenter.
        presenter.setCategory(category);

        if (savedInstanceState != null) {
            // Re-attach a restored context menu dialog to this fragment
            BaseDialogFragment.setTargetByTag(getFragmentManager(), CONTEXT_MENU_TAG, this, 0);
        }

        return view;
    }

    /**
     * Only notifies the presenter through onPause; the button itself does not touch the list.
     */
    void onScrollUpClicked(View view) {
        presenter.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity must implement RoomListHost or this cast throws. host stays null until this
        // point, so the methods that use it need the activity to be created first.
        host = (RoomListHost) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    @Override
    public void showRoom(@NonNull RoomCategory category) {
        // Replaces the adapter contents with the category's rooms and redraws the whole grid.
        adapter.setRooms(category.getRooms());
    }

    @Override
    public void clearRooms() {
        // Only stops the swipe-refresh indicator; the adapter's rooms stay as they are.
        views.refreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoading() {
        // Places the button at the list's height, then animates its translation back to zero, so
        // it rises into its layout position over ANIMATION_DURATION_MS.
        views.scrollUpButton.setY(views.recyclerView.getHeight());
        views.scrollUpButton.setVisibility(View.VISIBLE);
        views.scrollUpButton.animate()
                .setDuration(ANIMATION_DURATION_MS)
                .translationY(0)
                .start();
    }

    @Override
    public void hideLoading() {
        // The button stays visible and slides down by the list's height instead of being hidden.
        views.scrollUpButton.setVisibility(View.VISIBLE);
        views.scrollUpButton.animate()
                .setDuration(ANIMATION_DURATION_MS)
                .translationY(views.recyclerView.getHeight())
                .start();
    }

    @Override
    public void showSearchResults(@NonNull String roomName) {
        // Passed to the host activity as a room menu request.
        host.onRoomMenuRequested(roomName);
    }

    @Override
    public void showRoomPreview(@NonNull String roomName) {
        // The room name goes into the dialog arguments so createDialog can read it back under
        // ROOM_KEY.
        Bundle arguments = new Bundle();
        arguments.putString(RoomActionDialog.ROOM_KEY, roomName);

        ProviderDialogFragment.newInstance(RoomListFragment.this, REQUEST_CODE, arguments)
                .show(getFragmentManager(), CONTEXT_MENU_TAG);
    }

    @Override
    public void showRoomDetails(@NonNull String roomName) {
        host.onRoomRemoved(roomName);
    }

    @Override
    public void showRestricted() {
        // Hides all four empty-state views. Each show method below calls this first, so at most
        // one of them is visible afterwards.
        views.favoritesEmpty.setVisibility(View.GONE);
        views.searchEmpty.setVisibility(View.GONE);
        views.recentEmpty.setVisibility(View.GONE);
        views.categoryEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showRetry() {
        showRestricted();
        views.searchEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadMore() {
        showRestricted();
        views.favoritesEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        showRestricted();
        views.recentEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        showRestricted();
        views.categoryEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPausedState() {
        views.recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void showRefreshing() {
        // Hands the recycler to the scroll listener's checkLoadMore directly, outside any scroll
        // event.
        scrollListener.checkLoadMore(views.recyclerView);
    }

    @Override
    public DialogProvider createDialog(int requestCode, @NonNull Bundle arg) {
        // The empty default keeps the dialog buildable when the key is missing. requestCode is not
        // checked, so every request gets the room menu.
        final String roomName = arg.getString(RoomActionDialog.ROOM_KEY, "");

        return new RoomActionDialog(getContext(), roomName, RoomActionListener.create(this, roomName));
    }

    /**
     * Each RoomAction id maps to one presenter call, e.g. SEND_GIFT calls openDetails. Ids with no
     * case do nothing.
     */
    void onMenuAction(String roomName, ContextMenuAdapter.ContextMenuItem item) {
        switch (item.id) {
            case RoomActionDialog.RoomAction.JOIN:
                presenter.onFilterChanged(roomName);
                break;

            case RoomActionDialog.RoomAction.CLOSE:
                presenter.onJoinRequested(roomName);
                break;

            case RoomActionDialog.RoomAction.SEND_GIFT:
                presenter.openDetails(roomName);
                break;

            case RoomActionDialog.RoomAction.REMOVE_FROM_CONTACTS:
                presenter.removeFavorite(roomName);
                break;

            case RoomActionDialog.RoomAction.ADD_TO_CONTACTS:
                presenter.addFavorite(roomName);
                break;
        }
    }

    @Override
    public void onDialogResult(@NonNull String arg, @NonNull Bundle args) {

    }

    @Override
    public void onDialogCancelled(@NonNull String arg) {

    }

    /**
     * Implemented by the activity that holds this fragment; onRoomRemoved accepts a null name.
     */
    public interface RoomListHost {
        void onRoomMenuRequested(@NonNull String roomName);

        void onRoomRemoved(@Nullable String roomName);
    }

    /**
     * Card taps, heart taps and options presses from the adapter arrive here with the room name
     * and go straight to the presenter.
     */
    @Override
    public void onOpenRoom(@NonNull String roomName) {
        presenter.onSearch(roomName);
    }

    @Override
    public void onFavoriteRoom(@NonNull String roomName) {
        presenter.toggleFavorite(roomName);
    }

    @Override
    public void onRoomOptions(@NonNull String roomName) {
        presenter.openPreview(roomName);
    }
}
