package com.fenrera.solmeria.app.camfrogstore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.action.UrlOpener;
import com.fenrera.solmeria.app.base.connection.ConnectionActivity;
import com.fenrera.solmeria.app.camfrogstore.gift.GiftStoreCategoryActivity;
import com.fenrera.solmeria.app.camfrogstore.gift.GiftStoreFragment;
import com.fenrera.solmeria.app.camfrogstore.sticker.StickerStoreFragment;
import com.fenrera.solmeria.app.camfrogstore.sticker.detail.StickerDetailActivity;
import com.fenrera.solmeria.app.camfrogstore.subscription.SubscriptionFragment;

/**
 * The store: one of its pages, the gift store, the sticker store or the upgrade plans, chosen by
 * the launching intent; a gift or sticker set is bought for the receiver it names (null: oneself).
 */
public class SolmeriaStoreActivity extends ConnectionActivity
    implements GiftStoreFragment.Host, StickerStoreFragment.StickerStoreHost {

  public static final String PAGE_EXTRA = "store_page";
  public static final String NICK_TO_GIVE_GIFT_EXTRA = "nick_to_give_gift";

  public static final int PAGE_GIFTS = 0;
  public static final int PAGE_STICKERS = 1;
  public static final int PAGE_UPGRADE = 2;

  @Nullable private String nickToGiveGift;

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.activity_solmeria_store );
    setSupportActionBar( (Toolbar) findViewById( R.id.app_tool_bar ) );
    final ActionBar actionBar = getSupportActionBar();
    if ( actionBar != null ) {
      actionBar.setDisplayHomeAsUpEnabled( true );
      actionBar.setTitle( R.string.title_solmeria_store_activity );
    }
    nickToGiveGift = getIntent().getStringExtra( NICK_TO_GIVE_GIFT_EXTRA );
    if ( savedInstanceState == null ) {
      getSupportFragmentManager().beginTransaction()
          .add( R.id.store_content, createPage( getIntent().getIntExtra( PAGE_EXTRA, PAGE_GIFTS ) ) )
          .commit();
    }
  }

  @NonNull
  private static Fragment createPage( int page ) {
    switch ( page ) {
      case PAGE_STICKERS:
        return new StickerStoreFragment();
      case PAGE_UPGRADE:
        return new SubscriptionFragment();
      default:
        return GiftStoreFragment.newInstance();
    }
  }

  /**
   * The billing flow's result goes back to the plans page.
   */
  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
    final Fragment page = getSupportFragmentManager().findFragmentById( R.id.store_content );
    if ( !( page instanceof SubscriptionFragment )
         || !( (SubscriptionFragment) page ).handleActivityResult( requestCode, resultCode, data ) ) {
      super.onActivityResult( requestCode, resultCode, data );
    }
  }

  @Override
  public boolean onOptionsItemSelected( MenuItem item ) {
    if ( item.getItemId() == android.R.id.home ) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected( item );
  }

  // GiftStoreFragment.Host

  /**
   * A category: its own page of gifts.
   */
  @Override
  public void onPreviewGift( long id ) {
    startActivity( new Intent( this, GiftStoreCategoryActivity.class )
                       .putExtra( GiftStoreCategoryActivity.CATEGORY_ID_EXTRA, id )
                       .putExtra( GiftStoreCategoryActivity.NICK_TO_GIVE_GIFT_EXTRA, nickToGiveGift ) );
  }

  @Override
  public void onGiftInfo( long id ) {
    helper.openGift( id, nickToGiveGift );
  }

  @Nullable
  @Override
  public String onAuthenticated() {
    return nickToGiveGift;
  }

  /**
   * A banner's page, on the web.
   */
  @Override
  public void openGiftDetails( @NonNull String url, @NonNull String name, boolean local ) {
    new UrlOpener( this ).open( Uri.parse( url ), local );
  }

  // StickerStoreFragment.StickerStoreHost

  @Override
  public void onStickerSetSelected( long stickerSetId ) {
    startActivity( new Intent( this, StickerDetailActivity.class )
                       .putExtra( StickerDetailActivity.STICKER_SET_ID_EXTRA, stickerSetId )
                       .putExtra( StickerDetailActivity.NICK_TO_GIVE_GIFT_EXTRA, nickToGiveGift ) );
  }

  @Override
  public boolean canSelectStickers() {
    return true;
  }
}
