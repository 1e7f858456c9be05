/*
 * Shows the gift store grid and wires it to two presenters: GiftStorePresenter for the categories
 * and BannersPresenter for the banner strip, both built in onCreate from SessionManager services.
 * The fragment acts as the view of both presenters. It passes their data to the adapter and their
 * progress and reload states to the layout, and it routes adapter events back into them.
 * Navigation requests from the presenters go on to the hosting activity through Host, and both
 * presenters run between onStart and onStop.
 */
package com.fenrera.solmeria.app.camfrogstore.gift;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.camfrogstore.gift.banner.BannersPresenter;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.widget.list.GridAutoFitLayoutManager;
import com.fenrera.solmeria.common.struct.ItemGroup;
import com.fenrera.solmeria.common.struct.UserInfo;

import java.util.List;

public class GiftStoreFragment extends Fragment implements BannersPresenter.BannersView, GiftStorePresenter.GiftStoreView {

  private GiftStoreAdapter adapter;
  private GiftStorePresenter presenter;
  private BannersPresenter bannerPresenter;
  private Views views;
  private GiftStoreFragment.Host host;

  @NonNull
  public static GiftStoreFragment newInstance() {
    return new GiftStoreFragment();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both presenters share the session's connection hub, executor and gift facade.
    presenter = new GiftStorePresenter(
      this,
      SessionManager.getInstance().getConnectionHub(),
      SessionManager.getInstance().getExecutor(),
      SessionManager.getInstance().getGiftFacade()
    );

    bannerPresenter = new BannersPresenter(
      this,
      SessionManager.getInstance().getConnectionHub(),
      SessionManager.getInstance().getExecutor(),
      SessionManager.getInstance().getGiftFacade()
    );
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The activity must implement Host, or this cast throws ClassCastException.
    this.host = (Host) getActivity();
  }

  @Override
  public @NonNull View onCreateView(final @NonNull LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_gift_store, container, false);
    this.views = new Views(view);
    // The layout manager must be set before the adapter is built, because the adapter's
    // constructor reads it and casts it to GridAutoFitLayoutManager. The manager is given the cell
    // width dimension.
    this.views.recyclerView.setLayoutManager(new GridAutoFitLayoutManager(getActivity(), getResources().getDimension(R.dimen.gift_store_item_cell_width)));
    this.adapter = new GiftStoreAdapter(getContext(), this.views.recyclerView);
    // Gift clicks go to GiftStorePresenter. Banner opening goes to BannersPresenter, and banner
    // pause and resume stop and start its auto-scroll.
    this.adapter.setListener(new GiftStoreAdapter.Listener() {
      @Override
      public void onGiftSelected(long id) {
        presenter.onGiftSelected(id);
      }

      @Override
      public void onGiftInfoRequested(long id) {
        presenter.onGiftInfoRequested(id);
      }

      @Override
      public void openBanner(final @NonNull UserInfo user) {
        bannerPresenter.openBanner(user);
      }

      @Override
      public void onBannerPause() {
        bannerPresenter.stopAutoScroll();
      }

      @Override
      public void onBannerResume() {
        bannerPresenter.startAutoScroll();
      }
    });
    this.views.recyclerView.setAdapter(adapter);
    this.views.reloadButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onReloadClick(v);
      }
    });
    return view;
  }

  private void onReloadClick(View v) {
    // Only the category presenter reloads; the banner presenter is left alone.
    this.presenter.reload();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Both presenters start here and stop in onStop, so they run only while the fragment is
    // started.
    this.presenter.start();
    this.bannerPresenter.start();
  }

  @Override
  public void onStop() {
    super.onStop();
    this.presenter.stop();
    this.bannerPresenter.stop();
  }

  @Override
  public void showCategories(@NonNull List<ItemGroup> categories) {
    // The new list replaces the grid's contents; an empty list leaves only the banner row, if any.
    this.adapter.setCategories(categories);
  }

  @Override
  public void onGiftSelected(long id) {
    // Gift ids come back from the presenter and go on to the host: a preview for a section click,
    // info for an item click.
    host.onPreviewGift(id);
  }

  @Override
  public void onGiftInfoRequested(long id) {
    host.onGiftInfo(id);
  }

  @Override
  public void showProgress() {
    views.progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideProgress() {
    views.progressBar.setVisibility(View.GONE);
  }

  @Override
  public void showReloadView() {
    views.reloadView.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideReloadView() {
    views.reloadView.setVisibility(View.GONE);
  }

  @Override
  public void showBanners(@NonNull List<UserInfo> users) {
    adapter.setBanners(users);
  }

  @Override
  public void advancePage() {
    // A page advance request from BannersPresenter; it has no effect until the adapter has created
    // a banner holder.
    adapter.startBanners();
  }

  @Override
  public void openBanner(final @NonNull UserInfo user) {
    // The user's pinned flag is passed as the host's local argument.
    host.openGiftDetails(user.getUrl(), user.getName(), user.isPinned());
  }

  /**
   * Holds the layout's subviews, looked up once in onCreateView.
   */
  private class Views {
    private final ProgressBar progressBar;
    private final View reloadView;
    private final View reloadButton;
    private final RecyclerView recyclerView;

    public Views(final @NonNull View view) {
      this.progressBar  = (ProgressBar) view.findViewById(R.id.progress_gift_store);
      this.reloadView   = view.findViewById(R.id.view_store_reload);
      this.reloadButton = view.findViewById(R.id.button_store_reload);
      this.recyclerView = (RecyclerView) view.findViewById(R.id.gift_store_recycler_view);
    }
  }

  public interface Host {
    void onPreviewGift(long id);
    void onGiftInfo(long id);

    @Nullable String onAuthenticated();

    void openGiftDetails(@NonNull String url, @NonNull String name, boolean local);
  }
}
