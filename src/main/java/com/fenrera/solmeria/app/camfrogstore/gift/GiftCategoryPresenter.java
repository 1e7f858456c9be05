package com.fenrera.solmeria.app.camfrogstore.gift;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.d.facade.GiftFacade;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.common.struct.ItemGroup;

import java.util.List;

import java8.util.Optional;

/**
 * Loads one category of the gift store (from the store's category list) for its view.
 */
public class GiftCategoryPresenter extends BasePresenter {

	@NonNull
	private final GiftCategoryView view;
	@NonNull
	private final GiftFacade store;
	private long categoryId;

	public GiftCategoryPresenter(@NonNull GiftCategoryView view) {
		super(SessionManager.getInstance().getConnectionHub(), SessionManager.getInstance().getExecutor());
		this.view = view;
		this.store = SessionManager.getInstance().getGiftFacade();
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		subscribe(store.getPendingRequests(), this::onCategoriesLoaded);
	}

	private void onCategoriesLoaded(@NonNull Optional<List<ItemGroup>> categories) {
		if (categories.isPresent()) {
			for (ItemGroup category : categories.get()) {
				if (category.getId() == categoryId) {
					view.showCategory(category);
				}
			}
		}
	}

	public void onGiftClicked(Long giftId) {
		view.onGiftSelected(giftId);
	}
}
