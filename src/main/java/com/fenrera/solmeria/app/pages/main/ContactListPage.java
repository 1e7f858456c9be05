/*
 * Shows the session's contact list inside a tab, together with a banner area, page buttons and an
 * options menu that map view ids to action classes through ActionBase subclasses. While resumed,
 * the page listens to SessionManager for contact-list load events and single-contact events. Each
 * callback moves to the UI thread to show progress, rebuild the adapter from the session's list,
 * or add, remove or update one contact. Each resume first checks the session and returns to the
 * start page if it is not ready. Whether the list or the empty face is shown depends on whether
 * the adapter holds any contacts.
 */
package com.fenrera.solmeria.app.pages.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.rentavik.lib.conveniencelayer.e;
import com.rentavik.lib.ui.RentavikView;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.actions.ActionBase;
import com.fenrera.solmeria.app.actions.IAction;
import com.fenrera.solmeria.app.ads.AdManager;
import com.fenrera.solmeria.app.contacts.ContactItem;
import com.fenrera.solmeria.app.contacts.ContactItemClickListener;
import com.fenrera.solmeria.app.contacts.ContactsAdapter;
import com.fenrera.solmeria.app.dialogs.AddContactDialog;
import com.fenrera.solmeria.app.listeners.ContactEventListener;
import com.fenrera.solmeria.app.listeners.ContactsLoadListener;
import com.fenrera.solmeria.app.navigation.ActivityLauncher;
import com.fenrera.solmeria.app.pages.BannerAdListener;
import com.fenrera.solmeria.app.pages.BaseActivity;
import com.fenrera.solmeria.app.pages.SignedActivity;
import com.fenrera.solmeria.core.events.ContactEvent;
import com.fenrera.solmeria.core.events.ContactsLoadEvent;
import com.fenrera.solmeria.core.model.Contact;
import com.fenrera.solmeria.core.model.ContactList;
import com.flurry.android.FlurryAgent;

