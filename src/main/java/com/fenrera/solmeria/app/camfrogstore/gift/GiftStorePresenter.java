/*
 * Loads gift categories for the store screen and turns each load result into view states. onLoad
 * subscribes to the facade's pending-requests stream, which emits Optional category lists. An
 * absent value means loading, a present list is shown, and an empty list or an error brings up the
 * reload view. Clicks pass straight back to the view, and reload asks the facade to clear its
 * history while showing progress.
 */
package com.fenrera.solmeria.app.camfrogstore.gift;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.d.facade.GiftFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.common.struct.ItemGroup;

import rx.Scheduler;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;

public class GiftStorePresenter extends BasePresenter {
  private static final String TAG = GiftStorePresenter.class.getSimpleName();

  private final @NonNull GiftStoreView view;
  private final @NonNull GiftFacade repository;

  public GiftStorePresenter(final @NonNull GiftStoreView view, final @NonNull ConnectionHub coordinator, final @NonNull Scheduler executor, final @NonNull GiftFacade repository) {
    super(coordinator, executor);
    this.view       = view;
    this.repository = repository;
  }

  @Override
  protected void onLoad() {
    super.onLoad();
    // The Action1 callbacks are raw, so each emitted value is cast to Optional and each error to
    // Throwable.
    this.subscribe(repository.getPendingRequests(), new Action1() {
      @Override
      public void call(Object categories) {
        handleGiftsLoaded((Optional) categories);
      }
    }, new Action1() {
      @Override
      public void call(Object error) {
        logError((Throwable) error);
      }
    });
  }

  private void handleGiftsLoaded(Optional categories) {
    // An absent value empties the grid and shows progress. A present list is shown with progress
    // hidden, and the reload view appears only when the list is empty, so a present empty list
    // gives an empty grid with a reload button.
    if (categories.isPresent()) {
      view.showCategories((List<ItemGroup>) categories.get());
      view.hideProgress();
      if (((List<ItemGroup>) categories.get()).isEmpty()) {
        view.showReloadView();
      } else {
        view.hideReloadView();
      }
    } else {
      view.showCategories(new ArrayList<ItemGroup>());
      view.hideReloadView();
      view.showProgress();
    }
  }

  private void logError(Throwable error) {
    // A stream error shows the reload view, so the user can start a new load.
    view.showReloadView();
  }

  public void reload() {
    // Reload asks the repository for the categories again, and new data comes back through the
    // categories subscription, not a return value.
    this.repository.clearHistory();
    this.view.showProgress();
    this.view.hideReloadView();
  }

  public void onGiftSelected(long id) {
    // Clicks round-trip through the presenter back to the view, which passes them on to its host.
    this.view.onGiftSelected(id);
  }

  public void onGiftInfoRequested(long id) {
    this.view.onGiftInfoRequested(id);
  }

  public interface GiftStoreView extends ContextProvider {
    void showCategories(@NonNull List<ItemGroup> categories);
    void onGiftSelected(long id);
    void showProgress();
    void onGiftInfoRequested(long id);
    void hideProgress();
    void showReloadView();
    void hideReloadView();
  }

}
