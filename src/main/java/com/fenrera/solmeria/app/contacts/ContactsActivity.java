package com.fenrera.solmeria.app.contacts;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.navigation.NavigationActivity;
import com.fenrera.solmeria.app.base.navigation.NavigationItem;

/**
 * The drawer's Contacts section: the Online and All pages (ContactsPagesFragment); the lists'
 * actions go to the navigator.
 */
public class ContactsActivity extends NavigationActivity implements ContactListFragment.ContactListListener {

    private static final String FRAGMENT_TAG = "contacts_fragment_tag";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = ContactsPagesFragment.newInstance(ContactsPagesFragment.TabIndex.ONLINE_TAB);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, FRAGMENT_TAG)
                .commit();
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_contacts);
        }
    }

    @Override
    protected NavigationItem getCurrentItem() {
        return NavigationItem.CONTACTS;
    }

    @Override
    protected void onPermissionResult(boolean granted, int requestCode) {
    }

    @Override
    public void openChatRoomList() {
        onNavigationItemSelected(NavigationItem.ROOM_BROWSER);
    }

    @Override
    public void openRoom(@NonNull String name) {
        helper.openRoom(name);
    }

    @Override
    public void openChat(@NonNull String name) {
        helper.openChat(name);
    }

    @Override
    public void openProfile(@NonNull String userName) {
        helper.openProfile(userName);
    }

    @Override
    public void sendGift(@NonNull String name) {
        helper.openSendGift(name);
    }

    @Override
    public void sendSticker(@NonNull String name) {
        helper.openSendStickers(name);
    }
}