public final class ContactListPage
        extends SignedActivity
        implements AdapterView.OnItemLongClickListener,
        ContactsLoadListener, ContactEventListener
{
    public static final String LOG_TAG2 = "CFApp:PG:ContactsListFrame";

    private ContactsAdapter adapter;
    private com.rentavik.lib.conveniencelayer.a adLayer;
    private RentavikView bannerView;
    private ImageButton closeBannerButton;
    private e bannerListener;
    private final ActionBase pageActions = new MainPageActions(this);

    /**
     * Passes 0 where MenuActions passes a menu resource. These actions are triggered by the page
     * buttons through onPageItemClick.
     */
    private class MainPageActions extends ActionBase
    {
        protected MainPageActions(BaseActivity page)
        {
            super(page, 0);
        }

        @Override
        protected void registerActions()
        {
            registerAction(R.id.join_main_solmeria_room_btn, JoinMainSolmeriaRoom.class);

            registerAction(R.id.search_for_solmeria_users_btn, SearchForUsers.class);

            registerAction(R.id.chat_room_list_btn, GoToChatRoomList.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When the session is not ready, no layout is set and adapter and adLayer stay null.
        // onResume then restarts to the start page.
        if (isSessionReady())
        {
            Intent it = getIntent();
            // A search intent that arrives here only closes the page.
            if (Intent.ACTION_SEARCH.equals(it.getAction()))
            {
                finish();
            }
            else
            {
                setContentView(R.layout.contact_tab_list_page);
                adapter = new ContactsAdapter(this);

                final ListView list = (ListView) findViewById(R.id.contact_list);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new ContactItemClickListener(this));
                list.setOnItemLongClickListener(this);

                closeBannerButton = (ImageButton) findViewById(R.id.close_banner_btn);
                bannerListener = new BannerAdListener(this);
                bannerView = (RentavikView) findViewById(R.id.banner_view);
                adLayer = new com.rentavik.lib.conveniencelayer.a(this, R.id.banner_view);
                adLayer.addRentavikListener(bannerListener);
                // The banner is shown only if AdManager reports an ad is available. Ads are
                // requested afterwards in either case.
                if (shouldShowAd())
                {
                    adLayer.showAd();
                }
                AdManager.getInstance().loadAds();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        FlurryAgent.logEvent("Contacts Screen - Opened");

        if (!isSessionReady())
            restartToStartPage();
        else
        {
            refreshNetworkStatus();

            // These listeners are registered here and removed in onPause, so events are handled
            // only while the page is in the foreground. The empty-string key must match the one
            // passed on removal.
            SessionManager.getInstance().addContactEventListener((ContactEventListener) this);
            SessionManager.getInstance().addContactsLoadListener("", this);

            // The add-contact extra is carried on the parent activity's intent, not on this page's
            // own intent.
            if (getParent().getIntent().hasExtra("launch_add_contact"))
                showAddContactDialog();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        SessionManager.getInstance().removeContactEventListener((ContactEventListener) this);
        SessionManager.getInstance().removeContactsLoadListener("", this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // adLayer is null when onCreate skipped its setup, so this check is needed.
        if (adLayer != null)
            adLayer.removeRentavikListener(bannerListener);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Only the add-contact dialog id is built here. AddContactAction asks for that dialog
        // through showDialog.
        return id == AddContactDialog.DIALOG_ID ? new AddContactDialog(this) : null;
    }

    @Override
    public boolean onSearchRequested()
    {
        return super.onSearchRequested();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // The item's own action set decides how a long press is handled and whether the press is
        // consumed.
        final ContactItem item = adapter.getContactItem(i);
        final boolean result = item.getActions().handleLongClick(this, item);

        return result;
    }

    public void onPageItemClick(View view)
    {
        int id = view.getId();
        // Buttons wired up in the layout arrive here, and the view id selects the action
        // registered in MainPageActions.
        pageActions.performAction(id);
    }

    public void onBannerCloseButtonClick(View view)
    {
        bannerView.setVisibility(View.GONE);
        bannerView.setPaused(true);
        closeBannerButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onContactsLoadEvent(final ContactsLoadEvent event)
    {
        // The work is posted to the UI thread because it touches views. Type 0 shows the loading
        // progress, type 1 dismisses it and rebuilds the list, and type 2 only rebuilds the list.
        runOnUiThread(new Runnable() {
            public void run()
            {
                switch (event.getType())
                {
                    case 0:
                        showProgress(R.string.prg_loading_contacts);
                        break;

                    case 1:
                        dismissProgress();
                        ContactListPage.this.refreshNetworkStatus();
                        break;

                    case 2:
                        ContactListPage.this.refreshNetworkStatus();
                        break;
                }
            }
        });

        // Returns true right after posting, before the posted work has run.
        return true;
    }

    @Override
    public boolean onContactEvent(final ContactEvent event)
    {
        final ContactListPage self = this;

        runOnUiThread(new Runnable()
        {
            public void run()
            {
                int type = event.getType();
                Contact contact;
                // Type 0 adds the event's contact and type 1 removes it. For type 1, a null
                // contact means the nickname lookup found no user, and an error is shown instead.
                // Type 2 updates the contact, and any other type is only logged.
                switch (type)
                {
                    case 0:
                        contact = event.getContact();
                        addContact(contact);
                        adapter.refresh();
                        adapter.notifyDataSetChanged();
                        break;

                    case 1:
                        contact = event.getContact();

                        if (contact == null)
                        {
                            showError("No Solmeria user exists with that nickname");
                        }
                        else
                        {
                            // An offline contact also gets a toast before it is removed.
                            if (contact.isOffline())
                                Toast.makeText(self, R.string.msg_contact_is_offline, 5000).show();

                            removeContact(contact);
                            adapter.refresh();
                        }
                        break;

                    case 2:
                        contact = event.getContact();
                        updateContact(contact);
                        adapter.refresh();
                        break;

                    default:
                        Log.wtf(LOG_TAG2, String.format("Unknown event type '%d'", type));
                }
            }
        });

        return true;
    }

    /**
     * Replaces the adapter's data with the session's whole contact list, then shows either the
     * list or the empty face. An ActionException from the session or the adapter is logged and
     * shown as an error.
     */
    private void refreshNetworkStatus()
    {
        try
        {
            ContactList list = SessionManager.getInstance().getContactList();
            adapter.setContactList(list);
            adapter.refresh();

            if (adapter.isEmpty())
                showEmptyList();
            else
                showContactList();

            adapter.notifyDataSetChanged();
        }
        catch (ActionException e)
        {
            Log.wtf(LOG_TAG2, e);
            showError(e.getMessage());
        }
    }

    private void addContact(Contact contact)
    {
        try
        {
            adapter.addContact(contact);
            adapter.notifyDataSetChanged();
        }
        catch (ActionException e)
        {
            Log.wtf(LOG_TAG2, e);
            showError(e.getMessage());
        }
    }

    private void removeContact(Contact contact)
    {
        try
        {
            adapter.removeContact(contact);

            // The list view is shown again only when contacts remain after the removal.
            if (adapter.getCount() != 0)
                showContactList();

            adapter.notifyDataSetChanged();
        }
        catch (ActionException e)
        {
            Log.wtf(LOG_TAG2, e);
            showError(e.getMessage());
        }
    }

    private void updateContact(Contact contact)
    {
        try
        {
            adapter.updateContact(contact);

            if (adapter.isEmpty())
                showEmptyList();

            adapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            Log.wtf(LOG_TAG2, e);
            showError(e.getMessage());
        }
    }

    private void showEmptyList()
    {
        findViewById(R.id.contact_list).setVisibility(View.GONE);
        findViewById(R.id.empty_contact_list_face).setVisibility(View.VISIBLE);
    }

    private void showContactList()
    {
        findViewById(R.id.empty_contact_list_face).setVisibility(View.GONE);
        findViewById(R.id.contact_list).setVisibility(View.VISIBLE);
    }

    private void showAddContactDialog()
    {
        // The extra's value is the nickname used to prefill the dialog. It is removed from the
        // parent intent before the dialog is shown, so a later resume does not open the dialog
        // again.
        String contact_nick = getParent().getIntent().getStringExtra("launch_add_contact");
        getParent().getIntent().removeExtra("launch_add_contact");
        (new AddContactDialog(this, contact_nick)).show();
    }

    private boolean shouldShowAd()
    {
        return AdManager.getInstance().isAdAvailable();
    }

    @Override
    protected ActionBase createActionMenu()
    {
        // Supplies the options menu, whose single registered item opens the add-contact dialog.
        return new MenuActions(this);
    }

    private class MenuActions extends ActionBase
    {
        public MenuActions(BaseActivity page)
        {
            super(page, R.menu.contact_list_page_menu);
        }

        @Override
        protected void registerActions()
        {
            registerAction(R.id.contact_list_menu_add_contact, AddContactAction.class);
        }
    }

    // ---------------
    // Actions
    // ---------------

    public static class AddContactAction implements IAction
    {
        @Override
        public boolean perform(BaseActivity page, Bundle extra) throws ActionException
        {
            page.showDialog(AddContactDialog.DIALOG_ID);
            return true;
        }
    }

    public static class JoinMainSolmeriaRoom implements IAction
    {
        @Override
        public boolean perform(BaseActivity page, Bundle extra) throws ActionException
        {
            // Joins the room named "Solmeria".
            ActivityLauncher.joinRoom(page, "Solmeria");
            return true;
        }
    }

    public static class SearchForUsers implements IAction
    {
        @Override
        public boolean perform(BaseActivity page, Bundle extra) throws ActionException
        {
            // Opens a fixed profile-search web page in whichever app handles ACTION_VIEW for that
            // address.
            Intent userSearchWebPage = new Intent(Intent.ACTION_VIEW,
                                              Uri.parse("http://profiles.videochat.example"));
            page.startActivity(userSearchWebPage);
            return true;
        }
    }

    public static class GoToChatRoomList implements IAction
    {
        @Override
        public boolean perform(BaseActivity page, Bundle extra) throws ActionException
        {
            // Requires the page to be hosted as a tab inside MainPage, since the cast throws
            // ClassCastException otherwise. It then switches the tab host to the tab tagged Rooms.
            MainPage parent = (MainPage) page.getParent();
            parent.getTabHost().setCurrentTabByTag("Rooms");
            return true;
        }
    }
}
