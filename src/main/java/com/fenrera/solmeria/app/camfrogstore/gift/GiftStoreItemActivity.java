/*
 * Hosts the gift item fragment. It reads the gift id and an optional receiver nick from the intent
 * and marks a connection as required. Through ItemHost it gives the fragment those values and
 * opens the coin purchase and upgrade screens via the activity helper. It also handles the toolbar
 * up button.
 */
package com.fenrera.solmeria.app.camfrogstore.gift;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.connection.ConnectionActivity;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.utils.AnalyticsTracker;

public class GiftStoreItemActivity extends ConnectionActivity implements GiftStoreItemFragment.ItemHost {

	public static final String GIFT_ITEM_ID_EXTRA = "gift_item_id";
	public static final String NICK_TO_GIVE_GIFT_EXTRA = "nick_to_give_gift";

	private Long giftItemId;
	private String nickToGiveGift;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gift_store_item);

		Toolbar toolbar = (Toolbar) findViewById(R.id.app_tool_bar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		Intent intent = getIntent();
		// A missing extra yields 0, so giftItemId is never null.
		this.giftItemId = intent.getLongExtra(GIFT_ITEM_ID_EXTRA, 0L);
		// Null when absent. The fragment receives it through getNickToGiveGift, which is annotated
		// as nullable.
		this.nickToGiveGift = intent.getStringExtra(NICK_TO_GIVE_GIFT_EXTRA);

		// Set after the extras are read, inside onCreate. The category activity does not make this
		// call.
		setConnectionRequired(true);
	}

	@Override
	public Long getGiftItemId() {
		return giftItemId;
	}

	@Override
	public void setStoreTitle(String title) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.title_gift_store_item_activity));
		}
	}

	@Nullable
	@Override
	public String getNickToGiveGift() {
		return nickToGiveGift;
	}

	@Override
	public void openCoinsStore() {
		helper.openCoinsPurchase();
	}

	@Override
	public void openUpgrade() {
		// The click is tracked with the current profile status before the upgrade screen is
		// opened.
		AnalyticsTracker.getInstance().trackBuyProClicked(SessionManager.getInstance().getProfileFacade().getStatus());
		helper.openProUpgrade();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// Home acts as back; other items go to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				handled = true;
				break;
		}

		return handled || super.onOptionsItemSelected(item);
	}

}
