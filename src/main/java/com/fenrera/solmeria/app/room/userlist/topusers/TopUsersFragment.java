/*
 * Fragment for the top users screen: it picks a presenter by session mode, wires the adapter's
 * clicks and the buy button to it, and exposes its views through an inner UserListView. In offline
 * mode TopUsersPresenter loads users from the local repository and ignores clicks; otherwise
 * UserListPresenter follows the live session. The presenter is made in onCreate and started and
 * stopped with onStart and onStop, while views are found in onCreateView, so presenter callbacks
 * that use viewHolder depend on Android creating the view before onStart.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.room.userlist.RoomUserMenuFragment;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.util.BitmapUtils;
import com.fenrera.solmeria.app.util.AppUtils;

import java.util.List;

public class TopUsersFragment extends RoomUserMenuFragment {
    private TopUsersAdapter adapter;
    private UserListPresenter presenter;
    /**
     * Set once the background image has been decoded or the attempt failed, after which the layout
     * listener stops working.
     */
    private boolean loading = false;

    /**
     * Child views found in onCreateView; null before that.
     */
    private FragmentViews viewHolder;

    @NonNull
    public static TopUsersFragment newInstance() {
        return new TopUsersFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SessionManager sessionManager = SessionManager.getInstance();
        // Each branch gets a new FragmentPresenterView, which reads views through viewHolder at
        // call time rather than holding them.
        presenter = sessionManager.isOfflineMode()
                ? new TopUsersPresenter(new FragmentPresenterView())
                : new UserListPresenter(sessionManager.getConnectionHub(), sessionManager.getExecutor(),
                        sessionManager.getRoomSessionFacade(), sessionManager.getServiceFacade(), sessionManager.getProfileFacade(),
                new FragmentPresenterView());
        adapter = new TopUsersAdapter(getContext());
        adapter.setListener(new TopUsersAdapter.TopUserListener() {
            @Override
            public void onItemClick(@NonNull final TopUser user) {
                // Row click goes to applySchedulers, which in the online presenter opens the user
                // if still in the room; the offline presenter does nothing.
                presenter.applySchedulers(user);
            }

            @Override
            public void onItemLongClick(@NonNull final TopUser user) {
                // Long click opens the user menu in the online presenter; the offline presenter
                // ignores it.
                presenter.onUserLongClick(user);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Presenter work follows the fragment's visibility: start subscribes here and stop
        // releases it, repeating each time the fragment is shown again.
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.room_top_users_fragment, container, false);
        viewHolder = new FragmentViews(view);
        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        viewHolder.recyclerView.setAdapter(this.adapter);

        // The background sits inside the free list container, found through it rather than from
        // the root view.
        final ImageView background = (ImageView) viewHolder.freeList.findViewById(R.id.room_top_list_non_extreme_bg);

        // Decodes the background once, at the size the view was laid out with
        final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs in a global layout callback so the view has been measured and its width and
                // height can size the sampled bitmap; passes where the image view is not visible,
                // or after one decode, do nothing.
                if (background.getVisibility() == View.VISIBLE && !loading) {
                    try {
                        background.setImageBitmap(BitmapUtils.decodeSampledResource(getResources(), R.drawable.top20_nonextreme_bg,
                                background.getWidth(), background.getHeight()));
                    } catch (OutOfMemoryError e) {
                        background.setImageDrawable(null);
                        background.setBackgroundColor(Color.WHITE);
                    }
                    // Marking done and removing the listener stop this from running on every later
                    // layout pass.
                    loading = true;
                    AppUtils.removeLayoutListener(getView(), this);
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        viewHolder.buyButton.setOnClickListener(BuyClickAction.of(this));

        return view;
    }

    /**
     * Buy button handler; the clicked view is not used.
     */
    void onBuyClick(final View view) {
        presenter.refresh();
    }

    private class FragmentPresenterView implements UserListPresenter.UserListView {
        @Override
        public void setLoading(final boolean loading) {
            // Loading true hides the list and shows the empty view; UserListPresenter passes true
            // when the loaded list is empty.
            viewHolder.recyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
            viewHolder.emptyView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        @Override
        public void showUsers(@NonNull final List<TopUser> list) {
            adapter.setItems(list);
        }

        @Override
        public void setProgressVisible(final boolean progress) {
            viewHolder.progressView.setVisibility(progress ? View.VISIBLE : View.GONE);
        }

        @Override
        public void showMessage(@NonNull final String string, final boolean offline) {
            // Hands the selected login to the host screen; the second flag is not used here.
            host.onUserSelected(string);
        }

        @Override
        public void showToast(@NonNull final String str) {
            // The string received is a login, and it opens the user menu for that user.
            showUserMenu(str);
        }

        @Override
        public void setExtremeVisible(final boolean visible) {
            viewHolder.extremeList.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setFreeVisible(final boolean free) {
            viewHolder.freeList.setVisibility(free ? View.VISIBLE : View.GONE);
        }

        @Override
        public void reset() {
            // Ends the menu through the host; reached from presenter.refresh after the buy button.
            host.onMenuDismissed();
        }

        @NonNull
        @Override
        public Context getContext() {
            return TopUsersFragment.this.getContext();
        }
    }

    /**
     * Child views of the fragment layout, found once per onCreateView.
     */
    private class FragmentViews {
        public final FrameLayout freeList;
        private final Button buyButton;
        public final LinearLayout extremeList;
        public final View progressView;
        public final LinearLayout emptyView;
        public final RecyclerView recyclerView;

        public FragmentViews(@NonNull final View view) {
            freeList = (FrameLayout) view.findViewById(R.id.room_top_list_free);
            buyButton = (Button) view.findViewById(R.id.btn_buy_extreme);
            extremeList = (LinearLayout) view.findViewById(R.id.room_top_list_extreme);
            progressView = view.findViewById(R.id.top_list_progress_view);
            emptyView = (LinearLayout) view.findViewById(R.id.top_list_empty_view);
            recyclerView = (RecyclerView) view.findViewById(R.id.room_top_recycler_view);
        }
    }
}
