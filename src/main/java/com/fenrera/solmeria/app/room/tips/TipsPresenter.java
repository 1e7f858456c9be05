/*
 * Drives the tips screen through TipsView. It swaps the got-it button and the page indicator when
 * the last page is reached or left, and turns close, got-it and next requests into view calls. The
 * shown flag limits each swap to one per transition, so selecting another non-last page does not
 * replay the animations.
 */
package com.fenrera.solmeria.app.room.tips;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.PresenterLifecycle;

public class TipsPresenter implements PresenterLifecycle {

	public interface TipsView {
		void showGotItButton();
		void hideGotItButton();

		void closeScreen();

		void showPageIndicator();
		void hidePageIndicator();

		void goToNextPage();
	}

	@NonNull
	private final TipsView view;

	private boolean shown = false;

	public TipsPresenter(@NonNull TipsView view) {
		this.view = view;
	}


	@Override
	public void start() {
		// do nothing
	}

	@Override
	public void stop() {
		// do nothing
	}

	public void onLastPageSelected() {
		if (!shown) {
			view.showGotItButton();
			view.hidePageIndicator();
			shown = true;
		}
	}

	public void onNonLastPageSelected() {
		if (shown) {
			view.hideGotItButton();
			view.showPageIndicator();
			shown = false;
		}
	}

	public void onCloseRequested() {
		view.closeScreen();
	}

	public void onBackPressed() {
		// back press is ignored on the tips screen
	}

	public void onNextRequested() {
		view.goToNextPage();
	}

	public void onGotItRequested() {
		view.closeScreen();
	}

}
