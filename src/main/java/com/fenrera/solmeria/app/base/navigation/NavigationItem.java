package com.fenrera.solmeria.app.base.navigation;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.im.conversations.ConversationsActivity;
import com.fenrera.solmeria.app.roombrowser.RoomBrowserActivity;
import com.fenrera.solmeria.app.userdetail.MyProfileActivity;

/**
 * The sections of the navigation drawer, in the order listed, each with its title and its screen.
 */
public enum NavigationItem {
  ROOM_BROWSER( R.string.title_room_browser, RoomBrowserActivity.class ),
  CONVERSATIONS( R.string.title_conversations, ConversationsActivity.class ),
  PROFILE( R.string.title_profile, MyProfileActivity.class );

  @StringRes private final int title;
  @NonNull private final Class<? extends Activity> screen;

  NavigationItem( @StringRes int title, @NonNull Class<? extends Activity> screen ) {
    this.title = title;
    this.screen = screen;
  }

  @StringRes
  public int getTitle() {
    return title;
  }

  @NonNull
  public Class<? extends Activity> getScreen() {
    return screen;
  }
}
