/*
 * Hosts the category fragment in an activity with an up button. It reads the category id and an
 * optional receiver nick from the launching intent. The fragment pulls the id through
 * getCategoryId, sets the toolbar title, and reports the chosen gift, which is then handed to
 * helper.openGift together with the nick.
 */
package com.fenrera.solmeria.app.camfrogstore.gift;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.connection.ConnectionActivity;

public class GiftStoreCategoryActivity extends ConnectionActivity implements GiftStoreCategoryFragment.CategoryHost {

	/**
	 * Extra keys that a launching intent must use so that onCreate can read the values.
	 */
	public static final String CATEGORY_ID_EXTRA = "category_id";
	public static final String NICK_TO_GIVE_GIFT_EXTRA = "nick_to_give_gift";

	private Long categoryId;
	private String nickToGiveGift;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gift_store_category);

		Toolbar toolbar = (Toolbar) findViewById(R.id.app_tool_bar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		Intent intent = getIntent();
		// A missing extra yields 0, so categoryId is never null after onCreate.
		this.categoryId = intent.getLongExtra(CATEGORY_ID_EXTRA, 0L);

		// Null when the intent carries no nick. It is passed on unchanged to openGift.
		this.nickToGiveGift = intent.getStringExtra(NICK_TO_GIVE_GIFT_EXTRA);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// Only the toolbar home item is handled here. Other items fall through to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				handled = true;
				break;
		}

		return handled || super.onOptionsItemSelected(item);
	}

	@Override
	public Long getCategoryId() {
		return categoryId;
	}

	@Override
	public void setCategoryTitle(String title) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	@Override
	public void onGiftSelected(Long giftId) {
		// Forwards the gift id and the stored nick, which may be null, to the activity helper.
		helper.openGift(giftId, nickToGiveGift);
	}
}
