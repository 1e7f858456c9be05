/*
 * Forwards each tab selection from the pager adapter to the fragment's onPageSelected with the
 * same position; instances are made only through the static factories, since the constructor is
 * private, and keep the fragment reference.
 */
package com.fenrera.solmeria.app.room.userlist;

final class UserListTabListener implements UserListPagerAdapter.TabSelectionListener
{
    private final UserListContainerFragment fragment;

    private UserListTabListener(UserListContainerFragment fragment)
    {
        this.fragment = fragment;
    }

    public static UserListPagerAdapter.TabSelectionListener create(UserListContainerFragment fragment)
    {
        return new UserListTabListener(fragment);
    }

    private static UserListPagerAdapter.TabSelectionListener createPrivate(UserListContainerFragment fragment)
    {
        return new UserListTabListener(fragment);
    }

    @Override
    public void onTabPositionSelected(int position)
    {
        fragment.onPageSelected(position);
    }
}
