package com.fenrera.solmeria.app.camfrogstore.gift;

import com.fenrera.solmeria.common.struct.ItemGroup;

/**
 * What GiftCategoryPresenter shows: one gift category, and the gift the user picked in it.
 */
public interface GiftCategoryView {
	void showCategory(ItemGroup category);

	void onGiftSelected(Long giftId);
}
