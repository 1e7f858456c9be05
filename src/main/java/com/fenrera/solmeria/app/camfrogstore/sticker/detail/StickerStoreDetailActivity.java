/*
 * Screen that reads a sticker set id and an optional gift receiver nick from its start intent and
 * serves them through StickerDetailHost to the detail fragment, which casts its activity to that
 * interface. It also keeps a fixed toolbar title and turns the Up button into back navigation.
 */
package com.fenrera.solmeria.app.camfrogstore.sticker.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.connection.ConnectionActivity;

public class StickerStoreDetailActivity extends ConnectionActivity implements StickerStoreDetailFragment.StickerDetailHost {

	public static final String STICKER_SET_ID_EXTRA_KEY = "sticker_set_id";
	public static final String NICK_EXTRA_KEY = "nick_to_give_gift";

	private Long stickerSetId;
	private String nickToGiveGift;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_store_detail);
		setSupportActionBar((Toolbar) findViewById(R.id.app_tool_bar));
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			// The empty string is ignored, because setScreenTitle always applies the store detail
			// title resource.
			setScreenTitle("");
		}
		Intent startIntent = getIntent();
		// Null when no nick was passed; the fragment treats null or empty as adding the sticker
		// for oneself rather than gifting it.
		nickToGiveGift = startIntent.getStringExtra(NICK_EXTRA_KEY);
		// A missing extra becomes 0L, so getStickerSetId never returns null once onCreate has run.
		stickerSetId = startIntent.getLongExtra(STICKER_SET_ID_EXTRA_KEY, 0L);
		showConnectingDialog(true);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		boolean handled;
		if (item.getItemId() == android.R.id.home) {
			// Up acts exactly like the back button, so both leave the screen the same way.
			onBackPressed();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void setScreenTitle(@NonNull String title) {
		// The passed title is ignored; the screen always shows the store detail title.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.title_activity_sticker_store_detail);
		}
	}

	@Override
	public Long getStickerSetId() {
		return stickerSetId;
	}

	@Override
	public String getNickToGiveGift() {
		return nickToGiveGift;
	}

	@Override
	public void closeScreen() {
		helper.finishActivityWithTransition();
	}
}
