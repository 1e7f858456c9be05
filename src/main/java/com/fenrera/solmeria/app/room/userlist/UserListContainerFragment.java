/*
 * Hosts the room's user list as three pager tabs (all users, users on air, top users), with a
 * refresh button and a sort button over them. User actions go to a ContainerPresenter: tab changes
 * call setFilter, sort choices call setSortOrder and accepting the upgrade prompt calls reload.
 * The presenter answers through presenterListener, which switches pages, toggles the two buttons
 * and asks the activity's ContainerHost to refresh. Views are built in onCreateView, but the
 * presenter, refresher, host and pager adapter exist only after onActivityCreated, and the
 * presenter runs between onStart and onStop.
 */
package com.fenrera.solmeria.app.room.userlist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;
import com.fenrera.solmeria.app.room.userlist.topusers.TopUsersFragment;
import com.fenrera.solmeria.app.room.userlist.topusers.UserListRefresher;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import java.util.Arrays;

public class UserListContainerFragment extends Fragment {
    private static final String TAG = UserListContainerFragment.class.getSimpleName();

    private static final String CONTEXT_MENU_DIALOG_TAG = "context_menu_dialog_tag";

    public UserListContainerFragment() {
    }

    private static final int TAB_ALL = 0;
    private static final int TAB_ON_AIR = 1;
    private static final int TAB_TOP = 2;

    /**
     * The three child fragments are created together with this container; their order in the pager
     * adapter list has to match TAB_ALL, TAB_ON_AIR and TAB_TOP.
     */
    @NonNull
    private final UserListFragment allUsersFragment = UserListFragment.newInstance(UserListAdapter.UserListFilter.ALL);
    @NonNull
    private final UserListFragment onAirFragment = UserListFragment.newInstance(UserListAdapter.UserListFilter.ON_AIR);
    @NonNull
    private final TopUsersFragment topFragment = TopUsersFragment.newInstance();

    private ContainerHost host;
    private UserListRefresher listController;

    private ContainerViews views;

