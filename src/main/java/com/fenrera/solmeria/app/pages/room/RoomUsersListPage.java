/*
 * Shows the members of the current room as a sorted, clickable list and keeps it in step with the
 * server while the page is open. onCreate starts LoadUsersTask, which builds the adapter from
 * ServerManager's room users and active-name list, wires the list listeners, and only then
 * registers the page as a room-user and chat listener. From then on onUsersAdded, onUsersRemoved
 * and processNetworkStatus update the adapter and the userNames set on the UI thread, re-sort
 * where needed and refresh the title. onDestroy unregisters both listeners. Tapping a user who has
 * a camera selects them on the server and closes the page, and a long press opens a context menu.
 */
package com.fenrera.solmeria.app.pages.room;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.ServerManager;
import com.fenrera.solmeria.app.listeners.ChatMessageListener;
import com.fenrera.solmeria.app.listeners.RoomUserListener;
import com.fenrera.solmeria.app.settings.FeatureFlags;
import com.fenrera.solmeria.app.ui.Pages;
import com.fenrera.solmeria.app.ui.user.GiftIcons;
import com.fenrera.solmeria.app.ui.user.StatusBinder;
import com.fenrera.solmeria.app.ui.user.StatusIcons;
import com.fenrera.solmeria.app.ui.user.TextColors;
import com.fenrera.solmeria.app.pages.SignedActivity;
import com.fenrera.solmeria.client.events.RoomMediaEvent;
import com.fenrera.solmeria.client.model.RoomUser;
import com.fenrera.solmeria.common.ListAdapterBase;
import com.fenrera.solmeria.common.StringUtils;
import com.flurry.android.FlurryAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class RoomUsersListPage extends SignedActivity implements OnItemClickListener, OnItemLongClickListener, ChatMessageListener, RoomUserListener {
    public static final String TAG = "CFApp:PG:RoomUsersListPage";

    private UserListAdapter adapter;
    /**
     * Names the server reports as active, compared case-insensitively, so "Bob" and "bob" count as
     * one name when deciding whether a room user is shown as active.
     */
    private Set<String> userNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

    /**
     * When the privileged-first flag is on, privileged users come before the others. Within each
     * group, or for everyone when the flag is off, items compare by their lower-cased, normalized
     * name. For example, with the flag on, a privileged "zed" against an ordinary "amy" returns
     * -1, so zed sorts first.
     */
    private static final Comparator<UserItem> USER_ORDER = new Comparator<UserItem>() {
        @Override
        public int compare(UserItem lhs, UserItem rhs) {
            return compareUsers(lhs, rhs);
        }

        public int compareUsers(UserItem lhs, UserItem rhs) {
            if (FeatureFlags.get().isPrivilegedFirstEnabled()) {
                if (lhs.isPrivileged()) {
                    if (rhs.isPrivileged())
                        return compareByName(lhs, rhs);
                    return -1;
                } else {
                    if (rhs.isPrivileged())
                        return 1;
                }
            }
            return compareByName(lhs, rhs);
        }

        private int compareByName(final UserItem lhs, final UserItem rhs) {
            return lhs.getSortKey().compareTo(rhs.getSortKey());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        // If the session is not ready, no layout or adapter is built and adapter stays null;
        // onResume then restarts to the start page instead of touching the list.
        if (isSessionReady()) {
            setContentView(R.layout.room_users_list);

            showProgress(R.string.prg_loading);

            // The activity is passed three times, as Activity, long-click listener and click
            // listener, and initList reads the arguments back by position.
            new LoadUsersTask().execute(this, this, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        FlurryAgent.logEvent("Room - Member List - Opened");

        if (!isSessionReady())
            restartToStartPage();
        else
            updateTitle();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes both registrations made in cacheSession; each cast selects the removeListener
        // overload for that listener type.
        ServerManager.getInstance().removeListener((RoomUserListener) this);
        ServerManager.getInstance().removeListener((ChatMessageListener) this);
    }

    /**
     * The background step does no work itself: initList posts everything with runOnUiThread, so
     * the adapter is created, filled and attached on the UI thread.
     */
    private class LoadUsersTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            return initList(params);
        }

        protected Void initList(Object[] params) {
            final Activity activity = (Activity) params[0];
            final OnItemLongClickListener longListener = (OnItemLongClickListener) params[1];
            final OnItemClickListener clickListener = (OnItemClickListener) params[1];

            // Creating the adapter, attaching it and registering for updates all happen in this
            // one UI-thread block, so no update callback can run before the adapter exists.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter = new UserListAdapter(activity);

                    fillAdapter(adapter, userNames);

                    ListView list = (ListView) findViewById(R.id.room_users_list);

                    list.setAdapter(adapter);
                    list.setOnItemLongClickListener(longListener);
                    list.setOnItemClickListener(clickListener);

                    adapter.notifyDataSetChanged();

                    updateTitle();

                    findViewById(R.id.room_users_loading_face).setVisibility(View.GONE);
                    findViewById(R.id.room_users_list).setVisibility(View.VISIBLE);

                    // Registration comes last, after the adapter is set, because the listener
                    // callbacks dereference adapter without a null check.
                    cacheSession();
                }
            });

            return null;
        }
    }

    /**
     * Rebuilds the active-name set from ServerManager, then inserts or refreshes one item for each
     * room user. A user is flagged active when their name is in that set, and the list is sorted
     * once at the end. Being static, it changes only the adapter and set it is given.
     */
    private static void fillAdapter(UserListAdapter adapter, Set<String> userNames) {
        RoomUser[] users = ServerManager.getInstance().getRoomUsers();

        String[] active = ServerManager.getInstance().getUserNames();

        // Cleared first so that names from an earlier fill that are no longer active do not
        // linger.
        userNames.clear();

        for (String name : active)
            userNames.add(name);

        for (RoomUser user : users) {
            adapter.upsertUser(user, userNames.contains(user.getName()));
        }

        adapter.sortUsers();
    }

    public void onBackButtonClicked(View button) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> list, View item, int position, long id) {
        // Only users with a camera can be selected; tapping a user without one is logged but
        // leaves the page open.
        UserItem userItem = adapter.getItem(position);
        
        Map<String, String> flurryParams = new HashMap<String, String>();
        flurryParams.put("WithCamera", userItem.hasCamera() ? "Yes" : "No");
        FlurryAgent.logEvent("Room - Member List - User Selected", flurryParams);

        if (userItem.hasCamera()) {
            String name = userItem.getName();
            ServerManager.getInstance().selectUser(name);

            finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> list, View item, int position, long id) {

        FlurryAgent.logEvent("Room - Member List - User Selected Long press");

       
        // The menu gets the pressed user as its target and the current user as the actor.
        // Returning true consumes the long press, so no ordinary click follows.
        UserItem userItem = adapter.getItem(position);
        RoomUser actor = ServerManager.getInstance().getCurrentUser();
        new RoomUserContextMenu(this, userItem.getUser(), actor).show();

        return true;
    }

    @Override
    public void onUsersAdded(final RoomUser[] users) {
        // Server callbacks are posted to the UI thread before changing the adapter. A name already
        // listed is refreshed rather than added twice, and the list is re-sorted because new items
        // are appended at the end.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                for (RoomUser user : users) {
                    adapter.upsertUser(user, userNames.contains(user.getName()));
                }

                adapter.sortUsers();
                adapter.notifyDataSetChanged();

                updateTitle();
            }
        });
    }

    @Override
    public void onUsersRemoved(final RoomUser[] users) {
        // Removing items keeps the remaining items in order, so no re-sort is done before the
        // refresh.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                for (RoomUser user : users) {
                    adapter.removeUser(user);
                }

                adapter.notifyDataSetChanged();

                updateTitle();
            }
        });
    }

    private void cacheSession() {
        ServerManager.getInstance().addListener((RoomUserListener) this);
        ServerManager.getInstance().addListener((ChatMessageListener) this);

    }

    private void updateTitle() {
        // The count is 0 until the adapter exists. With 5 items, the title is the users string
        // followed by " (5)".
        int count = adapter != null ? adapter.getCount() : 0;

        TextView title = (TextView) findViewById(R.id.room_name);

        title.setText(getResources().getString(R.string.users) + String.format(" (%d)", count));
    }

    @Override
    public void processNetworkStatus(final RoomMediaEvent event) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Keeps userNames in step, so later upserts use the current active state, and
                // redraws the matching row; any other event type is ignored.
                switch (event.getType()) {
                case 14: // user became active
                    userNames.add(event.getUserName());
                    adapter.markOnline(event.getUserName());
                    adapter.sortUsers();
                    adapter.notifyDataSetChanged();
                    break;
                case 15: // user is no longer active
                    userNames.remove(event.getUserName());
                    adapter.markOffline(event.getUserName());
                    adapter.sortUsers();
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        });
    }

    /**
     * usersByName indexes the inherited items list by exact, case-sensitive user name, so the two
     * must always change together; upsertUser and removeUser keep them in sync.
     */
    private static class UserListAdapter extends ListAdapterBase<UserItem> {
        private Map<String, UserItem> usersByName = new HashMap<String, UserItem>();

        public UserListAdapter(Activity activity) {
            super(activity);
        }

        public void upsertUser(RoomUser user, boolean active) {
            if (!usersByName.containsKey(user.getName())) {
                UserItem item = new UserItem(getActivity(), user.getName().hashCode(), user, active);
                addItem(item);
                // The key is the item's own name, which is what later lookups by user.getName()
                // expect.
                usersByName.put(item.getName(), item);
            } else
                updateUser(user, active);
        }

        /**
         * Precondition: the name must already be in usersByName. For an unknown name, get returns
         * null and the call throws, so callers should go through upsertUser.
         */
        public void updateUser(RoomUser user, boolean active) {
            usersByName.get(user.getName()).setUser(user, active);
        }

        /**
         * Users not in the list are ignored.
         */
        public void removeUser(RoomUser user) {
            if (usersByName.containsKey(user.getName())) {
                UserItem item = usersByName.get(user.getName());

                items.remove(item);
                usersByName.remove(item.getName());
            }
        }

        /**
         * Names with no item, such as active users not in this room, are ignored; the same holds
         * for markOffline.
         */
        public void markOnline(String name) {
            UserItem item = usersByName.get(name);

            if (item != null)
                item.setActive(true);
        }

        public void markOffline(String name) {
            UserItem item = usersByName.get(name);

            if (item != null)
                item.setActive(false);
        }

        public void sortUsers() {
            Collections.sort(items, USER_ORDER);
        }
    }

    /**
     * Caches the name, sort key, privileged flag and camera flag from the RoomUser last passed to
     * buildView. Every setUser or setActive call inflates a fresh row view instead of patching the
     * old one.
     */
    private static class UserItem extends ListAdapterBase.ItemBase {
        private String userName;

        private boolean isPrivileged;
        private boolean hasCamera;
        private boolean isActive;

        private String sortKey;

        RoomUser user = null;

        public UserItem(Activity activity, int layoutId, Object... data) {
            super(activity, layoutId, data);

            user = (RoomUser) data[0];
        }

        /**
         * Replacing the user and rebuilding the row refreshes the cached fields from the new data.
         */
        public void setUser(RoomUser user, boolean active) {
            this.user = user;
            this.view = buildView(new Object[] { user, active });
        }

        public RoomUser getUser() {
            return user;
        }

        /**
         * Keeps the current user and rebuilds the row with only the active flag changed.
         */
        public void setActive(boolean active) {
            this.view = buildView(new Object[] { this.user, active });
        }

        @Override
        protected View buildView(Object... data) {
            RoomUser user = (RoomUser) data[0];

            if (user != null) {
                userName = user.getName();
                sortKey = toSortKey(userName);
                isPrivileged = user.isPrivileged();
                hasCamera = user.hasCamera();
            }

            // data[1] must be a Boolean; it is unboxed here.
            isActive = (boolean) ((Boolean) data[1]);

            LayoutInflater inflater = Pages.inflaterFor(getActivity());
            View view = inflater.inflate(R.layout.room_users_list_item, null);

            TextView item = (TextView) view.findViewById(R.id.room_user_name);
            item.setText(userName);
            item.setTextColor(TextColors.colorFor(user, getActivity().getResources()));

            View status = view.findViewById(R.id.layout_status_64);

            StatusBinder.bind(user, false, isActive, status);

            // A gift icon takes precedence over the status icon. If the chosen lookup yields -1,
            // the image view is hidden.
            int id = -1;
            if (user.hasGift())
                id = GiftIcons.iconFor(user.getGiftId());
            else
                id = StatusIcons.iconFor(user.getStatus());

            boolean hasGift = id != -1;
            ImageView gift = (ImageView) view.findViewById(R.id.room_gift_icon);
            gift.setVisibility(hasGift ? View.VISIBLE : View.GONE);

            if (hasGift)
                gift.setImageResource(id);

            return view;
        }

        /**
         * The sort key lower-cases the name and then passes it through StringUtils.normalize, so
         * the ordering ignores letter case.
         */
        private static String toSortKey(String string) {
            return StringUtils.normalize(string.toLowerCase());
        }

        public String getName() {
            return userName;
        }

        public String getSortKey() {
            return sortKey;
        }

        public boolean isPrivileged() {
            return isPrivileged;
        }

        public boolean hasCamera() {
            return hasCamera;
        }
    }
}
