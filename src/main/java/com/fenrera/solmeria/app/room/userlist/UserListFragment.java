/*
 * Fragment that shows the room's users in a RecyclerView, filtered by the value passed to
 * newInstance. onCreate builds the presenter from SessionManager singletons and builds the
 * adapter, both kept for the fragment's life, and onCreateView attaches that adapter to a freshly
 * inflated list. The presenter is started in onStart and stopped in onStop and drives the screen
 * through UserListCallbacks, while row taps and long presses flow from the adapter back to the
 * presenter.
 */
package com.fenrera.solmeria.app.room.userlist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import java.util.List;

public class UserListFragment
        extends RoomUserMenuFragment {
    private static final String TAG = UserListFragment.class.getSimpleName();
    private static final String FILTER_ARG = "filter";

    private UserListPresenter presenter;
    private UserListViews views;
    private UserListAdapter adapter;

    @NonNull
    public static UserListFragment newInstance(@NonNull UserListAdapter.UserListFilter filter) {
        final UserListFragment instance = new UserListFragment();

        final Bundle args = new Bundle();
        // Kept in the arguments bundle so the filter is available again when Android recreates the
        // fragment.
        args.putSerializable(FILTER_ARG, filter);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserListAdapter.UserListFilter filter = (UserListAdapter.UserListFilter) getArguments()
                .getSerializable(FILTER_ARG);
        // A missing argument falls back to ALL, which also makes the presenter use the all-users
        // empty message.
        if (filter == null) {
            filter = UserListAdapter.UserListFilter.ALL;
        }

        // The last argument is true only for ALL and decides which empty message showUsers passes
        // on.
        presenter = new UserListPresenter(
                SessionManager.getInstance().getConnectionHub(),
                SessionManager.getInstance().getExecutor(),
                SessionManager.getInstance().getRoomSessionFacade(),
                SessionManager.getInstance().getServiceFacade(),
                SessionManager.getInstance().getSessionState(),
                AnalyticsTracker.getInstance(),
                new UserListCallbacks(),
                filter == UserListAdapter.UserListFilter.ALL
        );

        // Built here rather than in onCreateView, so the adapter and its rows outlive view
        // recreation; taps go to onUserTapped and long presses to onUserHeld.
        adapter = new UserListAdapter(getContext(), filter, new UserListAdapter.UserActionListener() {
            @Override
            public void onClickUser(@NonNull RoomUser user) {
                presenter.onUserTapped(user);
            }

            @Override
            public void onLongClickUser(@NonNull RoomUser user) {
                presenter.onUserHeld(user);
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.room_users_list, container, false);
        views = new UserListViews(view);

        views.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        views.recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public void onStop() {
        // Stopped before super.onStop, the reverse of onStart, which starts it only after
        // super.onStart.
        presenter.stop();
        super.onStop();
    }

    private class UserListViews {

        private final RecyclerView recyclerView;
        private final TextView emptyView;

        public UserListViews(@NonNull View view) {
            recyclerView = (RecyclerView) view.findViewById(R.id.user_list_view);
            emptyView = (TextView) view.findViewById(R.id.user_list_empty);
        }
    }

    /**
     * The presenter's view: list and sort updates go to the adapter, empty-message changes to the
     * inflated views, and user actions to the user menu or the host.
     */
    private class UserListCallbacks
            implements UserListPresenter.UserListView {
        @Override
        public void showUsers(@NonNull List<RoomUser> users) {
            adapter.setUsers(users);
        }

        @Override
        public void showError(@NonNull String theUserId) {
            // Opens the user menu for the given id; the presenter calls this on a long press.
            UserListFragment.this.showUserMenu(theUserId);
        }

        @Override
        public void showInfo(@NonNull String theUserId) {
            // Hands the id to host.onUserSelected; the presenter calls this on a tap.
            host.onUserSelected(theUserId);
        }

        @Override
        public void showEmptyMessage(@StringRes int msgId) {
            // views is assigned in onCreateView, so the empty-message calls need the view to exist
            // already.
            views.emptyView.setVisibility(View.VISIBLE);
            views.emptyView.setText(msgId);
        }

        @Override
        public void hideEmptyMessage() {
            views.emptyView.setVisibility(View.GONE);
        }

        @Override
        public void applySortOrder(@NonNull SortOrder sortOrder) {
            adapter.setSortOrder(sortOrder);
        }

        @NonNull
        @Override
        public Context getContext() {
            return UserListFragment.this.getContext();
        }
    }
}
