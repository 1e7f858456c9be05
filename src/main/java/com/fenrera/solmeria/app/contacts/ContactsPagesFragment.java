/*
 * Hosts two tabs of ContactListFragment pages, online and all, linked to a TabLayout, plus a
 * floating button that opens the add-contact dialog. The name entered in that dialog comes back in
 * onDialogResult and goes to AddContactPresenter.searchUser. The presenter reports the outcome
 * back as a Toast through showMessage. The opening tab comes from the newInstance argument,
 * overridden by saved state when the fragment is recreated.
 */
package com.fenrera.solmeria.app.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.dialogs.AddContactDialog;
import com.fenrera.solmeria.app.dialogs.InputValueDialog;
import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;
import com.fenrera.solmeria.app.session.SessionManager;

public class ContactsPagesFragment extends Fragment implements AddContactView, BaseDialogFragment.DialogCallback {

    /**
     * Must equal the number of TabIndex cases handled in getItem and getPageTitle, since the pager
     * asks only for positions below this count.
     */
    private static final int PAGE_COUNT = 2;
    private static final String ADD_CONTACT_DIALOG_TAG = "addContactDialog";
    private AddContactPresenter presenter;

    /**
     * Builds each page as a fresh ContactListFragment in the mode for its position.
     */
    public class TabsPagerAdapter extends FragmentStatePagerAdapter {

        public TabsPagerAdapter(@NonNull FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {

            // Stays null for any position other than the two tab indexes.
            Fragment result = null;
            switch (i) {
                case TabIndex.ONLINE_TAB: {
                    result = ContactListFragment.newInstance(ContactListFragment.ShowMode.ONLINE);
                    break;
                }

                case TabIndex.ALL_TAB: {
                    result = ContactListFragment.newInstance(ContactListFragment.ShowMode.ALL);
                    break;
                }
            }

            return result;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Falls back to an empty title for any position outside the two tabs.
            String result = "";

            switch (position) {
                case TabIndex.ONLINE_TAB: {
                    result = ContactsPagesFragment.this.getActivity().getResources().getString(R.string.contacts_online);
                    break;
                }

                case TabIndex.ALL_TAB: {
                    result = ContactsPagesFragment.this.getActivity().getResources().getString(R.string.contacts_all);
                    break;
                }
            }

            return result;
        }

    }

    /**
     * Tab position constants.
     */
    public interface TabIndex {
        int ONLINE_TAB = 0;
        int ALL_TAB = 1;
    }

    /**
     * Tab initialization argument keys.
     */
    public interface TabArgumentKeys {
        String TAB_TO_OPEN_KEY = "tab_to_open";
    }

    /**
     * Defaults to 0, which is ONLINE_TAB.
     */
    private int initialTab = 0;

    public static ContactsPagesFragment newInstance(final int tabToOpen) {
        final ContactsPagesFragment fragment = new ContactsPagesFragment();
        final Bundle args = new Bundle();
        args.putInt(TabArgumentKeys.TAB_TO_OPEN_KEY, tabToOpen);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(TabArgumentKeys.TAB_TO_OPEN_KEY)) {
            this.initialTab = getArguments().getInt(TabArgumentKeys.TAB_TO_OPEN_KEY);
        }

        // Read after the arguments, so a saved value overrides the newInstance argument on
        // recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey(TabArgumentKeys.TAB_TO_OPEN_KEY)) {
            this.initialTab = savedInstanceState.getInt(TabArgumentKeys.TAB_TO_OPEN_KEY);
        }

        // The presenter is created here and used when the dialog result arrives in onDialogResult.
        this.presenter = new AddContactPresenter(this,
                SessionManager.getInstance().getConnectionHub(), SessionManager.getInstance().getExecutor(),
                SessionManager.getInstance().getContactFacade());
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.contact_list_pages_fragment, container, false /*attachToRoot*/);

        final ViewPager viewPager = (ViewPager)root.findViewById(R.id.viewpager);
        // Uses the child fragment manager, so the page fragments belong to this fragment and not
        // to the activity.
        final TabsPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Set before linking the tabs, so the selected tab follows the pager's current item.
        viewPager.setCurrentItem(this.initialTab);

        final TabLayout tabLayout = (TabLayout)root.findViewById(R.id.tabs);
        // TabLayout takes its tabs and their titles from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        final View floatingButton = root.findViewById(R.id.add_contact_floating_button);
        floatingButton.setOnClickListener(AddContactClickListener.create(this));

        if (savedInstanceState != null) {
            // On recreation, a surviving add-contact dialog is given this instance as its target
            // so that onDialogResult still receives its result.
            BaseDialogFragment.setTargetByTag(getFragmentManager(), ADD_CONTACT_DIALOG_TAG, this, 0);
        }

        return root;
    }

    /**
     * Handle "Add contact" button click.
     *
     * Synthetic access.
     *
     * @param v Button that was clicked.
     */
    void onAddContactClicked(final View v) {
        // Opens the dialog with an empty initial name; the clicked view is not used.
        showAddContactDialog("");
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores initialTab under the same key onCreate reads back. Within this class, initialTab
        // changes only in onCreate.
        outState.putInt(TabArgumentKeys.TAB_TO_OPEN_KEY, this.initialTab);
    }

    @Override
    public void showMessage(@StringRes int messageResId) {
        final Context context = getContext();
        // The context can be null when the fragment is not attached, for example if the lookup
        // result arrives after leaving; the message is then dropped.
        if (context != null) {
            Toast.makeText(context, messageResId, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Shows the "Add Contact" dialog.
     *
     * @param contactName Initial contact username.
     */
    public void showAddContactDialog(@NonNull final String contactName) {
        // Registers this fragment as the target under ADD_CONTACT_DIALOG_TAG, which is the tag
        // onDialogResult switches on.
        AddContactDialog.newInstance(contactName)
                .showWithTarget(getFragmentManager(), ADD_CONTACT_DIALOG_TAG, this, 0);
    }

    @Override
    public void onDialogResult(@NonNull final String tag, @NonNull final Bundle result) {
        // Results from other tags are ignored.
        switch (tag) {
            case ADD_CONTACT_DIALOG_TAG: {
                // The entered name starts a new search, which clears any earlier lookup before
                // subscribing.
                final String contactName = InputValueDialog.getValue(result);
                this.presenter.searchUser(contactName);
                break;
            }
        }
    }

    @Override
    public void onDialogCancelled(@NonNull final String tag) {

    }
}
