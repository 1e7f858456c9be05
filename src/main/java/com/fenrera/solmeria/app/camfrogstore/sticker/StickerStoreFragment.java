/*
 * Shows the sticker store grid and connects it to a presenter that loads the sets, with the
 * activity acting as host for selections. The presenter is built in onCreate, the views in
 * onCreateView and the adapter in onActivityCreated, which relies on both having run first. The
 * presenter is started in onStart and stopped in onStop. It calls back through the view methods to
 * fill the adapter and toggle the empty and reload views, and a tapped set passes through the
 * presenter back to the host activity.
 */
package com.fenrera.solmeria.app.camfrogstore.sticker;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.widget.list.GridAutoFitLayoutManager;
import com.fenrera.solmeria.common.struct.ShopItem;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import java.util.List;

public class StickerStoreFragment extends Fragment implements StickerStorePresenter.StickerStoreView {
    private StickerStorePresenter presenter;
    private StickerSetAdapter adapter;
    /**
     * Holds the views of the current layout and is rebuilt on each onCreateView.
     */
    private StoreViews views;
    private StickerStoreHost host;

    public static StickerStoreFragment newInstance() {
        return new StickerStoreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dependencies come from the session singleton; the presenter exists before any view, so
        // later lifecycle callbacks can use it.
        presenter = new StickerStorePresenter(this,
                                              SessionManager.getInstance().getConnectionHub(),
                                              SessionManager.getInstance().getExecutor(),
                                              SessionManager.getInstance().getGiftFacade());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view on every resume, not only the first.
        AnalyticsTracker.getInstance().trackStoreStickerScreen();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity must implement StickerStoreHost, or this cast throws.
        host = (StickerStoreHost) getActivity();
        // The host decides whether owned items get the owned badge.
        adapter = new StickerSetAdapter(getActivity(), host.canSelectStickers());
        // Taps go to the presenter, which sends them back to openStickerSet.
        adapter.setListener(presenter::onStickerSetSelected);
        // views was set in onCreateView, which runs before this callback.
        views.stickerList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_store, container, false);
        views = new StoreViews(view);
        // The number of columns is fitted to the available width using the cell width dimension.
        views.stickerList.setLayoutManager(new GridAutoFitLayoutManager(
                getActivity(), getResources().getDimension(R.dimen.sticker_store_item_cell_width)));
        views.reloadButton.setOnClickListener(this::onReloadClick);
        return view;
    }

    private void onReloadClick(View v) {
        presenter.reload();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onActivityCreated, so the adapter already exists when the first results
        // reach showStickers.
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    // region StickerStoreView
    @Override
    public void showStickers(@NonNull List<ShopItem> items) {
        adapter.setItems(items);
    }

    @Override
    public void showEmptyView() {
        views.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        views.emptyView.setVisibility(View.GONE);
    }

    @Override
    public void hideReloadView() {
        views.reloadView.setVisibility(View.GONE);
    }

    @Override
    public void showReloadView() {
        views.reloadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openStickerSet(long stickerSetId) {
        // Selection handling belongs to the host activity.
        host.onStickerSetSelected(stickerSetId);
    }
    // endregion

    public interface StickerStoreHost {
        void onStickerSetSelected(long stickerSetId);

        boolean canSelectStickers();
    }

    /**
     * Keeps the lookups of one inflated layout; root is stored but not read here.
     */
    private class StoreViews {
        private final View root;
        private final View emptyView;
        private final RecyclerView stickerList;
        private final View reloadView;
        private final View reloadButton;

        public StoreViews(View root) {
            this.root = root;
            this.emptyView = root.findViewById(R.id.empty);
            this.stickerList = (RecyclerView) root.findViewById(R.id.sticker_set_list);
            this.reloadView = root.findViewById(R.id.view_store_reload);
            this.reloadButton = root.findViewById(R.id.button_store_reload);
        }
    }
}
