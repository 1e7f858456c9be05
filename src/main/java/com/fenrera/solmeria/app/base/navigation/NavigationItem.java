package com.fenrera.solmeria.app.base.navigation;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.fenrera.solmeria.android.R;

/**
 * The sections of the navigation drawer, in the order listed, each with its title and its screen.
 * The screens are named by class name, so the drawer compiles without the classes of all of them.
 */
public enum NavigationItem {
  ROOM_BROWSER( R.string.title_room_browser, "com.fenrera.solmeria.app.roombrowser.RoomBrowserActivity" ),
  CONVERSATIONS( R.string.title_conversations, "com.fenrera.solmeria.app.im.conversations.ConversationsActivity" ),
  CONTACTS( R.string.title_contacts, "com.fenrera.solmeria.app.contacts.ContactsActivity" ),
  PROFILE( R.string.title_profile, "com.fenrera.solmeria.app.userdetail.MyProfileActivity" );

  @StringRes private final int title;
  @NonNull private final String screenClassName;

  NavigationItem( @StringRes int title, @NonNull String screenClassName ) {
    this.title = title;
    this.screenClassName = screenClassName;
  }

  @StringRes
  public int getTitle() {
    return title;
  }

  @NonNull
  public String getScreenClassName() {
    return screenClassName;
  }
}