    private ContainerPresenter presenter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.room_users_list_fragment, container, false);
        views = new ContainerViews(view);

        // Init refresh button
        views.refreshButton.setDark(!AppUtils.isTablet(getContext()));
        // Refresh goes to the UserListRefresher and not to the presenter; listController is only
        // assigned in onActivityCreated.
        views.refreshButton.setOnClickListener(
                this::onRefreshClick);

        // Init sort button
        views.sorterButton.setDark(!AppUtils.isTablet(getContext()));
        // This flag decides which of the sort button's two click paths runs.
        views.sorterButton.setSortEnabled(SessionManager.getInstance().getProfileFacade().getStatus().isFreeOrLower());

        // Each entry's position is the index that the sort dialog hands to SortOrder.fromIndex, so
        // this order has to match that mapping.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item,
                Arrays.asList(
                        getString(R.string.sort_by_alphabetical),
                        getString(R.string.sort_by_gender),
                        getString(R.string.sort_by_watchers)));
        views.sorterButton.setSortAdapter(adapter);
        // Hands the pager to the bottom-sheet helper library so that a sheet holding it can follow
        // the visible page.
        biz.laenger.android.vpbs.BottomSheetUtils.setupViewPager(views.pager);

        views.sorterButton.setSortListener(new UserListSorterButton.SortListener() {
            @Override
            public void onUpgradeClicked() {
                // Accepting the upgrade prompt makes the presenter reload.
                presenter.reload();
            }

            @Override
            public void onSortSelected(@NonNull final SortOrder sortOrder) {
                presenter.setSortOrder(sortOrder);
            }
        });

        return view;
    }

    void onRefreshClick(View v) {
        listController.refreshIfDue();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity must implement ContainerHostProvider, or this cast throws.
        host = ((ContainerHost.ContainerHostProvider) getActivity()).getHost();

        final SessionManager sessionManager = SessionManager.getInstance();

        presenter = new ContainerPresenter(sessionManager.getConnectionHub(),
                sessionManager.getExecutor(), sessionManager.getProfileFacade(), sessionManager.getSessionState(),
                AnalyticsTracker.getInstance(), presenterListener);
        listController = new UserListRefresher(sessionManager.getRoomSessionFacade(), sessionManager.getSessionState());

        if (savedInstanceState != null) {
            // After recreation, a dialog left under CONTEXT_MENU_DIALOG_TAG is pointed back at
            // this new instance.
            BaseDialogFragment.setTargetByTag(getFragmentManager(), CONTEXT_MENU_DIALOG_TAG, this, 0);
        }

        final UserListPagerAdapter adapter = new UserListPagerAdapter(
                getFragmentManager(),
                getContext(),
                Arrays.asList(
                        allUsersFragment,
                        onAirFragment,
                        topFragment
                ),
                Arrays.asList(
                        R.drawable.ic_users,
                        R.drawable.ic_videocam,
                        R.drawable.ic_star
                ));

        views.pager.setAdapter(adapter);
        views.tabs.setupWithViewPager(views.pager);

        // The tabs are rebuilt with the presenter's current filter preselected, and setupTabs
        // reports that position once, so presenter.setFilter runs immediately with the starting
        // tab.
        adapter.setupTabs(views.tabs, presenter.getFilter().ordinal(),
                this::onPageSelected);
    }

    void onPageSelected(int position) {
        presenter.setFilter(position);
    }

    /**
     * These callbacks touch both views and host, so they work only after onCreateView and
     * onActivityCreated have both run.
     */
    private final ContainerPresenter.ContainerView presenterListener = new ContainerPresenter.ContainerView() {
        @Override
        public void reloadView() {
            host.onRefresh();
        }

        @Override
        public void showAll() {
            views.pager.setCurrentItem(TAB_ALL);
            views.refreshButton.setVisibility(View.GONE);
            views.sorterButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void showOnAir() {
            views.pager.setCurrentItem(TAB_ON_AIR);
            views.refreshButton.setVisibility(View.GONE);
            views.sorterButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void showTop() {
            views.pager.setCurrentItem(TAB_TOP);
            // The top page hides the sort button and leaves the refresh button to
            // showTopUnfiltered and showTopFilteredView.
            views.sorterButton.setVisibility(View.GONE);
        }

        @Override
        public void showTopUnfiltered() {
            views.refreshButton.setVisibility(View.GONE);
        }

        @Override
        public void showTopFilteredView() {
            views.refreshButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void showFilter(@NonNull UserListCategory filter) {
            // Selecting the tab fires the adapter's tab listener, which recolors the icons and
            // reports the position back to presenter.setFilter; an ordinal with no tab is ignored.
            final TabLayout.Tab tab = views.tabs.getTabAt(filter.ordinal());
            if (tab != null) {
                tab.select();
            }
        }

        @Override
        @NonNull
        public Context getContext() {
            return UserListContainerFragment.this.getContext();
        }
    };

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

    private class ContainerViews {
        private final UserListActionButton refreshButton;
        public final UserListSorterButton sorterButton;
        public final TabLayout tabs;
        private final ViewPager pager;

        /**
         * The lookups are cast directly, so the layout must contain these ids with these view
         * types.
         */
        ContainerViews(@NonNull View root) {
            refreshButton = (UserListActionButton) root.findViewById(R.id.room_top_users_refresh);
            sorterButton = (UserListSorterButton) root.findViewById(R.id.room_user_list_sorter);
            tabs = (TabLayout) root.findViewById(R.id.room_user_list_tabs);
            pager = (ViewPager) root.findViewById(R.id.room_slide_pager);
        }
    }

    public interface ContainerHost {
        interface ContainerHostProvider {
            @NonNull
            ContainerHost getHost();
        }

        void onRefresh();
    }

    /**
     * Entry points for the activity; both need onActivityCreated to have created the presenter.
     */
    public void refreshUsers() {
        presenter.showTopFiltered();
    }

    public void resetUsers() {
        presenter.switchToOnAir();
    }
}
