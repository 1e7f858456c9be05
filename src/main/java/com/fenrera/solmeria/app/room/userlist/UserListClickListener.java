/*
 * Forwards each click to the fragment's onRefreshClick with the clicked view; instances are made
 * only through the static factories, since the constructor is private, and keep the fragment for
 * their lifetime.
 */
package com.fenrera.solmeria.app.room.userlist;

import android.view.View;

final class UserListClickListener implements View.OnClickListener
{
    private final UserListContainerFragment fragment;

    private UserListClickListener(UserListContainerFragment fragment)
    {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(UserListContainerFragment fragment)
    {
        return new UserListClickListener(fragment);
    }

    private static View.OnClickListener createPrivate(UserListContainerFragment fragment)
    {
        return new UserListClickListener(fragment);
    }

    @Override
    public void onClick(View view)
    {
        fragment.onRefreshClick(view);
    }
}
