/*
 * Hosts the sticker detail fragment and answers its host queries. It reads the sticker set id and
 * an optional gift receiver nick from the launching intent once, in onCreate, and keeps them in
 * fields for the fragment to query later. The toolbar's up arrow behaves like back, and a close
 * request coming from the fragment finishes the activity.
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

public class StickerDetailActivity extends ConnectionActivity implements StickerDetailFragment.StickerDetailHost {
  /**
   * Intent extra keys that callers must use when starting this screen.
   */
  public static final String NICK_TO_GIVE_GIFT_EXTRA = "nick_to_give_gift";
  public static final String STICKER_SET_ID_EXTRA = "sticker_set_id";
  @Nullable private String nickToGiveGift = null;
  private long stickerSetId;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sticker_store_detail);
    setSupportActionBar((Toolbar) findViewById(R.id.app_tool_bar));
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(R.string.title_activity_sticker_store_detail);
    }
    final Intent intent = getIntent();
    // This is null when the extra is absent, and the fragment then treats the purchase as one for
    // the user themself.
    nickToGiveGift = intent.getStringExtra(NICK_TO_GIVE_GIFT_EXTRA);
    // If the extra is missing, the id falls back to 0, and that value is passed on to the
    // presenter unchanged.
    stickerSetId = intent.getLongExtra(STICKER_SET_ID_EXTRA, 0L);
    setExitTransitionEnabled(true);
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    boolean result = false;
    // The home item is the up arrow enabled above, and it is handled as a back press; any other
    // item goes to the base class.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }

    return result;
  }

  @Override
  public void onAuthenticated() {
    finish();
  }

  @Override
  public long getStickerSetId() {
    return stickerSetId;
  }

  @Nullable
  @Override
  public String getNickToGiveGift() {
    return nickToGiveGift;
  }

  @Override
  public void openGiftReceiverPicker() {
    // Delegates to the helper inherited from the connection base activity.
    helper.openGiftReceiverPicker();
  }
}
